/*
 * Asks for the password of the network whose SSID arrives in the "SSID" extra, then tries to join
 * it. onCreate reads the SSID first, and initView then puts it in the title and the prompt text.
 * Pressing the join button adds a WifiConfiguration with that SSID and passphrase, enables it, and
 * at once opens WiFIAdminLoginActivity with the same SSID, without waiting for the connection.
 */
package com.bellefen.lynx.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellefen.lynx.R;

/**
 * 输入网络密码页面
 */
public class WiFiPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ViewHolder viewHolder;

    /**
     * Stays null when there is no intent or no "SSID" extra; initView and the join step still use
     * it as it is.
     */
    private String ssid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_password);
        initData(getIntent());
        initView();
    }

    /**
     * Must run before initView, which reads ssid.
     */
    private void initData(Intent intent) {
        if (intent != null) {
            ssid = intent.getStringExtra("SSID");
        }
        Log.i("WiFiPasswordActivity", "initData ---> ssid = " + ssid);
    }

    private void initView() {
        setTitleBarVisibility(View.GONE);
        viewHolder = new ViewHolder();
        viewHolder.wifiSsidTv.setText(ssid);
        // The input_password string resource is formatted with the SSID as its argument.
        viewHolder.inputPromptTv.setText(getString(R.string.input_password, ssid));
        viewHolder.joinBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.joinBtn:
                // Joins the network with the entered password (both quoted, as WifiConfiguration
                // takes a name and a passphrase), then goes on to the admin login.
                WifiConfiguration config = new WifiConfiguration();
                config.SSID = "\"" + ssid + "\"";
                config.preSharedKey = "\"" + viewHolder.passwordEt.getText().toString() + "\"";
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                // addNetwork returns the new network id (-1 if it fails), and enableNetwork with
                // true disables the other saved networks so that this one is tried.
                wifiManager.enableNetwork(wifiManager.addNetwork(config), true);
                Intent intent = new Intent(this, WiFIAdminLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The SSID is passed on so the admin login screen knows which network was joined.
                intent.putExtra("SSID", ssid);
                startActivity(intent);
                break;
        }
    }

    /**
     * Looks up its views in the constructor, so it must be built after setContentView.
     */
    private class ViewHolder {
        public TextView wifiSsidTv;
        public TextView inputPromptTv;
        public EditText passwordEt;
        public Button joinBtn;

        public ViewHolder() {
            wifiSsidTv = (TextView) findViewById(R.id.wifiSsidTv);
            inputPromptTv = (TextView) findViewById(R.id.inputPromptTv);
            passwordEt = (EditText) findViewById(R.id.passwordEt);
            joinBtn = (Button) findViewById(R.id.joinBtn);


        }
    }
}
