/*
 * Collects a lock password and sends a remote unlock through the shared DeviceManager.
 * setDeviceInfo must supply a device id first, or unlock returns without doing anything. The
 * password listener enables the confirm button once six or more characters are typed, and a
 * completed entry of that length unlocks without a tap. The reply either closes the dialog or
 * shows a message and keeps it open for another try. onStart focuses the field and raises the
 * keyboard, and onDestroy releases the DeviceManager.
 */
package com.sydevia.devset.doorlock;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.ui.ErrorCodeHelper;
import app.ui.dialog.LoadingDialog;
import app.core.mvp.doorlock.DeviceManager;
import app.device.ability.ResultCallback;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.PasswordView;

/**
 * 开锁密码输入框
 */
public class DoorlockUnlockDialog extends BaseDialogFragment {
	public PasswordView passwordView;
	public BtnColorBK sureButton;
	public String deviceId;
	public String lockId;
	
	public PasswordView.PasswordListener passwordListener = new PasswordView.PasswordListener() {

		@Override
		public void onPasswordCheck(String text, boolean isOk) {
			// Looks at the view's current password length and ignores isOk.
			sureButton.setEnabled(passwordView.getPassword().length() >= 6);
		}

		@Override
		public void onPasswordComplete(String text, boolean isOk) {
			if (text.length() >= 6) {
				unlock();
			}
		}

		@Override
		public void onPasswordChanged(String text) {
		}
		@Override
		public void onCancel() {
			// Cancelling from the password view closes the dialog without unlocking.
			dismiss();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(1, R.style.DialogFragment_style);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.doorlock_remote_unlock, container, false);
		XTitleBar titleBar = rootView.findViewById(R.id.dev_set_title);
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				// The keyboard is hidden before dismissing, so it does not stay up over the screen
				// behind.
				InputMethodManager imm = (InputMethodManager) getActivity().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(titleBar.getApplicationWindowToken(), 0);
				dismiss();
			}
		});

		passwordView = rootView.findViewById(R.id.psd_view);
		sureButton = rootView.findViewById(R.id.btn_sure);
		// Starts disabled and empty each time the view is built, matching the 6-character rule
		// above; the field keeps no saved text, which a reshown dialog would put back.
		sureButton.setEnabled(false);
		passwordView.setSaveEnabled(false);
		passwordView.setPassword("");

		passwordView.setPasswordListener(passwordListener);

		sureButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//隐藏键盘
				InputMethodManager imm = (InputMethodManager) getActivity().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(passwordView.getApplicationWindowToken(), 0);

				unlock();
			}
		});

		// The inflated layout is kept in the base class field rootView instead of being returned
		// here directly.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Sends the entered password for the stored device and lock. A loading dialog stays up until
	 * one of the two callbacks runs.
	 */
	public final void unlock() {
		if (TextUtils.isEmpty(deviceId)) {
			return;
		}
		LoadingDialog.getInstance(getActivity()).show();
		DeviceManager.getInstance().remoteUnlock(deviceId, lockId, passwordView.getPassword(),
                new ResultCallback<Integer>() {
				@Override
					public void onSuccess(Integer integer) {
						// The reply can arrive after the dialog has gone; this check guards every
						// getActivity() use below.
						if (getActivity() == null) return;
						LoadingDialog.getInstance(getActivity()).dismissQuietly();
						// Only code 100 closes the dialog. Codes 103, 108 and 120 show a failure
						// and keep the dialog open, 116 shows a no-device message, and any other
						// code only removes the loading indicator.
						switch (integer) {
							case 100:
								Toast.makeText(getActivity(), FunSDK.TS("Unlock_Succeed"), Toast.LENGTH_LONG).show();
								dismiss();
								break;
							case 103:
							case 108:
							case 120:
								Toast.makeText(getActivity(), FunSDK.TS("Unlock_Failed"), Toast.LENGTH_LONG).show();
								break;
							case 116:
								Toast.makeText(getActivity(), FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"), Toast.LENGTH_LONG).show();
								break;
						}
					}

					@Override
					public void onFailure(Message msgss, MsgContent msg, String error) {
						if (getActivity() == null) return;
						LoadingDialog.getInstance(getActivity()).dismissQuietly();
						// Reports the failure through the shared error helper, using the message's
						// what and arg1 and the content's text.
						ErrorCodeHelper.getInstance().showError(msgss.what, msgss.arg1,
								msg.str, false);
					}
				});
	}

	/**
	 * Can be called before or after the view exists. When the view exists, clearing the field
	 * stops a password typed for one lock from being sent for another.
	 */
	public void setDeviceInfo(String deviceId, String lockId) {
		this.deviceId = deviceId;
		this.lockId = lockId;
		if (passwordView != null) {
			passwordView.setPassword("");
		}
	}

	@Override
	public void onDestroy() {
		// Releases the shared DeviceManager instance as the dialog is destroyed.
		DeviceManager.getInstance().release();
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Posted so that focus and the keyboard are requested once the view is attached to the
		// window; asking earlier can leave the keyboard hidden.
		passwordView.post(new Runnable() {
			@Override
			public void run() {
				passwordView.requestFocus();
				InputMethodManager imm2 = (InputMethodManager) getActivity().
						getSystemService(Context.INPUT_METHOD_SERVICE);
				imm2.showSoftInput(passwordView, 0);
			}
		});
	}
}
