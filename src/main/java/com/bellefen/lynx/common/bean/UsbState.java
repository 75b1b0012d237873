/*
 * Holds USB status as two independent flags, connected and shared; setting one never changes the
 * other.
 */
package com.bellefen.lynx.common.bean;

public class UsbState {

    /*USB是否连接*/
    private boolean connected;
    /*USB是否已共享*/
    private boolean usbShared;

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isUsbShared() {
        return usbShared;
    }

    public void setUsbShared(boolean usbShared) {
        this.usbShared = usbShared;
    }
}
