/*
 * Mobile-data request: a type, an enable flag and a roaming flag. Type and roaming can be read
 * back; enable has only a setter.
 */
package com.bellefen.lynx.common.vo.request;

public class MobileDataRequestVO extends BaseRequestVO {

    private int type;
    private boolean enable;
    private boolean roaming;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isRoaming() {
        return roaming;
    }

    public void setRoaming(boolean roaming) {
        this.roaming = roaming;
    }
}
