/*
 * Factory-test screen that sends commands to the device: toggling four lights, a blink pattern, a
 * network type, a Wi-Fi protocol, and a performance mode that needs a reboot. Each command is a
 * request object run by an asynchronous task with an integer task code. Every reply comes back
 * through onTaskFinsihCallback, which branches on that code: 100 for lights and blink, 101 and 102
 * for network type and protocol, 200 and 300 for reading and writing the performance mode, and 600
 * for the reboot. The light mask and the blink settings live in two request objects reused across
 * clicks, and the performance flag mirrors the last status read or written.
 */
package com.bellefen.lynx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bellefen.lynx.R;
import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.utils.LogUtils;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.FactoryModeRequestVO;
import com.bellefen.lynx.common.vo.request.LightControlRequestVO;
import com.bellefen.lynx.common.vo.request.PerformanceRequestVO;
import com.bellefen.lynx.task.Common2Task;
import com.bellefen.lynx.task.CommonTask;
import com.bellefen.lynx.task.ITaskCallback;
import com.bellefen.lynx.task.LightControlTask;
import com.bellefen.lynx.util.Loading;
import com.bellefen.lynx.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class FactoryModeActivity extends BaseActivity implements View.OnClickListener, ITaskCallback {

    private static final String TAG = "FactoryModeActivity";

    private ViewHolder viewHolder;

    /**
     * Reused for every light button. Its enable value is a bit mask with one bit per light, so
     * each click changes one bit and sends the whole mask.
     */
    private LightControlRequestVO lightRequestVo = null;
    /**
     * Reused for every blink click; its timings are overwritten from the text fields each time.
     */
    private LightControlRequestVO blinkRequestVo = null;
    /**
     * Decides which enable value the next blink click sends: false sends 1 and true sends 0. It
     * flips after each send.
     */
    private boolean blinkOn = false;
    /**
     * Set once in initParam from the current connection's frequency. It picks both the protocol
     * list and the meaning of each protocol spinner position.
     */
    private boolean is24GHz = false;
    /**
     * Mirrors the device's performance mode as last read (task 200) or written (task 300). The
     * switch click uses it to choose which prompt to show.
     */
    private boolean performanceStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_mode);
        // initParam must run before initView, because initView reads is24GHz to choose the
        // protocol list. getPerformanceStatus comes last because its reply writes to viewHolder's
        // switch icon.
        initParam();
        initView();
        initObj();
        getPerformanceStatus();
    }

    private void initParam() {
        WifiInfo wifiInfo = NetUtils.getConnectionWiFiInfo(this);
        // The band is read only here in onCreate, so the protocol choices are not refreshed if the
        // connection changes while this screen is open.
        is24GHz = NetUtils.is24GHz(wifiInfo.getFrequency());
        LogUtils.d(TAG, "is 2.4GHz " + is24GHz);
    }

    private void initView() {
        setTitle(getString(R.string.factory_mode));
        setTitleBackIvClickListener(this);

        viewHolder = new ViewHolder();
        viewHolder.oneBtn.setText(getString(R.string.light_name, "1"));
        viewHolder.twoBtn.setText(getString(R.string.light_name, "2"));
        viewHolder.threeBtn.setText(getString(R.string.light_name, "3"));
        viewHolder.fourBtn.setText(getString(R.string.light_name, "4"));
        viewHolder.oneBtn.setOnClickListener(this);
        viewHolder.twoBtn.setOnClickListener(this);
        viewHolder.threeBtn.setOnClickListener(this);
        viewHolder.fourBtn.setOnClickListener(this);
        viewHolder.blinkBtn.setOnClickListener(this);
        viewHolder.performanceSwitchIv.setOnClickListener(this);

        String[] protocols;
        // The two bands use different arrays, and the protocol listener maps positions to names
        // separately for each band, so each array's order must match the switch statements there.
        if (is24GHz) {
            protocols = getResources().getStringArray(R.array.wifi_Protocol_24GHz);
        } else {
            protocols = getResources().getStringArray(R.array.wifi_Protocol_5GHz);
        }
        viewHolder.wifiProtocolSpinner.setAdapter(new WiFiProtocolSpinnerAdpter(protocols));

        registerSpinnerItemSelectedListener();
    }

    private void initObj() {
        // Both request objects get their request code and type once here; later clicks change only
        // the enable and timing values.
        lightRequestVo = new LightControlRequestVO();
        lightRequestVo.setRequestCode(LynxRequest.REQ_CODE_LIGHT_CONTROL);
        lightRequestVo.setType(LynxConstant.LIGHT_SET_ON_OR_OFF);
        blinkRequestVo = new LightControlRequestVO();
        blinkRequestVo.setRequestCode(LynxRequest.REQ_CODE_LIGHT_CONTROL);
        blinkRequestVo.setType(LynxConstant.LIGHT_SET_BLINK_TYPE);
    }

    private void registerSpinnerItemSelectedListener() {
        viewHolder.preNetworkTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemSelected ---> network type position = " + position);
                // A Spinner reports its initial selection, position 0, once it is laid out.
                // Returning here keeps screen set-up from sending a command and leaves position 0
                // as a placeholder.
                if (position == 0) {
                    return;
                }
                // -1 marks a position outside the four mapped ones, and no request is sent for it.
                // For example, position 2 sends network type 2 and position 4 sends 19.
                int networkType = -1;
                switch (position) {
                    case 1:
                        networkType = 13;
                        break;
                    case 2:
                        networkType = 2;
                        break;
                    case 3:
                        networkType = 11;
                        break;
                    case 4:
                        networkType = 19;
                        break;
                }
                if (networkType != -1) {
                    switchNetworkType(networkType);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d(TAG, "onNothingSelected ---> ");
            }
        });

        viewHolder.wifiProtocolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemSelected ---> wifi protocol position = " + position);
                if (position == 0) {
                    return;
                }
                String protocol = null;
                // The same position means a different protocol on each band: position 1 is 802.11b
                // on 2.4 GHz but 802.11a on 5 GHz. A position with no case, such as 3 on 5 GHz,
                // leaves protocol null and sends nothing.
                if (is24GHz) {
                    switch (position) {
                        case 1:
                            protocol = "802.11b";
                            break;
                        case 2:
                            protocol = "802.11g";
                            break;
                        case 3:
                            protocol = "802.11n";
                            break;
                    }
                } else {
                    switch (position) {
                        case 1:
                            protocol = "802.11a";
                            break;
                        case 2:
                            protocol = "802.11ac";
                            break;
                    }
                }
                if (protocol != null) {
                    setWiFiProtocol(protocol);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d(TAG, "onNothingSelected ---> ");
            }
        });
    }

    private void light(LightControlRequestVO lightRequestVo) {
        // Lights and blink share task code 100, and that callback branch only logs the result. The
        // stored mask and the blink flag therefore change whatever the reply is.
        LightControlTask lightControlTask = new LightControlTask(100, this);
        lightControlTask.execute(lightRequestVo);
    }

    private void blink(LightControlRequestVO blinkRequestVo) {
        LightControlTask lightControlTask = new LightControlTask(100, this);
        lightControlTask.execute(blinkRequestVo);
    }

    private void switchNetworkType(int networkType) {
        FactoryModeRequestVO requestVO = new FactoryModeRequestVO();
        requestVO.setRequestCode(LynxRequest.REQ_CODE_FACTORY_MODE);
        // Request type 1 carries a network type and uses task 101. setWiFiProtocol sends type 2
        // with task 102, and both replies get the same success or failure toast.
        requestVO.setRequestType(1);
        requestVO.setNetworkType(networkType);
        CommonTask setNetworkTypeTask = new CommonTask(101, this);
        setNetworkTypeTask.execute(requestVO);
    }

    private void setWiFiProtocol(String protocol) {
        FactoryModeRequestVO requestVO = new FactoryModeRequestVO();
        requestVO.setRequestCode(LynxRequest.REQ_CODE_FACTORY_MODE);
        requestVO.setRequestType(2);
        requestVO.setProtocol(protocol);
        CommonTask setWiFiProtocolTask = new CommonTask(102, this);
        setWiFiProtocolTask.execute(requestVO);
    }

    private void getPerformanceStatus() {
        PerformanceRequestVO performanceRequestVO = new PerformanceRequestVO();
        performanceRequestVO.setRequestCode(LynxRequest.REQ_CODE_PERFORMANCE);
        // Type 1 reads the current mode, while setPerformanceStatus uses type 2 to write one. The
        // reply is a string parsed in the task-200 branch.
        performanceRequestVO.setType(1);
        Common2Task common2Task = new Common2Task(200, this);
        common2Task.execute(performanceRequestVO);
    }

    /**
     * Task code 300. When it succeeds, the callback takes the new state from this request's status
     * rather than from the reply, then calls reboot.
     */
    private void setPerformanceStatus(boolean status) {
        PerformanceRequestVO performanceRequestVO = new PerformanceRequestVO();
        performanceRequestVO.setRequestCode(LynxRequest.REQ_CODE_PERFORMANCE);
        performanceRequestVO.setType(2);
        performanceRequestVO.setStatus(status);
        Common2Task common2Task = new Common2Task(300, this);
        common2Task.execute(performanceRequestVO);
    }

    private void reboot() {
        // The task-600 callback dismisses the indicator shown here.
        Loading.showLoading(this);
        BaseRequestVO requestVO = new BaseRequestVO();
        requestVO.setRequestCode(LynxRequest.REQ_CODE_RESTART_DEVICE);
        Common2Task common2Task = new Common2Task(600, this);
        common2Task.execute(requestVO);

        // The login screen starts at once, without waiting for the restart reply. The flags clear
        // the current task, which finishes this activity together with the rest of its back stack.
        Intent intent = new Intent(this, WiFIAdminLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Shows a two-button confirmation. r runs only after the confirm button is pressed, once the
     * dialog is dismissed; cancel just closes the dialog.
     */
    private void windowPrompt(String content, final Runnable r) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.hint));
        builder.setMessage(content);
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.confrim), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                r.run();
            }
        });
        builder.show();
    }

    @Override
    protected void onWiFiDisconnected() {
        Intent intent = new Intent(this, WiFIAdminLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onTaskFinsihCallback(int taskCode, BaseRequestVO requestVO, Object obj) {
        // Replies can arrive after the activity has started finishing, for example after reboot's
        // navigation. Returning here keeps them from touching its views or showing toasts.
        if (isFinishing()) {
            return;
        }

        if (taskCode == 100) {
            Log.d(TAG, "onTaskFinsihCallback ---> result = " + obj);
        } else if (taskCode == 101 || taskCode == 102) {
            // Boolean.parseBoolean is true only for "true" in any letter case, so any other
            // non-null reply shows the failure toast. A null reply shows nothing.
            if (obj != null) {
                boolean succ = Boolean.parseBoolean((String) obj);
                Toast.makeText(this, succ ? R.string.setting_success : R.string.setting_failed, Toast.LENGTH_SHORT).show();
            }
        } else if (taskCode == 200) {
            // A null reply leaves performanceStatus and the icon unchanged, so the switch keeps
            // its previous state, which is false until a status has been read.
            if (obj != null) {
                performanceStatus = Boolean.parseBoolean((String) obj);
                viewHolder.performanceSwitchIv.setImageResource(performanceStatus ? R.drawable.icon_check : R.drawable.icon_uncheck);
            }
        } else if (taskCode == 300) {
            // A null result is Common2Task's failure: the device kept its mode, so the icon stays
            // and nothing reboots.
            if (obj == null) {
                Toast.makeText(this, R.string.setting_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            if (requestVO instanceof PerformanceRequestVO) {
                PerformanceRequestVO performanceRequestVO = (PerformanceRequestVO)requestVO;
                if (performanceRequestVO.getStatus()) {
                    performanceStatus = true;
                    viewHolder.performanceSwitchIv.setImageResource(R.drawable.icon_check);
                } else {
                    performanceStatus = false;
                    viewHolder.performanceSwitchIv.setImageResource(R.drawable.icon_uncheck);
                }
            }
            // The success toast and the reboot follow every successful task-300 result.
            Toast.makeText(this, R.string.setting_success, Toast.LENGTH_SHORT).show();
            reboot();
        } else if (taskCode == 600) {
            // Only dismisses the indicator shown by reboot; the content of the restart reply is
            // not read.
            Loading.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int enable;
        switch (v.getId()) {
            case R.id.titleBackIv:
                finish();
                break;
            case R.id.oneBtn:
                enable = lightRequestVo.getEnable();
                Log.d(TAG, "1 old enable = " + enable);

                // Example: with enable 0x03 the test is true, so AND with 0x0E gives 0x02, which
                // turns light 1 off and keeps light 2's bit set. From 0x02 the next click ORs in
                // 0x01 and gives 0x03 again.
                boolean isEnable = (enable & LynxConstant.ONE_ON) == LynxConstant.ONE_ON;
                Log.d(TAG, "1 isEnable = " + isEnable);

                if (isEnable) {
                    // When the light button is in on-light state, then turn off the light_1
                    // AND ( & ) the current enable state with 0x0E
                    enable &= LynxConstant.ONE_OFF;
                } else {
                    // When the light_1 is in off-light state, then turn on the light_1
                    // OR ( | ) the current enable state with 0x01
                    enable |= LynxConstant.ONE_ON;
                }

                Log.d(TAG, "1 enable = " + enable);

                lightRequestVo.setEnable(enable);
                light(lightRequestVo);
                break;
            case R.id.twoBtn:
                // Lights 2 to 4 follow the same steps, each with its own ON and OFF constants:
                // read the mask, test the bit, toggle it and send.
                enable = lightRequestVo.getEnable();
                Log.d(TAG, "2 old enable = " + enable);

                isEnable = (enable & LynxConstant.TWO_ON) == LynxConstant.TWO_ON;
                Log.d(TAG, "2 isEnable = " + isEnable);
                if (isEnable) {
                    enable &= LynxConstant.TWO_OFF;
                } else {
                    enable |= LynxConstant.TWO_ON;
                }
                Log.d(TAG, "2 enable = " + enable);

                lightRequestVo.setEnable(enable);
                light(lightRequestVo);
                break;
            case R.id.threeBtn:
                enable = lightRequestVo.getEnable();
                Log.d(TAG, "3 old enable = " + enable);

                isEnable = (enable & LynxConstant.THREE_ON) == LynxConstant.THREE_ON;
                Log.d(TAG, "3 isEnable = " + isEnable);
                if (isEnable) {
                    enable &= LynxConstant.THREE_OFF;
                } else {
                    enable |= LynxConstant.THREE_ON;
                }
                Log.d(TAG, "3 enable = " + enable);

                lightRequestVo.setEnable(enable);
                light(lightRequestVo);
                break;
            case R.id.fourBtn:
                enable = lightRequestVo.getEnable();
                Log.d(TAG, "4 old enable = " + enable);

                isEnable = (enable & LynxConstant.FOUR_ON) == LynxConstant.FOUR_ON;
                Log.d(TAG, "4 isEnable = " + isEnable);
                if (isEnable) {
                    enable &= LynxConstant.FOUR_OFF;
                } else {
                    enable |= LynxConstant.FOUR_ON;
                }
                Log.d(TAG, "4 enable = " + enable);

                lightRequestVo.setEnable(enable);
                light(lightRequestVo);
                break;
            case R.id.blinkBtn:
                // Each field is parsed on its own. Empty or non-numeric text falls back to 100 for
                // that field only, so one bad entry leaves the others as typed.
                String fadeIn = viewHolder.fadeInEt.getText().toString();
                String fadeOut = viewHolder.fadeOutEt.getText().toString();
                String lightOn = viewHolder.lightOnEt.getText().toString();
                String lightOff = viewHolder.lightOffEt.getText().toString();

                try {
                    blinkRequestVo.setFadeIn(Integer.parseInt(fadeIn));
                } catch (NumberFormatException nfe) {
                    blinkRequestVo.setFadeIn(100);
                }
                try {
                    blinkRequestVo.setFadeOut(Integer.parseInt(fadeOut));
                } catch (NumberFormatException nfe) {
                    blinkRequestVo.setFadeOut(100);
                }
                try {
                    blinkRequestVo.setLightOn(Integer.parseInt(lightOn));
                } catch (NumberFormatException nfe) {
                    blinkRequestVo.setLightOn(100);
                }
                try {
                    blinkRequestVo.setLightOff(Integer.parseInt(lightOff));
                } catch (NumberFormatException nfe) {
                    blinkRequestVo.setLightOff(100);
                }

                // The first blink click sends 1 and the next sends 0, alternating from then on.
                // blinkOn flips right after the task starts, not when the reply arrives.
                blinkRequestVo.setEnable(blinkOn ? 0 : 1);
                blink(blinkRequestVo);
                blinkOn = !blinkOn;
                break;
            case R.id.performanceSwitchIv:
                // Confirming asks for the opposite of the current mode. The icon and the flag
                // change only in the task-300 branch, which then reboots.
                if (performanceStatus) {
                    windowPrompt(getResources().getString(R.string.performance_close_reboot), new Runnable() {
                        @Override
                        public void run() {
                            setPerformanceStatus(false);
                        }
                    });
                } else {
                    windowPrompt(getResources().getString(R.string.performance_open_reboot), new Runnable() {
                        @Override
                        public void run() {
                            setPerformanceStatus(true);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Field initialisers call findViewById, so construct only after setContentView.
     */
    private class ViewHolder {

        public Button oneBtn = (Button) findViewById(R.id.oneBtn);
        public Button twoBtn = (Button) findViewById(R.id.twoBtn);
        public Button threeBtn = (Button) findViewById(R.id.threeBtn);
        public Button fourBtn = (Button) findViewById(R.id.fourBtn);
        public EditText fadeInEt = (EditText) findViewById(R.id.fadeInEt);
        public EditText fadeOutEt = (EditText) findViewById(R.id.fadeOutEt);
        public EditText lightOnEt = (EditText) findViewById(R.id.lightOnEt);
        public EditText lightOffEt = (EditText) findViewById(R.id.lightOffEt);
        public Button blinkBtn = (Button) findViewById(R.id.blinkBtn);
        public Spinner preNetworkTypeSpinner = (Spinner) findViewById(R.id.preNetworkTypeSpinner);
        public Spinner wifiProtocolSpinner = (Spinner) findViewById(R.id.wifiProtocolSpinner);
        public ImageView performanceSwitchIv = (ImageView) findViewById(R.id.performanceSwitchIv);

        public ViewHolder() {}
    }

    /**
     * Spinner adapter over a copy of the protocol names, one row per name. BaseAdapter's
     * getDropDownView defaults to getView, so the open list uses the same row layout.
     */
    private class WiFiProtocolSpinnerAdpter extends BaseAdapter {

        private List<String> protocols = null;

        public WiFiProtocolSpinnerAdpter(String[] protocols) {
            // A null array gives an empty list, so getCount returns 0 instead of failing.
            int size = 0;
            if (protocols != null) {
                size = protocols.length;
            }
            this.protocols = new ArrayList<>(size);
            if (size > 0) {
                for (String p : protocols) {
                    this.protocols.add(p);
                }
            }
        }

        @Override
        public int getCount() {
            return this.protocols.size();
        }

        @Override
        public Object getItem(int position) {
            return this.protocols.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids because the list is filled only in the constructor and never
            // changes afterwards.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only its text is reset. A new row is inflated without
            // a parent, so the layout parameters of the XML root are not applied.
            if (convertView == null) {
                convertView = LayoutInflater.from(FactoryModeActivity.this).inflate(R.layout.spinner_item, null);
            }
            TextView itemTv = (TextView) convertView.findViewById(R.id.itemTv);
            itemTv.setText(this.protocols.get(position));
            return convertView;
        }
    }

}
