/*
 * Settings screen for the access point band and the wigig switch. The current band is loaded once
 * on creation with WiFiInfoRequestTask. Choosing another band in the spinner sends a
 * SwitchWiFiApBandTask. The wigig state is read again on every onStart through a CommonTask with
 * code 200 and changed through a WigigManageRequestTask with code 300. Every task reports back to
 * onTaskFinsihCallback, which branches on the task code and shares currentApBand and
 * currentWigigApState with the click and spinner handlers. If Wi-Fi disconnects, the screen starts
 * the admin login afresh on a cleared task.
 */
package com.bellefen.lynx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.bellefen.lynx.R;
import com.bellefen.lynx.common.bean.WiFi;
import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.SwitchApBandRequestVO;
import com.bellefen.lynx.common.vo.request.WigigManageRequestVO;
import com.bellefen.lynx.task.CommonTask;
import com.bellefen.lynx.task.ITaskCallback;
import com.bellefen.lynx.task.SwitchWiFiApBandTask;
import com.bellefen.lynx.task.WiFiInfoRequestTask;
import com.bellefen.lynx.task.WigigManageRequestTask;
import com.bellefen.lynx.util.Loading;

/**
 * Wi-Fi设置页面
 */
public class WiFiSettingActivity extends BaseActivity implements View.OnClickListener, ITaskCallback {

    /**
     * Task codes for the band requests; the wigig requests use the literal codes 200 and 300 in
     * the calls and in the callback.
     */
    private final int WIFI_INFO_TASKCODE = 100;

    private final int SWITCH_APBAND_TASKCODE = 101;

    private ViewHolder viewHolder;

    /**
     * Set to -1 until the device's band arrives; while it is -1, spinner selections send no switch
     * request. Later it holds the last chosen spinner position.
     */
    private int currentApBand = -1;

    /**
     * Mirrors the icon; a click changes it before the device replies, and the code-300 callback
     * flips it back if the device refuses.
     */
    private boolean currentWigigApState;

    private WigigManageRequestTask wigigManageRequestTask;

    private WigigManageRequestVO wigigManageRequestVO;

