/*
 * FTP request carrying a type, a server address and an int control state on top of the request
 * code; all three are set-only, so their codes are defined by whatever reads the object.
 */
package com.bellefen.lynx.common.vo.request;

public class FtpRequestVO extends BaseRequestVO {

    private int type;
    private String serverAddress;
    private int controlState;

    public void setType(int type) {
        this.type = type;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public void setControlState(int controlState) {
        this.controlState = controlState;
    }
}
