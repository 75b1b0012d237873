/*
 * Lists the Wi-Fi networks found by a scan and lets the user pick one to join. On creation it
 * reads whether Wi-Fi is on, and that one flag decides two things: whether the list header or a
 * Wi-Fi-closed prompt is shown, and whether a scan starts. The scan runs as a WiFiScanTask with
 * task code 100 and reports back through onTaskFinsihCallback, which gives the result list to the
 * list's adapter. Tapping a row opens WiFiPasswordActivity with that network's SSID under the
 * "SSID" extra.
 */
package com.bellefen.lynx.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellefen.lynx.R;
import com.bellefen.lynx.adapter.WiFiScanResultAdapter;
import com.bellefen.lynx.common.utils.LogUtils;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.task.ITaskCallback;
import com.bellefen.lynx.task.WiFiScanTask;
import com.bellefen.lynx.util.NetUtils;

import java.util.List;

/**
 * 选择你无线局域网页面
 */
public class WiFiChooseActivity extends BaseActivity implements ITaskCallback {

    private ViewHolder viewHolder;

    /**
     * Read once at creation and not refreshed later in this class, so turning Wi-Fi on while the
     * screen is open does not start a scan.
     */
    private boolean wifiEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_choose);
        // initData must run first because initView and the scan check below both read wifiEnable,
        // which it sets.
        initData(getIntent());
        initView();
        LogUtils.d("WiFiChooseActivity", "wifiEnable = " + wifiEnable);
        // When Wi-Fi is off no scan is made, so the list stays empty under the prompt that
        // initView showed.
        if (wifiEnable) {
            scanWiFi();
        }
    }

    private void initData(Intent intent) {
        wifiEnable = NetUtils.getWiFiEnabledStatus(this);
    }

    private void initView() {
        setTitleBarVisibility(View.GONE);
        viewHolder = new ViewHolder();
        // The adapter starts with no data; onTaskFinsihCallback later casts the list's adapter
        // back to WiFiScanResultAdapter, which relies on this line.
        viewHolder.wifiScanResultLv.setAdapter(new WiFiScanResultAdapter(this));
        viewHolder.wifiScanResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the adapter's getItem returning a ScanResult for the tapped position.
                ScanResult scanResult = (ScanResult) parent.getAdapter().getItem(position);
                Intent intent = new Intent(WiFiChooseActivity.this, WiFiPasswordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The key "SSID" must match the key WiFiPasswordActivity reads in its initData.
                intent.putExtra("SSID", scanResult.SSID);
                startActivity(intent);
            }
        });

        if (!wifiEnable) {
            viewHolder.selectNetTv.setVisibility(View.GONE);
            viewHolder.promptLy.setVisibility(View.VISIBLE);
            viewHolder.promptMsgTv.setText(getString(R.string.wifi_close_prompt));
        } else {
            viewHolder.selectNetTv.setVisibility(View.VISIBLE);
            viewHolder.promptLy.setVisibility(View.GONE);
            viewHolder.promptMsgTv.setText("");
        }
    }

    private void scanWiFi() {
        // 100 is the task code that onTaskFinsihCallback switches on; this activity is passed both
        // as context and as the callback.
        WiFiScanTask wiFiScanTask = new WiFiScanTask(this, 100, this);
        wiFiScanTask.execute();
    }

    @Override
    public void onTaskFinsihCallback(int taskCode, BaseRequestVO requestVO, Object obj) {
        switch (taskCode) {
            case 100:
                // A null result leaves whatever list is already shown unchanged.
                if (obj != null) {
                    List<ScanResult> scanResultList = (List<ScanResult>) obj;
                    LogUtils.d("WiFiChooseActivity", "onTaskFinsihCallback ---> scanResultList = " + scanResultList);
                    WiFiScanResultAdapter adapter = (WiFiScanResultAdapter) viewHolder.wifiScanResultLv.getAdapter();
                    // New data alone does not redraw the ListView; notifyDataSetChanged is needed
                    // for the rows to update.
                    adapter.setData(scanResultList);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Looks up its views in the constructor, so it must be built after setContentView.
     */
    private class ViewHolder {
        public TextView wifiSsidTv;
        public ListView wifiScanResultLv;
        public TextView selectNetTv;
        public LinearLayout promptLy;
        public TextView promptMsgTv;

        public ViewHolder() {
            wifiSsidTv = (TextView) findViewById(R.id.wifiSsidTv);
            wifiScanResultLv = (ListView) findViewById(R.id.wifiScanResultLv);
            selectNetTv = (TextView) findViewById(R.id.selectNetTv);
            promptLy = (LinearLayout) findViewById(R.id.promptLy);
            promptMsgTv = (TextView) findViewById(R.id.promptMsgTv);
        }

    }

}
