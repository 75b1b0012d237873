/*
 * Admin login screen that checks the account and password, sends a login request through
 * LoginRequestTask, and on success stores the credentials and opens the home screen in a fresh
 * task. A "remember password" flag kept in the app's private SharedPreferences decides only
 * whether the stored password is filled into the form on the next visit. The SSID passed in the
 * starting intent is forwarded to the home screen. onCreate must set up the preferences before
 * initView, because initView reads the flag.
 */
package com.bellefen.lynx.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bellefen.lynx.App;
import com.bellefen.lynx.R;
import com.bellefen.lynx.common.bean.User;
import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.LoginRequestVO;
import com.bellefen.lynx.common.vo.response.BaseResponseVO;
import com.bellefen.lynx.db.dao.UserDao;
import com.bellefen.lynx.task.ITaskCallback;
import com.bellefen.lynx.task.LoginRequestTask;

/**
 * WI-FI admin login screen
 */
public class WiFIAdminLoginActivity extends BaseActivity implements
		OnClickListener, ITaskCallback {

	/**
	 * Preference key for the remember-password flag; it defaults to false when absent.
	 */
	private static final String KEY_PREF_REMEMBERPW = "remember_pw";
	private SharedPreferences preferences;
	private ViewHolder viewHolder;
	/**
	 * SSID taken from the launching intent's "SSID" extra; it stays null when the intent carries
	 * none.
	 */
	private String ssid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_login);
		initObj();
		initData(getIntent());
		initView();
	}

	private void initObj() {
		// Uses a preferences file named after the package, opened with the application context
		// rather than this activity.
		preferences = App.getContext().getSharedPreferences(
				App.getContext().getPackageName(), Context.MODE_PRIVATE);
	}

	private void initData(Intent intent) {
		if (intent != null) {
			ssid = intent.getStringExtra("SSID");
		}
	}

	private void initView() {
		setTitle(getString(R.string.admin_login));
		setTitleBackIvVisibility(View.GONE);
		viewHolder = new ViewHolder();
		// The account is always prefilled from the stored user, while the password is prefilled
		// only when the flag is true and is otherwise cleared.
		boolean rememberPwValue = getRememberPwValue();
		viewHolder.rememberPwIv
				.setImageResource(rememberPwValue ? R.drawable.icon_selected
						: R.drawable.icon_unselected);
		User user = UserDao.getInstance().getUser();
		if (user != null) {
			viewHolder.accountEt.setText(user.getAccount());
			viewHolder.passwordEt.setText(rememberPwValue ? user.getPassword() : "");
		}
		viewHolder.rememberPwLy.setOnClickListener(this);
		viewHolder.loginBtn.setOnClickListener(this);
	}

	private class ViewHolder {
		public EditText accountEt;
		public EditText passwordEt;
		public LinearLayout rememberPwLy;
		public ImageView rememberPwIv;
		public Button loginBtn;

		public ViewHolder() {
			accountEt = (EditText) findViewById(R.id.accountEt);
			passwordEt = (EditText) findViewById(R.id.passwordEt);
			rememberPwLy = (LinearLayout) findViewById(R.id.rememberPwLy);
			rememberPwIv = (ImageView) findViewById(R.id.rememberPwIv);
			loginBtn = (Button) findViewById(R.id.loginBtn);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rememberPwLy:
			// Flips the stored flag and then draws the icon from the old value inverted. For
			// example, old value false saves true and shows the selected icon.
			boolean currentValue = getRememberPwValue();
			updateRememberPwValue(!currentValue);
			viewHolder.rememberPwIv
					.setImageResource(currentValue ? R.drawable.icon_unselected
							: R.drawable.icon_selected);
			break;
		case R.id.loginBtn:
			login();
			break;
		default:
			break;
		}
	}

	private void login() {
		String account = viewHolder.accountEt.getText().toString();
		String password = viewHolder.passwordEt.getText().toString();
		// The request is sent only when both fields are non-empty; otherwise checkDataValidity has
		// already shown a toast.
		if (checkDataValidity(account, password)) {
			LoginRequestVO loginRequestVO = new LoginRequestVO();
			loginRequestVO.setRequestCode(LynxRequest.REQ_CODE_LOGIN);
			loginRequestVO.setAccount(account);
			loginRequestVO.setPassWord(password);
			LoginRequestTask loginRequestTask = new LoginRequestTask(100, WiFIAdminLoginActivity.this);
			loginRequestTask.execute(loginRequestVO);

		}
	}

	private boolean getRememberPwValue() {
		return preferences.getBoolean(KEY_PREF_REMEMBERPW, false);
	}

	private void updateRememberPwValue(boolean value) {
		preferences.edit().putBoolean(KEY_PREF_REMEMBERPW, value).commit();
	}

	/**
	 * Checks the account before the password, so only the first missing field is reported.
	 */
	private boolean checkDataValidity(String account, String password) {
		boolean result = false;
		if (TextUtils.isEmpty(account)) {
			Toast.makeText(WiFIAdminLoginActivity.this,
					R.string.pls_input_account, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(WiFIAdminLoginActivity.this, R.string.pls_input_ps,
					Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}
	
	private void gotoHomeActivity(){
		Intent intent = new Intent(WiFIAdminLoginActivity.this,HomeActivity.class);
		// Starts the home screen with NEW_TASK and CLEAR_TASK, which removes this login screen and
		// anything below it from the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("SSID", ssid);
		startActivity(intent);
		
	}

	@Override
	public void onTaskFinsihCallback(int taskCode, BaseRequestVO requestVO, Object obj) {
		// Task code 100 is the login request; a null result is ignored with no message shown.
		if (taskCode == 100 && obj != null) {
			BaseResponseVO baseResponseVO = (BaseResponseVO) obj;
			if (baseResponseVO.getResultCode() == LynxConstant.RESULT_OK) {
				// Builds the user from the values sent in the request, not from the response, with
				// status set to 1.
				LoginRequestVO loginRequestVO = (LoginRequestVO) requestVO;
				User user = new User();
				user.setAccount(loginRequestVO.getAccount());
				user.setPassword(loginRequestVO.getPassWord());
				user.setStatus(1);
				// Deletes the stored user before saving the new one, and the password is saved
				// whatever the remember flag says.
				UserDao.getInstance().delUser();
				UserDao.getInstance().saveUser(user);
				gotoHomeActivity();
			} else {
				// On failure the server's response message is shown as the toast text.
				Toast.makeText(WiFIAdminLoginActivity.this,
						baseResponseVO.getResponseMsg(), Toast.LENGTH_SHORT).show();
			}

		}
	}

}
