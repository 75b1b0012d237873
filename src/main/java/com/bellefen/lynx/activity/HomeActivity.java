/*
 * Home screen that shows the connected Wi-Fi name as its title and a grid of four modules, each of
 * which opens its own screen. onCreate runs initData before initView because the title and the
 * grid adapter read the ssid and moduleList that initData fills in. A grid tap is turned back into
 * its Module through the adapter, and handleItemClick picks the target activity by that module's
 * code. Back must be pressed twice within one second to leave.
 */
package com.bellefen.lynx.activity;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bellefen.lynx.R;
import com.bellefen.lynx.adapter.ModuleAdapter;
import com.bellefen.lynx.bean.Module;
import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.util.NetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity {

    /**
     * Built in initView after setContentView, since its field initializer looks up the grid in the
     * inflated layout.
     */
    private ViewHolder viewHolder;

    private List<Module> moduleList;

    private String ssid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Intent intent = getIntent();
        initData(intent);
        initView();
    }

    private void initData(Intent intent) {
        ssid = "";
        WifiInfo wifiInfo = NetUtils.getConnectionWiFiInfo(HomeActivity.this);
        // An unknown or null SSID leaves the title empty; otherwise the quotes Android puts around
        // the name are stripped, so "Office" with quotes becomes Office.
        if (wifiInfo != null && wifiInfo.getSSID() != null && !WifiManager.UNKNOWN_SSID.equals(wifiInfo.getSSID())) {
            ssid = wifiInfo.getSSID().replace("\"", "");
        }
        // The adapter gets the modules in the order they are added here, so this order sets the
        // tile order in the grid.
        moduleList = new ArrayList<>();
        moduleList.add(Module.DEVICE_MANAGE);
        moduleList.add(Module.NETWORK_SET);
        moduleList.add(Module.FILE_MANAGE);
        moduleList.add(Module.PERSONAL_CENTER);
    }

    private void initView() {
        setTitleBackIvVisibility(View.GONE);
        setTitle(ssid);

        viewHolder = new ViewHolder();
        ModuleAdapter moduleAdapter = new ModuleAdapter(this);
        moduleAdapter.setData(moduleList);
        viewHolder.moduleGv.setAdapter(moduleAdapter);
        viewHolder.moduleGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Module module = (Module) parent.getAdapter().getItem(position);
                handleItemClick(module);
            }
        });
    }

    private class ViewHolder {
        public GridView moduleGv = (GridView) findViewById(R.id.moduleGv);
    }

    /**
     * 是否按了返回键标识
     */
    private volatile boolean mBackKeyPressed;

    /**
     * The first press only sets mBackKeyPressed, and a one-shot Timer clears it a second later; a
     * second press while it is still set calls super and leaves. Example: presses at 0 s and 0.6 s
     * exit, while presses at 0 s and 1.2 s just set it again.
     */
    @Override
    public void onBackPressed() {
        if (!mBackKeyPressed) {
            mBackKeyPressed = true;
            // The flag is volatile because the reset runs on the Timer's own thread, not on the UI
            // thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mBackKeyPressed = false;
                    // Its one task done, the timer ends its thread.
                    timer.cancel();
                }
            }, 1000);
        } else {
            mBackKeyPressed = false;
            super.onBackPressed();
        }
    }

    /**
     * Matches by code, not by identity; a code that none of the four branches knows leaves intent
     * null, and nothing starts.
     */
    private void handleItemClick(Module module) {
        Log.i("HomeActivity", "handleItemClick ---> code = " + module.getCode());
        Intent intent = null;
        if (Module.NETWORK_SET.getCode() == module.getCode()) {
            intent = new Intent(this, NetworkSettingActivity.class);
        } else if (Module.DEVICE_MANAGE.getCode() == module.getCode()) {
            intent = new Intent(this, DeviceManageActivity.class);
        } else if (Module.FILE_MANAGE.getCode() == module.getCode()) {
            intent = new Intent(this, FileManageActivity.class);
            intent.putExtra("storageVolume", LynxConstant.LYNX_STORAGE);
        } else if (Module.PERSONAL_CENTER.getCode() == module.getCode()) {
            intent = new Intent(this, PersonalCenterActivity.class);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
