package com.bellefen.lynx.common.utils;

/**
 * Log lines go to System.out, errors to System.err, each prefixed with its level and tag. It does
 * not use android.util.Log, so the device side can use it in a plain JVM.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        System.out.println("D/" + tag + ": " + msg);
    }

    public static void i(String tag, String msg) {
        System.out.println("I/" + tag + ": " + msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        System.err.println("E/" + tag + ": " + msg);
        tr.printStackTrace();
    }
}
