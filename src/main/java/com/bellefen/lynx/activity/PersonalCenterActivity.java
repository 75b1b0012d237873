/*
 * Hub screen that shows the signed-in account and sends taps to the settings, messaging, SIM PIN,
 * remote-management and offline-log screens, plus system update and logout. Each onStart sends a
 * SIM PIN state request on a CommonTask tagged 100. Its callback shows the SIM PIN row and its
 * line only when the result string is exactly "true". A system update request runs on a
 * Common2Task tagged 200, whose callback dismisses the loading indicator. Logout writes status 0
 * for the stored user and restarts at IndexActivity with the back stack cleared.
 */
package com.bellefen.lynx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellefen.lynx.R;
import com.bellefen.lynx.common.bean.User;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.SimPinRequestVO;
import com.bellefen.lynx.common.vo.request.SystemUpdateRequestVO;
import com.bellefen.lynx.db.dao.UserDao;
import com.bellefen.lynx.task.Common2Task;
import com.bellefen.lynx.task.CommonTask;
import com.bellefen.lynx.task.ITaskCallback;
import com.bellefen.lynx.util.Loading;

/**
 * 管理员个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener, ITaskCallback {
	private ViewHolder viewHolder;
	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);

		// 初始化用户数据
		mUser = UserDao.getInstance().getUser();

		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Rechecked on every start, so the SIM PIN row reflects the reported state each time the
		// screen comes back into view.
		loadSimPinLockedState();
	}

	private void initView() {
		setTitle(getString(R.string.module_personal_center));
		setTitleBackIvClickListener(this);
		setTitleBarIconClickListener(this);

		viewHolder = new ViewHolder();
		// mUser must be non-null here, because this line reads it without the null check that
		// logout makes.
		viewHolder.accountEt.setText(mUser.getAccount());
		viewHolder.smsLy.setOnClickListener(this);
		viewHolder.simPinLockedLy.setOnClickListener(this);
		viewHolder.remoteManagementLy.setOnClickListener(this);
		viewHolder.versionUpdateLy.setOnClickListener(this);
		viewHolder.startGuideLy.setOnClickListener(this);
		viewHolder.logoutLy.setOnClickListener(this);

		// 隐藏版本更新和启动向导
		viewHolder.versionUpdateLy.setVisibility(View.GONE);
		viewHolder.startGuideLy.setVisibility(View.GONE);

		// Only the superadmin account gets a working offline-log row; for other accounts the row
		// is hidden.
		if ("superadmin".equals(mUser.getAccount())) {
			viewHolder.offlineLogLy.setOnClickListener(this);
		} else {
			viewHolder.offlineLogLy.setVisibility(View.GONE);
		}
	}

	/**
	 * No loading indicator is shown for this request, so the task-100 branch has nothing to
	 * dismiss.
	 */
	private void loadSimPinLockedState() {
		SimPinRequestVO simPinRequestVO = new SimPinRequestVO();
		simPinRequestVO.setRequestCode(LynxRequest.REQ_CODE_SIM_PIN);
		simPinRequestVO.setType(1);
		CommonTask task = new CommonTask(100, this);
		task.execute(simPinRequestVO);
	}

	private void gotoSettingActivity() {
		Intent intent = new Intent(this, OtherSettingActivity.class);
		startActivity(intent);
	}

	/**
	 * The row and its divider are toggled together, so no stray line is left when the row is
	 * hidden.
	 */
	private void updateSimPinLockedUI(int visibility) {
		viewHolder.simPinLockedLy.setVisibility(visibility);
		viewHolder.simPinLockedLine.setVisibility(visibility);
	}

	@Override
	public void onTaskFinsihCallback(int taskCode, BaseRequestVO requestVO, Object obj) {
		if (isFinishing()) {
			return;
		}

		if (taskCode == 100) {
			String simPinLocked = (String) obj;
			// Any other result, including null, "false" or a different case such as "TRUE", hides
			// the row.
			if (simPinLocked != null && "true".equals(simPinLocked)) {
				updateSimPinLockedUI(View.VISIBLE);
			} else {
				updateSimPinLockedUI(View.GONE);
			}
		} else if (taskCode == 200) {
			Loading.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBackIv:
			finish();
			break;
		case R.id.titleBarIconIv:
			gotoSettingActivity();
			break;
		case R.id.smsLy:
			gotoConversationActivity();
			break;
		case R.id.simPinLockedLy:
			gotoSimPinLockedActivity();
			break;
		case R.id.remoteManagementLy:
			gotoRemoteManagementActivity();
			break;
		case R.id.offlineLogLy:
			gotoOfflineLogActivity();
			break;
		// Reachable only if the row is made visible again, since initView hides it.
		case R.id.versionUpdateLy:
			systemUpdata();
			break;
		case R.id.logoutLy:
			logout();
			break;
		}
	}

	private void gotoConversationActivity() {
		Intent intent = new Intent(this, ConversationActivity.class);
		startActivity(intent);
	}

	private void gotoSimPinLockedActivity() {
		Intent intent = new Intent(this, SimPinLockedActivity.class);
		startActivity(intent);
	}

	private void gotoRemoteManagementActivity() {
		Intent intent = new Intent(this, RemoteManagementActivity.class);
		startActivity(intent);
	}

	private void gotoOfflineLogActivity() {
		Intent intent = new Intent(this, OfflineLogActivity.class);
		startActivity(intent);
	}

	private void systemUpdata() {
		Loading.showLoading(this);

		SystemUpdateRequestVO requestVO = new SystemUpdateRequestVO();
		requestVO.setRequestCode(LynxRequest.REQ_CODE_SYSTEM_UPDATE);
		Common2Task task = new Common2Task(200, this);
		task.execute(requestVO);
	}

	private void logout() {
		if (mUser != null) {
			// Status 0 is written through UserDao before leaving, and only when a user was loaded.
			mUser.setStatus(0);
			UserDao.getInstance().updateUserStatus(mUser);
		}
		Intent intent = new Intent(this, IndexActivity.class);
		// Clearing the task removes this screen and everything beneath it, so Back cannot return
		// here after logout.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/**
	 * Its fields are filled by findViewById in the constructor, so it must be built after
	 * setContentView.
	 */
	private class ViewHolder {
		public TextView accountEt;
		public LinearLayout smsLy;
		public LinearLayout simPinLockedLy;
		public View simPinLockedLine;
		public LinearLayout remoteManagementLy;
		public LinearLayout offlineLogLy;
		public LinearLayout versionUpdateLy;
		public LinearLayout startGuideLy;
		public LinearLayout logoutLy;
		public View bottomLine;

		public ViewHolder() {
			this.accountEt = (TextView) findViewById(R.id.accountEt);
			this.smsLy = (LinearLayout) findViewById(R.id.smsLy);
			this.simPinLockedLy = (LinearLayout) findViewById(R.id.simPinLockedLy);
			this.simPinLockedLine = findViewById(R.id.simPinLockedLine);
			this.remoteManagementLy = (LinearLayout) findViewById(R.id.remoteManagementLy);
			this.offlineLogLy = (LinearLayout) findViewById(R.id.offlineLogLy);
			this.versionUpdateLy = (LinearLayout) findViewById(R.id.versionUpdateLy);
			this.startGuideLy = (LinearLayout) findViewById(R.id.startGuideLy);
			this.logoutLy = (LinearLayout) findViewById(R.id.logoutLy);
			this.bottomLine = findViewById(R.id.bottomLine);
		}
	}
}
