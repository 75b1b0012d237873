/*
 * Loads the Wi-Fi SSID and password, lets the user edit them, and saves only the fields that
 * differ from the loaded values. Two text watchers keep mSsidChange and mPwChange in step with the
 * edits and enable the confirm menu only when at least one is set. The load uses task code 200 and
 * the save uses code 100. A successful save sends the user back to the admin login screen in a
 * fresh task. A show-password toggle switches the password field between hidden and visible input.
 */
package com.bellefen.lynx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bellefen.lynx.R;
import com.bellefen.lynx.common.bean.WiFiConfigInfo;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.utils.LogUtils;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.WiFiChangePasswordRequestVO;
import com.bellefen.lynx.task.CommonTask;
import com.bellefen.lynx.task.ITaskCallback;
import com.bellefen.lynx.util.JsonUtils;
import com.bellefen.lynx.util.Loading;
import com.bellefen.lynx.util.StringUtils;

/**
 * Wi-Fi password change screen
 */
public class WiFiChangePasswordActivity extends BaseActivity implements
		OnClickListener, ITaskCallback {

	private static final String TAG = "WiFiChangePasswordActivity";
	private ViewHolder viewHolder;
	/**
	 * Starts false, so the password field starts hidden and the first tap on the toggle makes it
	 * visible.
	 */
	private boolean isShowPw;
	/**
	 * SSID as loaded from the device; it is the baseline the SSID watcher compares edits against.
	 */
	private String mSSID;
	private WiFiConfigInfo mWiFiConfigInfo;
	/**
	 * Both change flags start false and are updated only by the text watchers.
	 */
	private boolean mSsidChange = false;
	private boolean mPwChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_pw_change);
		initView();
		loadWiFiSsidAndPw();
	}

	private void initView() {
		setTitle(getString(R.string.wifi_pw_setting));
		setTitleBackIvClickListener(this);
		setMenuTvText(getString(R.string.confrim));
		setMenuTvClickListener(this);
		viewHolder = new ViewHolder();
		viewHolder.showPwLy.setOnClickListener(this);
		viewHolder.wifiSSIDTv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String value = s.toString();
				LogUtils.d(TAG, "ssid value = " + value);
				// Before the load completes mSSID is null, so any text counts as a change.
				if (value.equals(mSSID)) {
					mSsidChange = false;
				} else {
					mSsidChange = true;
				}
				// Either field differing from its loaded value is enough to enable the confirm
				// menu.
				updateConfrimUI(mSsidChange || mPwChange);
			}
		});
		viewHolder.wifiPwTv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String value = s.toString();
				LogUtils.d(TAG, "pw value changed");
				// Until the config is loaded, any password text counts as a change.
				if (mWiFiConfigInfo != null && value.equals(mWiFiConfigInfo.getPwd())) {
					mPwChange = false;
				} else {
					mPwChange = true;
				}
				updateConfrimUI(mSsidChange || mPwChange);
			}
		});
	}
	
	/**
	 * Disables the menu and dims it to half opacity when nothing changed, so saveWiFiSsidAndPw
	 * cannot run from it.
	 */
	private void updateConfrimUI(boolean change) {
		View menuView = findViewById(R.id.titleBarMenuTv);
		if (change) {
			menuView.setEnabled(true);
			menuView.setAlpha(1.0f);
		} else {
			menuView.setEnabled(false);
			menuView.setAlpha(0.5f);
		}
	}
	
	/**
	 * Request type 1 with task code 200 reads the current SSID and password, which arrive as a
	 * JSON string.
	 */
	private void loadWiFiSsidAndPw() {
		Loading.showLoading(WiFiChangePasswordActivity.this);
		WiFiChangePasswordRequestVO requestVO = new WiFiChangePasswordRequestVO();
		requestVO.setRequestCode(LynxRequest.REQ_CODE_WIRELESS_SETTINGS);
		requestVO.setType(1);
		CommonTask task = new CommonTask(200, WiFiChangePasswordActivity.this);
		task.execute(requestVO);
	}

	private void saveWiFiSsidAndPw() {
		String ssid = viewHolder.wifiSSIDTv.getText().toString();
		String pw = viewHolder.wifiPwTv.getText().toString();
		if (TextUtils.isEmpty(ssid)) {
			Toast.makeText(WiFiChangePasswordActivity.this,
					R.string.wifi_ssid_not_empty, Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.getInstance().isValidSSID(ssid)) {
			Toast.makeText(WiFiChangePasswordActivity.this,
					R.string.toast_wifi_ssid_invalid, Toast.LENGTH_SHORT)
					.show();
		} else if (mSsidChange && ssid.length() > 8) {
			Toast.makeText(WiFiChangePasswordActivity.this,
					R.string.wifi_ssid_too_long, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(pw)) {
			Toast.makeText(WiFiChangePasswordActivity.this,
					R.string.wifi_pw_not_empty, Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.getInstance().isValidWiFiPwd(pw)) {
			Toast.makeText(WiFiChangePasswordActivity.this,
					R.string.toast_wifi_pw_invalid, Toast.LENGTH_SHORT).show();
		} else if (mPwChange&&(pw.trim().length() < 8 || pw.trim().length() > 13)) {
			Toast.makeText(WiFiChangePasswordActivity.this,
					R.string.wifi_pw_lenght_invalid, Toast.LENGTH_SHORT).show();
		} else {
			Loading.showLoading(WiFiChangePasswordActivity.this);
			WiFiChangePasswordRequestVO requestVO = new WiFiChangePasswordRequestVO();
			requestVO.setRequestCode(LynxRequest.REQ_CODE_WIRELESS_SETTINGS);
			// Request type 2 saves; an unchanged field is sent as null.
			requestVO.setType(2);
			requestVO.setSsid(mSsidChange ? ssid : null);
			requestVO.setPw(mPwChange ? pw : null);
			CommonTask task = new CommonTask(100, WiFiChangePasswordActivity.this);
			task.execute(requestVO);
		}
	}

	@Override
	public void onTaskFinsihCallback(int taskCode, BaseRequestVO requestVO, Object obj) {
		if (!isFinishing()) {
			Loading.dismiss();
			// Task code 100 is the save; success is assumed without reading the result.
			if (taskCode == 100) {
				Toast.makeText(WiFiChangePasswordActivity.this, R.string.wifi_change_suc,
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(WiFiChangePasswordActivity.this,WiFIAdminLoginActivity.class);
				// NEW_TASK and CLEAR_TASK drop this screen and the rest of the back stack before
				// the login screen opens.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			} else if (taskCode == 200) {
				String result = (String) obj;
				mWiFiConfigInfo = JsonUtils.getInstance().fromJson(result,
						WiFiConfigInfo.class);
				// mSSID and mWiFiConfigInfo are set before the fields are filled, so the watchers
				// fired by setText find equal values and reset both change flags to false.
				mSSID = mWiFiConfigInfo.getSsid();
				viewHolder.wifiSSIDTv.setText(mSSID);
				viewHolder.wifiPwTv.setText(mWiFiConfigInfo.getPwd());
			}
		}
	}

	private class ViewHolder {
		public EditText wifiSSIDTv;
		public EditText wifiPwTv;
		public LinearLayout showPwLy;
		public ImageView radioBtnIv;

		public ViewHolder() {
			wifiSSIDTv = (EditText) findViewById(R.id.wifiSSIDTv);
			wifiPwTv = (EditText) findViewById(R.id.wifiPwTv);
			showPwLy = (LinearLayout) findViewById(R.id.showPwLy);
			radioBtnIv = (ImageView) findViewById(R.id.radioBtnIv);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.showPwLy:
			isShowPw = !isShowPw;
			viewHolder.radioBtnIv
					.setImageResource(isShowPw ? R.drawable.icon_selected
							: R.drawable.icon_unselected);
			// Both input types are plain text, differing only in the password variation, which
			// decides whether the characters are masked.
			viewHolder.wifiPwTv
					.setInputType(isShowPw ? ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD))
							: ((InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)));

			// Changing the input type moves the cursor to the start;
			// put it back at the end of the text.
			viewHolder.wifiPwTv.setSelection(viewHolder.wifiPwTv.getText()
					.toString().trim().length());
			break;
		case R.id.titleBackIv:
			finish();
			break;
		// The confirm menu in the title bar triggers the validated save.
		case R.id.titleBarMenuTv:
			saveWiFiSsidAndPw();
			break;
		default:
			break;
		}
	}

}
