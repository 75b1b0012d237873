/*
 * Request with a set-only type and a boolean status read back through getStatus rather than
 * isStatus.
 */
package com.bellefen.lynx.common.vo.request;

public class PerformanceRequestVO extends BaseRequestVO {

    private int type;
    private boolean status;

    public void setType(int type) {
        this.type = type;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
