/*
 * Screen that shows the device's current network access mode. Each onStart sends an access-mode
 * query of type 1 through CommonTask, and the callback for task code 300 parses the JSON reply
 * into AccessMode and sets the label to ethernet, mobile data or no network. The same callback
 * also serves a chain started by loadSimInfo: code 100 (SIM info) triggers loadEthernet, and code
 * 200 stores the ethernet flag and triggers loadNetworkType. The loading dialog shown when the
 * chain starts is dismissed only when code 300 finishes. Each task code passed to a task selects
 * the matching case in onTaskFinsihCallback.
 */
package com.bellefen.lynx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellefen.lynx.R;
import com.bellefen.lynx.common.bean.AccessMode;
import com.bellefen.lynx.common.bean.SIMInfo;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.vo.request.AccessModeRequestVO;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.task.CommonTask;
import com.bellefen.lynx.task.ITaskCallback;
import com.bellefen.lynx.task.SimInfoRequestTask;
import com.bellefen.lynx.util.JsonUtils;
import com.bellefen.lynx.util.Loading;

public class AccessModeSettingActivity extends BaseActivity implements View.OnClickListener, ITaskCallback {
    private boolean isCheckEthernet = false;
    private boolean isCheckOperate = false;
    private boolean firstOnItemSelectedFlag = true;
    /**
     * Set from the code-200 reply's isEthernetConnected.
     */
    private boolean ethernetConnected;

    /**
     * Assigned only when the code-100 reply really is a SIMInfo; otherwise it keeps its previous
     * value.
     */
    private SIMInfo simInfo;

    private ViewHolder viewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_mode_setting);
        initObj();
        // initView must follow setContentView: the base class finds the title bar views there, and
        // the ViewHolder constructor finds accessModeTv in the inflated layout.
        initView();
    }

    private void initObj() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Querying in onStart refreshes the label every time the screen becomes visible again, not
        // just on first creation.
        loadNetworkType();
    }

    private void initView() {
        setTitle(getString(R.string.access_mode));
        setTitleBackIvClickListener(this);

        viewHolder = new ViewHolder();
    }

    /**
     * load sim info
     */
    private void loadSimInfo() {
        // Dismissed only in the code-300 branch, after the ethernet and network-type requests in
        // the chain have both completed.
        Loading.showLoading(this);

        BaseRequestVO baseRequestVO = new BaseRequestVO();
        baseRequestVO.setRequestCode(LynxRequest.REQ_CODE_SIM_INFO);
        SimInfoRequestTask task = new SimInfoRequestTask(100, this);
        task.execute(baseRequestVO);
    }

    /**
     * load ethernet's info
     */
    private void loadEthernet() {
        AccessModeRequestVO accessModeRequestVO = new AccessModeRequestVO();
        accessModeRequestVO.setRequestCode(LynxRequest.REQ_CODE_ACCESS_MODE);
        // Type 0 is the ethernet query; its reply is read through AccessMode.isEthernetConnected.
        accessModeRequestVO.setType(0);

        CommonTask commonTask = new CommonTask(200, this);
        commonTask.execute(accessModeRequestVO);
    }

    /**
     * load network type
     */
    private void loadNetworkType() {
        AccessModeRequestVO accessModeRequestVO = new AccessModeRequestVO();
        accessModeRequestVO.setRequestCode(LynxRequest.REQ_CODE_ACCESS_MODE);
        // Type 1 is the network-type query; the reply's networkType selects the label.
        accessModeRequestVO.setType(1);

        CommonTask commonTask = new CommonTask(300, this);
        commonTask.execute(accessModeRequestVO);
    }

    /**
     * set up the access mode
     */
    private void setupAccessMode(int networkType) {
        AccessModeRequestVO accessModeRequestVO = new AccessModeRequestVO();
        accessModeRequestVO.setRequestCode(LynxRequest.REQ_CODE_ACCESS_MODE);
        // Type 2 carries the chosen networkType along with the request.
        accessModeRequestVO.setType(2);
        accessModeRequestVO.setNetworkType(networkType);

        CommonTask commonTask = new CommonTask(400, this);
        commonTask.execute(accessModeRequestVO);
    }

    @Override
    public void onTaskFinsihCallback(int taskCode, BaseRequestVO requestVO, Object obj) {
        switch (taskCode) {
            case 100:
                if (obj instanceof SIMInfo) {
                    simInfo = (SIMInfo) obj;

                }

                // The chain continues even when no SIMInfo arrived.
                loadEthernet();

                break;
            case 200:
                // Replies for codes 200 and 300 are JSON strings, converted to AccessMode by the
                // shared JsonUtils instance.
                String result = (String) obj;
                AccessMode accessMode = JsonUtils.getInstance().fromJson(result, AccessMode.class);
                ethernetConnected = accessMode.isEthernetConnected();

                loadNetworkType();

                break;
            case 300:
                result = (String) obj;
                accessMode = JsonUtils.getInstance().fromJson(result, AccessMode.class);
                int networkType = accessMode.getNetworkType();
                // 9 shows ethernet, 0 shows mobile data, and any other value, for example 1, falls
                // through to the no-network label.
                if (networkType == 9) {
                    //ethernet
                    viewHolder.accessModeTv.setText(getString(R.string.ethernet_network));
                } else if (networkType == 0) {
                    //mobile data
                    viewHolder.accessModeTv.setText(getString(R.string.mobile_data));
                } else {
                    viewHolder.accessModeTv.setText(getString(R.string.no_network));
                }

                // Called even when onStart started the query without showing a loading dialog.
                Loading.dismiss();

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleBackIv:
                finish();
                break;
        }
    }

    private class ViewHolder {
        public TextView accessModeTv;

        public ViewHolder() {
            // Looked up in the layout placed inside the base frame, so it resolves only after
            // setContentView.
            accessModeTv = (TextView) AccessModeSettingActivity.this.findViewById(R.id.accessModeTv);
        }
    }
}
