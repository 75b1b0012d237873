/*
 * Shows and changes the mobile data and roaming switches, enabling them only once a SIM with a
 * known operator is found. onCreate starts a SIM info request (code 100). Its reply either dims
 * and disables both switches or starts a type 1 mobile data query (code 101), whose MobileData
 * reply sets both icons. Tapping the data switch sends a type 2 MobileDataTask and flips the icon
 * only from the reply. Tapping roaming flips the icon at once and sends a BasicTask (code 200),
 * reverting it on failure. The two boolean fields mirror the icons and decide the value each tap
 * requests, and the loading indicator is ended through a delayed message 1 on mHandler.
 */
package com.bellefen.lynx.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bellefen.lynx.R;
import com.bellefen.lynx.common.bean.MobileData;
import com.bellefen.lynx.common.bean.SIMInfo;
import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.utils.LogUtils;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.MobileDataRequestVO;
import com.bellefen.lynx.common.vo.response.BaseResponseVO;
import com.bellefen.lynx.task.BasicTask;
import com.bellefen.lynx.task.ITaskCallback;
import com.bellefen.lynx.task.MobileDataTask;
import com.bellefen.lynx.task.SimInfoRequestTask;
import com.bellefen.lynx.util.Loading;

/**
 * Mobile data settings.
 */
