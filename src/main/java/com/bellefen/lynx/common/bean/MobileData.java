/*
 * Read-only flags for whether mobile data is enabled and whether roaming is on; no setters.
 */
package com.bellefen.lynx.common.bean;

public class MobileData {

    private boolean dataEnable;
    private boolean roaming;

    public boolean isDataEnable() {
        return dataEnable;
    }

    public boolean isRoaming() {
        return roaming;
    }
}
