/*
 * Serializable holder for the offline log state: whether log persistence is switched on, and the
 * total size of the stored logs.
 */
package com.bellefen.lynx.common.bean;

import java.io.Serializable;

/**
 * 离线日志信息实体
 *
 */
public class OfflineLogBean implements Serializable {
    /* 是否开启离线日志 */
    private boolean logpersistdEnable;
    /* 离线日志总大小 */
    private long logFileSize;

    public boolean isLogpersistdEnable() {
        return logpersistdEnable;
    }

    public void setLogpersistdEnable(boolean logpersistdEnable) {
        this.logpersistdEnable = logpersistdEnable;
    }

    public long getLogFileSize() {
        return logFileSize;
    }

    /**
     * The size is a long, so values beyond the int range are kept whole.
     */
    public void setLogFileSize(long logFileSize) {
        this.logFileSize = logFileSize;
    }
}
