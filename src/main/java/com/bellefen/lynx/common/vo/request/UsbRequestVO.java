/*
 * Request payload pairing an integer request type with a shared flag; unset, they read as 0 and
 * false.
 */
package com.bellefen.lynx.common.vo.request;

public class UsbRequestVO extends BaseRequestVO {

    private int requestType;

    private boolean shared;

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }
}
