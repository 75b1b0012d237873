/*
 * Launch router with no screen of its own: it hides the title bar, reads the current Wi-Fi SSID
 * and passes it as the "SSID" extra to either HomeActivity or the admin login screen, chosen by
 * login status, then finishes itself.
 */
package com.bellefen.lynx.activity;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.bellefen.lynx.R;
import com.bellefen.lynx.common.bean.User;
import com.bellefen.lynx.util.NetUtils;

public class IndexActivity extends BaseActivity {
    private static final String TAG = "IndexActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        initView();
        WifiInfo wifiInfo = NetUtils.getConnectionWiFiInfo(IndexActivity.this);
        Log.i(TAG, "onCreate ---> wifiInfo : " + wifiInfo);
        // Starts empty, so the extra is still set when no Wi-Fi is found.
        String SSID = "";
        if (wifiInfo != null && !WifiManager.UNKNOWN_SSID.equals(wifiInfo.getSSID())) {
            // Strip the quotes Android puts around the SSID. With no Wi-Fi, Android reports
            // UNKNOWN_SSID and an empty SSID is passed on.
            SSID = wifiInfo.getSSID().replace("\"", "");
            Log.i(TAG, "onCreate ---> ssid : " + SSID);
        }
        User user = null;
        Log.i(TAG, "onCreate ---> user : " + user);
        // Status 1 is the only value taken as logged in; any other status, or no user, goes to
        // login.
        if (user != null && user.getStatus() == 1) {//已登录成功
            gotoHomeActivity(SSID);
            // Finishing right after starting the next screen drops this one from the back stack,
            // so Back on that screen never returns to this router.
            finish();
        } else {//未登录
            gotoWiFiAdminLoginActivity(SSID);
            finish();
        }
    }

    private void initView() {
        setTitleBarVisibility(View.GONE);
    }


    private void gotoWiFiChooseActivity() {
        Intent intent = new Intent(this, WiFiChooseActivity.class);
        startActivity(intent);
    }

    private void gotoWiFiAdminLoginActivity(String ssid) {
        Intent intent = new Intent(this, WiFIAdminLoginActivity.class);
        intent.putExtra("SSID", ssid);
        startActivity(intent);
    }

    private void gotoHomeActivity(String ssid) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("SSID", ssid);
        startActivity(intent);
    }
}
