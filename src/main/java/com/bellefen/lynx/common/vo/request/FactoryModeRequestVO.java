/*
 * Request payload with an integer request type, an integer network type and a protocol string, all
 * settable without any validation.
 */
package com.bellefen.lynx.common.vo.request;

public class FactoryModeRequestVO extends BaseRequestVO {

    /**
     * Int fields default to 0 when never set, so an unset value reads the same as an explicit 0.
     */
    private int requestType;
    private int networkType;
    private String protocol;

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
