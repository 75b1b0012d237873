/*
 * Request data with an int type and an enable flag, added to the base request's fields and set
 * only through setters.
 */
package com.bellefen.lynx.common.vo.request;

public class WigigManageRequestVO extends BaseRequestVO {

    private int type;
    private boolean enable;

    public void setType(int type) {
        this.type = type;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
