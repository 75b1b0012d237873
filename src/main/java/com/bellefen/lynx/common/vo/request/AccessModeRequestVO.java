/*
 * Adds a type and a network type code to the inherited request code; both are set-only.
 */
package com.bellefen.lynx.common.vo.request;

public class AccessModeRequestVO extends BaseRequestVO {

    private int type;
    private int networkType;

    public void setType(int type) {
        this.type = type;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }
}
