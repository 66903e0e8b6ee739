/*
 * Lets the user view and change personal settings: hardware decoding, a sensor switch, app
 * auto-pop, face collection, face check, password change and account cancellation. afterCreate
 * binds the views, then refreshSettings reads each stored value from SharedPrefs and shows it on
 * its item. Each switch's right-click handler writes the item's current value back under the same
 * key. The face-collection flag is stored under the username that refreshSettings picks, so that
 * method has to run before any face handler. Account cancellation starts from onStatusChange after
 * a confirm dialog and is finished when FunSDK calls OnFunSDKResult.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.device.DeviceManager;
import app.ui.ErrorCodeHelper;
import app.ui.PermissionActivity;
import app.base.util.ClickFilter;
import app.base.util.SharedPrefs;
import app.devset.alarmtype.DialogHelper;
import app.cloud.flow.PasswordStore;
import app.util.FeatureSwitch;
import app.permission.request.PermissionResult;
import app.core.AppContext;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.decoder.DecoderManaer;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.account.CancellationAccountActivity;
import com.sydevia.activity.account.ModifyUserPwdActivity;
import com.sydevia.data.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * 个人相关设置
 */
public class PersonalSettingActivity extends PermissionActivity {

	public XTitleBar				titleBar;
	/**
	 * List items found by bindViews; they stay null until afterCreate has run.
	 */
	public ListSelectItem modifyPsdItem, hardDecodingItem, gsensorSwitchItem, autoPopAppItem, faceDetectItem, faceCheckItem;
	/** 注销账号 */
	public Button cancelAccountButton;
	/**
	 * regUser is the handle from FunSDK.RegUser that is passed to SysCancellationAccount;
	 * loginType and decodingType are cached by refreshSettings.
	 */
	public int regUser, loginType, decodingType;
	/**
	 * Used as the SharedPrefs key for the face-collection flag; refreshSettings sets it only for
	 * login type 1 or a cloud login, and otherwise leaves it unchanged.
	 */
	public String username;

	/**
	 * Stores faceCheckItem's current right value under Dev_Face_Check, the key refreshSettings
	 * reads it back from.
	 */
	private void saveFaceCheck(ListSelectItem listSelectItem, View view) {
		SharedPrefs.getInstance(this).setInt("Dev_Face_Check", faceCheckItem.getRightValue());
	}

