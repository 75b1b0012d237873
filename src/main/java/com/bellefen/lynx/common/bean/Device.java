/*
 * Read-only client record with name, address and IP; the test fills it from JSON keys through
 * Gson.
 */
package com.bellefen.lynx.common.bean;

public class Device {

    private String deviceName;
    private String deviceAddress;
    private String ip;

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getIp() {
        return ip;
    }
}
