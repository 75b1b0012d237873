/*
 * Carries a device's identity and version details, plus its LAN MAC and WAN IP, as plain strings
 * with getters and setters. It implements Serializable, so instances can go through Java
 * serialization. toString joins every field into one line.
 */
package com.bellefen.lynx.common.bean;

import java.io.Serializable;

/**
 * 设备信息实体
 *
 */
public class DeviceInfo implements Serializable {

    /* imei */
    private String imei;
    /*硬件版本*/
    private String hardwareVersion;
    /*软件版本*/
    private String softwareVersion;
    /*webui版本*/
    private String webUiVersion;
    /* LAN MAC */
    private String lanMac;
    /* WAN IP  */
    private String wanIp;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getWebUiVersion() {
        return webUiVersion;
    }

    public void setWebUiVersion(String webUiVersion) {
        this.webUiVersion = webUiVersion;
    }

    public String getLanMac() {
        return lanMac;
    }

    /**
     * The value is kept exactly as passed; no check is made on the address format.
     */
    public void setLanMac(String lanMac) {
        this.lanMac = lanMac;
    }

    public String getWanIp() {
        return wanIp;
    }

    public void setWanIp(String wanIp) {
        this.wanIp = wanIp;
    }

    @Override
    public String toString() {
        // Builds a one-line summary by concatenating every field. A field that is still null
        // prints as the text null, so this never throws on an unset value.
        return "DeviceInfo{ imei: " + imei  + " hardwareVersion: " + hardwareVersion + " softwareVersion: " + softwareVersion + " webUiVersion: " + webUiVersion + " lanMac: " + lanMac + " wanIp: " + wanIp +"}";
    }
}
