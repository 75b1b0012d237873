package com.bellefen.lynx.bean;

/**
 * Plain holder of one device's name, MAC, IP and upload and download rates, all kept as strings,
 * with a getter and setter for each; nothing here parses or checks them.
 */
public class Dev {

    private String name;
    private String mac;
    private String ip;
    /**
     * Rates are text, so any unit or formatting must already be part of the string.
     */
    private String uploadRate;
    private String downloadRate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUploadRate() {
        return uploadRate;
    }

    public void setUploadRate(String uploadRate) {
        this.uploadRate = uploadRate;
    }

    public String getDownloadRate() {
        return downloadRate;
    }

    public void setDownloadRate(String downloadRate) {
        this.downloadRate = downloadRate;
    }
}
