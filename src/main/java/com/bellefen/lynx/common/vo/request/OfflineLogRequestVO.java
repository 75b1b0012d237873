/*
 * Request with a type and a logpersistdEnable boolean; both are set-only.
 */
package com.bellefen.lynx.common.vo.request;

public class OfflineLogRequestVO extends BaseRequestVO {

    private int type;
    private boolean logpersistdEnable;

    public void setType(int type) {
        this.type = type;
    }

    public void setLogpersistdEnable(boolean logpersistdEnable) {
        this.logpersistdEnable = logpersistdEnable;
    }
}
