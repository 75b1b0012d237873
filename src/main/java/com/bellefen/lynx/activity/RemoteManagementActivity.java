package com.bellefen.lynx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bellefen.lynx.R;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.utils.LogUtils;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.FtpRequestVO;
import com.bellefen.lynx.task.Common2Task;
import com.bellefen.lynx.task.CommonTask;
import com.bellefen.lynx.task.ITaskCallback;
import com.bellefen.lynx.util.Loading;

import java.util.Arrays;

public class RemoteManagementActivity extends BaseActivity implements View.OnClickListener, ITaskCallback {
	private static final String TAG = "RemoteManagementActivity";

	private ViewHolder viewHolder;

	/**
	 * Result of the last state request split on "&"; it is null until that result arrives, and
	 * both buttons do nothing while it is null.
	 */
	private String[] ftpInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_management);

		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();

		loadFtpServerState();
	}

	private void initView() {
		setTitle(getString(R.string.file_remote_management));
		setTitleBackIvClickListener(this);

		viewHolder = new ViewHolder();
		viewHolder.ftpServiceAdBtn.setOnClickListener(this);
		viewHolder.ftpServiceAcBtn.setOnClickListener(this);
	}

	private void loadFtpServerState() {
		FtpRequestVO ftpRequestVO = new FtpRequestVO();
		ftpRequestVO.setRequestCode(LynxRequest.REQ_CODE_FTP);
		ftpRequestVO.setType(1);
		CommonTask task = new CommonTask(100, this);
		task.execute(ftpRequestVO);
	}

	private void executeFtpRequest(FtpRequestVO ftpRequestVO) {
		Loading.showLoading(this);

		Common2Task task = new Common2Task(200, this);
		task.execute(ftpRequestVO);
	}

	private void updateUI(String[] ftpInfo) {
		// Both labels are reset to their start text first, so only the button whose address
		// matches ftpInfo[0] can change.
		viewHolder.ftpServiceAcBtn.setText(R.string.start_service_11ac);
		viewHolder.ftpServiceAdBtn.setText(R.string.start_service_11ad);

		// ftpInfo: [0] server address, [1] "true" or "false". A state without both parts leaves
		// the start text, as the click handlers ignore it.
		if (ftpInfo.length != 2) {
			return;
		}
		if ("192.168.43.1".equals(ftpInfo[0])) {
			viewHolder.ftpServiceAcBtn.setText("true".equals(ftpInfo[1]) ? R.string.start_service_11ac
					: R.string.stop_service_11ac);
		} else if ("192.168.50.1".equals(ftpInfo[0])) {
			viewHolder.ftpServiceAdBtn.setText("true".equals(ftpInfo[1]) ? R.string.start_service_11ad
					: R.string.stop_service_11ad);
		}
	}

	@Override
	public void onClick(View v) {
		FtpRequestVO ftpRequestVO;
		switch (v.getId()) {
		case R.id.titleBackIv:
			finish();
			break;
		case R.id.ftpServiceAcBtn:
			if (ftpInfo == null || ftpInfo.length != 2) {
				return;
			}

			ftpRequestVO = new FtpRequestVO();
			ftpRequestVO.setRequestCode(LynxRequest.REQ_CODE_FTP);
			ftpRequestVO.setType(2);

			ftpRequestVO.setServerAddress("192.168.43.1");

			if ("192.168.43.1".equals(ftpInfo[0]) && "false".equals(ftpInfo[1])) {
				ftpRequestVO.setControlState(0);
			} else {
				ftpRequestVO.setControlState(1);
			}

			executeFtpRequest(ftpRequestVO);
			break;
		case R.id.ftpServiceAdBtn:
			if (ftpInfo == null || ftpInfo.length != 2) {
				return;
			}

			ftpRequestVO = new FtpRequestVO();
			ftpRequestVO.setRequestCode(LynxRequest.REQ_CODE_FTP);
			ftpRequestVO.setType(2);

			ftpRequestVO.setServerAddress("192.168.50.1");

			if ("192.168.50.1".equals(ftpInfo[0]) && "false".equals(ftpInfo[1])) {
				ftpRequestVO.setControlState(0);
			} else {
				ftpRequestVO.setControlState(1);
			}

			executeFtpRequest(ftpRequestVO);
			break;
		}
	}

	@Override
	public void onTaskFinsihCallback(int taskCode, BaseRequestVO requestVO, Object obj) {
		if (isFinishing()) {
			return;
		}

		// Dismissed before branching, which covers the indicator shown by executeFtpRequest; the
		// follow-up state request shows none.
		Loading.dismiss();

		if (taskCode == 100) {
			String ftpServiceInfo = (String) obj;
			// A string with more than one "&" splits into more than two parts and is handled the
			// same way as one without any.
			ftpInfo = ftpServiceInfo.split("&");
			LogUtils.d(TAG, "onTaskFinsihCallback ---> ftpInfo : " + Arrays.toString(ftpInfo));

			updateUI(ftpInfo);
		} else if (taskCode == 200) {
			// Fetching the state again after a control request redraws the buttons from what the
			// device reports.
			loadFtpServerState();
		}
	}

	private class ViewHolder {
		public Button ftpServiceAdBtn;
		public Button ftpServiceAcBtn;

		public ViewHolder() {
			this.ftpServiceAdBtn = (Button) findViewById(R.id.ftpServiceAdBtn);
			this.ftpServiceAcBtn = (Button) findViewById(R.id.ftpServiceAcBtn);
		}
	}
}
