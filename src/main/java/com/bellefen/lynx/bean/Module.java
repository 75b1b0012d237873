/*
 * Lists the modules, each tied to a fixed integer code that getCode returns.
 */
package com.bellefen.lynx.bean;

/**
 * 模块枚举
 */
public enum Module {
    DEVICE_MANAGE(1),NETWORK_SET(2),FILE_MANAGE(3),PERSONAL_CENTER(4);
    private final int code;

    Module(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