public class MobileDataSettingActivity extends BaseActivity implements
		View.OnClickListener, ITaskCallback {

	/**
	 * Task codes that onTaskFinsihCallback uses to route replies; the roaming task uses the
	 * literal 200 instead.
	 */
	private final int SIM_INFO_REQUEST_TASKCODE = 100;
	private final int MOBILE_DATA_TASKCODE = 101;

	private SIMInfo simInfo;

	/**
	 * true : enable mobile data
	 * false: disable mobile data
	 */
	private boolean currentMobileDataEnable = false;
	/**
	 * Kept in step with the icons by switchMobileDateIv and switchRoamingIv; each tap requests the
	 * opposite of these values.
	 */
	private boolean currentRoaming = false;  // roaming setting

	private ViewHolder viewHolder;

	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_data_setting);
		// Created on the main thread in onCreate, so message 1 dismisses the loading indicator on
		// that thread after the delay each caller chooses.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 1){
					Loading.dismiss();
				}
			}
			
		};
		initView();
		loadSimInfo();
	}

	private void initView() {
		setTitle(getString(R.string.mobile_data));
		setTitleBackIvClickListener(this);
		viewHolder = new ViewHolder();
		
	}
	
	private void loadSimInfo() {
		Loading.showLoading(this);
		BaseRequestVO requestVO = new BaseRequestVO();
		requestVO.setRequestCode(LynxRequest.REQ_CODE_SIM_INFO);
		SimInfoRequestTask simInfoRequestTask = new SimInfoRequestTask(
				SIM_INFO_REQUEST_TASKCODE, this);

		simInfoRequestTask.execute(requestVO);
	}

	/**
	 * No showLoading here: this is started only from the SIM info reply, while the indicator from
	 * loadSimInfo is still showing.
	 */
	private void loadMobileDataInfo() {
		MobileDataRequestVO requestVO = new MobileDataRequestVO();
		requestVO.setRequestCode(LynxRequest.REQ_CODE_MOBILE_DATA);
		requestVO.setType(1);
		MobileDataTask mobileDataTask = new MobileDataTask(
				MOBILE_DATA_TASKCODE, this);
		mobileDataTask.execute(requestVO);
	}

	/**
	 * enable or disable mobile data
	 */
	private void setDataEnabled(boolean enable) {
		Loading.showLoading(this);
		MobileDataRequestVO requestVO = new MobileDataRequestVO();
		requestVO.setRequestCode(LynxRequest.REQ_CODE_MOBILE_DATA);
		requestVO.setType(2);
		requestVO.setEnable(enable);
		MobileDataTask mobileDataTask = new MobileDataTask(
				MOBILE_DATA_TASKCODE, this);
		mobileDataTask.execute(requestVO);
	}

	/**
	 * enable or disable roaming settings
	 */
	private void setRoamingEnabled(boolean roaming) {
		Loading.showLoading(this);
		
		MobileDataRequestVO requestVO = new MobileDataRequestVO();
		// Roaming uses a different request code and a BasicTask with code 200, so its reply is
		// handled separately from the data switch's reply.
		requestVO.setRequestCode(LynxRequest.REQ_CODE_DATA_ROAMING);
		requestVO.setType(2);
		requestVO.setRoaming(roaming);
		BasicTask basicTask = new BasicTask(200, MobileDataSettingActivity.this);
		basicTask.execute(requestVO);
	}

	private void switchMobileDateIv(boolean enable) {
		currentMobileDataEnable = enable;
		if (enable) {
			viewHolder.mobileDataSwitchIv
					.setImageResource(R.drawable.icon_check);
		} else {
			viewHolder.mobileDataSwitchIv
					.setImageResource(R.drawable.icon_uncheck);
		}
	}

	private void switchRoamingIv(boolean enable) {
		currentRoaming = enable;
		if (enable) {
			viewHolder.roamingSwitchIv.setImageResource(R.drawable.icon_check);
		} else {
			viewHolder.roamingSwitchIv
					.setImageResource(R.drawable.icon_uncheck);
		}
	}

	@Override
	public void onTaskFinsihCallback(int taskCode, BaseRequestVO request,
			Object response) {

		if (isFinishing()) {
			return;
		}
		if (taskCode == SIM_INFO_REQUEST_TASKCODE) {
			// A reply of any other type is ignored here, so neither the layout nor the indicator
			// changes.
			if (response instanceof SIMInfo) {
				simInfo = (SIMInfo) response;
				LogUtils.d("MobileData", "onTaskFinsihCallback ---> simInfo = "+simInfo);
				if (simInfo == null || TextUtils.isEmpty(simInfo.getSimOperator())) {
					// With no operator, the indicator is dismissed after 500 ms and the mobile
					// data query is skipped, since notifyRefreshLayout below disables the
					// switches.
					mHandler.sendEmptyMessageDelayed(1, 500);
				} else {
					loadMobileDataInfo();
				}
				// Runs for both branches, enabling the switches only when an operator is present.
				notifyRefreshLayout();
			}
		} else if (taskCode == MOBILE_DATA_TASKCODE) {
			if (request instanceof MobileDataRequestVO) {
				MobileDataRequestVO dataRequestVO = (MobileDataRequestVO) request;
				if (dataRequestVO.getType() == 1
						&& (response instanceof MobileData)) {
					MobileData mobileData = (MobileData) response;
					LogUtils.d("MobileData", "onTaskFinsihCallback ---> mobileData = "+mobileData);
					switchMobileDateIv(mobileData.isDataEnable());
					switchRoamingIv(mobileData.isRoaming());
					mHandler.sendEmptyMessageDelayed(1, 500);
				} else if (dataRequestVO.getType() == 2) {
					BaseResponseVO mobileResponse = (BaseResponseVO) response;
					if (mobileResponse.getResultCode() == LynxConstant.RESULT_OK) {
						// The icon follows the result string: "enable" shows checked, and any
						// other value, null included, shows unchecked.
						switchMobileDateIv("enable".equals(mobileResponse.getResult()));
						mHandler.sendEmptyMessageDelayed(1, 500);
					} else {
						mHandler.sendEmptyMessageDelayed(1, 500);
						Toast.makeText(this, mobileResponse.getResponseMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}

		}else if(taskCode == 200){
			if(response instanceof BaseResponseVO){
				BaseResponseVO roamingResponseVO = (BaseResponseVO) response;
				if (roamingResponseVO.getResultCode() == LynxConstant.RESULT_OK) {
					// Success waits 3000 ms before dismissing instead of 500 ms; the icon was
					// already flipped in onClick.
					mHandler.sendEmptyMessageDelayed(1, 3000);
				}else{
					// restore the switch to its state before the failed request
					if(request instanceof MobileDataRequestVO){
						MobileDataRequestVO roamingRequestVO = (MobileDataRequestVO) request;
						// The request holds the value that was asked for, so its negation is the
						// state before the tap. For example, asking for true and failing sets the
						// icon back to unchecked.
						switchRoamingIv(!roamingRequestVO.isRoaming());
					}
					Toast.makeText(this, roamingResponseVO.getResponseMsg(), Toast.LENGTH_SHORT).show();
					mHandler.sendEmptyMessageDelayed(1, 500);
				}

			}
		}
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mobileDataSwitchIv:
			// Only the request is sent; the icon and currentMobileDataEnable change when the type
			// 2 reply arrives.
			boolean enableMobileData = !currentMobileDataEnable;
			setDataEnabled(enableMobileData);
			LogUtils.d("MobileData", "onClick ---> mobile data switch. enable = "+enableMobileData);
			break;
		case R.id.titleBackIv:
			this.finish();
			break;
		case R.id.roamingSwitchIv:
			boolean roaming = !currentRoaming;
			// Flipped before the request so the tap shows at once; the callback reverts it if the
			// response is not RESULT_OK.
			switchRoamingIv(roaming);
			setRoamingEnabled(roaming);
			LogUtils.d("MobileData", "onClick ---> Roaming switch. roaming = "+roaming);
			break;
		default:
			break;
		}
	}

	private class ViewHolder {
		public ImageView mobileDataSwitchIv;

		public RelativeLayout mobileDataLy;
		public RelativeLayout roamingLy;
		public ImageView roamingSwitchIv;

		ViewHolder() {
			mobileDataSwitchIv = (ImageView) findViewById(R.id.mobileDataSwitchIv);
			mobileDataLy = (RelativeLayout) findViewById(R.id.mobileDataLy);
			roamingLy = (RelativeLayout) findViewById(R.id.roamingLy);
			// Looked up inside roamingLy rather than in the whole window.
			roamingSwitchIv = (ImageView) roamingLy
					.findViewById(R.id.roamingSwitchIv);

		}
	}

	/**
	 * Dims and disables the switches when no SIM operator is known.
	 */
	private void notifyRefreshLayout() {
		// Clearing the listeners is what stops taps from sending requests when no SIM operator is
		// known; the 0.5 alpha only changes the look.
		if (simInfo == null || TextUtils.isEmpty(simInfo.getSimOperator())) {
			viewHolder.mobileDataLy.setAlpha(0.5F);
			viewHolder.mobileDataSwitchIv.setOnClickListener(null);
			viewHolder.roamingLy.setAlpha(0.5F);
			viewHolder.roamingSwitchIv.setOnClickListener(null);
		} else {
			viewHolder.mobileDataLy.setAlpha(1.0F);
			viewHolder.mobileDataSwitchIv.setOnClickListener(this);
			viewHolder.roamingLy.setAlpha(1.0F);
			viewHolder.roamingSwitchIv.setOnClickListener(this);
		}
	}

}
