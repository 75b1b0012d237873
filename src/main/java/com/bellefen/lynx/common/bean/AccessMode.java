/*
 * Read-only ethernet flag and network type code; with no setters, values come from outside the
 * class.
 */
package com.bellefen.lynx.common.bean;

public class AccessMode {

    private boolean ethernetConnected;
    private int networkType;

    public boolean isEthernetConnected() {
        return ethernetConnected;
    }

    public int getNetworkType() {
        return networkType;
    }
}
