/*
 * Hosts the app's main tabbed screen: bottom ButtonCheck tabs swap four lazily created fragments
 * inside R.id.content, hiding the old one and showing or adding the new one so each keeps its
 * state. It listens on EventBus for logout requests and for the cloud tab's visibility. Logout
 * runs FunSDK.MyUnInitNetSDK on an IO thread, then on the main thread clears session state and
 * restarts the app at LoginPageActivity in a fresh task. Back sends the app home only on a second
 * press within 2 seconds, and is blocked for 500 ms after each resume.
 */
package com.sydevia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.devset.alarmtype.DialogHelper;
import app.cloud.flow.PushLinkManager;
import app.device.ability.DeviceAbilityManager;
import app.device.share.ChannelStateManager;
import app.device.share.SystemFunctionManager;
import app.device.share.SystemInfoCache;
import core.app.manager.cloud.CloudServiceManager;
import core.app.manager.media.MediaPathManager;
import app.ad.sdk.CountryManager;
import app.util.PrivacyUtils;
import app.device.DeviceManager;
import app.ui.BaseActivity2;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.cloud.view.LocalCloudServerFragment;
import com.sydevia.data.MessageEvent;
import com.sydevia.fragment.LocalSettingFragment;
import com.sydevia.fragment.SquareLiveFragment;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.fragment.mediafragment.MediaFragment;
import com.sydevia.service.VideoDownLoadService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity2 {

	/**
	 * Message ids compared against MessageEvent.getMessageId() in eventBusListener; the three
	 * values differ, so one event triggers at most one branch.
	 */
	private static final int LOGOUT_MSG = 3;
	/**
	 * Skips the push-state checks in handleLogoutEvent and calls logout() directly.
	 */
	private static final int LOGOUT_NO_PUSH_MSG = 4;
	public static final int CLOUD_SERVER_CONFIG_MSG = 9;

	/**
	 * Created during construction, so it runs on the main looper; onDestroy removes its pending
	 * callbacks.
	 */
	public Handler mHandler = new Handler();

	/**
	 * Each is null until selectTab first shows its tab; hideAllFragments skips nulls.
	 */
	public Fragment deviceFragment, mediaFragment, liveFragment, localSettingFragment;
	public LocalCloudServerFragment cloudServerFragment;

	/**
	 * setBtnValue(1) marks the selected tab and setBtnValue(0) the others; selectTab reads this
	 * value to ignore repeat taps.
	 */
	public ButtonCheck deviceListButton, mediaButton, cloudServerButton, personalButton;

	/**
	 * Tab indexes in use are 0, 1, 2 and 4; the old value picks the slide direction in
	 * createTabTransaction.
	 */
	public int mCurrentTabIndex;

	public FragmentManager mFragmentManager;

	/**
	 * Time in ms of the last back press that showed the exit toast; starting at 0 makes the first
	 * press always show it.
	 */
	public long currentTime = 0;

	/**
	 * Cleared by onResume and set again 500 ms later by enableBackExit; while false, back does
	 * nothing unless a SquareLiveFragment is visible.
	 */
	public boolean isEnable = true;


	public RelativeLayout mainActivityBottomMenuRl;
	/**
	 * Subscription of whichever logout path is running; the path's own callback disposes it, and
	 * so does onDestroy.
	 */
	public Disposable mLogoutTask;

	@Override
	public void onStatusChange(int status) {

	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	public void afterCreate(Bundle savedInstanceState) {
		// The layout must be set before bindViews, because findViewById needs it.
		setContentView(R.layout.activity_main);

		EventBus.getDefault().register(this);

		bindViews();
		bindTabClickListeners();

		// Must follow bindViews and bindTabClickListeners, because selectTab(0) in initData reads
		// the tab buttons.
		initData();
	}


	@Override
	public boolean shouldFillScreen(boolean resultWhenLogin) {

		// Records login type 3 before deferring to the base class.
		if (resultWhenLogin) {
			DeviceManager.getInstance().setLastLoginType(3);
		}

		return super.shouldFillScreen(resultWhenLogin);
	}
	
	
	/**
	 * Delivered on the main thread, so the branches may touch views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventBusListener(MessageEvent event){
		if (event == null)
			return;
		
		if (event.getMessageId() == LOGOUT_MSG) {

			handleLogoutEvent();
		}

		if (event.getMessageId() == LOGOUT_NO_PUSH_MSG) {//解绑推送后注销

			logout();
		}

		if (event.getMessageId() == CLOUD_SERVER_CONFIG_MSG) {//云服务入口的显示与隐藏

			// Only shows or hides the tab button; a cloud fragment that was already added stays in
			// the container.
			cloudServerButton.setVisibility(event.isShowCloudServer() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 提示要将媒体路径迁移到 Android 路径
	 */
	public final void showMoveMediaPathTip() {
		// The tip is one-shot: the flag is set false after the first run even when no files need
		// restoring or the dialog is dismissed. Any exception is printed and swallowed.
		try {
			if (!SharedPrefs.getInstance(this).getBoolean("is_show_move_media_path_to_android_path_tip", true)) {
				return ;
			}

			if (MediaPathManager.getInstance(this).hasFilesNeedRestore(this)) {
				// Runs 2000 ms later on the main looper; the isDestroyed check stops a dialog
				// being shown on an activity that is already gone.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isDestroyed()) {
							return ;
						}

						DialogHelper.showDismissingConfirmDialog(MainActivity.this, FunSDK.TS("TR_Have_Files_Need_Restore_Tips"), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MediaPathManager.getInstance(MainActivity.this).restoreFiles(MainActivity.this, null);
							}
						}, null);
					}
				}, 2000);
			}

			SharedPrefs.getInstance(this).putBoolean("is_show_move_media_path_to_android_path_tip", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void showNotificationSettingTip() {
		if (SharedPrefs.getInstance(this).getBoolean("is_first_goto_notification_setting", true) && !PrivacyUtils.isNotificationListenerEnabled(this))
		{
			DialogHelper.showCustomButtonDialog(this, FunSDK.TS("Notification_Access_Permission_Tips"), FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					},
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PrivacyUtils.openNotificationAccessSettings(MainActivity.this);
						}
					});
		}

		SharedPrefs.getInstance(this).putBoolean("is_first_goto_notification_setting", false);
	}

	public final void resetTabButtons()
	{
		deviceListButton.setBtnValue(0);
		mediaButton.setBtnValue(0);
		cloudServerButton.setBtnValue(0);
		personalButton.setBtnValue(0);
	}

	/**
	 * Tapping the tab that is already selected returns early. An index with no case, such as 3,
	 * still resets the buttons, hides every fragment and becomes mCurrentTabIndex, leaving no tab
	 * shown.
	 */
	public final void selectTab(int index)
	{
		if (index == 0 && deviceListButton.getBtnValue() == 1) {
			return;
		}
		if (index == 1 && mediaButton.getBtnValue() == 1) {
			return;
		}
		if (index == 2 && cloudServerButton.getBtnValue() == 1) {
			return;
		}
		if (index == 4 && personalButton.getBtnValue() == 1) {
			return;
		}

		resetTabButtons();

		// Built with the old index before mCurrentTabIndex is updated. For example, going from 0
		// to 4 slides right-in/left-out, and going from 4 to 1 slides left-in/right-out.
		FragmentTransaction transaction = createTabTransaction(mCurrentTabIndex, index);
		// Hiding everything first leaves only the fragment chosen below visible.
		hideAllFragments(transaction);

		mCurrentTabIndex = index;
		switch (index) {
			case 0:
				deviceListButton.setBtnValue(1);
				if (null == deviceFragment) {
					deviceFragment = new DeviceFragment();
					// Added once on first selection and shown on later ones, so the fragment is
					// never recreated by tab switches.
					transaction.add(R.id.content, deviceFragment);
				} else {
					transaction.show(deviceFragment);
				}
				break;

			case 1:
				mediaButton.setBtnValue(1);
				if (null == mediaFragment) {
					mediaFragment = new MediaFragment();
					transaction.add(R.id.content, mediaFragment);
				} else {
					transaction.show(mediaFragment);
				}
				break;

			case 2:

				cloudServerButton.setBtnValue(1);

				if (null == cloudServerFragment) {
					cloudServerFragment = new LocalCloudServerFragment();

					transaction.add(R.id.content, cloudServerFragment);
				} else {
					transaction.show(cloudServerFragment);
				}
				break;

			case 4:
				personalButton.setBtnValue(1);
				if (null == localSettingFragment) {
					localSettingFragment = new LocalSettingFragment();
					transaction.add(R.id.content, localSettingFragment);
				} else {
					transaction.show(localSettingFragment);
				}
				break;

			default:
				break;
		}
		// commit() schedules the transaction, so the fragment change happens after this method
		// returns.
		transaction.commit();
	}

	/**
	 * Unlinks push for all devices first; only on completion is the SDK uninitialised off the main
	 * thread, after which finishLogout runs on the main thread.
	 */
	public final void logout() {

		PushLinkManager unlinkManager = new PushLinkManager(this);

		unlinkManager.unlinkAllDevices(this, new PushLinkManager.CompletionCallback() {

			@Override
			public void onComplete() {
				// Emits one value and never completes, so the subscription stays alive until
				// finishLogout disposes it.
				mLogoutTask = Observable.<Integer>create(emitter -> {
					FunSDK.MyUnInitNetSDK();
					emitter.onNext(0);
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> finishLogout(result));
			}

			private void finishLogout(Integer result) throws Exception {

				// Skips the cleanup if the activity is already finishing.
				if (MainActivity.this.isFinishing()) {
					return;
				}

				if (mLogoutTask != null && !mLogoutTask.isDisposed()) {
					mLogoutTask.dispose();
					mLogoutTask = null;
				}

				// This path also logs out both SDK sessions through obtainSdkHandle();
				// startLogoutFlow skips these two calls.
				com.lib.FunSDK.SysLogout(obtainSdkHandle(),0);
				com.lib.FunSDK.XMVideoLogout(obtainSdkHandle(),0);
				BaseActivity2.clearCookies();
				DeviceManager.getInstance().clearDevices();
				DeviceManager.getInstance().clearUserInfo();
				CountryManager.getInstance(MainActivity.this).release();

				LoadingDialog.getInstance(MainActivity.this).dismissQuietly();
				
				Intent intent = new Intent(MainActivity.this, LoginPageActivity.class);
				// NEW_TASK with CLEAR_TASK removes every activity in the task, so back from the
				// login screen cannot return here.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("fromActivity", MainActivity.this.getClass().getSimpleName());
				startActivity(intent);
				MainActivity.this.finish();
			}
		});
	}

	/**
	 * Used for non-privileged logins: uninitialises the SDK without unlinking push, then
	 * restartToLogin clears state on the main thread.
	 */
	public final void startLogoutFlow() {

		mLogoutTask = Observable.<Integer>create(emitter -> {
			FunSDK.MyUnInitNetSDK();
			emitter.onNext(0);
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> restartToLogin(result));
	}

	private void restartToLogin(Integer result) throws Exception {

		if (this.isFinishing()) {
			return;
		}

		if (mLogoutTask != null && !mLogoutTask.isDisposed()) {
			mLogoutTask.dispose();
			mLogoutTask = null;
		}

		// The loading dialog is dismissed before state is cleared, which is the reverse of
		// finishLogout's order; both end at the same cleared login task.
		LoadingDialog.getInstance(this).dismissQuietly();
		BaseActivity2.clearCookies();
		DeviceManager.getInstance().clearDevices();
		DeviceManager.getInstance().clearUserInfo();
		CountryManager.getInstance(this).release();

		Intent intent = new Intent(this, LoginPageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("fromActivity", getClass().getSimpleName());
		startActivity(intent);
		MainActivity.this.finish();
	}

	public void showBottomMenu() {
		// The pop animation replays on every call, even when the menu was already visible.
		if (mainActivityBottomMenuRl.getVisibility() != View.VISIBLE)
			mainActivityBottomMenuRl.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.popshow_anim);
		mainActivityBottomMenuRl.startAnimation(anim);
	}

	public void hideBottomMenu() {
		// Hides at once, with no animation.
		if (mainActivityBottomMenuRl.getVisibility() != View.GONE)
			mainActivityBottomMenuRl.setVisibility(View.GONE);
	}

	public final FragmentTransaction createTabTransaction(int fromIndex, int toIndex) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();

		// A move to a higher tab index slides in from the right; an equal or lower index slides in
		// from the left.
		if (fromIndex < toIndex) {
			transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
		} else {
			transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_right_out);
		}

		return transaction;
	}

	@Override  
    public void onBackPressed() { 

		List<Fragment> fList = getSupportFragmentManager().getFragments();
		int fragNum = fList.size();    
		Fragment fragment = null;
		// Scans from the last fragment down to index 1 and takes the first one whose isVisible() is true.
		for (int i = fragNum - 1; i > 0; i--) {

			if (fList.get(i) != null) {
				if (fList.get(i).isVisible()) {
					fragment = fList.get(i);
					break;
				}
			}

		}
		// instanceof is false when fragment is still null, so with no visible match the
		// double-press exit logic runs.
		if (fragment instanceof SquareLiveFragment) {
			((SquareLiveFragment) fragment).goBack();
		} else {
			if (!isEnable)
				return;
			// For example, a first press at t shows the toast and stores t; a press at t+1500
			// opens the home screen, while a press at t+2500 shows the toast again. The activity
			// is not finished either way.
			if ((System.currentTimeMillis() - currentTime) > 2000) {

				Toast.makeText(this, com.lib.FunSDK.TS("exist_tip"), Toast.LENGTH_SHORT).show();

	            currentTime = System.currentTimeMillis();
	        } else {
	        	Intent home = new Intent(Intent.ACTION_MAIN);
	            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            home.addCategory(Intent.CATEGORY_HOME);
	            startActivity(home);
	        }
		}
    }  
  
    @Override  
    public void onDestroy() {
		super.onDestroy();

		// Pairs with the register call in afterCreate.
		EventBus.getDefault().unregister(this);

		// Drops a pending enableBackExit, so it cannot run after destruction.
		mHandler.removeCallbacksAndMessages(null);

		if (mLogoutTask != null) {
			mLogoutTask.dispose();
			mLogoutTask = null;
		}

		// Releases three shared singletons that are not tied to this activity instance.
		ChannelStateManager.getInstance().release();
		SystemFunctionManager.getInstance().release();
		SystemInfoCache.getInstance().release();
	}

	@Override
	public void onNewIntent(Intent intent) {
		// The cast assumes deviceFragment exists; initData's selectTab(0) creates it during
		// afterCreate.
		super.onNewIntent(intent);
		((DeviceFragment) deviceFragment).reloadDevices();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// When returning to the screen under a privileged login, restarts the push service if it
		// has stopped.
		if (DeviceManager.getInstance().isPrivilegedLogin(this)) {

			if (!PushLinkManager.isPushServiceRunning(this)) {

				PushLinkManager.startPushService(MainActivity.this, new Intent());
			}
		}
	}

	@Override
	public void onResume() {
		// The 500 ms block stops a back press that arrives during resume from starting the exit
		// sequence.
		MyApplication.getInstance().addActivity(this);

		isEnable = false;

		// 短暂屏蔽返回键退出
		mHandler.postDelayed(() -> enableBackExit(), 500);

		super.onResume();
	}

	private void enableBackExit() {
		isEnable = true;
	}

	public final void hideAllFragments(FragmentTransaction f) {
		if (deviceFragment != null) f.hide(deviceFragment);
		if (mediaFragment != null) f.hide(mediaFragment);
		if (cloudServerFragment != null) f.hide(cloudServerFragment);
		if (liveFragment != null) f.hide(liveFragment);
		if (localSettingFragment != null) f.hide(localSettingFragment);
	}

	public final void initData() {

        showNotificationSettingTip();

		// Must be set before selectTab(0), because createTabTransaction begins the transaction on
		// it.
		mFragmentManager = getSupportFragmentManager();
		selectTab(0);

		// A stored value that passes isSerialNumber opens the serial-number add-device screen on
		// top of the tab screen.
		if (DeviceManager.getInstance().getSerialNumber() != null){
			if (StringUtils2.isSerialNumber(DeviceManager.getInstance().getSerialNumber()))
				startActivity(SnAddDevActivity.class);
		}

		CloudServiceManager.getInstance(this).init();
		// 提示 Media 文件夹下有文件需要 放置 Android 路径
		showMoveMediaPathTip();
	}

	public final void bindTabClickListeners() {
		// Button-to-index mapping: device list 0, media 1, cloud 2, personal 4.
		deviceListButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck button, boolean checkState) {
				selectTab(0);
				return false;
			}
		});
		mediaButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck button, boolean checkState) {
				selectTab(1);
				return false;
			}
		});
		cloudServerButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck button, boolean checkState) {
				selectTab(2);
				return false;
			}
		});
		personalButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck button, boolean checkState) {
				selectTab(4);
				return false;
			}
		});
	}

	public final void bindViews() {
		mainActivityBottomMenuRl = (RelativeLayout) findViewById(R.id.main_activity_bottom_menu_rl);
		deviceListButton = findViewById(R.id.devicelist);
		mediaButton = findViewById(R.id.media);
		cloudServerButton = findViewById(R.id.cloudserver);
		personalButton = findViewById(R.id.personal);
	}

	public final void handleLogoutEvent() {

		// Turns off auto-login and resets the stored login type to 0 before picking a logout path.
		DeviceAbilityManager.getInstance().release();

		SharedPrefs.getInstance(this).putBoolean("user_is_auto_login", false);
		SharedPrefs.getInstance(this).putInt("last_login_type", 0);

		// Privileged login with push running: shows the unsubscribe message, calls
		// setInBackground(true) and stops the push service without logging out here. Privileged
		// without push: logout(). Any other login: startLogoutFlow().
		if (DeviceManager.getInstance().isPrivilegedLogin(this)) {
			if (PushLinkManager.isPushServiceRunning(this)) {

				LoadingDialog.getInstance(this).showMessage(com.lib.FunSDK.TS("TR_Unsubsribe"));
				((MyApplication) getApplication()).setInBackground(true);

				PushLinkManager.stopPushService(this);
			} else {

				LoadingDialog.getInstance(this).showMessage(com.lib.FunSDK.TS("TR_Logout"));

				logout();
			}

		} else {

			startLogoutFlow();
		}

		// A running download service is stopped and its is_downloading flag cleared on every
		// logout path.
		if (StringUtils2.isServiceRunning(this, VideoDownLoadService.class.getName())) {

			stopService(new Intent(this, VideoDownLoadService.class));
			SharedPrefs.getInstance(this).putBoolean("is_downloading", false);
		}

		CloudServiceManager.getInstance(this).release();
	}

}