    /**
     * The spinner labels; a position indexes this array, and only the labels "2.4G" and "5G" lead
     * to a band switch.
     */
    private String[] wifiList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setting);
        // initData must run before initView, because the spinner listener registered there reads
        // wifiList.
        initData();
        initView();
        loadWiFiInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running in onStart rather than onCreate reloads the wigig state each time the screen
        // becomes visible again.
        loadWigigApState();
    }

    private void initData() {
        wifiList = getResources().getStringArray(R.array.wifi_list);
    }

    private void initView() {
        setTitle(getString(R.string.wifi_setting));
        setTitleBackIvClickListener(this);
        viewHolder = new ViewHolder();
        registerSpinnerItemSelectedListener();
        viewHolder.wigigSwitchIv.setOnClickListener(this);
        viewHolder.wifiPwLy.setOnClickListener(this);
    }

    private void registerSpinnerItemSelectedListener() {
        viewHolder.wifiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i("WiFiSettingActivity", "onItemSelected ---> position = " + position + " id = " + id);
                // Skips selections made before the band is known, and reselection of the current
                // position. Example: with currentApBand 0, picking position 1 whose label is "5G"
                // calls switchWiFiApBand(1).
                if (currentApBand != -1 && currentApBand != position) {
                    if (position < wifiList.length) {
                        String apBandStr = wifiList[position];
                        if ("2.4G".equals(apBandStr)) {
                            switchWiFiApBand(0);
                        } else if ("5G".equals(apBandStr)) {
                            switchWiFiApBand(1);
                        }
                        // Updated before the device replies and also when the label matches
                        // neither band, so a failed switch leaves the spinner on the new position.
                        currentApBand = position;
                    }
                } else {
                    Log.i("WiFiSettingActivity", "onItemSelected ---> Not to switch!");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.i("WiFiSettingActivity", "onNothingSelected ---> ");
            }
        });
    }

    private void loadWiFiInfo() {
        BaseRequestVO requestVO = new BaseRequestVO();
        requestVO.setRequestCode(LynxRequest.REQ_CODE_GET_WIFI_INFO);
        WiFiInfoRequestTask task = new WiFiInfoRequestTask(WIFI_INFO_TASKCODE, this);
        task.execute(requestVO);
    }

    /**
     * apBand is 0 for 2.4G and 1 for 5G, as mapped in the spinner listener; the reply comes back
     * under SWITCH_APBAND_TASKCODE.
     */
    private void switchWiFiApBand(int apBand) {
        SwitchApBandRequestVO requestVO = new SwitchApBandRequestVO();
        requestVO.setRequestCode(LynxRequest.REQ_CODE_SWITCH_WIFI_AP_BAND);
        requestVO.setApBand(apBand);
        SwitchWiFiApBandTask task = new SwitchWiFiApBandTask(SWITCH_APBAND_TASKCODE, this);
        task.execute(requestVO);
    }

    /**
     * The only place that sets currentWigigApState, so the field and the icon stay in step.
     */
    private void updateWigigApStateIv(boolean state) {
        currentWigigApState = state;
        if (state) {
            viewHolder.wigigSwitchIv.setImageResource(R.drawable.icon_check);
        } else {
            viewHolder.wigigSwitchIv.setImageResource(R.drawable.icon_uncheck);
        }
    }

    /**
     * Type 2 is the read request; its reply arrives as a String under task code 200, and the
     * loading dialog is dismissed in the callback.
     */
    private void loadWigigApState() {
        Loading.showLoading(this);
        WigigManageRequestVO requestVO = new WigigManageRequestVO();
        requestVO.setRequestCode(LynxRequest.REQ_CODE_WIGIG_MANAGE);
        requestVO.setType(2);
        CommonTask commonTask = new CommonTask(200, WiFiSettingActivity.this);
        commonTask.execute(requestVO);
    }

    /**
     * Type 1 with the enable flag is the write request; its reply arrives as an Integer result
     * under task code 300.
     */
    private void setwigigApEnable(boolean enable) {
        Loading.showLoading(this);
        wigigManageRequestVO = new WigigManageRequestVO();
        wigigManageRequestVO.setRequestCode(LynxRequest.REQ_CODE_WIGIG_MANAGE);
        wigigManageRequestVO.setType(1);
        wigigManageRequestVO.setEnable(enable);
        wigigManageRequestTask = new WigigManageRequestTask(300, WiFiSettingActivity.this);
        wigigManageRequestTask.execute(wigigManageRequestVO);
    }

    @Override
    public void onTaskFinsihCallback(int taskCode, BaseRequestVO requestVO, Object obj) {
        Log.d("WiFiSettingActivity", "onTaskFinsihCallback ---> isFinishing() = " + isFinishing());
        // Replies that arrive after the activity is finishing are dropped, and the loading dialog
        // is dismissed for any reply, including the band requests that never showed it.
        if (!isFinishing()) {
            Loading.dismiss();
            Log.d("WiFiSettingActivity", "onTaskFinsihCallback ---> taskCode = " + taskCode);
            if (taskCode == WIFI_INFO_TASKCODE) {
                Log.d("WiFiSettingActivity", "onTaskFinsihCallback ---> obj = " + obj);
                if (obj != null && obj instanceof WiFi) {
                    WiFi wiFi = (WiFi) obj;
                    // Set before setSelection, so the selection event that follows is compared
                    // against a known value instead of -1.
                    currentApBand = wiFi.getApBand();
                    Log.d("WiFiSettingActivity", "onTaskFinsihCallback ---> WiFi ap band = " + wiFi.getApBand());
                    if (wiFi.is2G()) {
                        viewHolder.wifiSpinner.setSelection(0);
                    } else if (wiFi.is5G()) {
                        viewHolder.wifiSpinner.setSelection(1);
                    }
                }
            } else if (taskCode == SWITCH_APBAND_TASKCODE) {
                // Unboxing assumes the band-switch task always returns an Integer.
                int result = (Integer) obj;
                if (LynxConstant.RESULT_OK == result) {
                    Toast.makeText(WiFiSettingActivity.this, R.string.switch_apband_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WiFiSettingActivity.this, R.string.switch_apband_failed, Toast.LENGTH_SHORT).show();
                }
            } else if (taskCode == 200) {// 获取当前wigig开关状态
                String wigigApState = (String) obj;
                // Only the exact string "true" counts as on; any other value, including null,
                // shows the switch as off.
                updateWigigApStateIv("true".equals(wigigApState));
            } else if (taskCode == 300) {// 设置wigig开关
                // A refused switch puts the icon back to the state the device kept.
                if (LynxConstant.RESULT_OK != (Integer) obj) {
                    updateWigigApStateIv(!currentWigigApState);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBackIv:
                finish();
                break;
            case R.id.wigigSwitchIv:
                // Flips the current state, shows it at once, then sends it to the device; a
                // refusal is undone in the code-300 callback.
                boolean newState = false;
                if (!currentWigigApState) {
                    newState = true;
                }
                updateWigigApStateIv(newState);
                setwigigApEnable(newState);
                break;
            case R.id.wifiPwLy:
                gotoWiFiPasswordActivity();
                break;
        }
    }

    private void gotoWiFiPasswordActivity() {
        Intent intent = new Intent(this, WiFiChangePasswordActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onWiFiDisconnected() {
        Intent intent = new Intent(this, WiFIAdminLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Looks up its views in the constructor, so it must be built after setContentView.
     */
    private class ViewHolder {
        public Spinner wifiSpinner;
        public ImageView wigigSwitchIv;
        public RelativeLayout wifiPwLy;

        public ViewHolder() {
            wifiSpinner = (Spinner) findViewById(R.id.wifiSpinner);
            wigigSwitchIv = (ImageView) findViewById(R.id.wigigSwitchIv);
            wifiPwLy = (RelativeLayout) findViewById(R.id.wifiPwLy);
        }
    }
}
