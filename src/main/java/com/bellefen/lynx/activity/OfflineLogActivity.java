/*
 * Shows and changes the device's persistent-log setting and the size of the stored log, through
 * requests that share one request code and differ only by type: 1 from loadLogpersistdState, 2
 * carrying the new flag, 3 from clearLog. Each request runs on a CommonTask tagged with a task
 * code of 100, 200 or 300. onTaskFinsihCallback matches that tag and parses the JSON result into
 * an OfflineLogBean. The field mLogpersistdEnable holds the last state reported back, and a tap on
 * the checkbox inverts it. A loading indicator is shown before each request and dismissed in the
 * matching callback branch.
 */
package com.bellefen.lynx.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellefen.lynx.R;
import com.bellefen.lynx.common.bean.OfflineLogBean;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.OfflineLogRequestVO;
import com.bellefen.lynx.task.CommonTask;
import com.bellefen.lynx.task.ITaskCallback;
import com.bellefen.lynx.util.JsonUtils;
import com.bellefen.lynx.util.Loading;
import com.bellefen.lynx.widget.Dialog;

public class OfflineLogActivity extends BaseActivity implements View.OnClickListener, ITaskCallback {
	private ViewHolder viewHolder;
	/**
	 * Last enabled state parsed from a task result; it stays false until the first result arrives,
	 * so a tap before then requests enabling.
	 */
	private boolean mLogpersistdEnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_log);

		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, so the setting and log size are reread each time the screen comes
		// back into view.
		loadLogpersistdState();
	}

	private void initView() {
		setTitle(getString(R.string.offline_log));
		setTitleBackIvClickListener(this);

		viewHolder = new ViewHolder();
		viewHolder.offlineLogIv.setOnClickListener(this);
		viewHolder.clearOfflineLogLy.setOnClickListener(this);
	}

	private void loadLogpersistdState() {
		Loading.showLoading(this);

		OfflineLogRequestVO requestVO = new OfflineLogRequestVO();
		requestVO.setRequestCode(LynxRequest.REQ_CODE_OFFLINE_LOG);
		requestVO.setType(1);
		// Task code 100 sends the result to the branch that refreshes both the icon and the size
		// text.
		CommonTask task = new CommonTask(100, this);
		task.execute(requestVO);
	}

	private void setupLogpersistd(boolean logpersistdEnable) {
		Loading.showLoading(this);

		OfflineLogRequestVO requestVO = new OfflineLogRequestVO();
		requestVO.setRequestCode(LynxRequest.REQ_CODE_OFFLINE_LOG);
		requestVO.setType(2);
		requestVO.setLogpersistdEnable(logpersistdEnable);
		// Task code 200: its callback branch only stores the returned flag, because onClick has
		// already switched the icon.
		CommonTask task = new CommonTask(200, this);
		task.execute(requestVO);
	}

	private void clearLog() {
		Loading.showLoading(this);

		OfflineLogRequestVO requestVO = new OfflineLogRequestVO();
		requestVO.setRequestCode(LynxRequest.REQ_CODE_OFFLINE_LOG);
		requestVO.setType(3);
		// Task code 300: its callback refreshes the icon and shows the size reported after
		// clearing.
		CommonTask task = new CommonTask(300, this);
		task.execute(requestVO);
	}

	/**
	 * Sets only the checkbox icon from a local value, without waiting for a task result.
	 */
	private void updateUI(boolean logpersistdEnable) {
		viewHolder.offlineLogIv.setImageResource(logpersistdEnable ? R.drawable.icon_check : R.drawable.icon_uncheck);
	}

	private void onCallbackUpdateUI(OfflineLogBean offlineLogBean) {
		viewHolder.offlineLogIv.setImageResource(offlineLogBean.isLogpersistdEnable() ? R.drawable.icon_check
				: R.drawable.icon_uncheck);

		// Formatter.formatFileSize turns the byte count into a localized readable string; for
		// example, 1536 bytes shows as about 1.5 kB.
		viewHolder.offlineLogSizeTv.setText(Formatter.formatFileSize(this, offlineLogBean.getLogFileSize()));
	}

	@Override
	public void onTaskFinsihCallback(int taskCode, BaseRequestVO requestVO, Object obj) {
		if (taskCode == 100) {
			String resultJson = (String) obj;
			OfflineLogBean offlineLogBean = JsonUtils.getInstance().fromJson(resultJson, OfflineLogBean.class);
			onCallbackUpdateUI(offlineLogBean);
			mLogpersistdEnable = offlineLogBean.isLogpersistdEnable();
			Loading.dismiss();
		} else if (taskCode == 200) {
			String resultJson = (String) obj;
			OfflineLogBean offlineLogBean = JsonUtils.getInstance().fromJson(resultJson, OfflineLogBean.class);
			mLogpersistdEnable = offlineLogBean.isLogpersistdEnable();
			Loading.dismiss();
		} else if (taskCode == 300) {
			String resultJson = (String) obj;
			OfflineLogBean offlineLogBean = JsonUtils.getInstance().fromJson(resultJson, OfflineLogBean.class);
			mLogpersistdEnable = offlineLogBean.isLogpersistdEnable();
			onCallbackUpdateUI(offlineLogBean);
			Loading.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		boolean logpersistdEnable;

		switch (v.getId()) {
		case R.id.titleBackIv:
			finish();
			break;
		case R.id.offlineLogIv:
			// The new value is derived from the last reported state, shown at once, then sent.
			// mLogpersistdEnable itself changes only when the task-200 result arrives.
			logpersistdEnable = !mLogpersistdEnable;
			updateUI(logpersistdEnable);
			setupLogpersistd(logpersistdEnable);
			break;
		case R.id.clearOfflineLogLy:
			Dialog.OnClickListener cancelListener = new Dialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, View v) {
					dialog.dismiss();
				}
			};

			Dialog.OnClickListener confrimListener = new Dialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, View v) {
					clearLog();
					dialog.dismiss();
				}
			};

			// The log is cleared only through the confirm listener; cancel just closes the prompt.
			Dialog.getInstance().showPromptDialog(this, null, getString(R.string.offline_clear_the_log),
					cancelListener, confrimListener);
			break;
		}
	}

	/**
	 * Looks up the layout's views once, so it must be built after setContentView or its fields
	 * would be null.
	 */
	private class ViewHolder {
		private ImageView offlineLogIv;
		private RelativeLayout clearOfflineLogLy;
		private TextView offlineLogSizeTv;

		ViewHolder() {
			this.offlineLogIv = (ImageView) findViewById(R.id.offlineLogIv);
			this.clearOfflineLogLy = (RelativeLayout) findViewById(R.id.clearOfflineLogLy);
			this.offlineLogSizeTv = (TextView) findViewById(R.id.offlineLogSizeTv);
		}
	}
}
