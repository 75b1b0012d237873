/*
 * Base of the request objects: the int request code that each subclass inherits.
 */
package com.bellefen.lynx.common.vo.request;

public class BaseRequestVO {

    private int requestCode;

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
