/*
 * Shows the devices reported by a device-management request as a list with two tabs, connected and
 * forbidden, and lets the user switch between them. Each time the screen starts, it shows a
 * loading indicator and sends the request as task 100. The callback parses the JSON reply into
 * Device records, and bindData turns them into Dev rows for the list's adapter. Both tab lists are
 * kept in fields, so switching tabs rebuilds the adapter from them without sending another
 * request.
 */
package com.bellefen.lynx.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.bellefen.lynx.R;
import com.bellefen.lynx.adapter.DevicesAdapter;
import com.bellefen.lynx.bean.Dev;
import com.bellefen.lynx.common.bean.Device;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.utils.LogUtils;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.task.Common2Task;
import com.bellefen.lynx.task.ITaskCallback;
import com.bellefen.lynx.util.JsonUtils;
import com.bellefen.lynx.util.Loading;

import java.util.ArrayList;
import java.util.List;

public class DeviceManageActivity extends BaseActivity implements View.OnClickListener, ITaskCallback {

    private static final String TAG = "DeviceManageActivity";

    private ViewHolder viewHolder;

    /**
     * Rows for the connected tab. bindData replaces this reference rather than clearing the list,
     * and the tab shows the new rows either through bindData's setData call or at the next tab
     * switch.
     */
    private List<Dev> connectedDeviceList = new ArrayList<>();
    /**
     * Rows shown when the forbidden tab is selected; the reply handling in this class fills only
     * the connected list.
     */
    private List<Dev> forbidDeviceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manage);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Loading.showLoading(this);
        getWiFiDevices();
    }

    private void initView() {
        setTitle(getString(R.string.module_device_manage));
        setTitleBackIvClickListener(this);
        // ViewHolder looks up its views in field initialisers, so it must be built after
        // setContentView in onCreate.
        viewHolder = new ViewHolder();
        viewHolder.connectedTv.setOnClickListener(this);
        viewHolder.forbidTv.setOnClickListener(this);
        // bindData pushes a reply into whichever adapter is installed here, but only when that
        // adapter's page code is the connected one.
        viewHolder.deviceLv.setAdapter(new DevicesAdapter(this));
        viewHolder.deviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DevicesAdapter devicesAdapter = (DevicesAdapter) parent.getAdapter();
                devicesAdapter.getPageCode();
            }
        });
    }

    private void getWiFiDevices() {
        BaseRequestVO requestVO = new BaseRequestVO();
        requestVO.setRequestCode(LynxRequest.REQ_CODE_DEVICE_MANAGEMENT);
        // Task code 100 ties this request to the branch in onTaskFinsihCallback that parses the
        // device list.
        Common2Task common2Task = new Common2Task(100, this);
        common2Task.execute(requestVO);
    }

    /**
     * Converts server Device records into Dev rows (name, MAC, IP) and pushes them to the adapter
     * when the Connected tab is showing. An empty list empties it; a null list returns early.
     */
    private void bindData(List<Device> deviceList) {
        if (deviceList == null) {
            return;
        }

        connectedDeviceList = new ArrayList<>(deviceList.size());
        Dev tempDev = null;
        for (Device device : deviceList) {
            tempDev = new Dev();
            tempDev.setName(device.getDeviceName());
            tempDev.setMac(device.getDeviceAddress());
            tempDev.setIp(device.getIp());
            connectedDeviceList.add(tempDev);
        }
        // The adapter is read back from the ListView because switchPage installs a new one on each
        // tab click. If the forbidden tab is showing, the new rows wait in connectedDeviceList
        // until the connected tab is selected.
        DevicesAdapter adapter = (DevicesAdapter)viewHolder.deviceLv.getAdapter();
        if (adapter.getPageCode() == DevicesAdapter.PAGE_CODE_CONNECTED) {
            adapter.setData(connectedDeviceList);
            adapter.notifyDataSetChanged();
        }
    }

    private void initTestData() {
        connectedDeviceList = new ArrayList<>();
        Dev dev = new Dev();
        dev.setName("Android Phone 1");
        dev.setIp("192.168.1.10");
        dev.setUploadRate("100");
        dev.setDownloadRate("100");
        connectedDeviceList.add(dev);

        dev = new Dev();
        dev.setName("Android Phone 2");
        dev.setIp("192.168.1.11");
        dev.setUploadRate("100");
        dev.setDownloadRate("100");
        connectedDeviceList.add(dev);

        ((DevicesAdapter) viewHolder.deviceLv.getAdapter()).setData(connectedDeviceList);

        forbidDeviceList = new ArrayList<>();

        dev = new Dev();
        dev.setName("Android Phone 3");
        dev.setMac("EE:FF:0X:DC:BC");
        forbidDeviceList.add(dev);

        dev = new Dev();
        dev.setName("Android Phone 4");
        dev.setMac("FF:DD:EE:BB:CC");
        forbidDeviceList.add(dev);
    }

    private void switchPage(List<Dev> deviceList, int pageCode) {
        // A fresh adapter is built on each tab change rather than the old one being updated, and
        // the page code is handed to it through dataSetChangedNotify. That adapter is the one
        // whose page code bindData later checks.
        DevicesAdapter devicesAdapter = new DevicesAdapter(this);
        devicesAdapter.setData(deviceList);
        viewHolder.deviceLv.setAdapter(devicesAdapter);
        devicesAdapter.dataSetChangedNotify(pageCode);
    }

    /**
     * Styles one tab as selected or unselected; onClick calls this for both tabs so that only one
     * of them looks selected.
     */
    private void updatePage(TextView textView, boolean isSelect) {
        if (isSelect) {
            textView.setBackgroundResource(R.drawable.tv_select_bg);
            textView.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        } else {
            textView.setBackgroundResource(R.drawable.tv_unselect_bg);
            textView.setTextColor(ContextCompat.getColor(this, R.color.colorBlack80));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBackIv:
                finish();
                break;
            case R.id.connectedTv:
                updatePage(viewHolder.connectedTv, true);
                updatePage(viewHolder.forbidTv, false);
                switchPage(connectedDeviceList, DevicesAdapter.PAGE_CODE_CONNECTED);
                break;
            case R.id.forbidTv:
                updatePage(viewHolder.connectedTv, false);
                updatePage(viewHolder.forbidTv, true);
                switchPage(forbidDeviceList, DevicesAdapter.PAGE_CODE_FORBIT);
                break;
        }
    }

    @Override
    public void onTaskFinsihCallback(int taskCode, BaseRequestVO requestVO, Object obj) {
        // The reply can arrive after the user has left. Returning here keeps it from touching the
        // views of a finishing activity, and the loading indicator is left untouched.
        if (isFinishing()) {
            return;
        }
        if (taskCode == 100) {
            String result = (String) obj;
            LogUtils.d(TAG, "result = " + result);
            // An empty reply skips parsing but still dismisses the loading indicator below. A
            // reply that parses to null is stopped by bindData's null check.
            if (!TextUtils.isEmpty(result)) {
                List<Device> deviceList = JsonUtils.getInstance().fromJson(result, new TypeToken<List<Device>>(){}.getType());
                bindData(deviceList);
            }
            Loading.dismiss();
        }
    }

    private class ViewHolder {

        public TextView connectedTv = (TextView) findViewById(R.id.connectedTv);
        public TextView forbidTv = (TextView) findViewById(R.id.forbidTv);
        public ListView deviceLv = (ListView) findViewById(R.id.deviceLv);

        public ViewHolder() {}
    }

}
