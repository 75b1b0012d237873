/*
 * Request data with an int type, an SSID and a password (pw), added to the base request's fields
 * and set only through setters.
 */
package com.bellefen.lynx.common.vo.request;

public class WiFiChangePasswordRequestVO extends BaseRequestVO {

    private int type;
    private String ssid;
    private String pw;

    public void setType(int type) {
        this.type = type;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }
}
