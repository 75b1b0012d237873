/*
 * Validates the old, new and repeated password fields, then sends a password-change request for
 * the "admin" account through a BasicTask and handles the reply in the task callback. onClick runs
 * the checks in order: inputDataValidity on the raw field text, then checkDataValidity on the
 * trimmed values copied into the request. Only when both pass does it show the loading indicator
 * and start the task. The callback matches task code 100 and dismisses the indicator. On RESULT_OK
 * it clears the fields and restarts at WiFIAdminLoginActivity in a fresh task; otherwise it shows
 * the message from the response.
 */
package com.bellefen.lynx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bellefen.lynx.R;
import com.bellefen.lynx.common.constant.LynxConstant;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.ModifyLoginPasswordRequestVO;
import com.bellefen.lynx.common.vo.response.BaseResponseVO;
import com.bellefen.lynx.db.dao.UserDao;
import com.bellefen.lynx.task.BasicTask;
import com.bellefen.lynx.task.ITaskCallback;
import com.bellefen.lynx.util.Loading;
import com.bellefen.lynx.util.StringUtils;

/*
 * Modify password activity.
 */
public class ManagerPasswordSettingActivity extends BaseActivity implements
		View.OnClickListener, ITaskCallback {

	/**
	 * Built in initView after setContentView, because its constructor looks up the three fields by
	 * id and would find nothing before the layout is set.
	 */
	private ViewHolder viewHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_password_setting);
		initView();
		UserDao.getInstance();
	}

	private void initView() {
		setTitle(getString(R.string.manager_password_set));
		setTitleBackIvClickListener(this);
		setMenuTvText(getString(R.string.confrim));
		setMenuTvClickListener(this);
		viewHolder = new ViewHolder();
	}

	private class ViewHolder {
		public EditText oldPasswordEt;
		public EditText newPasswordEt;
		public EditText newPasswordAgainEt;

		ViewHolder() {
			oldPasswordEt = (EditText) findViewById(R.id.oldPasswordEt);
			newPasswordEt = (EditText) findViewById(R.id.newPasswordEt);
			newPasswordAgainEt = (EditText) findViewById(R.id.newPasswordAgainEt);
		}
	}

	private void clearEditText() {
		viewHolder.oldPasswordEt.setText("");
		viewHolder.newPasswordEt.setText("");
		viewHolder.newPasswordAgainEt.setText("");
	}

	/**
	 * Check the whole input data validity.
	 */
	private boolean inputDataValidity() {
		// Checks stop at the first failure and show one toast for it, in field order: old password
		// empty or rejected by isValidPwd, new password empty or rejected, repeat empty, repeat
		// different from new. An empty repeat reuses the new_pw_empty message. The comparison uses
		// untrimmed text, so "abc123" and "abc123 " count as different.
		boolean valid = false;
		String oldPw = viewHolder.oldPasswordEt.getText().toString();
		if (TextUtils.isEmpty(oldPw)) {
			Toast.makeText(this, getString(R.string.old_pw_empty),
					Toast.LENGTH_SHORT).show();
			return valid;
		}
		if (!StringUtils.getInstance().isValidPwd(oldPw)) {
			Toast.makeText(this, getString(R.string.old_pw_invalid),
					Toast.LENGTH_SHORT).show();
			return valid;
		}

		String newPw = viewHolder.newPasswordEt.getText().toString();
		if (TextUtils.isEmpty(newPw)) {
			Toast.makeText(this, getString(R.string.new_pw_empty),
					Toast.LENGTH_SHORT).show();
			return valid;
		}
		if (!StringUtils.getInstance().isValidPwd(newPw)) {
			Toast.makeText(this, getString(R.string.new_pw_invalid),
					Toast.LENGTH_SHORT).show();
			return valid;
		}

		String newPwAgain = viewHolder.newPasswordAgainEt.getText().toString();
		if (TextUtils.isEmpty(newPwAgain)) {
			Toast.makeText(this, getString(R.string.new_pw_empty),
					Toast.LENGTH_SHORT).show();
			return valid;
		}
		if (!newPw.equals(newPwAgain)) {
			Toast.makeText(this, getString(R.string.pw_disagree),
					Toast.LENGTH_SHORT).show();
			return valid;
		}
		valid = true;

		return valid;
	}

	/**
	 * Check whether the new password is long enough.
	 */
	private boolean checkDataValidity(ModifyLoginPasswordRequestVO requestVO) {
		boolean valid = false;
		// Runs on the trimmed new password, so for "abc12 " the trimmed length 5 is below 6, a
		// toast is shown and no request is sent.
		if (requestVO.getNewPassword().length() < 6) {
			Toast.makeText(this, getString(R.string.pw_length),
					Toast.LENGTH_SHORT).show();
			return valid;
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * modify password
	 */
	private void modifyPw(ModifyLoginPasswordRequestVO requestVO) {
		// Code 100 is the value onTaskFinsihCallback tests for; changing one without the other
		// leaves the reply unhandled.
		BasicTask basicTask = new BasicTask(100,
				ManagerPasswordSettingActivity.this);
		basicTask.execute(requestVO);
	}

	@Override
	public void onTaskFinsihCallback(int taskCode, BaseRequestVO requestVO,
			Object responseVO) {
		// A reply that arrives after the screen has started finishing is dropped without touching
		// any views.
		if (isFinishing()) {
			return;
		}
		if (taskCode == 100) {
			BaseResponseVO baseResponseVo = (BaseResponseVO) responseVO;
			Loading.dismiss();

			if (baseResponseVo.getResultCode() == LynxConstant.RESULT_OK) {

				clearEditText();
				Toast.makeText(this, R.string.setting_success,
						Toast.LENGTH_SHORT).show();

				// destroy the whole application task, then launch the
				// activity again.
				Intent intent = new Intent(this, WiFIAdminLoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);

			} else {
				// On failure the toast shows the text carried by the response rather than a fixed
				// string.
				Toast.makeText(this, baseResponseVo.getResponseMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titleBackIv:
			this.finish();
			break;
		case R.id.titleBarMenuTv:
			if (inputDataValidity()) {
				ModifyLoginPasswordRequestVO requestVO = new ModifyLoginPasswordRequestVO();
				requestVO.setRequestCode(LynxRequest.REQ_CODE_MODIFY_LOGIN_PASSWORD);

				// The account name is fixed; only the two passwords come from the input fields.
				requestVO.setAccount("admin");
				// Trimmed here, after inputDataValidity has already checked the untrimmed text.
				requestVO.setOldPassword(viewHolder.oldPasswordEt.getText()
						.toString().trim());
				requestVO.setNewPassword(viewHolder.newPasswordEt.getText()
						.toString().trim());

				if (checkDataValidity(requestVO)) {
					// The indicator is shown before the task starts, and the callback dismisses it
					// for code 100.
					Loading.showLoading(this);
					modifyPw(requestVO);
				}
			}
			break;
		default:
			break;
		}
	}
}
