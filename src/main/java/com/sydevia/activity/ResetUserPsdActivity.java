/*
 * Screen where the user sets a new login password. It takes the account name and a phone number or
 * email from the launching intent and shows the account name. When the confirm button is pressed,
 * it checks the two password fields and asks FunSDK to reset the password. Emails go through
 * SysChangePwdByEmail; anything else goes through ResetPwdXM, with the number first passed through
 * ByteUtils.encode. The SDK answer arrives in OnFunSDKResult, which closes the progress dialog and
 * then shows either an error or a success tip, closing the screen three seconds after success.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.base.util.StringUtils2;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import app.common.ByteUtils;
import app.util.NetState;

/**
 * 重置登录密码
 * 
 */
public class ResetUserPsdActivity extends BaseActivity2 {

	public XTitleBar titleBar;
	public BtnColorBK resetButton;
	public ButtonCheck psdShowCheck, psdSureShowCheck;

	public String userName;
	public String phoneNumber;

	@Override
	public void afterCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_reset_userpsd);

		userName = getIntent().getStringExtra("user");
		phoneNumber = getIntent().getStringExtra("number");
		
		// The views are looked up in the layout set just above, so initViews only works after
		// setContentView.
		initViews();
	}

	public final void initViews() {
		titleBar = (XTitleBar) findViewById(R.id.reset_title);

		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {

			@Override
			public void onLeftClick() {
				ResetUserPsdActivity.this.finish();
			}
		});
		
		setTextViewText(R.id.reset_user, FunSDK.TS("forget_username_is") + userName);
		
		resetButton = (BtnColorBK) findViewById(R.id.reset_ok_btn);
		
		// This button's clicks go through the activity itself; onStatusChange below acts only when
		// the id is reset_ok_btn.
		resetButton.setOnClickListener(this);
		
		psdShowCheck = (ButtonCheck) findViewById(R.id.reset_psd_show);
		psdShowCheck.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			
			@Override
			public boolean onButtonClick(ButtonCheck button, boolean checkState) {
				// Either show-password box toggles both fields, so the password and its
				// confirmation are always shown or hidden together; the other box is then set to 0
				// when checkState is true and 1 otherwise.
				ResetUserPsdActivity.this.togglePasswordVisible(R.id.reset_psd);
				ResetUserPsdActivity.this.togglePasswordVisible(R.id.reset_psd_sure);
				psdSureShowCheck.setBtnValue(checkState ? 0 : 1);
				return true;
			}
		});

		psdSureShowCheck = (ButtonCheck) findViewById(R.id.reset_psd_sure_show);
		psdSureShowCheck.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			
			@Override
			public boolean onButtonClick(ButtonCheck button, boolean checkState) {
				ResetUserPsdActivity.this.togglePasswordVisible(R.id.reset_psd);
				ResetUserPsdActivity.this.togglePasswordVisible(R.id.reset_psd_sure);
				psdShowCheck.setBtnValue(checkState ? 0 : 1);
				return true;
			}
		});
	}

	@Override
	public void onStatusChange(final int id) {

		if (id == R.id.reset_ok_btn) {

			if (!isInputValid()) {
				return;
			}
			
			// The progress dialog cannot be dismissed by an outside touch; it stays up until
			// OnFunSDKResult dismisses it.
			getLocationHelper().show();
			getLocationHelper().setCanceledOnTouchOutside(false);

			// The number extra may hold an email address, which picks the email reset call; only
			// the phone path encodes the value first.
			if (StringUtils2.isEmail(phoneNumber)) {
				FunSDK.SysChangePwdByEmail(obtainSdkHandle(), phoneNumber,
						getEditTextValue(R.id.reset_psd), 0);
			} else {
				FunSDK.ResetPwdXM(obtainSdkHandle(), ByteUtils.encode(phoneNumber), getEditTextValue(R.id.reset_psd),
						0);
			}
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// The dialog is dismissed for every result, before success or failure is decided.
		getLocationHelper().dismissQuietly();

		// A negative arg1 is treated as a failure and shown through ErrorCodeHelper; other results
		// go on to the id switch.
		if (msg.arg1 < 0) {
			ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
			return 0;
		}else{
			switch (msg.what) {
				// Either of these two result ids counts as a successful reset.
				case 5016:
				case 5045:
					setTextViewText(R.id.tip, FunSDK.TS("Reset_S"));
					// finish is delayed by 3000 ms, so the success tip stays visible for three
					// seconds before the screen closes.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							finish();
						}
					}, 3000);
					break;
				default:
					break;
			}
		}
		return 0;
	}

	/**
	 * Checks run in order: empty password, password rule, then match with the confirmation field,
	 * then network. The first failure shows a toast and stops, so only one message appears.
	 */
	public final boolean isInputValid() {

		if (StringUtils2.isEmpty(getTrimmedEditTextValue(R.id.reset_psd))) {
			Toast.makeText(ResetUserPsdActivity.this,
					FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
			return false;
		}

		if (!StringUtils2.isValidPassword(getTrimmedEditTextValue(R.id.reset_psd))) {
			Toast.makeText(ResetUserPsdActivity.this,
					FunSDK.TS("edit_pwd_error3"), Toast.LENGTH_SHORT).show();
			return false;
		}

		// 检查两次输入的密码是否一致
		if (!StringUtils.contrast(getTrimmedEditTextValue(R.id.reset_psd), getTrimmedEditTextValue(R.id.reset_psd_sure))) {
			Toast.makeText(ResetUserPsdActivity.this,
					FunSDK.TS("pass_notsame"), Toast.LENGTH_SHORT).show();
			return false;
		}

		// 判断是否有网络
		if (NetState.getNetType(this) == 0) {
			Toast.makeText(getApplicationContext(), FunSDK.TS("network_disabled"),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
