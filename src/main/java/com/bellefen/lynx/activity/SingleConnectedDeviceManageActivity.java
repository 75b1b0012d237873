/*
 * Shows the single connected device layout with the shared title bar hidden and adds no click
 * handling of its own.
 */
package com.bellefen.lynx.activity;

import android.os.Bundle;
import android.view.View;

import com.bellefen.lynx.R;

/**
 * 管理已连接设备 Single-Connected Device Manage
 * 
 */
public class SingleConnectedDeviceManageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_connected_device);
		initView();
	}

	private void initView() {
		setTitleBarVisibility(View.GONE);
	}

}
