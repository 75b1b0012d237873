/*
 * Message request with a request type, a thread id and a message _id; only requestType can be read
 * back. It carries its own requestType alongside the inherited requestCode.
 */
package com.bellefen.lynx.common.vo.request;

public class SmsRequestVO extends BaseRequestVO {

    private int requestType;
    private int threadId;
    private int _id;

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
