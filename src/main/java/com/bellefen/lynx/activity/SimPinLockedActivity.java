/*
 * Lets the user enter a SIM PIN and sends it as an unlock request through a CommonTask, then
 * reports the outcome with a toast. A click on the unlock button shows the loading overlay and
 * starts the request. The task calls back into onTaskFinsihCallback, which dismisses the overlay
 * and picks the toast from the string result.
 */
package com.bellefen.lynx.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bellefen.lynx.R;
import com.bellefen.lynx.common.constant.LynxRequest;
import com.bellefen.lynx.common.vo.request.BaseRequestVO;
import com.bellefen.lynx.common.vo.request.SimPinRequestVO;
import com.bellefen.lynx.task.CommonTask;
import com.bellefen.lynx.task.ITaskCallback;
import com.bellefen.lynx.util.Loading;

/**
 * SIM PIN locked
 */
public class SimPinLockedActivity extends BaseActivity implements
		OnClickListener, ITaskCallback {

	private ViewHolder viewHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sim_pin_locked);
		initView();
	}

	private void initView() {
		setTitle(getString(R.string.sim_pin_locked));
		setTitleBackIvClickListener(this);
		viewHolder = new ViewHolder();
		viewHolder.unlockingBtn.setOnClickListener(this);
	}

	/**
	 * Reads the PIN as typed, without trimming or an emptiness check, so an empty field is still
	 * sent.
	 */
	private void unLocking() {
		String pinCode = viewHolder.pinCodeEt.getText().toString();
		SimPinRequestVO simPinRequestVO = new SimPinRequestVO();
		simPinRequestVO.setRequestCode(LynxRequest.REQ_CODE_SIM_PIN);
		simPinRequestVO.setType(2);
		simPinRequestVO.setPinCode(pinCode);
		// Task code 100 tags this request so the callback can tell its result apart from others.
		CommonTask task = new CommonTask(100, SimPinLockedActivity.this);
		task.execute(simPinRequestVO);
	}

	private class ViewHolder {
		public EditText pinCodeEt;
		public Button unlockingBtn;

		public ViewHolder() {
			pinCodeEt = (EditText) findViewById(R.id.pinCodeEt);
			unlockingBtn = (Button) findViewById(R.id.unlockingBtn);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unlockingBtn:
			Loading.showLoading(SimPinLockedActivity.this);
			unLocking();
			break;
		case R.id.titleBackIv:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTaskFinsihCallback(int taskCode, BaseRequestVO requestVO,
			Object obj) {
		// Skips all UI work once the activity is finishing, which also leaves the overlay up in
		// that case.
		if (!isFinishing()) {
			Loading.dismiss();
			if (taskCode == 100) {
				// The result is cast to String and only the exact text "true" counts as success;
				// any other string shows the failure toast.
				if (((String) obj).equals("true")) {
					Toast.makeText(SimPinLockedActivity.this,
							R.string.pin_unlocking_suc, Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(SimPinLockedActivity.this,
							R.string.pin_unlocking_failed, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

}
