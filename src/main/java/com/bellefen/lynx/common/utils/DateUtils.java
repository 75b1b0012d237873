package com.bellefen.lynx.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * Formats epoch milliseconds with a SimpleDateFormat pattern in the default time zone, e.g.
     * "yy/MM/dd HH:mm".
     */
    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
