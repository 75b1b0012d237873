/*
 * Settings menu that opens the language, password and factory-mode screens and sends restart and
 * factory-reset requests to the device. onCreate reads the current user from UserDao before
 * initView, because initView uses the account to decide which rows show. The account "superadmin"
 * loses the password row and gains the factory-mode row; any other account gets the reverse.
 * Restart and reset go through windowPrompt, which runs the given action only when the positive
 * button is pressed. Each action starts a Common2Task tagged 100 or 200, and the callback only
 * dismisses the loading indicator for either tag.
 */
package com.bellefen.lynx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellefen.lynx.R;
import com.bellefen.lynx.common.bean.User;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.db.dao.UserDao;
import com.bellefen.lynx.task.Common2Task;
import com.bellefen.lynx.task.ITaskCallback;
import com.bellefen.lynx.util.Loading;

public class OtherSettingActivity extends BaseActivity implements View.OnClickListener, ITaskCallback {
	private ViewHolder viewHolder;
	/**
	 * Loaded once in onCreate and used in initView without a null check, so a stored user must
	 * exist when this screen opens.
	 */
	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_setting);

		// 初始化用户数据
		mUser = UserDao.getInstance().getUser();

		initView();
	}

	private void initView() {
		setTitle(getString(R.string.setting));
		setTitleBackIvClickListener(this);

		viewHolder = new ViewHolder();
		viewHolder.languageLy.setOnClickListener(this);
		viewHolder.lynxLanguageLy.setOnClickListener(this);
		viewHolder.modifyLoginPasswordTv.setOnClickListener(this);
		viewHolder.restartDeviceTv.setOnClickListener(this);
		viewHolder.factoryResetTv.setOnClickListener(this);

		if ("superadmin".equals(mUser.getAccount())) {
			viewHolder.modifyLoginPasswordTv.setVisibility(View.GONE);
			viewHolder.modifyLoginPasswordBottomLine.setVisibility(View.GONE);
			// The factory-mode row gets a click listener only in this branch; for other accounts
			// it is hidden and has no listener.
			viewHolder.factoryModeTv.setOnClickListener(this);
		} else {
			viewHolder.factoryModeTv.setVisibility(View.GONE);
			viewHolder.bottomSeparator.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.titleBackIv:
			finish();
			break;
		case R.id.languageLy:
			intent = new Intent(this, LanguageActivity.class);
			startActivity(intent);
			break;
		case R.id.lynxLanguageLy:
			intent = new Intent(this, LynxLanguageActivity.class);
			startActivity(intent);
			break;
		case R.id.modifyLoginPasswordTv:
			intent = new Intent(this, ManagerPasswordSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.restartDeviceTv:
			this.windowPrompt(getResources().getString(R.string.reboot_device), new Runnable() {
				@Override
				public void run() {
					Loading.showLoading(OtherSettingActivity.this);

					BaseRequestVO basRequestVO = new BaseRequestVO();
					basRequestVO.setRequestCode(LynxRequest.REQ_CODE_RESTART_DEVICE);
					// Task code 100 marks the restart request for onTaskFinsihCallback.
					Common2Task task = new Common2Task(100, OtherSettingActivity.this);
					task.execute(basRequestVO);

					// The login screen starts right after the task is launched, without waiting
					// for its result. The new-task and clear-task flags drop this screen and the
					// rest of the back stack.
					Intent intent = new Intent(OtherSettingActivity.this, WiFIAdminLoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
			});
			break;
		case R.id.factoryResetTv:
			this.windowPrompt(getResources().getString(R.string.factory_data_reset), new Runnable() {
				@Override
				public void run() {
					Loading.showLoading(OtherSettingActivity.this);

					BaseRequestVO basRequestVO = new BaseRequestVO();
					basRequestVO.setRequestCode(LynxRequest.REQ_CODE_FACTORY_RESET);
					// Unlike restart, reset stays on this screen and relies on the task-200
					// callback to dismiss the loading indicator.
					Common2Task task = new Common2Task(200, OtherSettingActivity.this);
					task.execute(basRequestVO);
				}
			});
			break;
		case R.id.factoryModeTv:
			intent = new Intent(this, FactoryModeActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Shared confirmation dialog: shows msg with cancel and confirm buttons. Confirm closes the
	 * dialog and then runs runnable on the UI thread; cancel only closes it.
	 */
	private void windowPrompt(String msg, final Runnable runnable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.hint));
		builder.setMessage(msg);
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
				runnable.run();
			}
		});
		builder.show();
	}

	@Override
	public void onTaskFinsihCallback(int taskCode, BaseRequestVO requestVO, Object obj) {
		// Results that arrive once the screen is finishing are ignored, and the loading indicator
		// is not dismissed from here in that case.
		if (isFinishing()) {
			return;
		}

		if (taskCode == 100) {
			Loading.dismiss();
		} else if (taskCode == 200) {
			Loading.dismiss();
		}
	}

	/**
	 * Holds the rows found once in the inflated layout; the two separator views are kept only so
	 * they can be hidden along with their rows.
	 */
	private class ViewHolder {
		public View languageLy;
		public View lynxLanguageLy;
		public TextView modifyLoginPasswordTv;
		public View modifyLoginPasswordBottomLine;
		public TextView restartDeviceTv;
		public TextView factoryResetTv;
		public TextView factoryModeTv;
		public View bottomSeparator;

		ViewHolder() {
			this.languageLy = findViewById(R.id.languageLy);
			this.lynxLanguageLy = findViewById(R.id.lynxLanguageLy);
			this.modifyLoginPasswordTv = (TextView) findViewById(R.id.modifyLoginPasswordTv);
			this.modifyLoginPasswordBottomLine = findViewById(R.id.modifyLoginPasswordBottomLine);
			this.restartDeviceTv = (TextView) findViewById(R.id.restartDeviceTv);
			this.factoryResetTv = (TextView) findViewById(R.id.factoryResetTv);
			this.factoryModeTv = (TextView) findViewById(R.id.factoryModeTv);
			this.bottomSeparator = findViewById(R.id.bottomSeparator);
		}
	}
}
