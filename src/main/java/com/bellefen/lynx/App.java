/*
 * Application subclass that keeps itself and its application context in static fields for global
 * access, applies a language at startup and registers a receiver for connectivity broadcasts. The
 * language is the saved preference when one exists, otherwise the system language. When the
 * configuration changes and a preference exists, the preference is applied again if the new system
 * language differs from it.
 */
package com.bellefen.lynx;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;

import com.bellefen.lynx.common.utils.LanguageUtils;
import com.bellefen.lynx.common.utils.LogUtils;
import com.bellefen.lynx.receiver.NetworkInfoReceiver;

public final class App extends Application {

    private static App mApp;
    private static Context mContext;
    private NetworkInfoReceiver networkInfoReceiver;

    @Override
    public void onCreate() {
        LogUtils.d("MiFiLynxController", "-----onCreate-----");
        super.onCreate();
        // Both statics stay null until this runs, so getInstanse and getContext return null if
        // called before the Application is created.
        mApp = this;
        mContext = getApplicationContext();
        // initLanguage reads getContext(), so it has to run after mContext is assigned.
        initLanguage();

        registerReceiver();
    }

    public static Context getContext() {
        return mContext;
    }

    public static App getInstanse() {
        return mApp;
    }

    private void registerReceiver() {
        networkInfoReceiver = new NetworkInfoReceiver();
        // Registered on the Application itself, so it is tied to the process rather than to any
        // activity's lifecycle.
        registerReceiver(networkInfoReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void initLanguage() {
        boolean haveLanguagePref = LanguageUtils.haveLanguagePref(getContext());
        if (haveLanguagePref) {
            String localeLanguagePref = LanguageUtils.getLocaleLanguagePref(getContext());
            LanguageUtils.setLocaleLanguage(getContext(), localeLanguagePref);

        } else {
            String language = LanguageUtils.getSystemLanguage(getContext());
            LanguageUtils.setLocaleLanguage(getContext(), language);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        String localeLanguagePref = LanguageUtils.getLocaleLanguagePref(getContext());
        String systemLanguage = newConfig.locale.getLanguage();
        LogUtils.d("LynxApp", "onConfigurationChanged ---> System language = " + systemLanguage + "    Locale language = " + localeLanguagePref);
        boolean haveLanguagePref = LanguageUtils.haveLanguagePref(getContext());
        LogUtils.d("LynxApp", "onConfigurationChanged ---> haveLanguagePref = " + haveLanguagePref);
        // For example, if the system switches to "de" while the preference is "en", the preference
        // is applied again. With no preference, the new system language is left as it is.
        if (haveLanguagePref) {
            if (!systemLanguage.equals(localeLanguagePref)) {
                LanguageUtils.setLocaleLanguage(getContext(), localeLanguagePref);
            }
        }
    }
}
