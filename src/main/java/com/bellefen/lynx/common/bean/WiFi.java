package com.bellefen.lynx.common.bean;

public final class WiFi {
    /*WiFi AP band , 0 or 1 (0 indicates 2.4G, 1 indicates 5G)*/
    private int apBand;

    public int getApBand() {
        return apBand;
    }

    public void setApBand(int apBand) {
        this.apBand = apBand;
    }

    /**
     * Only 0 and 1 are recognised. Any other apBand makes both is2G and is5G return false.
     */
    public boolean is2G() {
        return apBand == 0;
    }

    public boolean is5G() {
        return apBand == 1;
    }
}
