/*
 * Plain mutable holder for battery state: whether it is charging and the charge percentage.
 */
package com.bellefen.lynx.common.bean;

/**
 * 模组电池信息实体
 *
 */
public class BatteryInfo {
    /*是否正在充电*/
    private boolean charging;
    /*当前电量百分比*/
    private int powerQuantity;

    public boolean isCharging() {
        return charging;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public int getPowerQuantity() {
        return powerQuantity;
    }

    /**
     * Stores any int as given; nothing limits it to 0 to 100.
     */
    public void setPowerQuantity(int powerQuantity) {
        this.powerQuantity = powerQuantity;
    }
}
