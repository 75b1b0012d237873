/*
 * Read-only SSID and password pair of a Wi-Fi configuration, with no setters.
 */
package com.bellefen.lynx.common.bean;

public class WiFiConfigInfo {

    private String ssid;
    private String pwd;

    public String getSsid() {
        return ssid;
    }

    public String getPwd() {
        return pwd;
    }
}
