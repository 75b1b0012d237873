/*
 * Shared constants: log tag, local base URL and the superadmin account name.
 */
package com.bellefen.lynx.constant;

public final class Constant {

    public static final String TAG = "Lynx";
    public static String URL = "http://127.0.0.1:8081";
    public static final String SUPER_USER = "superadmin";
}
