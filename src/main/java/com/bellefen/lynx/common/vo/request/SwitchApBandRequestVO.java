/*
 * Request payload holding one integer apBand, which is 0 until set.
 */
package com.bellefen.lynx.common.vo.request;

public class SwitchApBandRequestVO extends BaseRequestVO {

    private int apBand;

    public int getApBand() {
        return apBand;
    }

    public void setApBand(int apBand) {
        this.apBand = apBand;
    }

}
