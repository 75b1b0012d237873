/*
 * Shows and toggles the device's USB sharing state behind a loading overlay. On create it requests
 * the current state with task code 100. A tap on the switch sends the opposite value with task
 * code 200. The callback caches the loaded state in mUsbState, redraws the check icon, and
 * dismisses the overlay through a delayed handler message rather than at once.
 */
package com.bellefen.lynx.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.bellefen.lynx.R;
import com.bellefen.lynx.common.bean.UsbState;
import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.utils.LogUtils;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.UsbRequestVO;
import com.bellefen.lynx.task.ITaskCallback;
import com.bellefen.lynx.task.UsbShareTask;
import com.bellefen.lynx.util.Loading;

/**
 * USB share screen
 */
public class UsbShareSettingActivity extends BaseActivity implements
		OnClickListener, ITaskCallback {

	private static final String TAG = "UsbShareSettingActivity";
	/**
	 * Only message 1 is handled, and it dismisses the loading overlay, so callbacks can hide it
	 * after a delay.
	 */
	private Handler mHandler;
	private ImageView usbShareIv;
	/**
	 * Stays null until the first read succeeds; onClick refuses to toggle while it is null.
	 */
	private UsbState mUsbState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usb_share_setting);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Loading.dismiss();
				}
			}
		};
		initView();
		loadUsbSharedState();
	}

	private void initView() {
		setTitle(getString(R.string.usb_share));
		setTitleBackIvClickListener(this);
		usbShareIv = (ImageView) findViewById(R.id.usbShareSwitchIv);
		usbShareIv.setOnClickListener(this);
	}

	private void updateUsbShareIv(boolean enable) {
		if (enable) {
			usbShareIv.setImageResource(R.drawable.icon_check);
		} else {
			usbShareIv.setImageResource(R.drawable.icon_uncheck);
		}
	}

	/**
	 * Request type 1 with task code 100 reads the current state; the overlay stays up until the
	 * callback posts its delayed dismiss.
	 */
	private void loadUsbSharedState() {
		Loading.showLoading(UsbShareSettingActivity.this);
		UsbRequestVO usbRequestVO = new UsbRequestVO();
		usbRequestVO.setRequestCode(LynxRequest.REQ_CODE_USB);
		usbRequestVO.setRequestType(1);
		UsbShareTask task = new UsbShareTask(100,
				UsbShareSettingActivity.this);
		task.execute(usbRequestVO);
	}

	/**
	 * Request type 2 with task code 200 writes the new value; the value sent is kept on the
	 * request so the callback can read it back.
	 */
	private void updateUsbSharedState(boolean shared) {
		Loading.showLoading(UsbShareSettingActivity.this);
		UsbRequestVO requestVO = new UsbRequestVO();
		requestVO.setRequestCode(LynxRequest.REQ_CODE_USB);
		requestVO.setRequestType(2);
		requestVO.setShared(shared);
		UsbShareTask task = new UsbShareTask(200,
				UsbShareSettingActivity.this);
		task.execute(requestVO);
	}

	@Override
	public void onTaskFinsihCallback(int taskCode, BaseRequestVO requestVO,
			Object obj) {
		if (!isFinishing()) {
			if (taskCode == 100) {
				// A missing or wrong-typed result leaves mUsbState and the icon untouched, but the
				// overlay is still dismissed below.
				if (obj != null && obj instanceof UsbState) {
					mUsbState = (UsbState) obj;
					updateUsbShareIv(mUsbState.isUsbShared());
				}
				// Dismisses the overlay 500 ms after a read, whether or not it succeeded.
				mHandler.sendEmptyMessageDelayed(1, 500);
			} else if (taskCode == 200) {
				// A write result is expected as an Integer code; only LynxConstant.RESULT_OK
				// updates the state.
				int resultCode = (Integer) obj;
				if (resultCode == LynxConstant.RESULT_OK) {
					// On success the cache and icon take the value from the original request, not
					// from the task result. For example, a tap while shared is true sends false,
					// and both become false here.
					UsbRequestVO usbRequestVO = (UsbRequestVO) requestVO;
					mUsbState.setUsbShared(usbRequestVO.isShared());
					updateUsbShareIv(usbRequestVO.isShared());
				}
				// Write results keep the overlay up for 2000 ms before the dismiss message fires.
				mHandler.sendEmptyMessageDelayed(1, 2000);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usbShareSwitchIv:
			// The current state has not been loaded
			if (mUsbState == null) {
				break;
			}
			// The target is the inverse of the cached state, so each tap flips it once the
			// previous write has updated the cache.
			boolean enable = !mUsbState.isUsbShared();
			updateUsbSharedState(enable);
			LogUtils.d(TAG, "onClick ---> Usb share switch. enable = " + enable);
			break;
		case R.id.titleBackIv:
			finish();
			break;
		default:
			break;
		}
	}

}
