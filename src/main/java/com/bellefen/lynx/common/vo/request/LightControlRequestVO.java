/*
 * Light request with a type, an enable code, fade-in and fade-out values and on and off values,
 * all ints. Only enable can be read back; the rest are set-only, and this class sets no units or
 * ranges for them.
 */
package com.bellefen.lynx.common.vo.request;

public class LightControlRequestVO extends BaseRequestVO {

    private int type;
    /**
     * An int here, where most other requests use a boolean enable.
     */
    private int enable;
    private int fadeIn;
    private int fadeOut;
    private int lightOn;
    private int lightOff;

    public void setType(int type) {
        this.type = type;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setFadeIn(int fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void setFadeOut(int fadeOut) {
        this.fadeOut = fadeOut;
    }

    public void setLightOn(int lightOn) {
        this.lightOn = lightOn;
    }

    public void setLightOff(int lightOff) {
        this.lightOff = lightOff;
    }
}
