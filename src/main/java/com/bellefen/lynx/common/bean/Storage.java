/*
 * Snapshot of storage capacity for three places: the device's own storage, an SD card and an OTG
 * drive. Each has total and free byte counts, and the SD card and OTG entries also carry a mounted
 * flag. Every value is a plain field with a getter and setter. toString prints them all on one
 * line.
 */
package com.bellefen.lynx.common.bean;

/**
 * 设备存储信息
 *
 */
public class Storage {

    /*Lynx总空间,byte*/
    private long lynxTotalBytes;
    /*可用空间,byte*/
    private long lynxFreeBytes;
    /*SD卡状态是否挂载*/
    private boolean sdCardMounted;
    /*SD卡总空间,byte*/
    private long sdCardTotalBytes;
    /*SD卡可用空间,byte*/
    private long sdCardFreeBytes;
    /*OTG状态是否挂载*/
    private boolean otgMounted;
    /*OTG总空间,byte*/
    private long otgTotalBytes;
    /*OTG可用空间,byte*/
    private long otgFreeBytes;

    public long getLynxTotalBytes() {
        return lynxTotalBytes;
    }

    public void setLynxTotalBytes(long lynxTotalBytes) {
        this.lynxTotalBytes = lynxTotalBytes;
    }

    /**
     * Free space is stored apart from the total, so used space has to be derived: for example,
     * 8000 total and 3000 free gives 5000 used.
     */
    public long getLynxFreeBytes() {
        return lynxFreeBytes;
    }

    public void setLynxFreeBytes(long lynxFreeBytes) {
        this.lynxFreeBytes = lynxFreeBytes;
    }

    public boolean isSdCardMounted() {
        return sdCardMounted;
    }

    public void setSdCardMounted(boolean sdCardMounted) {
        this.sdCardMounted = sdCardMounted;
    }

    /**
     * Read this together with isSdCardMounted, because the counts do not show on their own whether
     * a card is present. The setters are independent, so counts are not cleared when the mounted
     * flag goes false, and they stay 0 until set.
     */
    public long getSdCardTotalBytes() {
        return sdCardTotalBytes;
    }

    public void setSdCardTotalBytes(long sdCardTotalBytes) {
        this.sdCardTotalBytes = sdCardTotalBytes;
    }

    public long getSdCardFreeBytes() {
        return sdCardFreeBytes;
    }

    public void setSdCardFreeBytes(long sdCardFreeBytes) {
        this.sdCardFreeBytes = sdCardFreeBytes;
    }

    public boolean isOtgMounted() {
        return otgMounted;
    }

    public void setOtgMounted(boolean otgMounted) {
        this.otgMounted = otgMounted;
    }

    public long getOtgTotalBytes() {
        return otgTotalBytes;
    }

    public void setOtgTotalBytes(long otgTotalBytes) {
        this.otgTotalBytes = otgTotalBytes;
    }

    public long getOtgFreeBytes() {
        return otgFreeBytes;
    }

    public void setOtgFreeBytes(long otgFreeBytes) {
        this.otgFreeBytes = otgFreeBytes;
    }

    @Override
    public String toString() {
        return "Storage:{lynxTotalBytes:" + lynxTotalBytes + " lynxFreeBytes:" + lynxFreeBytes + " sdCardMounted:" + sdCardMounted + " sdCardTotalBytes:" + sdCardTotalBytes + " sdCardFreeBytes:" + sdCardFreeBytes + " otgMounted:" + otgMounted + " otgTotalBytes:" + otgTotalBytes + " otgFreeBytes:" + otgFreeBytes + "}";
    }
}
