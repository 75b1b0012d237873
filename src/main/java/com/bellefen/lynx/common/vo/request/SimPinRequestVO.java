/*
 * SIM PIN request: a set-only type and the PIN code as a string.
 */
package com.bellefen.lynx.common.vo.request;

public class SimPinRequestVO extends BaseRequestVO {

    private int type;
    private String pinCode;

    public void setType(int type) {
        this.type = type;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }
}
