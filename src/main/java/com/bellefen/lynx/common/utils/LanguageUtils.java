package com.bellefen.lynx.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The chosen language is kept as a language code ("zh", "en") in the "language" preferences. No
 * stored code means the app follows the system language.
 */
public class LanguageUtils {

    public static String LANGUAGE;

    private static final String PREF_NAME = "language";
    private static final String KEY_LANGUAGE = "locale_language";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean haveLanguagePref(Context context) {
        return getPreferences(context).contains(KEY_LANGUAGE);
    }

    public static String getLocaleLanguagePref(Context context) {
        return getPreferences(context).getString(KEY_LANGUAGE, null);
    }

    public static void setLocaleLanguagePref(Context context, String language) {
        getPreferences(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    public static void removeLanguagePref(Context context) {
        getPreferences(context).edit().remove(KEY_LANGUAGE).apply();
    }

    /**
     * Read from the system resources, which setLocaleLanguage does not change.
     */
    public static String getSystemLanguage(Context context) {
        return Resources.getSystem().getConfiguration().locale.getLanguage();
    }

    /**
     * Changes the locale of the context's resources in place, so later lookups through them use it.
     */
    public static void setLocaleLanguage(Context context, String language) {
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(new Locale(language));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Returns a context whose resources use the given language; the given context is left as it is.
     */
    public static Context attachBaseContext(Context context, String language) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return context.createConfigurationContext(config);
    }
}
