/*
 * Lists the network settings entries and opens the matching screen for each tapped row. onCreate
 * reads the stored network type, wires the four rows and the back icon, and asks UsbShareTask for
 * the USB state with code 100. The callback keeps that state in mUsbState and shows the USB share
 * row and its divider only while USB is connected. The same state supplies the extra passed to
 * UsbShareSettingActivity.
 */
package com.bellefen.lynx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bellefen.lynx.R;
import com.bellefen.lynx.common.bean.UsbState;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.utils.SharedPreferencesUtils;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.UsbRequestVO;
import com.bellefen.lynx.task.ITaskCallback;
import com.bellefen.lynx.task.UsbShareTask;
import com.bellefen.lynx.util.Loading;

public class NetworkSettingActivity extends BaseActivity implements View.OnClickListener, ITaskCallback{
	
	private ViewHolder viewHolder;
	/**
	 * Loaded from the NETWORK_TYPE preference, with 1 as the default when nothing is stored.
	 */
	@SuppressWarnings("unused")
	private int networkType = 1;  // access mode type
	/**
	 * Assigned only in the task callback when the reply is a UsbState; gotoUsbShareSettingActivity
	 * reads it.
	 */
	private UsbState mUsbState;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_setting);
		initData();
		initView();
		loadUsbSharedState();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private void initData() {
        // The cast to Integer relies on the stored value and the default both being integers.
        networkType = (Integer) SharedPreferencesUtils.getParam(this, "NETWORK_TYPE", 1);
    }
	
	private void initView() {
		setTitle(getString(R.string.module_network_set));
		setTitleBackIvClickListener(this);
		
		viewHolder = new ViewHolder();
		
		// The back icon is wired through setTitleBackIvClickListener; these four rows share the
		// same onClick, which routes by view id.
		viewHolder.accessModeLy.setOnClickListener(this);
		viewHolder.usbShareLy.setOnClickListener(this);
		viewHolder.wifiSettingLy.setOnClickListener(this);
		viewHolder.mobileDataLy.setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.mobileDataLy:
			gotoMobileDataSettingActivity();
			break;
		case R.id.accessModeLy:
			gotoAccessModeSettingActivity();
			break;
		case R.id.wifiSettingLy:
			gotoWifiSettingActivity();
			break;
		case R.id.usbShareLy:
			gotoUsbShareSettingActivity();
			break;
		case R.id.titleBackIv:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	private class ViewHolder{
		public RelativeLayout accessModeLy, usbShareLy, wifiSettingLy, mobileDataLy;
		public View usbShareBottomLine;
		public ViewHolder(){
			accessModeLy = (RelativeLayout)findViewById(R.id.accessModeLy);
			usbShareLy = (RelativeLayout)findViewById(R.id.usbShareLy);
			wifiSettingLy = (RelativeLayout)findViewById(R.id.wifiSettingLy);
			mobileDataLy = (RelativeLayout)findViewById(R.id.mobileDataLy);
			usbShareBottomLine = findViewById(R.id.usbShareBottomLine);
		}
	}
	
	private void gotoAccessModeSettingActivity() {
		Intent intent = new Intent(NetworkSettingActivity.this, AccessModeSettingActivity.class);
		startActivity(intent);
	}

	/**
	 * Starts {@link UsbShareSettingActivity} with the loaded usb share state.
	 */
	private void gotoUsbShareSettingActivity(){
		Intent intent = new Intent(NetworkSettingActivity.this, UsbShareSettingActivity.class);
		// Passes the current shared flag so the next screen can start from it.
		intent.putExtra("usbShared", mUsbState.isUsbShared());
		startActivity(intent);
	}
	
	private void gotoWifiSettingActivity(){
		Intent intent = new Intent(NetworkSettingActivity.this, WiFiSettingActivity.class);
		startActivity(intent);
	}
	
	private void gotoMobileDataSettingActivity(){
		Intent intent = new Intent(NetworkSettingActivity.this, MobileDataSettingActivity.class);
		startActivity(intent);
	}

	private void loadUsbSharedState() {
		Loading.showLoading(this);
		UsbRequestVO requestVO = new UsbRequestVO();
		requestVO.setRequestCode(LynxRequest.REQ_CODE_USB);
		// Request type 1 on REQ_CODE_USB asks for the state that the callback expects back as a
		// UsbState.
		requestVO.setRequestType(1);

		UsbShareTask usbShareTask = new UsbShareTask(100,
				NetworkSettingActivity.this);
		usbShareTask.execute(requestVO);
	}
	@Override
	public void onTaskFinsihCallback(int taskCode, BaseRequestVO requestVO, Object objVO) {
		if(isFinishing()){
			return;
		}
		if(taskCode == 100){
			// A null or other-type reply leaves the rows at their layout visibility, but the
			// indicator below is still dismissed.
			if (null != objVO && objVO instanceof UsbState) {
				mUsbState = (UsbState) objVO;
				if (mUsbState.isConnected()) {
					// The divider follows the row, so no stray line shows when the row is hidden.
					viewHolder.usbShareLy.setVisibility(View.VISIBLE);
					viewHolder.usbShareBottomLine.setVisibility(View.VISIBLE);
				}else{
					viewHolder.usbShareLy.setVisibility(View.GONE);
					viewHolder.usbShareBottomLine.setVisibility(View.GONE);
				}
			}
			Loading.dismiss();
		}
		
	}

}
