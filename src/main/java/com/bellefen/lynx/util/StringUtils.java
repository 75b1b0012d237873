package com.bellefen.lynx.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.bellefen.lynx.R;

public class StringUtils {

    private static StringUtils _instance = null;

    private StringUtils() {
    }

    public synchronized static StringUtils getInstance() {
        if (_instance == null) {
            _instance = new StringUtils();
        }
        return _instance;
    }

    /**
     * 验证登录密码
     *
     * @param pwd field to check.
     * @return true if empty or at least 6 letters and digits.
     */
    public boolean isValidPwd(final String pwd) {
        // Null or empty is accepted as valid; otherwise at least six ASCII letters or digits are
        // required, e.g. "abc123" passes, while "abc12" and "abc_123" fail.
        if (TextUtils.isEmpty(pwd)) {
            return true;
        }
        String regex = "[a-zA-Z0-9]{6,}";
        return pwd.matches(regex);
    }

    /**
     * Check whether it is ssid.
     *
     * @param ssid field to check.
     * @return true if it only contains allowed characters.
     */
    // 包括英文、数字、下划线和 ()_.-[] 以及中文
    public boolean isValidSSID(final String ssid) {
        // matches() must fit the whole string, and + rejects an empty one; a null ssid throws
        // NullPointerException.
        String regEx = "[a-zA-Z0-9_().\\-\\[\\]\\u4e00-\\u9fa5]+";
        return ssid.matches(regEx);
    }

    /**
     * Check whether it is WiFi Pwd.
     *
     * @param pwd field to check.
     * @return true if it only contains allowed characters.
     */
    // 包括英文、数字、下划线和 ()_.@!*-[] 密码主要用这些字符
    public boolean isValidWiFiPwd(final String pwd) {
        // Spaces and any punctuation not listed are rejected, e.g. "pass word" fails; a null pwd
        // throws NullPointerException.
        String regEx = "[a-zA-Z0-9_().\\*@\\!\\-\\[\\]]+";
        return pwd.matches(regEx);
    }


    /**
     * Returns a string describing the given time stamp.
     *
     * @param context
     * @param timeStamp some time in the past.
     * @param fullFormat if true, always show the date and time; otherwise show a relative time string.
     * @return a formatted time string.
     */
    public String formatTimeStampString(Context context, long timeStamp, boolean fullFormat) {
        Time then = new Time();
        then.set(timeStamp);
        Time now = new Time();
        now.setToNow();

        // Basic settings for formatDateTime() we want for all cases.
        int formatFlags = DateUtils.FORMAT_NO_NOON_MIDNIGHT |
                DateUtils.FORMAT_ABBREV_ALL |
                DateUtils.FORMAT_CAP_AMPM;

        if (fullFormat) {
            formatFlags |= DateUtils.FORMAT_SHOW_DATE |
                    DateUtils.FORMAT_SHOW_TIME;
        } else {
            // The less time has passed, the less detail is shown.
            long diffTime = System.currentTimeMillis() - timeStamp;
            if (diffTime < DateUtils.MINUTE_IN_MILLIS) {
                return context.getResources().getString(R.string.posted_now);
            } else if (diffTime < DateUtils.HOUR_IN_MILLIS) {
                // Integer division truncates: 150000 ms gives 2 minutes.
                final long num = diffTime / DateUtils.MINUTE_IN_MILLIS;
                // num chooses the plural form and also fills the format argument.
                final String format = context.getResources().getQuantityString(R.plurals.num_minutes_ago, (int) num);
                return String.format(format, num);
            } else if (then.yearDay == now.yearDay) {
                formatFlags |= DateUtils.FORMAT_SHOW_TIME;
            } else if (diffTime < DateUtils.WEEK_IN_MILLIS) {
                formatFlags |= DateUtils.FORMAT_SHOW_WEEKDAY |
                        DateUtils.FORMAT_SHOW_TIME;
            } else if (then.year == now.year) {
                formatFlags |= DateUtils.FORMAT_SHOW_DATE |
                        DateUtils.FORMAT_SHOW_TIME;
            } else {
                formatFlags |= DateUtils.FORMAT_SHOW_DATE |
                        DateUtils.FORMAT_SHOW_YEAR;
            }
        }
        return DateUtils.formatDateTime(context, timeStamp, formatFlags);
    }

}
