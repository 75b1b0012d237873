package com.bellefen.lynx.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    /**
     * Returns the stored value as it was stored, or defaultObject when the key is absent.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        Object value = sp.getAll().get(key);
        return value != null ? value : defaultObject;
    }
}
