/*
 * Asks for the password of the device whose ID arrives as the "devId" extra, and shows that ID. OK
 * stores the password locally for user "admin" and requests the device's "SystemInfo" config. A
 * reply with message 5128 and a non-negative arg1 sets the device time and opens
 * SetDevNameActivity; any other arg1 shows the error. The back key and the title's left button
 * both return to MainActivity and finish every other activity.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.core.AppContext;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.UserPassEditText;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.MainActivity;

/**
 * @function 输入设置时设备的密码
 *
 */
public class InputDevicePsdActivity extends BaseActivity2 {
	public XTitleBar titleBar;
	public UserPassEditText passwordEdit;
	public ButtonCheck showPasswordBtn;
	public BtnColorBK okBtn;
	public String password;
	public String devId;

	@Override
	public void afterCreate(Bundle state) {
		setContentView(R.layout.activity_input_device_password);
		initViews();
		bindListeners();
		initData();
	}

	/**
	 * A null intent or a missing devId finishes the screen, so the OK handler normally has an ID.
	 */
	public final void initData() {
		Intent intent = getIntent();
		if(intent == null) {
			finish();
			return;
		}
		devId = intent.getStringExtra("devId");
		if(devId == null) {
			finish();
			Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
		}else {
			TextView viewSn = (TextView) findViewById(R.id.show_sn);
			viewSn.setText(devId);
		}
	}

	public final void bindListeners() {
		titleBar.setLeftClick(() -> navigateToMain());
		showPasswordBtn.setOnButtonClick(this::onShowPasswordToggle);
	}

	public final void initViews() {
		titleBar = findViewById(R.id.input_password_title);
		passwordEdit = findViewById(R.id.input_dev_psd);
		showPasswordBtn = findViewById(R.id.show_input_psd);
		okBtn = (BtnColorBK)findViewById(R.id.input_devive_psd_ok);
		okBtn.setOnClickListener(this);
	}

	private void navigateToMain() {
		startActivity(MainActivity.class);
		MyApplication.getInstance().finishOthersExcept(MainActivity.class.getSimpleName());
	}

	private boolean onShowPasswordToggle(ButtonCheck button, boolean checkState) {
		togglePasswordVisible(R.id.input_dev_psd);
		return true;
	}

	/**
	 * Returning true consumes every key, not only back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(MainActivity.class);
			MyApplication.getInstance().finishOthersExcept(MainActivity.class.getSimpleName());
		}
		return true;
	}

	@Override
	public void onStatusChange(int id) {
		switch(id) {
			case R.id.input_devive_psd_ok:
				// The password is stored locally before the config request, so that request is
				// made with the new password.
				password = passwordEdit.getText().toString();
				AppContext.showLoading();
				if(devId != null) {
					FunSDK.DevSetLocalPwd(devId, "admin", password);
					FunSDK.DevGetConfigByJson(obtainSdkHandle(), devId, "SystemInfo", 1024, -1, 8000, 0);
				}else {
					Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		switch (msg.what) {
			case 5128:
				AppContext.hideLoading();
				// A non-negative arg1 means the config request succeeded.
				if (0 <= msg.arg1) {
					//设置时间
					setDeviceTime(obtainSdkHandle(), getDeviceId2());
					startActivity(SetDevNameActivity.class);
				} else {
					ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
				}
				break;
			default:
				break;
		}
		return 0;
	}
}