	/**
	 * Only message 5075 is handled; every message, handled or not, returns 0.
	 */
	@Override
	public int OnFunSDKResult(Message message, MsgContent msgContent) {

		switch (message.what) {
			case 5075:
				AppContext.dismissDialog();
				// A negative arg1 is a failure: -604302 opens CancellationAccountActivity with the
				// SDK string passed as code_info, and any other negative code is shown by
				// ErrorCodeHelper.
				if (message.arg1 < 0) {
					if (message.arg1 == -604302) {
						Intent intent = new Intent(
								PersonalSettingActivity.this, CancellationAccountActivity.class);
						intent.putExtra("code_info", msgContent.str);
						startActivity(intent);
						break;
					} else {
						ErrorCodeHelper.getInstance().showError(message.what, message.arg1, msgContent.str, false);
						break;
					}
				} else {
					// On success a confirm dialog is shown; the stored usernames and passwords are
					// cleared and a MessageEvent(3) is posted on the default EventBus only after
					// the user confirms.
					DialogHelper.showSimpleConfirmDialog(PersonalSettingActivity.this, FunSDK.TS("Cancel_Account_Success"), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							SharedPrefs.getInstance(PersonalSettingActivity.this).setString("user_username", "");
							PasswordStore.getInstance(PersonalSettingActivity.this).setPassword(PersonalSettingActivity.this, "");
							SharedPrefs.getInstance(PersonalSettingActivity.this).setString("user_username_wechat", null);
							PasswordStore.getInstance(PersonalSettingActivity.this).setWechatPassword(PersonalSettingActivity.this, "");
							EventBus.getDefault().post(new MessageEvent(3));
						}
					});
				}
		}
		return 0;
	}

	@Override
	public void afterCreate(Bundle savedInstanceState) {
		// The layout has to be set before initView, because bindViews looks up every view by id.
		setContentView(R.layout.activity_personal_setting);
		initView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// 采集人脸成功
			SharedPrefs.getInstance(this).setInt(username, 1);
			Toast.makeText(this, FunSDK.TS("collect_face_information_success"), Toast.LENGTH_SHORT).show();

		}else if(resultCode == Activity.RESULT_CANCELED){
			// Only the switch image is reset; the stored flag for username is not changed. Result
			// codes other than OK or CANCELED change nothing.
			faceDetectItem.setRightImage(0);
			Toast.makeText(this, FunSDK.TS("collect_face_information_fail"), Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void closeActivity() {
		finish();
	}

	@Override
	public void onStatusChange(int id) {// 状态修改之后的处理
		// A tap that isFastClick reports for the same id is ignored, so a quick second tap does
		// not open a second dialog or screen.
		if (ClickFilter.getInstance().isFastClick(id)) {
			return;
		}
		// Only the password item sets an intent; the cancel branch runs its own dialog and leaves
		// this null, so nothing is started below.
		Intent it = null;
		switch (id) {
			case R.id.cancel_account_btn:
				DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("If_Cancel_Account_Than_Delete_All_Devices"), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The progress view is shown before the SDK call; the outcome arrives
						// later through OnFunSDKResult.
						getLocationHelper().show();
						FunSDK.SysCancellationAccount(regUser, "",0);
					}
				}, null);
				break;

			case R.id.personal_modify_psd:
				it = new Intent(this, ModifyUserPwdActivity.class);
				break;
		}

		if (it != null) {
			startActivity(it);
		}
	}

	private void onDecodingSwitch(ListSelectItem item, View view) {
		// Hardware decoding is enabled only when the item's value is 1; the same value is saved
		// under device_decoding_type so refreshSettings can restore it.
		DecoderManaer.SetEnableHDec(1 == hardDecodingItem.getRightValue());
		SharedPrefs.getInstance(this).setInt("device_decoding_type", hardDecodingItem.getRightValue());
	}


	private void onGsensorSwitch(ListSelectItem item, View view) {
		// Stored under gsensor_switch through the application context; refreshSettings reads it
		// back with a default of 0.
		SharedPrefs.getInstance(getApplication()).setInt("gsensor_switch", gsensorSwitchItem.getRightValue());
	}


	private void onAutoPopAppSwitch(ListSelectItem item, View view) {
		SharedPrefs.getInstance(getApplication()).setInt("is_auto_pop_app", autoPopAppItem.getRightValue());
	}

    @Override
    public void onPermissionResult(boolean isPermission, PermissionResult result) {


    }
    /**
     * 根据用户名判断人脸采集开关 0 未开启 1开启
     *
     * @param listSelectItem
     * @param view
     */
	private void onFaceDetectSwitch(ListSelectItem listSelectItem, View view) {
		// A flag of 0 means face data is not collected: turning the switch on only requests the
		// camera permission here, and onPermissionDenied resets the image if it is refused.
		if(SharedPrefs.getInstance(this).getInt(username, 0) == 0){
			requestPermissions(FunSDK.TS("No_Permission_CAMERA"), Manifest.permission.CAMERA);
		}else {
			SharedPrefs.getInstance(this).setInt(username, 0);
		}

	}


	@Override
	public void onPermissionDenied(PermissionResult permissionResult) {
		// Returns the face switch image to off when the camera permission is refused.
		faceDetectItem.setRightImage(0);
	}

	@Override
	public void onPermissionGranted(PermissionResult permissionResult) {

	}

	public final void initView() {

		// bindViews must run first because refreshSettings writes into the items it finds.
		bindViews();
		refreshSettings();
	}
	public void refreshSettings(){
		loginType = DeviceManager.getInstance().getLastLoginType(this);
		// Login type 1 reads the account username and a cloud login reads a separately stored
		// username; that name is the key for the face flag read below.
		if(loginType == 1){
			username = SharedPrefs.getInstance(this).getString("user_username","");

		}else if(DeviceManager.getInstance().isCloudLogin(this)){
			username = SharedPrefs.getInstance(this).getString("user_sys_username_wechat","");

		}
		regUser = FunSDK.RegUser(this);
		decodingType = SharedPrefs.getInstance(this).getInt("device_decoding_type", 0);
		hardDecodingItem.setRightImage(decodingType);
		gsensorSwitchItem.setRightImage(SharedPrefs.getInstance(this).getInt("gsensor_switch", 0));
		autoPopAppItem.setRightImage(SharedPrefs.getInstance(this).getInt("is_auto_pop_app", 0));
		faceDetectItem.setRightImage(SharedPrefs.getInstance(this).getInt(username, 0));
		// The cancel account button is shown only for a privileged login.
		if(DeviceManager.getInstance().isPrivilegedLogin(this)){
			cancelAccountButton.setVisibility(View.VISIBLE);
		}else{
			cancelAccountButton.setVisibility(View.GONE);
		}
		faceCheckItem.setRightImage(SharedPrefs.getInstance(this).getInt("Dev_Face_Check", 0));
	}
	/**
	 * Finds each view, sets visibility by login type and attaches handlers: switches use
	 * setOnRightClick, while the password item and cancel button register this activity as click
	 * listener and are matched by id in onStatusChange.
	 */
	public void bindViews(){
		titleBar = (XTitleBar) findViewById(R.id.personal_setting_title);
		titleBar.setLeftClick(() -> closeActivity());
		modifyPsdItem = (ListSelectItem) findViewById(R.id.personal_modify_psd);
		//只有用户名登录 才设置修改密码功能
		if(DeviceManager.getInstance().getLastLoginType(this) == 1){
			setViewVisibility(R.id.personal_modify_psd,View.VISIBLE);
		}else{
			setViewVisibility(R.id.personal_modify_psd,View.GONE);
		}
		modifyPsdItem.setOnClickListener(this);
		hardDecodingItem = (ListSelectItem) findViewById(R.id.personal_open_hard_decoding);
		hardDecodingItem.setOnRightClick((listSelectItem, view) -> {
			onDecodingSwitch(listSelectItem, view); });
		gsensorSwitchItem = (ListSelectItem)findViewById(R.id.personal_gsensor_switch);
		gsensorSwitchItem.setOnRightClick((listSelectItem, view) -> {
			onGsensorSwitch(listSelectItem, view); });
		autoPopAppItem = (ListSelectItem) findViewById(R.id.auto_pop_app_switch);
		autoPopAppItem.setOnRightClick((listSelectItem, view) -> {
			onAutoPopAppSwitch(listSelectItem, view); });

		faceDetectItem = (ListSelectItem) findViewById(R.id.switch_face_detect);
		int type = DeviceManager.getInstance().getLastLoginType(this);
		// The face switch is shown only for login type 5 or 1, a mainland Chinese locale and the
		// FACE_DETECT_SWITCH feature enabled; its handler is attached in every case.
		if((type == 5 || type == 1)&& isChineseMainland() &&  FeatureSwitch.isEnabled(PersonalSettingActivity.this, "FACE_DETECT_SWITCH")){
			faceDetectItem.setVisibility(View.VISIBLE);
		}else {
			faceDetectItem.setVisibility(View.GONE);
		}
		faceDetectItem.setOnRightClick((listSelectItem, view) -> {
			onFaceDetectSwitch(listSelectItem, view);  });

		cancelAccountButton = (Button) findViewById(R.id.cancel_account_btn);
		cancelAccountButton.setOnClickListener(this);
		faceCheckItem = (ListSelectItem) findViewById(R.id.switch_face_check);
		faceCheckItem.setOnRightClick(((listSelectItem, view) -> saveFaceCheck(listSelectItem, view)));
	}

	/**
	 * Compares without case: zh_CN gives true, zh_TW and zh_HK give false, and any non-zh language
	 * such as en_US gives false; zh with an empty country gives true.
	 */
	public final boolean isChineseMainland(){
		boolean is_MainLand = false;
		int flag1 = Locale.getDefault().getLanguage().compareToIgnoreCase("zh");
		if (flag1 == 0) {
			String country = Locale.getDefault().getCountry();
			int flag_TW = country.compareToIgnoreCase("TW");
			int flag_HK = country.compareToIgnoreCase("HK");
			if (flag_TW != 0 && flag_HK != 0) {
				is_MainLand = true;
			}
		}
		return is_MainLand;
	}
}
