/*
 * Common reply fields: result code, message, result string and response code. resultCode and
 * responseMsg can be read and written, result can only be read, and responseCode can only be
 * written.
 */
package com.bellefen.lynx.common.vo.response;

public class BaseResponseVO {

    private int resultCode;
    /**
     * Public, unlike the other fields, so it can also be set without the setter.
     */
    public String responseMsg;
    private String result;
    private int responseCode;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public String getResult() {
        return result;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
