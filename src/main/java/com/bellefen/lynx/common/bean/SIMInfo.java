/*
 * Read-only holder of the SIM operator string, with no setter.
 */
package com.bellefen.lynx.common.bean;

public class SIMInfo {

    private String simOperator;

    public String getSimOperator() {
        return simOperator;
    }
}
