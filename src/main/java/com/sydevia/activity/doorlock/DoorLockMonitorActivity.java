/*
 * Runs a live view of one or four camera or doorbell channels and shows a door-lock control panel
 * when the selected device reports one. afterCreate reads the device ids, types, origin and
 * optional preview handles from the intent. It then builds one FisheyePlayPresenter and one
 * DeviceStatusUtils per window, and either reuses the preview handle or wakes the first device.
 * Asynchronous FunSDK replies arrive in OnFunSDKResult, keyed by msg.what and the config name in
 * ex.str, and fill the shared state: cameraParam, systemFunctionMap and doorLockMap. Most handlers
 * index monitorViews, players, devIds and devTypes by multiWinLayout.getSelectedId(), so those
 * arrays must stay the same length as viewCount. Orientation changes switch between
 * enterFullScreen and applyPortraitLayout, and each copies the button states across to the other
 * layout's twin buttons.
 */
package com.sydevia.activity.doorlock;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.device.DeviceManager;
import app.ui.ErrorCodeHelper;
import app.ui.PermissionActivity;
import app.base.util.StringUtils2;
import app.base.util.SharedPrefs;
import app.common.ByteUtils;
import app.preload.DeviceStatusUtils;
import app.preload.BatteryMonitor;
import app.devicetype.DeviceTypeUtils;
import app.sdk.device.idr.utils.RetryHelper;
import app.core.AppContext;
import app.player.media.MediaConfig;
import app.lib.media.MediaType;
import app.ui.dialog.LoadingDialog;
import app.devicelist.MonitorSpinnerAdapter;
import app.devset.alarmtype.DialogHelper;
import devset.whitelight.BulbLightFunction;
import app.xworld.light.DoubleLightSetting;
import app.main.light.LightControl;
import app.main.light.LightSettingListener;
import app.xworld.light.MusicLightSetting;
import app.main.light.TimeSettingListener;
import devset.whitelight.WhiteLightSetting;
import devset.whitelight.WhiteLightSettingsView;
import app.main.listener.ArrowListener;
import app.xworld.listener.MsgListener;
import app.xworld.listener.PasswordCallback;
import app.main.listener.PermissionCallback;
import app.main.listener.PlayStateListener;
import core.feature.listener.OnTimePickListener;
import app.main.listener.PlaybackTimeListener;
import app.main.listener.ProgressListener;
import app.listener.ControlListener;
import app.xworld.listener.PanoramaListener;
import app.cloud.flow.CloudFlowManager;
import app.cloud.flow.ConfigCallback;
import app.cloud.flow.LayoutAnimator;
import app.main.manager.TalkManager;
import app.main.player.RetryPassEvent;
import app.player.VideoPlayerBase;
import app.player.fisheye.DeviceChannelInfo;
import app.player.fisheye.FisheyePlayPresenter;
import app.main.popup.PopupWindowHolder;
import app.util.BitmapUtils;
import app.util.DeviceAbility;
import app.xworld.utils.SerialNumberChecker;
import app.util.FeatureSwitch;
import app.util.FileUtils;
import app.util.FishEyeFileManager;
import app.util.PasswordUtil;
import app.util.ShareHelper;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.permission.request.PermissionResult;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.entity.SDStorage;
import com.xm.device.idr.entity.StorageInfo;
import com.xmgl.vrsoft.VRSoftGLView;
import com.xmtech.anysee.pro.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.devset.doorlock.menu.DoorLockPortraitFragment;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.peephole.PeepholeMainSetActivity;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity registers itself as the detail, control, message, arrow, Wi-Fi, controller and
 * panorama listener of every presenter it creates. Most presenter and widget events therefore come
 * back to methods of this class.
 */
public class DoorLockMonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener,
		MultiWinLayout.MultiWinListener, PlayStateListener, AdapterView.OnItemSelectedListener, ControlListener,
		ProgressListener, MsgListener, CompoundButton.OnCheckedChangeListener, LightSettingListener,
		TimeSettingListener, PlaybackTimeListener, ArrowListener, PanoramaListener, OnTimePickListener {

	// 画面
	public ButtonCheck gsensorButton, scrScrButton, voiceButton, voiceScrButton, typeButton, typeScrButton,
			splitScrButton;
	/**
	 * Each portrait control has a twin whose name ends in Scr and that lives in the landscape
	 * panel. enterFullScreen copies portrait values onto the twins, and applyPortraitLayout copies
	 * them back.
	 */
	public ButtonCheck scrButton;
	public RippleButton talkButton;
	/**
	 * Both rings are always reset or started together. montageRing.getCutTimes() alone decides
	 * whether onMontageClick may stop a recording.
	 */
	public RingProgressView montageRing, montageScrRing;
	public FrameLayout layoutWnd;
	public MultiWinLayout multiWinLayout;
	/**
	 * Holds the layout params object of layoutWnd, changed in place. In portrait the height is
	 * screenWidth / aspectRatio, for example 1080 / (4/3) = 810. In full screen both sides become
	 * MATCH_PARENT.
	 */
	public RelativeLayout.LayoutParams layoutParams;
	public ButtonCheck corridorButton;

	public LinearLayout controlsLayout, controlsRightLayout;
	public Button lowLuxButton;
	/**
	 * The popup offers album, playback and cancel entries. Its item clicks arrive in
	 * onStatusChange.
	 */
	public PopupWindowHolder popupMenu;
	public ImageView ptzUpArrow, ptzDownArrow, ptzRightArrow, ptzLeftArrow;
	/**
	 * A light control fills this view through showSettings when lightSwitch is checked by the
	 * user. It is emptied and hidden on entering full screen, on switching to four windows and on
	 * a new intent.
	 */
	public LinearLayout extendView; // 可开启各种拓展镜头的控制

	public Spinner splitSpinner;
	public MonitorSpinnerAdapter splitAdapter;

	public BatteryView batteryView;
	public ImageView chargingIcon;// 充电图标
	public CheckBox lightSwitch;

	/**
	 * The landscape control panels are added to this helper in enterFullScreen and removed in
	 * applyPortraitLayout. Its autoHide flag is turned off while talking or in four-window
	 * selection and turned back on afterwards.
	 */
	public LayoutAnimator screenHelper;
	public SwitchFishEyeView fishEyeSwitch;

	/**
	 * Shown by showNumberPicker for light timing. The picked values come back in onTimePicked,
	 * which forwards them to the selected window's light control.
	 */
	public NumberPickDialog numberPickDialog;
	public FishEyePlatformBean fishEyePlatform;

	public ArrowView arrowView;
	// 云流量提示
	public TipView tipTopView, tipTopScrView;

	// 网速
	public boolean showNetworkSpeed = false;
	public TextView networkSpeedText;
	public TextView sdStatusText;
	/**
	 * Starts at 4:3. initAspectRatio sets it to 1 for a first device stored with the is_fish flag,
	 * so the portrait video area becomes square.
	 */
	public float aspectRatio = 4.0f / 3.0f;

	public TextView noticeText;
	public ImageView noticeImage;
	public LinearLayout noticeLayout;

	public boolean fullScreen = false;

	/**
	 * The size of multiWinLayout, captured only on the first enterFullScreen call of a landscape
	 * session. Both values stay 0 until landscape has been entered once, and applyPortraitLayout
	 * skips the four-window rescale while either is 0.
	 */
	public int savedWidth = 0, savedHeight = 0;
	public int screenWidth, screenHeight;

	/**
	 * Taken from the intent and replaced in onNewIntent. Index i of devIds, devTypes, monitorViews
	 * and players refers to the same window.
	 */
	public String[] devIds;
	/**
	 * Rebuilt by createMonitorViews with length viewCount. releasePlayers and resetToSingleView
	 * set every entry to null before the rebuild, so nothing may read players between those calls.
	 */
	public DeviceStatusUtils[] players;

	public int[] devTypes;
	public FisheyePlayPresenter[] monitorViews;

	public XTitleBar titleBar;
	public XTitleBar titleBarScr;
	public SystemFunctionBean systemFunction;
	/**
	 * One parser shared by several config replies. Each successful getDataObj replaces the object
	 * that getObj returns, so a reply must read its result before another parse.
	 */
	public HandleConfigData<Object> configData;
	public String fromActivity = null;
	/**
	 * Preview handles passed in by the caller. They are only read by createMonitorViews and are
	 * set to null right after the first build in afterCreate and in onNewIntent, so later rebuilds
	 * open fresh previews.
	 */
	public int[] reviewHandles;
	/**
	 * The last Camera.ParamEx read from the device. The low-light and corridor buttons change it
	 * in place and write the whole bean back; both do nothing while it is still null.
	 */
	public CameraParamExBean cameraParam;
	/**
	 * Path of the last snapshot or recording. Tapping the notice shares it as an image or a video
	 * according to pendingAction.
	 */
	public String snapshotPath;

	/**
	 * Stays null until the user first switches stream type. After that, updateTypeButtons reads
	 * each device's choice from here (true means stream 0) instead of computing a default with
	 * getStreamType.
	 */
	public Map<String, Boolean> typeMap; // 各设备的码流类型

	/**
	 * True only until the first split spinner event. That event replaces the reported position
	 * with getDefaultSplitIndex.
	 */
	public boolean initialSplit; // 分屏初始值

	public int pendingAction = 0;// 0:无;1:截图;2:录像

	/**
	 * Runs the notice hide timer, the settings observer callback and the network check. All of
	 * them therefore run on the main thread.
	 */
	public final Handler mainHandler = new Handler();
	public NetworkReceiver networkReceiver;
	public SettingsObserver settingsObserver;

	/**
	 * Maps a device id to its SystemFunction ability set. onWindowSelectRequest reuses a cached
	 * entry instead of asking the device again.
	 */
	public Map<String, SystemFunctionBean> systemFunctionMap = new HashMap<>();
	/**
	 * Maps a device serial to its Consumer.IsDoorLockAdded reply. It is cleared in onRestart, so
	 * the door-lock panel is asked for again after the activity comes back.
	 */
	public Map<String, DoorLockAdded> doorLockMap = new HashMap<String, DoorLockAdded>();
	/**
	 * Created on first use and kept. The same instance is replaced into or removed from the
	 * fragment container.
	 */
	public BaseFragment doorLockFragment;
	/**
	 * Only 1 or 4. It sets the length of monitorViews and players, and the four-window branches
	 * loop over exactly four windows.
	 */
	public int viewCount = 1;
	/**
	 * Carries only the long-talk power reminder. removeCallbacksAndMessages(null) on it cancels
	 * that reminder when talk stops, on a new intent, on stop and on destroy.
	 */
	public Handler handler = new Handler();
	// 防止多次触发分割事件，导致多次调用
	public boolean firstSplitEvent = true;

	/**
	 * 唤醒指定设备
	 */
	public CallBack wakeUpCallBack = new CallBack() {
		// After the device is awake, attach the battery and storage listener, restore the stream
		// and light state, and read the low-light setting.
		@Override
		public void onSuccess(Object data) {
			players[0].setStatusListener(talkCallBack);
			players[0].dismissWakeUpDialog();
			restoreStreams();
			queryLowLuxStatus();
		}

		@Override
		public void onError(Message msg, MsgContent ex) {
			players[0].dismissWakeUpDialog();

			// A -11301 result goes to wakeDevice, which asks for the device password and then
			// tries the wake-up again. Any other error closes the screen, but only for doorbells.
			if (msg.arg1 == -11301) {
				wakeDevice(msg);
				return;
			}

			if (DeviceTypeUtils.isDoorBell(devTypes[0])) {
				Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		@Override
		public void onStartWakeUp() {
		}

		@Override
		public void onFail(int timeout) {
		}
	};

	/**
	 * Works only on the first device. After the password dialog finishes, checkWakeUp is run again
	 * with wakeUpCallBack, so a repeated -11301 reopens this dialog.
	 */
	public final void wakeDevice(final Message msg) {
		// 需要验证码
		DialogHelper.showDevicePasswordDialog(AppContext.getContext(), DeviceManager.getInstance().getDeviceInfo(devIds[0]),
				msg.what, new ConfigCallback() {
					@Override
					public void onDeviceConfigured(int result) {
						if (players[0].checkWakeUp(wakeUpCallBack)) {
							players[0].showWakeUpDialog(DoorLockMonitorActivity.this);
						}
					}
				});
	}

	/**
	 * 内存卡回调
	 */
	public CallBack<List<StorageInfo>> storageCallBack = new CallBack<List<StorageInfo>>() {
		// Fills the SD text with the size that SDStorage.getSize computes from the storage list.
		// It is requested when the battery callback reports card state 1.
		@Override
		public void onSuccess(List<StorageInfo> storageInfos) {
			sdStatusText.setText(SDStorage.getSize(storageInfos));
			sdStatusText.setVisibility(View.VISIBLE);
		}

		@Override
		public void onError(Message msg, MsgContent ex) {

		}

		@Override
		public void onFail(int timeout) {

		}

		@Override
		public void onStartWakeUp() {

		}
	};

	/**
	 * Receives SD card and battery state from players[0]. It is attached by the wake callbacks, by
	 * receiverRetryPass and in afterCreate when a preview handle is reused.
	 */
	public BatteryMonitor.BatteryListener talkCallBack = new BatteryMonitor.BatteryListener() {
		// Lives as long as this listener instance, so the low-battery toast appears at most once
		// per activity.
		public boolean lowBatteryNotified = false;

		@Override
		public void onBatteryChanged(int sdStatus, int status, int capacity) {
			// States 1 and 2 only change the text, so its visibility stays whatever it was before.
			// Values not listed here leave the SD text untouched.
			switch (sdStatus) {
			// 无内存卡
			case -1:
			case 0:
				sdStatusText.setVisibility(View.VISIBLE);
				sdStatusText.setText(FunSDK.TS("no_sd"));
				break;
			// 内存卡加载成功
			case 1:
				players[0].getStorageInfo(storageCallBack);
				break;
			// 内存卡加载中
			case 2:
				sdStatusText.setText(FunSDK.TS("loading"));
				break;
			case -2:
				// 不支持内存卡
				sdStatusText.setVisibility(View.GONE);
				break;
			}
			// 不支持电池信息
			if (status == 3) {
				return;
			}
			// 显示电池控件
			if (batteryView.getVisibility() != View.VISIBLE) {
				batteryView.setVisibility(View.VISIBLE);
			}
			// 充电中
			boolean isOnCharger = status == 1;
			batteryView.setCharging(isOnCharger);
			// 电池电量
			batteryView.setLevel(capacity);
			// 未充电且电量过低时提示一次
			if (!isOnCharger && capacity <= 2 && capacity >= 0 && !lowBatteryNotified) {
				if (DeviceTypeUtils.isBatteryDevice(DoorLockMonitorActivity.this, getDeviceId2())) {
					lowBatteryNotified = true;
					Toast.makeText(DoorLockMonitorActivity.this, FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG)
							.show();
				}
			}
			// Only shows the icon; this listener never hides it again once charging has been seen.
			if (isOnCharger) {
				chargingIcon.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Used after onRestart and after a doorbell reconnects. Unlike wakeUpCallBack, it acts on
	 * success only when the first-wake flag is true, and it does not read the low-light setting
	 * again.
	 */
	public CallBack sleepWakeCallBack = new CallBack<Boolean>() {
		@Override
		public void onSuccess(Boolean firstSleepWake) {

			if (firstSleepWake) {
				players[0].startStatusListener(talkCallBack);
				players[0].dismissWakeUpDialog();
				restoreStreams();
			}
		}

		@Override
		public void onError(Message msg, MsgContent ex) {
			players[0].dismissWakeUpDialog();
			if (msg.arg1 == -11301) {
				wakeDevice(msg);
				return;
			}
			if (DeviceTypeUtils.isDoorBell(devTypes[0])) {
				Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_Up_DoorBell"), Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		@Override
		public void onStartWakeUp() {

		}

		@Override
		public void onFail(int timeout) {
			// Only the value 0x03 leaves the screen, showing a toast and opening MainActivity.
			// Other failure values are ignored.
			if (timeout == 0x03) {
				Toast.makeText(DoorLockMonitorActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG)
						.show();
				startActivity(MainActivity.class);
				finish();
			}
		}
	};

	/**
	 * Keeps the new password in plain text, keyed by device id, until the ModifyPassword reply
	 * stores it as the local password for the admin user.
	 */
	public HashMap<String, String> passwordMap = new HashMap<>();
	/**
	 * Stays -1 until NetworkReceiver first reads the active network. onProgress shows the cloud
	 * traffic tip only when this is 0, which is ConnectivityManager.TYPE_MOBILE.
	 */
	public int networkType = -1;

	/**
	 * The talk button has two modes. A doorbell with two-way talk toggles talk on each press,
	 * while other devices talk only while the button is held. The screen orientation is locked
	 * while the finger is down.
	 */
	public View.OnTouchListener talkTouchListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Without the record-audio permission the button is reset and the touch is not
			// consumed, so no talk starts.
			if (!requestPermissions(FunSDK.TS("No_Permission_RECORD_AUDIO"),
					new String[] { "android.permission.RECORD_AUDIO" })) {
				((RippleButton) v).resetState();
				return false;
			}
			try {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 开启对讲
					screenHelper.setAutoHide(false);
					screenHelper.show();

					// Two-way talk: the first press starts it with the microphone on. A later
					// press either only mutes the talk sound, if sound is enabled, or stops
					// two-way talk completely.
					if (DeviceTypeUtils.isDoorBell(devTypes[multiWinLayout.getSelectedId()])
							&& DeviceTypeUtils.isDoubleTalk(DoorLockMonitorActivity.this, getDeviceId2())) {

						if (!monitorViews[multiWinLayout.getSelectedId()].isTalking()) {
							Log.d("dlm--------       ", "双向对讲开启");
							voiceButton.setBtnValue(1);
							voiceScrButton.setBtnValue(1);
							monitorViews[multiWinLayout.getSelectedId()].startDoubleTalk(true);
							((RippleButton) v).setUpGestureEnable(false);
							((RippleButton) v).activate();
							monitorViews[multiWinLayout.getSelectedId()].setTalking(true);
						} else {
							if (monitorViews[multiWinLayout.getSelectedId()].isSoundEnabled()) {
								monitorViews[multiWinLayout.getSelectedId()].setTalkSound(false);
							} else {
								monitorViews[multiWinLayout.getSelectedId()].stopDoubleTalk();
							}
							// Drops the long-talk reminder that onTalkState posted when the talk
							// connection succeeded.
							handler.removeCallbacksAndMessages(null);
							Log.d("dlm--------       ", "双向对讲关闭");
							((RippleButton) v).resetState();
							monitorViews[multiWinLayout.getSelectedId()].setTalking(false);
						}

					} else {
						// 打开对讲
						monitorViews[multiWinLayout.getSelectedId()].startTalk();
						Log.d("dlm--------       ", "单向对讲开启");
						voiceButton.setBtnValue(0);
						voiceScrButton.setBtnValue(0);
					}
					// 对讲期间锁定屏幕方向
					if (!fullScreen) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

					// 关闭单向对讲
					if (!DeviceTypeUtils.isDoorBell(devTypes[multiWinLayout.getSelectedId()])
							|| !DeviceTypeUtils.isDoubleTalk(DoorLockMonitorActivity.this, getDeviceId2())) {
						Log.d("dlm--------       ", "单向对讲关闭");
						screenHelper.setAutoHide(true);
						screenHelper.show();
						monitorViews[multiWinLayout.getSelectedId()].stopTalk();
						monitorViews[multiWinLayout.getSelectedId()].setTalking(false);
						monitorViews[multiWinLayout.getSelectedId()].openSound();
						voiceButton.setBtnValue(1);
						voiceScrButton.setBtnValue(1);
					}

					// Sensor rotation comes back only if system auto-rotate is on; otherwise the
					// orientation locked on press stays.
					if (isAutoRotateEnabled() == 1) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Every touch that gets past the permission check is consumed, even when the talk call
			// throws.
			return true;
		}
	};

	/**
	 * The order matters. Intent extras must be read before findViews, which reads devTypes[0] and
	 * devIds[0]. initAspectRatio must run before findViews, which sizes the video area. findViews
	 * must run before createMonitorViews, which labels talkButton.
	 */
	@Override
	public void afterCreate(Bundle bundle) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.SampleTheme);
		setContentView(R.layout.activity_doorlock_monitor);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		screenHeight = StringUtils2.getScreenHeight(this);
		screenWidth = StringUtils2.getScreenWidth(this);
		initialSplit = true;
		devIds = getIntent().getStringArrayExtra("devIds");
		devTypes = getIntent().getIntArrayExtra("devTypes");
		fromActivity = getIntent().getStringExtra("fromActivity");
		reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
		configData = new HandleConfigData<>();
		initAspectRatio();
		findViews();
		setupTitleBars();
		createMonitorViews();
		createFishEyeView();
		// Receiving MessageEvent and RetryPassEvent starts here; the matching unregister calls are
		// in onDestroy.
		EventBus.getDefault().register(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// On registration the receiver gets the current connectivity state at once;
		// NetworkReceiver ignores that first broadcast apart from recording the network type.
		registerReceiver(networkReceiver = new NetworkReceiver(), filter);
		settingsObserver = new SettingsObserver(mainHandler);
		// A nonzero first preview handle means the stream is already open, so the device is marked
		// awake and the wake-up is skipped. Otherwise checkWakeUp returns true when a wake-up has
		// started, and its result arrives in wakeUpCallBack.
		if (reviewHandles != null && reviewHandles[0] != 0) {
			// 已有预览句柄，设备无需再唤醒
			players[0].markWoken();
			players[0].setStatusListener(talkCallBack);
			restoreStreams();
			queryLowLuxStatus();
		} else if (players[0].checkWakeUp(wakeUpCallBack)) {
			players[0].showWakeUpDialog(this);
		}
		// The handles have been used by createMonitorViews above. Clearing them keeps later
		// rebuilds in switchViewMode from reusing stale previews.
		reviewHandles = null;
		talkButton.setVisibility(View.VISIBLE);
		voiceScrButton.setVisibility(View.VISIBLE);
		voiceButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Also called again while already in full screen, after switchViewMode and resetToSingleView.
	 * The saved size is only taken when coming from portrait, so those later calls do not
	 * overwrite it with the full-screen size.
	 */
	public final void enterFullScreen() {
		if (!fullScreen) {
			savedHeight = multiWinLayout.getHeight();
			savedWidth = multiWinLayout.getWidth();
		}
		fullScreen = true;
		extendView.setVisibility(View.GONE);
		lightSwitch.setChecked(false); // 灯光
		lightSwitch.setVisibility(View.GONE);
		titleBar.setVisibility(View.GONE);

		FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
		fishEyeSwitch.setLayoutParams(videoParams);

		// The panels are registered with the animator only in landscape; applyPortraitLayout
		// removes the same three views.
		screenHelper.addAnimView(controlsLayout, R.anim.bottom_in, R.anim.bottom_out);
		screenHelper.addAnimView(controlsRightLayout, R.anim.right_in, R.anim.right_out);
		screenHelper.addAnimView(titleBarScr, R.anim.top_in, R.anim.top_out);
		tipTopScrView.setVisibility(View.GONE);
		tipTopView.setVisibility(View.GONE);
		screenHelper.show();

		voiceScrButton.setBtnValue(voiceButton.getBtnValue());
		typeScrButton.setBtnValue(typeButton.getBtnValue());

		// The shared layoutParams object is changed in place to MATCH_PARENT. The window also gets
		// FLAG_FULLSCREEN, which applyPortraitLayout clears again.
		layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		gsensorButton.setBtnValue(SharedPrefs.getInstance(this).getInt("gsensor_switch", 0));

		// screenWidth and screenHeight are read once in afterCreate, so the long side is passed
		// first here. For example, 1080 by 2340 gives setPanTilt(2340, 1080) for one window and
		// (1170, 540) for each of four.
		if (viewCount == 1) {
			splitScrButton.setBtnValue(0);
			monitorViews[multiWinLayout.getSelectedId()].setPanTilt(screenHeight, screenWidth);
		} else {
			splitScrButton.setBtnValue(1);
			for (int i = 0; i < 4; i++) {
				monitorViews[i].setPanTilt(screenHeight / 2, screenWidth / 2);
			}
		}

		// The motion sensors follow the saved gsensor_switch preference, not the button state.
		// applyPortraitLayout unregisters them under the same preference.
		if (SharedPrefs.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
			for (FisheyePlayPresenter win : monitorViews) {
				win.registerSensor();
			}
		}
	}

	/**
	 * With a url, the image is loaded and the play icon is shown only when show is true, as for a
	 * finished recording. The text is the translated string for type.
	 */
	public final void showNotice(boolean show, String url, String type) {
		if (url != null) {
			setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
			setViewVisibility(R.id.iv_show_play_btn, show ? View.VISIBLE : View.GONE);
			BitmapUtils.loadImage(this, noticeImage, url);
		} else {
			setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
		}
		noticeText.setText(FunSDK.TS(type));
		noticeLayout.getVisibility();
		noticeLayout.setVisibility(View.VISIBLE);

		// Removing the pending hide first restarts the 5-second timer, so a second notice stays up
		// for its full time.
		mainHandler.removeCallbacks(hideNoticeRunnable);
		mainHandler.postDelayed(hideNoticeRunnable, 5 * 1000);
	}

	private final Runnable hideNoticeRunnable = new Runnable() {
		@Override
		public void run() {
			noticeLayout.setVisibility(View.GONE);
		}
	};

	/**
	 * Switches between one and four windows. The old fisheye switch, players and presenters are
	 * torn down, and then everything is rebuilt for the new viewCount. releasePlayers and
	 * resetControls must run before createMonitorViews, because it replaces the arrays they walk.
	 */
	public final void switchViewMode() {

		layoutWnd.removeView(fishEyeSwitch);
		releasePlayers();
		resetControls();
		// 切换画面
		if (viewCount == 1) {

			// The trans_tip hint appears once per install, because the preference is set to false
			// right after it is shown.
			if (SharedPrefs.getInstance(this).getBoolean("trans_tip", true)) {
				Toast toast = Toast.makeText(this, FunSDK.TS("trans_tip"), Toast.LENGTH_LONG);
				toast.setMargin(0, 0.15f);
				toast.show();
				SharedPrefs.getInstance(this).putBoolean("trans_tip", false);
			}
			viewCount = 4;
			screenHelper.setAutoHide(true);
			screenHelper.show();
			lightSwitch.setVisibility(View.GONE);
			extendView.setVisibility(View.GONE);
			lightSwitch.setChecked(false);
			if (showNetworkSpeed) {
				networkSpeedText.setVisibility(View.GONE);
			}
		} else {
			if (showNetworkSpeed) {
				networkSpeedText.setVisibility(View.VISIBLE);
			}
			viewCount = 1;
			screenHelper.setAutoHide(true);
			screenHelper.show();
		}

		multiWinLayout.setViewCount(viewCount);

		createMonitorViews();

		// Double tap is turned off for each window in the four-window layout and on again in
		// single view.
		for (VideoPlayerBase win : monitorViews) {
			// 分屏时禁用双击
			if (win.getVideoWndCtrl().getView(0) instanceof VRSoftGLView) {
				if (viewCount == 4) {
					((VRSoftGLView) win.getVideoWndCtrl().getView(0)).setDoubleTap(false);
				} else {
					((VRSoftGLView) win.getVideoWndCtrl().getView(0)).setDoubleTap(true);
				}
			}
		}
		createFishEyeView();
		updateTypeButtons(-1);
		if (!fullScreen) {
			splitSpinner.setSelection(getVideoScaleIndex());
		}
		// Re-applies the landscape layout and sensor state to the new presenters when the switch
		// happened in full screen.
		if (fullScreen) {
			enterFullScreen();
		}
	}

	/**
	 * The selected window's player is released while the others are destroyed, keeping only the
	 * selected device's connection. Every slot ends as null, ready for createMonitorViews.
	 */
	public final void releasePlayers() {
		for (int i = 0; i < players.length; i++) {
			DeviceStatusUtils player = players[i];
			if (i != multiWinLayout.getSelectedId()) {
				player.destroy();
			} else {
				player.release();
			}
			players[i] = null;
		}
	}

	// 灯光强度变更回调
	@Override
	public void onTimePicked(int level, int mode, boolean isLightOn) {
		monitorViews[multiWinLayout.getSelectedId()].getLightControl().setLightValue(level, mode, isLightOn);
		numberPickDialog.dismiss();
	}

	/**
	 * The last window handled leaves its state on both type buttons. Stream 0 maps to button value
	 * 1 and value 1 to 0. For example, typeMap {A: true} sets the buttons to 1 and window A to
	 * stream mode 0. A device missing from typeMap is treated as false, so it gets stream 1.
	 */
	public final void updateTypeButtons(int excludeIndex) {
		// 码流按钮与各视频的码流状态同步
		for (int i = 0; i < viewCount; i++) {
			if (excludeIndex == i) {
				continue;
			}
			String deviceId = monitorViews[i].getDevId();
			int type = monitorViews[i].getDevType();
			if (typeMap == null) {
				if (getStreamType(deviceId, type) == 0) {
					typeButton.setBtnValue(1);
					typeScrButton.setBtnValue(1);
					monitorViews[i].setStreamMode(0);
				} else {
					typeButton.setBtnValue(0);
					typeScrButton.setBtnValue(0);
					monitorViews[i].setStreamMode(1);
				}

			} else {

				Boolean s = typeMap.get(deviceId);

				if (s == null)
					s = false;

				if (s) {
					typeButton.setBtnValue(1);
					typeScrButton.setBtnValue(1);
					monitorViews[i].setStreamMode(0);

				} else {
					typeButton.setBtnValue(0);
					typeScrButton.setBtnValue(0);
					monitorViews[i].setStreamMode(1);
				}
			}
		}
	}

	/**
	 * Passing -1 stops every window, as onStop does; any other index keeps that window playing.
	 */
	public final void pauseOtherViews(int selectedIndex) {
		for (int i = 0; i < viewCount; i++) {
			if (selectedIndex == i) {
				continue;
			}
			monitorViews[i].stopPlayback();
		}
	}

	@Override
	public void hideLoading() {
		LoadingDialog.getInstance(this).dismissQuietly();
	}

	public final void showLightSwitch() {
		lightSwitch.setVisibility(View.VISIBLE);
	}

	/**
	 * @param sn   设备序列号
	 * @param type 设备类型
	 * @param show 是否展示
	 */
	public final void showDoorLockFragment(String sn, int type, boolean show) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// The portrait activity subclass gets the portrait panel. Both variants are added under
		// the DoorLockFragment class name, so the tag lookup below finds either one.
		if (doorLockFragment == null) {
			// The portrait live view hosts the portrait variant of the door lock buttons.
			doorLockFragment = this instanceof DoorLockMonitorPortraitActivity
					? DoorLockPortraitFragment.newInstance(true) : DoorLockFragment.newInstance(true);
		}
		if (show) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
			fragmentTransaction.replace(R.id.fragment_container, doorLockFragment, DoorLockFragment.class.getName());
			fragmentTransaction.commitAllowingStateLoss();
			// Needs a doorLockMap entry for sn with at least one DoorLockID, and passes the first
			// one. commitAllowingStateLoss lets this run from SDK callbacks after the state has
			// been saved.
			if (doorLockFragment instanceof DoorLockPortraitFragment) {
				((DoorLockPortraitFragment) doorLockFragment).setDeviceInfo(sn, doorLockMap.get(sn).DoorLockID.get(0), type);
			} else {
				((DoorLockFragment) doorLockFragment).setDeviceInfo(sn, doorLockMap.get(sn).DoorLockID.get(0), type);
			}
		} else {
			if (!show) {
				if (fragmentManager.findFragmentByTag(DoorLockFragment.class.getName()) != null) {
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
					fragmentTransaction.remove(doorLockFragment);
					fragmentTransaction.commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * Non-doorbells always pass. For a doorbell, state 1 passes; states 2 and -2 show the
	 * wait-for-card toast; any other state shows the no-card toast. Every failing case returns
	 * false.
	 */
	public final boolean checkSdCard() {

		if (!DeviceTypeUtils.isDoorBell(devTypes[0])) {
			return true;
		}
		int state = players[0].getSdState();
		if (state != -2) {
			if (state == 1) {
				return true;
			}
			if (state != 2) {
				Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		Toast.makeText(MyApplication.getInstance(), FunSDK.TS("wait_SD_card_load"), Toast.LENGTH_SHORT).show();
		return false;
	}

	@Override
	public void onStateChanged(String devId, int state, int arg1, int arg2) {
		if (monitorViews[multiWinLayout.getSelectedId()].getPlayState() != 0
				&& (monitorViews[multiWinLayout.getSelectedId()].stopRecord() == null
						|| !monitorViews[multiWinLayout.getSelectedId()].isRecording())) {
			montageRing.resetProgress();
			montageScrRing.resetProgress();
		}
		// Once the selected window is playing in single view, fisheye 180 shows the switch and
		// forces spinner position 0, and fisheye 360 only shows the switch. Other video gets the
		// scale of the current spinner position.
		if (monitorViews[multiWinLayout.getSelectedId()].getPlayState() == 0 && viewCount == 1) {
			if (monitorViews[multiWinLayout.getSelectedId()].isFishEye180()) {
				if (!fishEyeSwitch.isFishVisible()) {
					fishEyeSwitch.showFish180();
				}
				splitSpinner.setSelection(0, true);
			} else if (monitorViews[multiWinLayout.getSelectedId()].isFishEye360()) {
				if (!fishEyeSwitch.isFishVisible()) {
					fishEyeSwitch.showFish360();
				}
			} else if (!SharedPrefs.getInstance(this)
					.getBoolean("is_distortion_cm" + devIds[multiWinLayout.getSelectedId()], false)
					&& !SharedPrefs.getInstance(this)
							.getBoolean("is_fish_hw" + devIds[multiWinLayout.getSelectedId()], false)) {
				if (splitSpinner.getSelectedItemPosition() == 1) {
					setScaleFit();
				} else if (splitSpinner.getSelectedItemPosition() == 0) {
					setScaleOne();
				}
			} else if (splitSpinner.getSelectedItemPosition() == 1) {
				setScaleFit();
			} else if (splitSpinner.getSelectedItemPosition() == 0) {
				setScaleOne();
			}
		}
	}

	/**
	 * Position 1 fits the video ratio only in portrait single view. Position 0 goes through
	 * setScaleOne, which itself does nothing in full screen.
	 */
	@Override
	public void onDisplayChanged(int type) {
		if (splitSpinner.getSelectedItemPosition() == 1) {
			if (viewCount == 1 && !fullScreen) {
				monitorViews[multiWinLayout.getSelectedId()]
						.setScale(monitorViews[multiWinLayout.getSelectedId()].getVideoRatio());
			}
		} else if (splitSpinner.getSelectedItemPosition() == 0) {
			setScaleOne();
		}
	}

	/**
	 * Click dispatcher for the notice, the low-light button, the record rings, the popup entries
	 * and the cloud traffic tips.
	 */
	@Override
	public void onStatusChange(int id) {
		switch (id) {
		case R.id.ll_show_notice_message:
			// Sharing needs the storage permission first. pendingAction, set by onResult or
			// onMontageClick, decides whether snapshotPath is shared as an image or a video.
			requestPermissionsWithCallback(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
				@Override
				public void onResult(PermissionResult permission) {
					if (permission != null && permission.granted) {
						if (pendingAction == 1) {
							ShareHelper.getInstance(DoorLockMonitorActivity.this).shareImage(snapshotPath);
						}
						if (pendingAction == 2) {
							ShareHelper.getInstance(DoorLockMonitorActivity.this).shareVideo(snapshotPath);
						}
					}
				}
			}, "android.permission.WRITE_EXTERNAL_STORAGE");
			break;
		case R.id.low_lux:
			// Flips LowLuxMode between 0 and 1, changes the icon, and writes the whole bean back.
			// The sequence 0 keeps the 5129 reply from re-applying the stream, which it does only
			// for the corridor write with sequence 1.
			if (cameraParam == null) {
				break;
			}
			if (cameraParam.LowLuxMode == 1) {
				cameraParam.LowLuxMode = 0;
				lowLuxButton.setBackgroundResource(R.drawable.starlight_nor);
			} else {
				cameraParam.LowLuxMode = 1;
				lowLuxButton.setBackgroundResource(R.drawable.starlight_sel);
			}
			FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Camera.ParamEx",
					HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01",
							cameraParam),
					DeviceManager.getInstance().getChannel(), 8000, 0);
			break;
		case R.id.monitor_montage:
		case R.id.monitor_montage_scr:
			onMontageClick();
			break;
		case R.id.popup_album:
			// When the card check fails, the method returns without dismissing the popup, so it
			// stays open.
			if (!checkSdCard()) {
				return;
			}
			startActivity(DeviceMediaActivity.class);
			popupMenu.dismiss();
			break;
		case R.id.popup_cancel:
			popupMenu.dismiss();
			break;
		case R.id.popup_record: {
			if (!checkSdCard()) {
				return;
			}
			Intent intent = new Intent(this, PlayBackActivity.class);
			intent.putExtra("devId", devIds[multiWinLayout.getSelectedId()]);
			intent.putExtra("devType", devTypes[multiWinLayout.getSelectedId()]);
			intent.putExtra("is_activity_destroy_sleep_dev", false);
			startActivity(intent);
			popupMenu.dismiss();
			break;
		}
		case R.id.tip_view:
		case R.id.tip_view_src:
			CloudFlowManager.getInstance().showCloudFlow(monitorViews[multiWinLayout.getSelectedId()].getDevId());
			break;
		default:
			break;
		}
	}

	/**
	 * viewState false returns to one window: the light switch follows the selected window's light
	 * control, and the pan-tilt area is sized. In portrait with scale index 1, a 1080 wide screen
	 * and a 16:9 ratio give a height of 1080 / 1.777, about 607.
	 */
	@Override
	public boolean onWindowTouch(View view, MotionEvent event, boolean viewState) {
		if (!viewState) {
			viewCount = 1;
			splitScrButton.setBtnValue(0);
			// 恢复单画面时按灯光类型显示灯光开关
			LightControl lightControl = monitorViews[multiWinLayout.getSelectedId()].getLightControl();
			if (lightControl != null) {
				if (lightControl instanceof WhiteLightSettingsView) {
					lightSwitch.setVisibility(View.VISIBLE);
				} else if (lightControl instanceof BulbLightFunction) {
					showLightSwitch();
				}
			} else {
				hideLightSwitch();
			}
			// In four windows each area is half width; the fit case divides by twice the ratio,
			// for example 1080 / (1.777 * 2), about 303.
			if (fullScreen) {
				monitorViews[multiWinLayout.getSelectedId()].setPanTilt(screenHeight, screenWidth);
			} else {

				if (getVideoScaleIndex() == 0) {
					monitorViews[multiWinLayout.getSelectedId()].setPanTilt(screenWidth, screenWidth);
				} else {
					monitorViews[multiWinLayout.getSelectedId()].setPanTilt(screenWidth,
							(int) (screenWidth / monitorViews[multiWinLayout.getSelectedId()].getVideoRatio()));
				}
			}
			updateFishEyeSwitch(monitorViews[multiWinLayout.getSelectedId()].getFishEyeType());
			DeviceManager.getInstance().setCurDevId(devIds[multiWinLayout.getSelectedId()]);
		} else {
			viewCount = 4;
			splitScrButton.setBtnValue(1);
			lightSwitch.setVisibility(View.GONE);
			lightSwitch.setChecked(false);
			extendView.setVisibility(View.GONE);
			titleBarScr.setSecondRightIvVisible(View.GONE);
			if (fullScreen) {
				for (int i = 0; i < 4; i++) {
					monitorViews[i].setPanTilt(screenHeight / 2, screenWidth / 2);
				}
			} else {
				for (int i = 0; i < 4; i++) {
					if (getVideoScaleIndex() == 0) {
						monitorViews[i].setPanTilt(screenWidth / 2, screenWidth / 2);
					} else {
						monitorViews[i].setPanTilt(screenWidth / 2,
								(int) (screenWidth / (monitorViews[i].getVideoRatio() * 2)));
					}
				}
			}
			fishEyeSwitch.hideSwitch();
			fishEyeSwitch.hideIcons();
		}
		return false;
	}

	/**
	 * Fades from full to half opacity over one second. The view is shown when the animation starts
	 * and hidden when it ends, so each PTZ arrow flashes once.
	 */
	public Animation createBlinkAnimation(View view) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f); // 透明度从 1.0 到 0.5
		alphaAnimation.setRepeatMode(Animation.REVERSE); // 反向播放
		alphaAnimation.setDuration(1000); // 总时长为1秒
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE); // 动画开始时显示
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE); // 动画结束时隐藏
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		return alphaAnimation;
	}

	/**
	 * Returns 0 or 1 as used by setStreamMode. A device that is not on the LAN, has no is_fish
	 * flag, is not type 10, 9, 17 or 5 and is not a doorbell gets 1. Every other device takes the
	 * STREAM_TYPE_IN_LAN manifest value: "Main" gives 0, anything else gives 1, and a missing
	 * package gives 0.
	 */
	public final int getStreamType(String devId, int devType) {
		boolean isFishEyeHw = false;
		// An empty SDK_CONFIG_NET_COMMON_V2 struct, turned into bytes, is the buffer DevIsSearched
		// needs; its return value of 1 marks a LAN device.
		byte[] configBytes = ByteUtils.structToBytes(new SDK_CONFIG_NET_COMMON_V2());
		// 设备是否在局域网 0:广域网设备 1:局域网设备
		boolean isLanDevice = FunSDK.DevIsSearched(devId, configBytes) == 1;
		// 不在当前局域网 并且不是广角设备和其他需要按配置选择码流的设备
		if (isLanDevice == false
				&& !SharedPrefs.getInstance(DoorLockMonitorActivity.this).getBoolean("is_fish" + devId, false)
				&& devType != 10 && devType != 9 && devType != 17 && devType != 5
				&& !DeviceTypeUtils.isDoorBell(devType)) {
			isFishEyeHw = false;
		} else {
			isFishEyeHw = true;
		}

		if (isFishEyeHw) {
			try {
				// 读取全局配置文件中的局域网码流配置 Main: 主码流 其他: 副码流
				ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(),
						PackageManager.GET_META_DATA);
				String streamType = applicationInfo.metaData.getString("STREAM_TYPE_IN_LAN");
				if (streamType.equals("Main")) {
					return 0;
				} else {
					return 1;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return 0;
			}
		} else {
			return 1;
		}
	}

	/**
	 * Shows bandwidth only when the feature is on, and only for the window whose play handle sent
	 * the message. For ex.str "a=1;b=20480", the second part after '=' gives 20480, which
	 * FileUtils.formatSize formats before "/S" is added.
	 */
	@Override
	public void onMessage(Message msg, MsgContent ex) {
		if (!showNetworkSpeed) {
			return;
		}
		for (FisheyePlayPresenter win : monitorViews) {
			if (ex.sender != win.getPlayHandle()) {
				continue;
			}
			String[] ss = ex.str.split(";");
			if (ss.length == 2) {
				String broadband = ss[1].substring(ss[1].indexOf("=") + 1, ss[1].length());
				long netSpeed = Long.parseLong(broadband);
				String speed = FileUtils.formatSize(netSpeed) + "/S";
				networkSpeedText.setText(speed);
			}
		}
	}

	/**
	 * Gives the spinner's first position. With no is_fish_sw_360 flag and a type other than 5, a
	 * stored video_scale of true gives 0 and false gives 1. A 360 software fisheye or type 5 gives
	 * 1 ^ 1 = 0.
	 */
	public final int getDefaultSplitIndex() {
		return (!SharedPrefs.getInstance(this).getBoolean("is_fish_sw_360" + devIds[multiWinLayout.getSelectedId()],
				false) && devTypes[multiWinLayout.getSelectedId()] != 5
						? (SharedPrefs.getInstance(this)
								.getBoolean("video_scale" + devIds[multiWinLayout.getSelectedId()], false) ? 1 : 0)
						: 1) ^ 1;
	}

	/**
	 * 视频画面缩放方式
	 *
	 * @return 0:自适应;1:非自适应
	 */
	public final int getVideoScaleIndex() {
		// Always reads the first device's flag, which onItemSelected stores as true for position 0
		// and false for position 1. The result is that position again.
		return (!SharedPrefs.getInstance(this).getBoolean("video_scale" + devIds[0], false) ? 1 : 0);
	}

	/**
	 * 请求SystemFunction
	 *
	 * @param devId
	 */
	public final void requestSystemFunction(String devId) {
		// The reply arrives in OnFunSDKResult as message 5128 with ex.str "SystemFunction".
		FunSDK.DevGetConfigByJson(obtainSdkHandle(), devId, "SystemFunction", 1024, -1, 8000, 0);
	}

	/**
	 * Handles replies for every FunSDK request this activity sends. Failures are handled first;
	 * successes are then sorted by msg.what and by the config name in ex.str.
	 */
	@Override
	public int OnFunSDKResult(Message msg, final MsgContent ex) {
		// A failed message 5128 with arg1 -11301 falls through silently to return 0; other 5128
		// failures are shown through ErrorCodeHelper.
		if (msg.arg1 < 0) {
			getLocationHelper().dismissQuietly();
			// 连接失败
			if (msg.what == 5128 && msg.arg1 != -11301) {
				ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, false);
				Log.e("预览报错", "msg.what:" + msg.what + "  msg.arg1:" + msg.arg1 + "  ex.str:" + ex.str);
				return 0;
			}
			// 密码变更回调失败
			if (msg.what == 5129) {
				// If a password change fails, the matching windows restart with the old password;
				// other failed sets show Save_Failed.
				if ("ModifyPassword".equals(ex.str)) {
					SDBDeviceInfo d = DeviceManager.getInstance().getDeviceInfoBySeq(ex.seq);
					for (FisheyePlayPresenter win : monitorViews) {
						if (win.getDevId() != null && win.getDevId().equals(d.getSN())) {
							win.restartPlay();
						}
					}
					return 0;
				}
				Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
			}
			return 0;
		}
		switch (msg.what) {
		case 5131:
			if ("FishEyePlatform".equals(ex.str)) {
				if (ex.pData != null) {
					HandleConfigData config = new HandleConfigData<>();
					String jStr = ByteUtils.bytesToString(ex.pData);
					if (config.getDataObj(jStr, FishEyePlatformBean.class)) {
						fishEyePlatform = (FishEyePlatformBean) config.getObj();
						if (fishEyePlatform != null) {
							// Only the window whose play handle equals ex.seq is updated.
							// onProgress sends that handle as the sequence. The cached values 1
							// and -1 both stop onProgress from asking again, because it asks only
							// while the value is 0.
							for (FisheyePlayPresenter win : monitorViews) {
								if (ex.seq != win.getPlayHandle()) {
									continue;
								}
								// 设备是否支持鱼眼灯泡
								if (fishEyePlatform.LedAbility == 1) {
									SharedPrefs.getInstance(getApplication()).putInt(win.getDevId() + "_LedAbility", 1);
									initFishEyeWidget(win);
								} else {
									SharedPrefs.getInstance(getApplication()).putInt(win.getDevId() + "_LedAbility", -1);
								}
							}
						}
					}
				}
			} else if ("NetWork.PMS".equals(ex.str)) { // 是否支持低照度
				if (ex.pData != null) {
					if (configData.getDataObj(ByteUtils.bytesToString(ex.pData), SystemFunctionBean.class)) {
						systemFunction = (SystemFunctionBean) configData.getObj();
						// Caches low-light support as 1 or 0 under is_low_lux. queryLowLuxStatus
						// checks that key for -1 to decide whether to ask for abilities or read
						// Camera.ParamEx directly.
						if (systemFunction.OtherFunction.SupportLowLuxMode == true) {
							SharedPrefs.getInstance(this).putInt("is_low_lux" + getDeviceId2(), 1);
							FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Camera.ParamEx", 1024, -1, 5000,
									0);
						} else {
							SharedPrefs.getInstance(this).putInt("is_low_lux" + getDeviceId2(), 0);
						}
					}
				} else {
					Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
				}
			} else if ("WifiRouteInfo".equals(ex.str) && ex.pData != null) {
				HandleConfigData config = new HandleConfigData<>();
				String jStr = ByteUtils.bytesToString(ex.pData);
				if (config.getDataObj(jStr, WifiRouteInfo.class)) {
					WifiRouteInfo info = (WifiRouteInfo) config.getObj();
					if (info.isWlanStatus()) {
						int resourceId;
						// Signal buckets: 80 and up is strong, 60 to 79 general, 40 to 59 weak, 5
						// to 39 weaker, and below 5 none. For example, a level of 65 shows the
						// general icon.
						if (info.getSignalLevel() >= 80) {
							resourceId = R.drawable.device_wifi_strong;
						} else if (info.getSignalLevel() >= 60) {
							resourceId = R.drawable.device_wifi_general;
						} else if (info.getSignalLevel() >= 40) {
							resourceId = R.drawable.device_wifi_weak;
						} else if (info.getSignalLevel() >= 5) {
							resourceId = R.drawable.device_wifi_weak_more;
						} else {
							resourceId = R.drawable.device_wifi_none;
						}
						for (FisheyePlayPresenter win : monitorViews) {
							if (ex.seq == win.getPlayHandle()) {
								win.setWiFiSignalIco(resourceId);
							}
						}
					}
				}
			}
			break;
		// Results of set-config requests. Reaching this switch means arg1 is not negative.
		case 5129:
			getLocationHelper().dismissQuietly();
			// Only the corridor write, sent with sequence 1, re-applies the selected window's
			// current stream type after unlocking it.
			if (StringUtils.contrast(ex.str, "Camera.ParamEx")) {
				if (msg.arg1 >= 0 && ex.seq == 1) {
					int type = monitorViews[multiWinLayout.getSelectedId()].getStreamType();
					monitorViews[multiWinLayout.getSelectedId()].setStreamLocked(false);
					monitorViews[multiWinLayout.getSelectedId()].setStreamMode(type);
				}
			} else if ("ModifyPassword".equals(ex.str)) {
				// 修改密码结果
				SDBDeviceInfo d = DeviceManager.getInstance().getDeviceInfoBySeq(ex.seq);
				// On success the new password from passwordMap is saved as the local admin
				// password before the matching windows restart, so they log in with it.
				FunSDK.DevSetLocalPwd(d.getSN(), "admin", passwordMap.get(d.getSN()));
				for (FisheyePlayPresenter win : monitorViews) {
					if (win.getDevId() != null && win.getDevId().equals(d.getSN())) {
						win.restartPlay();
					}
				}
				Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
			}
			break;
		// Results of get-config requests: camera parameters, system info, abilities and door-lock
		// state.
		case 5128:
			if ("Camera.ParamEx".equals(ex.str)) {
				if (ex.pData != null
						&& configData.getDataObj(ByteUtils.bytesToString(ex.pData), CameraParamExBean.class)) {
					cameraParam = (CameraParamExBean) configData.getObj();
					if (cameraParam != null) {
						if (cameraParam.LowLuxMode == 1) {
							lowLuxButton.setBackgroundResource(R.drawable.starlight_sel);
						} else
							lowLuxButton.setBackgroundResource(R.drawable.starlight_nor);
					}
				}
			} else if ("SystemInfo".equals(ex.str)) { // 获取设备信息
				if (ex.pData != null) {
					String szInfo = ByteUtils.bytesToString(ex.pData);
					if (configData.getDataObj(szInfo, SystemInfoBean.class)) {
						SystemInfoBean systemInfo = (SystemInfoBean) configData.getObj();
						for (FisheyePlayPresenter win : monitorViews) {
							if (ex.seq == win.getPlayHandle()) {
								DeviceManager.getInstance().getSystemInfoMap().put(win.getDevId(), systemInfo);
							}
						}
						SerialNumberChecker.getInstance().record(systemInfo.getHardWare(), systemInfo.getBuildTime(),
								systemInfo.getSerialNo());
						// For a serial that SerialNumberChecker reports as high frame rate, the
						// first window showing that device gets GENERAL_VIDEO media settings, and
						// the method returns right away.
						if (SerialNumberChecker.getInstance().isHighFrameRate(systemInfo.getSerialNo())) {
							for (int i = 0; i < viewCount; i++) {
								if (systemInfo.getSerialNo().equals(monitorViews[i].getDevId())) {
									MediaConfig info = new MediaConfig(MediaType.GENERAL_VIDEO);
									monitorViews[i].setMediaParam(info);
									return 0;
								}
							}
							return 0;
						}
					}
				}
			} else if ("SystemFunction".equals(ex.str)) { // 获取设备能力集
				if (ex.pData != null) {
					String szInfo = ByteUtils.bytesToString(ex.pData);
					if (configData.getDataObj(szInfo, SystemFunctionBean.class)) {
						SystemFunctionBean systemFunction = (SystemFunctionBean) configData.getObj();
						// Stored and acted on under the currently selected device, not under the
						// device that sent the reply.
						systemFunctionMap.put(devIds[multiWinLayout.getSelectedId()], systemFunction);
						if (!isCurrentChannelEmpty()) {
							checkDoorLockAdded(devIds[multiWinLayout.getSelectedId()],
									devTypes[multiWinLayout.getSelectedId()], systemFunction);
							updateCorridorButton(systemFunction);
						}
					}
				}
			} else if ("Consumer.IsDoorLockAdded".equals(ex.str)) {
				getLocationHelper().dismissQuietly();
				if (ex.pData != null) {
					String szInfo = ByteUtils.bytesToString(ex.pData);
					if (configData.getDataObj(szInfo, DoorLockAdded.class)) {
						DoorLockAdded doorLockAdd = (DoorLockAdded) configData.getObj();
						// The reply decides whether the panel is shown, and caches the answer so
						// checkDoorLockAdded can skip the request next time.
						doorLockMap.put(devIds[multiWinLayout.getSelectedId()], doorLockAdd);
						showDoorLockFragment(devIds[multiWinLayout.getSelectedId()],
								devTypes[multiWinLayout.getSelectedId()], doorLockAdd.ADD);
					}
				}
			}
			break;
		}
		return 0;

	}

	public final void initAspectRatio() {
		if (devIds != null && devIds.length > 0) {
			if (SharedPrefs.getInstance(this).getBoolean("is_fish" + devIds[0], false)) {
				aspectRatio = 1;
			}
		}
	}

	/**
	 * Looks up every view and wires its listener to this activity. It also decides the split
	 * options and sets the first video height and resolution icons. Both depend on devTypes[0],
	 * devIds[0] and aspectRatio, so those must be set first.
	 */
	public final void findViews() {
		titleBar = (XTitleBar) findViewById(R.id.monitor_title);
		titleBarScr = (XTitleBar) findViewById(R.id.monitor_title_scr);
		batteryView = (BatteryView) findViewById(R.id.batteryView);
		batteryView.setShowPercent(true);
		chargingIcon = (ImageView) findViewById(R.id.iv_charging);
		screenHelper = new LayoutAnimator();

		multiWinLayout = (MultiWinLayout) findViewById(R.id.mywndviews);
		multiWinLayout.setViewCount(1);

		voiceButton = (ButtonCheck) findViewById(R.id.monitor_voice);
		voiceButton.setOnButtonClick(this);

		typeButton = (ButtonCheck) findViewById(R.id.monitor_type);
		typeButton.setOnButtonClick(this);

		splitScrButton = (ButtonCheck) findViewById(R.id.monitor_split_scr);
		splitScrButton.setOnButtonClick(this);

		splitSpinner = (Spinner) findViewById(R.id.monitor_split);
		int[] imageIds = {};
		// Doorbells get only the one-window and fit options and no split button. Other devices
		// also get the third option, which onItemSelected handles as the four-window switch.
		if (DeviceTypeUtils.isDoorBell(devTypes[0])) {
			imageIds = new int[] { R.drawable.video_win1_sel, R.drawable.video_win3_sel };

			// 门铃不显示分屏按钮
			splitScrButton.setVisibility(View.GONE);
			findViewById(R.id.hide).setVisibility(View.GONE);
		} else {
			imageIds = new int[] { R.drawable.video_win1_sel, R.drawable.video_win3_sel,
					R.drawable.video_win4_sel };
		}
		splitAdapter = new MonitorSpinnerAdapter(this, imageIds);
		splitSpinner.setAdapter(splitAdapter);
		splitSpinner.setOnItemSelectedListener(this);
		// onTouch uses the spinner's touch to re-arm firstSplitEvent, and to block the spinner
		// while talking.
		splitSpinner.setOnTouchListener(this);

		montageRing = (RingProgressView) findViewById(R.id.monitor_montage);
		montageRing.setOnClickListener(this);

		scrButton = (ButtonCheck) findViewById(R.id.monitor_scr);
		scrButton.setOnButtonClick(this);

		voiceScrButton = (ButtonCheck) findViewById(R.id.monitor_voice_scr);
		voiceScrButton.setOnButtonClick(this);

		typeScrButton = (ButtonCheck) findViewById(R.id.monitor_type_scr);
		typeScrButton.setOnButtonClick(this);

		montageScrRing = (RingProgressView) findViewById(R.id.monitor_montage_scr);
		if (FeatureSwitch.useWordIcon(this)) {
			montageRing.setImageResource(R.drawable.record_selector_word);
			montageScrRing.setImageResource(R.drawable.record_selector_word);
		}
		montageScrRing.setOnClickListener(this);
		scrScrButton = (ButtonCheck) findViewById(R.id.monitor_scr_scr);
		scrScrButton.setOnButtonClick(this);

		talkButton = (RippleButton) findViewById(R.id.monitor_talk_scr);
		talkButton.setOnTouchListener(talkTouchListener);

		gsensorButton = (ButtonCheck) findViewById(R.id.monitor_gsensor_scr);
		gsensorButton.setOnButtonClick(this);

		corridorButton = (ButtonCheck) findViewById(R.id.corridor_mode);
		corridorButton.setOnButtonClick(this);

		ButtonCheck snapButton = (ButtonCheck) findViewById(R.id.monitor_snapshot_scr);
		snapButton.setOnButtonClick(this);
		noticeText = (TextView) findViewById(R.id.tv_show_notice_message);
		noticeText.setBackgroundColor(Color.argb(76, 0, 0, 0));
		noticeLayout = (LinearLayout) findViewById(R.id.ll_show_notice_message);
		noticeLayout.setOnClickListener(this);

		noticeImage = (ImageView) findViewById(R.id.iv_show_notice_message);
		layoutWnd = (FrameLayout) findViewById(R.id.layout_wnd);
		layoutWnd.setOnClickListener(this);

		// The portrait height comes from the width and aspectRatio, for example 1080 / 1 = 1080
		// for a fisheye device.
		layoutParams = (RelativeLayout.LayoutParams) layoutWnd.getLayoutParams();
		layoutParams.height = (int) (screenWidth / aspectRatio);

		controlsLayout = (LinearLayout) findViewById(R.id.monitor_controls_layout_scr);
		controlsRightLayout = (LinearLayout) findViewById(R.id.monitor_controls_right_scr);
		lowLuxButton = (Button) findViewById(R.id.low_lux);
		lowLuxButton.setOnClickListener(this);

		popupMenu = new PopupWindowHolder(this);
		popupMenu.setOnItemClickListener(this);

		ptzUpArrow = (ImageView) findViewById(R.id.ptz_up_arrow);
		ptzDownArrow = (ImageView) findViewById(R.id.ptz_down_arrow);
		ptzRightArrow = (ImageView) findViewById(R.id.ptz_right_arrow);
		ptzLeftArrow = (ImageView) findViewById(R.id.ptz_left_arrow);

		showNetworkSpeed = FeatureSwitch.showNetworkSpeed(this);
		networkSpeedText = (TextView) findViewById(R.id.show_network_speed);
		sdStatusText = (TextView) findViewById(R.id.txtSD);
		if (showNetworkSpeed) {
			networkSpeedText.setVisibility(View.VISIBLE);
		} else {
			networkSpeedText.setVisibility(View.GONE);
		}
		// 拓展区域
		extendView = (LinearLayout) findViewById(R.id.extend_view_content);
		lightSwitch = (CheckBox) findViewById(R.id.light_switch);
		lightSwitch.setOnCheckedChangeListener(this);

		numberPickDialog = new NumberPickDialog();
		numberPickDialog.setPickListener(this);
		arrowView = (ArrowView) findViewById(R.id.arrow_view);
		tipTopView = (TipView) findViewById(R.id.tip_view);
		tipTopScrView = (TipView) findViewById(R.id.tip_view_src);
		tipTopView.setText(FunSDK.TS("4G_Network_Tips"));
		tipTopScrView.setText(FunSDK.TS("4G_Network_Tips"));
		tipTopView.setOnClickListener(this);
		tipTopScrView.setOnClickListener(this);
		// 提示框的三角指向码流按钮
		typeButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Runs on every layout pass so the tip's triangle keeps pointing at the middle of the
			// type button. For example, x 300 and width 100 give 350.
			@Override
			public void onGlobalLayout() {
				int[] a = new int[2];
				typeButton.getLocationInWindow(a);
				int width = typeButton.getWidth();
				tipTopView.setTriangleTopPositionInWindow(a[0] + (width / 2), a[1]);
			}
		});
		typeScrButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (typeScrButton.getVisibility() == View.VISIBLE) {
					int[] a = new int[2];
					typeScrButton.getLocationInWindow(a);
					int width = typeScrButton.getWidth();
					tipTopScrView.setTriangleTopPositionInWindow(a[0] + (width / 2), a[1]);
				}
			}
		});
		// The icons are first taken from the first device; onWindowSelectRequest and onNewIntent
		// refresh them for another device.
		updateResolutionIcons(devIds[0], 0);

	}

	public final void setupTitleBars() {
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				// Opens MainActivity on start page 1 when fromActivity occurs within the
				// SearchDevApActivity simple name; a null fromActivity never matches. The activity
				// finishes either way.
				if (org.apache.commons.lang3.StringUtils.contains(SearchDevApActivity.class.getSimpleName(),
						fromActivity)) {
					DeviceManager.getInstance().setStartPage(1);
					startActivity(new Intent(DoorLockMonitorActivity.this, MainActivity.class));
				}
				DoorLockMonitorActivity.this.finish();
			}
		});
		titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
			@Override
			public void onRightClick() {
				// Doorbells open the peephole or IDR settings screen, and the first player's SD
				// state is passed along; other devices open DevSettingActivity.
				DeviceManager.getInstance().setCurDevId(devIds[multiWinLayout.getSelectedId()]);
				if (DeviceTypeUtils.isDoorBell(devTypes[multiWinLayout.getSelectedId()])) {
					if (DeviceTypeUtils.isPeephole(devTypes[multiWinLayout.getSelectedId()])) {
						PeepholeMainSetActivity.launch(DoorLockMonitorActivity.this, players[0].getSdState(), false);
					} else {
						IDRMainSetActivity.startIdrMainSet(DoorLockMonitorActivity.this, players[0].getSdState(),
								false);
					}
				} else {
					startActivity(new Intent(DoorLockMonitorActivity.this, DevSettingActivity.class));
				}
			}
		});

		// 全屏下的title逻辑
		titleBarScr.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				// In landscape, back only rotates to portrait and does not close the screen.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					DoorLockMonitorActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		});
		titleBarScr.setRightIvClick(new XTitleBar.RightClickListener() {
			@Override
			public void onRightClick() {
				DeviceManager.getInstance().setCurDevId(devIds[multiWinLayout.getSelectedId()]);
				if (DeviceTypeUtils.isDoorBell(devTypes[multiWinLayout.getSelectedId()])) {
					if (DeviceTypeUtils.isPeephole(devTypes[multiWinLayout.getSelectedId()])) {
						PeepholeMainSetActivity.launch(DoorLockMonitorActivity.this, players[0].getSdState(), false);
					} else {
						IDRMainSetActivity.startIdrMainSet(DoorLockMonitorActivity.this, players[0].getSdState(), false);
					}

				} else {
					startActivity(new Intent(DoorLockMonitorActivity.this, DevSettingActivity.class));
				}
			}
		});
	}

	/**
	 * Builds new presenter and player arrays of length viewCount. Slots at or beyond devIds.length
	 * stay null. Every presenter gets this activity as its listeners and a talk listener that
	 * reports talk connection results.
	 */
	public final void createMonitorViews() {

		monitorViews = new FisheyePlayPresenter[viewCount];

		players = new DeviceStatusUtils[viewCount];

		String[] tmpDevIds = new String[viewCount];

		for (int i = 0; i < viewCount; i++) {
			if (i >= devIds.length) {
				break;
			}
			// A preview handle from the intent lets the presenter attach to a stream that is
			// already open.
			if (reviewHandles != null) {
				monitorViews[i] = new FisheyePlayPresenter(this, 1, devIds[i], devTypes[i], i, reviewHandles[i]);
			} else {
				monitorViews[i] = new FisheyePlayPresenter(this, 1, devIds[i], devTypes[i], i);
			}

			monitorViews[i].setDetailListener(this);
			monitorViews[i].setControlListener(this);
			monitorViews[i].setOnMsgListener(this);
			monitorViews[i].setOnArrowListener(this);
			monitorViews[i].setWifiListener(this);
			monitorViews[i].setDeviceController(this);
			monitorViews[i].setOnPanoramaListener(this);
			monitorViews[i].setTalkListener(new TalkManager.TalkListener() {
				@Override
				public void onTalkState(int type) {
					// 连接成功
					if (type == 17) {
						// 门铃长时间对讲时提示耗电
						if (DeviceTypeUtils.isDoorBell(devTypes[0])) {
							// Replaces any earlier reminder with one that fires 60 seconds after
							// the doorbell talk connects. It warns only if the selected window is
							// still talking then.
							handler.removeCallbacksAndMessages(null);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (monitorViews[multiWinLayout.getSelectedId()].isTalking()) {
										Toast.makeText(getApplicationContext(),
												FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG)
												.show();
									}
								}
							}, 60 * 1000);
						}
						Log.d("dlm--------       ", "对讲创建连接成功");
						Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Success"),
								Toast.LENGTH_SHORT);
						toast.setMargin(0, 0.15f);
						toast.setGravity(Gravity.BOTTOM, 0, 0);
						toast.show();
					} else if (type == 18) {
						// 关闭双向对讲
						Log.d("dlm--------       ", "对讲创建连接失败");
						Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Failed"),
								Toast.LENGTH_SHORT);
						toast.setMargin(0, 0.15f);
						toast.setGravity(Gravity.BOTTOM, 0, 0);
						toast.show();
						// On failure the talk is torn down and the button reset. For doorbells the
						// reminder is also cancelled, the voice buttons go to 0 and the window is
						// marked not connected.
						monitorViews[multiWinLayout.getSelectedId()].stopDoubleTalk();
						talkButton.resetState();
						monitorViews[multiWinLayout.getSelectedId()].setTalking(false);
						if (DeviceTypeUtils.isDoorBell(devTypes[0])) {
							handler.removeCallbacksAndMessages(null);
							voiceButton.setBtnValue(0);
							voiceScrButton.setBtnValue(0);
							talkButton.resetState();
							monitorViews[multiWinLayout.getSelectedId()].setTalking(false);
							monitorViews[multiWinLayout.getSelectedId()].setTalkConnected(false);
						}
					}
				}

				@Override
				public void onTalkResult(int taskId, int result) {
					// 双向对讲声音唤醒开关开启成功后开启对讲
					if (taskId == 1 && result == 17) {
						// Task 1 with result 17 marks the talk connection as up; onTalkState uses
						// the same value 17 for a successful connection.
						monitorViews[multiWinLayout.getSelectedId()].setTalkConnected(true);
					}
				}

				@Override
				public void onTalkError(int type) {

				}

			});

			// Each player is resumed as soon as it is built. The ids are collected so
			// DeviceTypeUtils can cache the visible device list.
			players[i] = new DeviceStatusUtils(this, devTypes[i], this.devIds[i]);
			players[i].resume();
			tmpDevIds[i] = this.devIds[i];

			// The talk label depends on two-way talk support and is set only in single view.
			if (viewCount == 1) {
				if (DeviceTypeUtils.isDoorBell(devTypes[0])
						&& DeviceTypeUtils.isDoubleTalk(this, monitorViews[0].getDevId())) {
					talkButton.setTabText(FunSDK.TS("Double_direction_TalkBack"));
				} else {
					talkButton.setTabText(FunSDK.TS("monitor_intercom"));
				}
			}
		}

		DeviceTypeUtils.cacheDevIds(tmpDevIds);

		multiWinLayout.bindPlayers(monitorViews);
		multiWinLayout.setOnMultiWndListener(this);
	}

	/**
	 * Binds a new switch to the selected presenter and places it at the bottom start of layoutWnd.
	 * Callers remove the previous switch first, or there would be two.
	 */
	public final void createFishEyeView() {
		FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
		fishEyeSwitch = new SwitchFishEyeView(getApplication(), monitorViews[multiWinLayout.getSelectedId()]);
		fishEyeSwitch.setLayoutParams(videoParams);
		layoutWnd.addView(fishEyeSwitch);

	}

	/**
	 * Looks only at the low eight bits of the DSS ability read for deviceId. The highest set bit
	 * becomes the selected icon and the next set bit
	 * below it the normal icon. For example, bits 3 and 2 (0x0C) give fhd selected and hd normal.
	 * With one bit or none set, the normal icon stays at index 0 (sd).
	 */
	public void updateResolutionIcons(String deviceId, int channelMask) {
		// A null or empty id leaves the current icons as they are.
		if (deviceId == null || deviceId.length() == 0) {
			return;
		}

		// Indexes 0 and 1 both use the sd icon, so the lowest two ability bits look the same.
		int[] imageIds = { R.drawable.sd, R.drawable.sd, R.drawable.hd, R.drawable.fhd, R.drawable.super_d,
				R.drawable.video_2k, R.drawable.video_3k, R.drawable.video_4k, };

		int iconQIndex = 0, iconHIndex = 0;
		int ability = FunSDK.GetDSSAbility(deviceId, 0);

		// 从高位起取最高和次高的清晰度能力
		for (int i = 7; i >= 0; i--) {
			// An ability of 0 leaves both indexes at 0. Bits 5 and 4 (0x30) give the 2K icon as
			// selected and super_d as normal.
			if (iconHIndex == 0 && ((1 << i) & ability) != 0) {
				iconHIndex = i;
			} else if (((1 << i) & ability) != 0) {
				iconQIndex = i;
				break;
			}

		}

		typeScrButton.setNormalBg(imageIds[iconQIndex]);
		typeScrButton.setSelectedBg(imageIds[iconHIndex]);
		typeButton.setNormalBg(imageIds[iconQIndex]);
		typeButton.setSelectedBg(imageIds[iconHIndex]);
		typeButton.invalidate();
	}

	/**
	 * Landscape back returns to portrait first; in portrait it exits with the same MainActivity
	 * rule as the title bar back button.
	 */
	@Override
	public void onBackPressed() {
		if (this.getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			if (org.apache.commons.lang3.StringUtils.contains(SearchDevApActivity.class.getSimpleName(),
					fromActivity)) {
				DeviceManager.getInstance().setStartPage(1);
				startActivity(new Intent(this, MainActivity.class));
			}
			finish();
		}
	}

	// 镜头灯光拓展
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// isPressed limits this to user taps, so the programmatic setChecked(false) calls
		// elsewhere only change the box and do not close the panel.
		if (buttonView.isPressed()) {
			switch (buttonView.getId()) {
			case R.id.light_switch:
				if (isChecked) {
					extendView.setVisibility(View.VISIBLE);

					// The light control of the selected window draws its settings into the emptied
					// view and sends changes back through this activity's light and time
					// listeners.
					if (extendView.getChildCount() > 0) {
						extendView.removeAllViews();
					}

					if (monitorViews[multiWinLayout.getSelectedId()].getLightControl() != null) {
						monitorViews[multiWinLayout.getSelectedId()].getLightControl().setLightSettingListener(this); // 设置灯光变更回调
						monitorViews[multiWinLayout.getSelectedId()].getLightControl().setTimeSettingListener(this); // 设置时间回调
						monitorViews[multiWinLayout.getSelectedId()].getLightControl().showSettings(extendView, null);
						Animation popshow_anim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
						extendView.setAnimation(popshow_anim);
					} else {
						Log.d("dlm--------       ", "当前设备没有拓展功能");
					}

				} else {
					extendView.setVisibility(View.GONE);
					Animation pophidden_anim = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
					extendView.setAnimation(pophidden_anim);

				}
			default:
				break;
			}
		}
	}

	/**
	 * This is where an orientation change switches between the full-screen and portrait layouts.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		int orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			enterFullScreen();
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			applyPortraitLayout();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {

		handler.removeCallbacksAndMessages(null);

		// A doorbell posts its last work state for other screens; the value 10000 is sent as
		// 10003.
		if (DeviceTypeUtils.isDoorBell(devTypes[0])) {
			int workState = players[0].getWorkState();
			if (workState == 10000) {
				workState = 10003;
			}
			EventBus.getDefault().post(new IDRStateResult(devIds[0], workState));
		}

		// Every player is destroyed before the presenters are reset and the receiver and observer
		// are unregistered.
		for (DeviceStatusUtils player : players) {
			player.destroy();
		}
		resetControls();
		EventBus.getDefault().unregister(this);
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
		settingsObserver.unregister();
		super.onDestroy();
	}

	/**
	 * Handles a split spinner selection only while firstSplitEvent is true. onTouch sets it on
	 * each touch, and the end of this method clears it, so later programmatic selections are
	 * ignored.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		if (!firstSplitEvent)
			return;

		if (parent.getId() == R.id.monitor_split) {
			// The first event uses the stored default instead of the reported position. It also
			// moves the spinner to that default.
			if (initialSplit) {
				int defValue = getDefaultSplitIndex();
				position = defValue;
				initialSplit = false;
				splitSpinner.setSelection(defValue, true);
			}
			// Positions 0 and 1 store the choice under the first device's video_scale key, which
			// getVideoScaleIndex and getDefaultSplitIndex read back.
			switch (position) {
			case 0:
				setScaleOne();
				// 记住默认视角
				SharedPrefs.getInstance(this).putBoolean("video_scale" + devIds[0], true);
				break;
			case 1:
				setScaleFit();
				// 记住默认视角
				SharedPrefs.getInstance(this).putBoolean("video_scale" + devIds[0], false);
				break;
			case 2:
				// With one device, four windows are refused. The return skips clearing
				// firstSplitEvent, so the next selection is still handled.
				if (devIds.length == 1) {
					Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				switchViewMode();
				break;
			default:
				break;
			}
		}
		firstSplitEvent = false;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
		if (event == null) {
			return;
		}
		switch (event.getMessageId()) {
		case 2:
			// Message 2 updates window titles. It acts only when FishEyeFileManager knows the
			// device, and takes the name from the device whose MAC bytes equal the event's device
			// id.
			if (FishEyeFileManager.getInstance().find(event.getDevId()) == null) {
				return;
			}
			String str = "";
			for (SDBDeviceInfo info : DeviceManager.getInstance().getDeviceList()) {
				String equipmentId = ByteUtils.bytesToString(info.st_0_Devmac);
				if (equipmentId.equals(event.getDevId())) {
					str = ByteUtils.bytesToString(info.st_1_Devname);
					break;
				}
			}
			// A window is renamed only when its channel device matches and a non-empty name was
			// found.
			for (VideoPlayerBase win : monitorViews) {
				if (((DeviceChannelInfo) win.getVideoWndCtrl().getInfo(0)).devId.equals(event.getDevId())
						&& !TextUtils.isEmpty(str)) {
					((DeviceChannelInfo) win.getVideoWndCtrl().getInfo(0)).deviceName = str;
					win.getVideoWndCtrl().setChnName(0, str);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses this activity for a new device list. The light panel and talk reminder are cleared,
	 * and the screen is rebuilt as one window for the new first device.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		lightSwitch.setVisibility(View.GONE);
		extendView.removeAllViews();
		extendView.setVisibility(View.GONE);
		handler.removeCallbacksAndMessages(null);

		setIntent(intent);
		devIds = getIntent().getStringArrayExtra("devIds");
		devTypes = getIntent().getIntArrayExtra("devTypes");
		fromActivity = getIntent().getStringExtra("fromActivity");
		reviewHandles = getIntent().getIntArrayExtra("reviewHandles");

		updateResolutionIcons(devIds[0], 0);

		// Runs with the new preview handles still set, so createMonitorViews can attach to them;
		// they are cleared right after.
		resetToSingleView();
		reviewHandles = null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Resumes and refreshes every player when the activity returns. Single view also syncs type
	 * buttons, checks sleep wake-up and updates the talk label; four windows restore streams
	 * directly.
	 */
	@Override
	public void onRestart() {

		super.onRestart();

		for (DeviceStatusUtils player : players) {
			player.resume();
		}

		// In single view only the selected player's sleep state is checked; the wake dialog is
		// shown on players[0] with the screen locked to portrait.
		if (viewCount == 1) {
			if (monitorViews.length > 1) {
				updateTypeButtons(multiWinLayout.getSelectedId());
			}

			String[] newArray = new String[players.length];
			for (int i = 0; i < players.length; i++) {

				players[i].refresh();
				newArray[i] = devIds[i];

			}
			DeviceTypeUtils.cacheDevIds(newArray);

			if (players[multiWinLayout.getSelectedId()].checkSleepWakeUp(sleepWakeCallBack)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				players[0].showWakeUpDialog(this);
			}
			// 更新双向对讲相关UI
			if (DeviceTypeUtils.isDoubleTalk(this, monitorViews[multiWinLayout.getSelectedId()].getDevId())
					&& DeviceTypeUtils.isDoorBell(devTypes[multiWinLayout.getSelectedId()])) {
				talkButton.setTabText(FunSDK.TS("Double_direction_TalkBack"));
			} else {
				talkButton.setTabText(FunSDK.TS("monitor_intercom"));
			}
		} else {
			String[] newArray = new String[players.length];

			for (int i = 0; i < players.length; i++) {

				players[i].refresh();
				newArray[i] = devIds[i];

			}
			DeviceTypeUtils.cacheDevIds(newArray);
			restoreStreams();
		}
		// Forces a fresh Consumer.IsDoorLockAdded request the next time abilities arrive.
		doorLockMap.clear();
	}

	/**
	 * onRestart also resumes the players before this runs, so a restart resumes each player twice.
	 */
	@Override
	public void onResume() {
		super.onResume();
		for (DeviceStatusUtils player : players) {
			player.resume();
		}
	}

	/**
	 * Leaving the screen stops playback in every window, ends talk on the selected window and
	 * pauses every player; device dialogs are closed after super.onStop.
	 */
	@Override
	public void onStop() {
		handler.removeCallbacksAndMessages(null);
		pauseOtherViews(-1);
		talkButton.resetState();
		monitorViews[multiWinLayout.getSelectedId()].setTalking(false);
		for (DeviceStatusUtils player : players) {
			player.pause();
		}
		super.onStop();
		DialogHelper.dismissAllDeviceDialogs();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}

		if (v.getId() == R.id.monitor_split) {
			firstSplitEvent = true;
			// While talking, the touch is consumed so the split spinner cannot open.
			if (monitorViews[multiWinLayout.getSelectedId()].isTalking()) {
				Toast.makeText(getApplication(), FunSDK.TS("Is_Talking_Not_Support_Other_Operate"),
						Toast.LENGTH_SHORT).show();
				return true;
			}
		}

		return false;
	}

	/**
	 * A tap on the video toggles the control panels and the fisheye switch together.
	 */
	@Override
	public boolean onWindowClicked(int view, View window) {
		if (screenHelper.isShowing()) {
			screenHelper.hide();
		} else {
			screenHelper.show();
		}
		fishEyeSwitch.toggleShow();
		return false;
	}

	public final boolean isCurrentChannelEmpty() {
		return isChannelEmpty(multiWinLayout.getSelectedId());
	}

	/**
	 * An empty device id shows a toast and, in portrait, puts the spinner back on the stored scale
	 * position; callers stop when this returns true.
	 */
	public final boolean isChannelEmpty(int dev) {
		boolean empty = TextUtils.isEmpty(devIds[dev]);
		if (empty) {
			AppContext.showToast(FunSDK.TS("Current_channel_not_available"));
			if (!fullScreen) {
				splitSpinner.setSelection(getVideoScaleIndex());
			}
		}
		return empty;
	}

	/**
	 * A missing is_low_lux value (-1) means support is still unknown, so abilities are requested
	 * first; a cached value leads straight to reading Camera.ParamEx.
	 */
	public final void queryLowLuxStatus() {
		if (SharedPrefs.getInstance(this).getInt("is_low_lux" + getDeviceId2(), -1) == -1) {
			FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 1042, "SystemFunction", -1, 8000, null, -1, 0);
		} else {
			FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Camera.ParamEx", 1024, -1, 8000, 0);
		}
	}

	/**
	 * RetryHelper is told about every retry before the checks. Only a retry for the first device,
	 * when it is a doorbell, attaches the battery listener again.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiverRetryPass(RetryPassEvent event) {
		RetryHelper.onRetry(event.getDeviceId());
		// 无设备ID or 设备未加载
		if (TextUtils.isEmpty(event.getDeviceId()) || devIds == null || devIds.length <= 0 || players == null
				|| players.length <= 0 || players[0] == null) {
			return;
		}
		if (event.getDeviceId().equals(devIds[0])) {
			if (!DeviceTypeUtils.isDoorBell(devTypes[0])) {
				return;
			}
			players[0].setStatusListener(talkCallBack);
		}
	}

	/**
	 * Both the new and the current local password are hashed with FunSDK's MD5 helper, and the
	 * request is sent as the admin user with session 0x1. The loading dialog stays up until a 5129
	 * reply dismisses it.
	 */
	public final void sendPasswordChange(String id, String newPass) {
		passwordMap.put(id, newPass);
		String newEncryPass = FunSDK.DevMD5Encrypt(newPass);
		String lastEncryPass = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(id));
		JSONObject object = new JSONObject();
		try {
			object.put("EncryptType", "MD5");
			object.put("NewPassWord", newEncryPass);
			object.put("PassWord", lastEncryPass);
			object.put("SessionID", "0x1");
			object.put("UserName", "admin");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getLocationHelper().show();
		// id.hashCode() is passed as the request sequence; the ModifyPassword reply branches find
		// the device from ex.seq through DeviceManager.getDeviceInfoBySeq.
		FunSDK.DevSetConfigByJson(obtainSdkHandle(), id, "ModifyPassword", object.toString(), -1, 5000, id.hashCode());
	}

	/**
	 * A tap while recording stops it once montageRing counts at least 4. A tap while idle starts
	 * recording into MyApplication.recordDir, and the rings start only if that succeeds.
	 */
	public final void onMontageClick() {
		if (monitorViews[multiWinLayout.getSelectedId()].isRecording()) {
			// 录像不足 4 秒不允许结束
			if (montageRing.getCutTimes() >= 4) {
				snapshotPath = monitorViews[multiWinLayout.getSelectedId()].stopRecord();
				if (snapshotPath != null) {
					// Only an .mp4 path shows the notice, but any non-null path resets the rings
					// and marks it for sharing as a video.
					if (snapshotPath.endsWith(".mp4")) {
						showNotice(true, snapshotPath, "montage_notice");
					}
					montageRing.resetProgress();
					montageScrRing.resetProgress();
					pendingAction = 2;
				}

			} else {
				Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			if (monitorViews[multiWinLayout.getSelectedId()].startRecord(MyApplication.recordDir)) {
				montageRing.startProgress();
				montageScrRing.startProgress();
			}
		}
	}

	public final void hideLightSwitch() {
		lightSwitch.setVisibility(View.GONE);
		lightSwitch.setChecked(false);
	}

	/**
	 * Ends the loading dialog shown when the snapshot was taken. snapshotPath is replaced even on
	 * failure, but the notice and image sharing are set only for a non-empty path with a
	 * non-negative error.
	 */
	@Override
	public void onResult(int error, String path, int seq) {
		LoadingDialog.getInstance(this).dismissQuietly();
		snapshotPath = path;
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(path) && error >= 0) {
			showNotice(false, snapshotPath, "snapshot_notice");
			pendingAction = 1;
		}
	}

	/**
	 * Called on play progress for each window. It checks for a weak password, sets double tap, and
	 * for the window whose handle sent the message it sets up lights, the fisheye switch and cloud
	 * tip, scaling and sound. It also asks for system info and Wi-Fi level. Finally it asks for
	 * the selected device's abilities.
	 */
	@Override
	public void onProgress(MsgContent ex) {
		for (final FisheyePlayPresenter win : monitorViews) {
			SDBDeviceInfo info = DeviceManager.getInstance().getDeviceInfo(win.getDevId());
			// A weak local password on a device that needs a change, is not shared and should be
			// checked stops playback. Confirming the dialog sends the change; cancelling restarts
			// playback.
			if (ex.sender == win.getPlayHandle()
					&& !PasswordUtil.isValidPassword(this, FunSDK.DevGetLocalPwd(win.getDevId()), false)) {
				if (PasswordUtil.needModifyPassword(this, win.getDevId()) && info != null && !info.isSharedDev()
						&& win.isNeedCheckPassword()) {
					// 弱密码需要修改密码
					win.stopPlayback();
					DialogHelper.showSetPasswordDialog(this, info, new PasswordCallback() {
						@Override
						public void onPassword(String deviceId, String newPass) {
							sendPasswordChange(deviceId, newPass);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							win.restartPlay();
						}
					});
				}
			}

			if (win.getVideoWndCtrl().getView(0) instanceof VRSoftGLView) {
				if (viewCount == 4) {
					((VRSoftGLView) win.getVideoWndCtrl().getView(0)).setDoubleTap(false);
				} else {
					((VRSoftGLView) win.getVideoWndCtrl().getView(0)).setDoubleTap(true);
				}
			}

			if (ex.sender == win.getPlayHandle()) {

				// While _WhiteLight is 0, abilities are checked on every progress call. Detection
				// picks double bulb, then double-light box camera, then music bulb, then plain
				// white light, and caches 1 once white light is supported.
				if (SharedPrefs.getInstance(getApplication()).getInt(win.getDevId() + "_WhiteLight", 0) == 0) {// 设备是否支持照明灯
					if (FunSDK.GetDevAbility(win.getDevId(), "OtherFunction/SupportCameraWhiteLight") > 0) {
						Log.d("dlm--------       ", "支持基础白光灯");
						SharedPrefs.getInstance(getApplication()).putInt(win.getDevId() + "_WhiteLight", 1);
						if (FunSDK.GetDevAbility(win.getDevId(), "OtherFunction/SupportDoubleLightBulb") > 0) {// 是否支持双光灯泡
							Log.d("dlm--------       ", "支持双光      " + win.getDevId());
							SharedPrefs.getInstance(getApplication()).putInt(win.getDevId() + "_support_double_light",
									1);
							win.setLightControl(new DoubleLightSetting(this, win.getDevId()));
						} else if (FunSDK.GetDevAbility(win.getDevId(),
								"OtherFunction/SupportDoubleLightBoxCamera") > 0) {// 是否支持双光枪机
							Log.d("dlm--------       ", "支持双光枪机   " + win.getDevId());
							SharedPrefs.getInstance(getApplication())
									.putInt(win.getDevId() + "SupportDoubleLightBoxCamera", 1);
							win.setLightControl(new WhiteLightSetting(this, win.getDevId()));
						} else if (FunSDK.GetDevAbility(win.getDevId(), "OtherFunction/SupportMusicLightBulb") > 0) {// 是否支持音乐灯泡
							Log.d("dlm--------       ", "支持音乐灯     " + win.getDevId());
							SharedPrefs.getInstance(getApplication()).putInt(win.getDevId() + "support_music_light",
									1);
							win.setLightControl(new MusicLightSetting(this, win.getDevId()));
						} else {
							Log.d("dlm--------       ", "支持白光灯     " + win.getDevId());
							win.setLightControl(new WhiteLightSettingsView(this, win.getDevId()));
						}
						if (viewCount == 1) {
							lightSwitch.setVisibility(View.VISIBLE);
						}

					}
				} else {// 1：支持
					// Detection writes at most one of the three type flags, so the order of these
					// cached checks does not change which control is built.
					if (win.getLightControl() == null) {
						if (SharedPrefs.getInstance(getApplication())
								.getInt(win.getDevId() + "SupportDoubleLightBoxCamera", 0) == 1) {
							win.setLightControl(new WhiteLightSetting(this, win.getDevId()));
						} else if (SharedPrefs.getInstance(getApplication())
								.getInt(win.getDevId() + "_support_double_light", 0) == 1) {
							win.setLightControl(new DoubleLightSetting(this, win.getDevId()));

						} else if (SharedPrefs.getInstance(getApplication())
								.getInt(win.getDevId() + "support_music_light", 0) == 1) {
							win.setLightControl(new MusicLightSetting(this, win.getDevId()));

						} else {
							win.setLightControl(new WhiteLightSettingsView(this, win.getDevId()));
						}

					}
					if (viewCount == 1) {
						lightSwitch.setVisibility(View.VISIBLE);
					}
				}

				// The fisheye switch and cloud traffic tip apply only in single view. On a mobile
				// network with the tip not closed, the tip shows for 10000 only when the type
				// button for the current layout is 1; otherwise both tips are hidden.
				if (viewCount == 1) {// 广角切换
					fishEyeSwitch.setFishShow(win.getDevId());

					// 移动网络下的云流量提示
					if (networkType == 0) {
						if (!(CloudFlowManager.getInstance().isTipClosed(win.getDevId()))) {
							if (fullScreen) {
								if (typeScrButton.getBtnValue() == 1) {
									tipTopScrView.showFor(10000);
									tipTopView.setVisibility(View.GONE);
								} else {
									tipTopView.setVisibility(View.GONE);
									tipTopScrView.setVisibility(View.GONE);
								}
							} else {
								if (typeButton.getBtnValue() == 1) {
									tipTopView.showFor(10000);
									tipTopScrView.setVisibility(View.GONE);
								} else {
									tipTopView.setVisibility(View.GONE);
									tipTopScrView.setVisibility(View.GONE);
								}
							}
						}
					} else {
						tipTopView.setVisibility(View.GONE);
						tipTopScrView.setVisibility(View.GONE);
					}
				}

				// An LED ability of 0 sends the FishEyePlatform request with the play handle as
				// sequence, so the 5131 reply finds this window. A cached 1 adds the bulb control
				// at once, and -1 does nothing.
				if (SharedPrefs.getInstance(getApplication()).getInt(win.getDevId() + "_LedAbility", 0) == 0) {
					FunSDK.DevCmdGeneral(obtainSdkHandle(), win.getDevId(), 1360, "FishEyePlatform", 1024, 8000,
							HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0,
							win.getPlayHandle());
				} else if (SharedPrefs.getInstance(getApplication()).getInt(win.getDevId() + "_LedAbility", 0) == 1) {
					// 设备支持鱼眼灯泡
					Log.d("dlm--------       ", "支持鱼眼灯泡");
					initFishEyeWidget(win);
				}

				// Position 1 fits the video ratio: single view only in portrait, four windows
				// across the layout size. Position 0 goes through setScaleOne.
				if (splitSpinner.getSelectedItemPosition() == 1) {
					if (viewCount == 1) {
						if (!fullScreen) {
							win.setScale(win.getVideoRatio());
						}
					} else {
						win.setVideoScale(win.getVideoRatio(), 4, multiWinLayout.getWidth(), multiWinLayout.getHeight());
					}
				} else if (splitSpinner.getSelectedItemPosition() == 0) {
					setScaleOne();
				}

				// The play handle is the sequence, so the SystemInfo reply is stored for the right
				// window. Wi-Fi level is asked for only when the device reports the
				// WifiRouteSignalLevel ability.
				FunSDK.DevGetConfigByJson(obtainSdkHandle(), win.getDevId(), "SystemInfo", 1024, -1, 8000,
						win.getPlayHandle());

				if (FunSDK.GetDevAbility(win.getDevId(), "NetServerFunction/WifiRouteSignalLevel") > 0) {
					FunSDK.DevCmdGeneral(obtainSdkHandle(), win.getDevId(), 1020, "WifiRouteInfo", -1, 8000, null, 0,
							win.getPlayHandle());
				}

				// Only the selected window's sound follows the voice button: 0 mutes and any other
				// value plays.
				if (monitorViews[multiWinLayout.getSelectedId()].equals(win)) {
					if (voiceButton.getBtnValue() == 0) {
						win.closeSound();
					} else {
						win.openSound();
					}
				}

				// 门铃设备需要监听电池情况
				if (DeviceTypeUtils.isDoorBell(DeviceManager.getInstance().getDeviceType(win.getDevId()))) {
					// Doorbells found through DeviceManager are switched into sleep mode with
					// keep-alive mode 1.
					win.setSleepMode(true);
					win.setKeepAliveMode(1);
				}

			}

		}
		// Asked on every progress call; the reply drives the door-lock panel and corridor button
		// through OnFunSDKResult.
		requestSystemFunction(devIds[multiWinLayout.getSelectedId()]);

	}

	/**
	 * Unlike pauseOtherViews, which stops playback, this only pauses the video of the other
	 * windows when the selection returns to one window.
	 */
	public final void stopOtherViews(int selectedIndex) {

		for (int i = 0; i < viewCount; i++) {
			if (selectedIndex == i) {
				continue;
			}
			monitorViews[i].pauseVideo();
		}
	}

	/**
	 * The corridor button appears only with SupportCorridorMode, and Camera.ParamEx is read if it
	 * is not loaded yet, since the button changes that bean.
	 */
	public final void updateCorridorButton(SystemFunctionBean sfb) {
		if (sfb != null && sfb.OtherFunction.SupportCorridorMode) {
			corridorButton.setVisibility(View.VISIBLE);
			if (cameraParam == null) {
				FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Camera.ParamEx", 1024, 0, 8000, 0);
			}
		} else {
			corridorButton.setVisibility(View.GONE);
		}
	}

	/**
	 * No door-lock support hides the panel. A cached entry shows or hides it by ADD. Otherwise a
	 * loading dialog is shown and the device is asked, and the 5128 reply shows or hides it.
	 */
	public final void checkDoorLockAdded(String sn, int type, SystemFunctionBean sfb) {
		if (sfb == null || sfb.OtherFunction == null || !sfb.OtherFunction.SupportDoorLock) {
			showDoorLockFragment(sn, type, false);
			return;
		}
		if (doorLockMap.get(sn) == null) {
			getLocationHelper().show();
			FunSDK.DevGetConfigByJson(obtainSdkHandle(), sn, "Consumer.IsDoorLockAdded", 8192, -1, 8000, 0);
		} else {
			if (doorLockMap.get(sn).ADD) {
				showDoorLockFragment(sn, type, true);
			} else {
				showDoorLockFragment(sn, type, false);
			}
		}
	}

	/**
	 * Sets the screen back up after a wake-up or a four-window restart. It syncs the type buttons,
	 * watches the auto-rotate setting and rebuilds each window's missing light control from cached
	 * flags. It also mutes the voice buttons and sets the orientation from auto-rotate.
	 */
	public final void restoreStreams() {
		updateTypeButtons(-1);
		// Unregistering first keeps a repeated call from registering the same observer twice.
		settingsObserver.unregister();
		settingsObserver.register();
		// 灯光信息回显
		for (final FisheyePlayPresenter win : monitorViews) {
			// Windows that already have a light control keep it; otherwise the cached white-light
			// type, or else the fisheye bulb flag, decides the control.
			if (win.getLightControl() == null) {
				int is_WhiteLight = SharedPrefs.getInstance(getApplication()).getInt(win.getDevId() + "_WhiteLight", 0);
				if (is_WhiteLight == 1) {
					if (SharedPrefs.getInstance(getApplication())
							.getInt(win.getDevId() + "SupportDoubleLightBoxCamera", 0) == 1) {// 双光枪机
						win.setLightControl(new WhiteLightSetting(this, win.getDevId()));
					} else if (SharedPrefs.getInstance(getApplication())
							.getInt(win.getDevId() + "_support_double_light", 0) == 1) {// 双光灯泡
						win.setLightControl(new DoubleLightSetting(this, win.getDevId()));
					} else if (SharedPrefs.getInstance(getApplication())
							.getInt(win.getDevId() + "support_music_light", 0) == 1) {// 音乐灯
						win.setLightControl(new MusicLightSetting(this, win.getDevId()));
					} else
						win.setLightControl(new WhiteLightSettingsView(this, win.getDevId()));
					if (viewCount == 1) {
						lightSwitch.setVisibility(View.VISIBLE);
					}
				} else if (SharedPrefs.getInstance(getApplication()).getInt(win.getDevId() + "_LedAbility", 0) == 1) {
					initFishEyeWidget(win);
				}
			}
		}

		screenHelper.show();
		voiceButton.setBtnValue(0);
		voiceScrButton.setBtnValue(0);

		// With auto-rotate off, the screen is held in portrait; with it on, the sensor decides.
		if (isAutoRotateEnabled() == 0) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		monitorViews[multiWinLayout.getSelectedId()].setTalkConnected(false);
	}

	/**
	 * Handles every ButtonCheck click on both layouts. The snapshot result arrives in onResult.
	 */
	@Override
	public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
		switch (button.getId()) {
		case R.id.monitor_snapshot_scr:
		case R.id.monitor_snapshot:
			LoadingDialog.getInstance(this).show();
			monitorViews[multiWinLayout.getSelectedId()].snapshot(MyApplication.snapshotDir);
			return false;

		case R.id.corridor_mode:
			if (cameraParam != null) {
				// The corridor mode cycles 0, 1, 2, 3 and back to 0; for example, 3 becomes (3 +
				// 1) % 4 = 0. It is written with sequence 1 so the 5129 reply re-applies the
				// stream.
				cameraParam.CorridorMode = (cameraParam.CorridorMode + 1) % 4;
				FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Camera.ParamEx",
						HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01",
								cameraParam),
						DeviceManager.getInstance().getChannel(), 8000, 1);
			}
			return false;

		case R.id.monitor_view:
			popupMenu.show();
			return false;
		case R.id.monitor_scr_scr:
		case R.id.monitor_scr:
			// Only asks for the other orientation; onConfigurationChanged then applies the layout.
			setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			return false;

		case R.id.monitor_gsensor_scr:
			// Toggles motion sensing for the selected window only, without changing the
			// gsensor_switch preference.
			if (monitorViews[multiWinLayout.getSelectedId()].hasSensor()) {
				monitorViews[multiWinLayout.getSelectedId()].unregisterSensor();
			} else {
				monitorViews[multiWinLayout.getSelectedId()].registerSensor();
			}

			return true;

		case R.id.monitor_type:
		case R.id.monitor_type_scr:
			switchStreamType();
			return true;

		case R.id.monitor_split_scr:
			switchViewMode();
			screenHelper.hide();
			return true;

		case R.id.monitor_voice:
		case R.id.monitor_voice_scr:
			// For two-way doorbells the voice button toggles listening. Turning sound on starts
			// two-way talk without the microphone if not talking. Turning it off stops two-way
			// talk only when the microphone is not in use.
			if (DeviceTypeUtils.isDoorBell(devTypes[multiWinLayout.getSelectedId()])
					&& DeviceTypeUtils.isDoubleTalk(this, getDeviceId2())) {

				if (monitorViews[multiWinLayout.getSelectedId()].isSoundEnabled()) {
					monitorViews[multiWinLayout.getSelectedId()].setSoundFlag(false);
					if (!monitorViews[multiWinLayout.getSelectedId()].isTalking()) {
						monitorViews[multiWinLayout.getSelectedId()].stopDoubleTalk();
					}
				} else {
					if (!monitorViews[multiWinLayout.getSelectedId()].isTalking()) {
						monitorViews[multiWinLayout.getSelectedId()].startDoubleTalk(false);
					}
					monitorViews[multiWinLayout.getSelectedId()].setSoundFlag(true);
				}

			} else {
				// One-way devices refuse sound changes while talking; turning sound off also stops
				// any talk.
				if (monitorViews[multiWinLayout.getSelectedId()].isTalking()) {
					Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
					toast.setMargin(0, 0.15f);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return false;
				}

				if (monitorViews[multiWinLayout.getSelectedId()].isSoundEnabled()) {
					monitorViews[multiWinLayout.getSelectedId()].closeSound();
					monitorViews[multiWinLayout.getSelectedId()].stopTalk();
				} else {
					monitorViews[multiWinLayout.getSelectedId()].openSound();
				}
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * Rebuilds a single window for the new devIds after onNewIntent. The player whose device
	 * matches the new first id is kept connected and the rest are destroyed. The type buttons go
	 * to 1 and the split options follow the new device type.
	 */
	public final void resetToSingleView() {
		batteryView.setVisibility(View.GONE);
		layoutWnd.removeView(fishEyeSwitch);
		// 保留当前设备的连接，释放其他设备
		for (int i = 0; i < players.length; i++) {

			DeviceStatusUtils player = players[i];
			if (devIds[0].equals(player.getDevId())) {
				player.release();
			} else {
				player.destroy();
			}
			players[i] = null;
		}

		resetControls();
		if (showNetworkSpeed) {
			networkSpeedText.setVisibility(View.VISIBLE);
		}
		viewCount = 1;
		screenHelper.setAutoHide(true);
		screenHelper.show();
		multiWinLayout.setViewCount(viewCount);
		createMonitorViews();
		for (VideoPlayerBase win : monitorViews) {
			if (win.getVideoWndCtrl().getView(0) instanceof VRSoftGLView) {
				if (viewCount == 4) {
					((VRSoftGLView) win.getVideoWndCtrl().getView(0)).setDoubleTap(false);
				} else {
					((VRSoftGLView) win.getVideoWndCtrl().getView(0)).setDoubleTap(true);
				}
			}
		}
		createFishEyeView();
		// After the rebuild both type buttons start at 1, whatever stream each window chose.
		typeButton.setBtnValue(1);
		typeScrButton.setBtnValue(1);
		if (!fullScreen) {
			splitSpinner.setSelection(getVideoScaleIndex());
		}
		if (fullScreen) {
			enterFullScreen();
		}
		int[] imageIds = {};
		if (DeviceTypeUtils.isDoorBell(devTypes[0])) {
			imageIds = new int[] { R.drawable.video_win1_sel, R.drawable.video_win3_sel };
			splitScrButton.setVisibility(View.GONE);
			findViewById(R.id.hide).setVisibility(View.GONE);
		} else {
			imageIds = new int[] { R.drawable.video_win1_sel, R.drawable.video_win3_sel,
					R.drawable.video_win4_sel };
		}
		// The spinner adapter is reused when it exists, and only its images change.
		if (splitAdapter == null) {
			splitAdapter = new MonitorSpinnerAdapter(this, imageIds);
			splitSpinner.setAdapter(splitAdapter);
		} else {
			splitAdapter.setImageIds(imageIds);
		}
	}

	/**
	 * Flips the selected window between stream 0 and 1 and unlocks it. Every window's choice is
	 * then saved in typeMap as true for stream 0; for example, a window on stream 1 becomes stream
	 * 0 and is saved as true.
	 */
	public final void switchStreamType() {
		if (monitorViews[multiWinLayout.getSelectedId()].getStreamType() == 1) {
			monitorViews[multiWinLayout.getSelectedId()].setStreamLocked(false);
			monitorViews[multiWinLayout.getSelectedId()].setStreamMode(0);
		} else {
			monitorViews[multiWinLayout.getSelectedId()].setStreamLocked(false);
			monitorViews[multiWinLayout.getSelectedId()].setStreamMode(1);
		}

		if (typeMap == null) {
			typeMap = new HashMap<>();
		}
		for (VideoPlayerBase win : monitorViews) {
			typeMap.put(win.getDevId(), win.getStreamType() == 0);
		}

	}

	/**
	 * isAdded keeps a second tap from showing the dialog twice.
	 */
	@Override
	public void showNumberPicker(int value, int max, boolean isLightOn) {
		if (!numberPickDialog.isAdded()) {
			numberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
			numberPickDialog.setInitialTime(value, max, isLightOn);
		}
	}

	/**
	 * @return 系统自动旋转开关 1:开启 0:关闭
	 */
	public final int isAutoRotateEnabled() {
		// A missing setting counts as 0, meaning auto-rotate off.
		int result;
		try {
			result = Settings.System.getInt(getApplicationContext().getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			result = 0;
		}
		return result;
	}

	/**
	 * Entering four windows keeps the panel visible and syncs type buttons for the other windows;
	 * returning to one window lets the panel hide and pauses the other windows' video.
	 */
	@Override
	public void onWindowSelectChanged(int selectedId, boolean isSingle) {
		if (!isSingle) { // 变成4分屏
			viewCount = 4;

			screenHelper.setAutoHide(false);
			screenHelper.show();
			updateTypeButtons(selectedId);
		} else { // 恢复单分屏
			screenHelper.setAutoHide(true);
			screenHelper.show();
			stopOtherViews(selectedId);
		}
	}

	/**
	 * A window with no light control gets the fisheye bulb control; one that already has a control
	 * keeps it. The switch is shown only in single view.
	 */
	public void initFishEyeWidget(FisheyePlayPresenter win) {
		if (win.getLightControl() == null) { // 默认白光灯泡
			win.setLightControl(new BulbLightFunction(this, win.getDevId()));
		}
		if (viewCount == 1) {
			lightSwitch.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * For a full-screen request the chosen window is selected, its resolution icons and stream
	 * buttons are shown and every window is muted. An empty channel is refused with false. A
	 * playing window then gets its door-lock state from cached abilities or a new request.
	 */
	@Override
	public boolean onWindowSelectRequest(int selectId, boolean isFullScreen) {
		if (isFullScreen) { // 全屏请求
			System.out.println("dlm---------------id:   " + selectId);
			monitorViews[selectId].onSelected();
			updateResolutionIcons(monitorViews[selectId].getDevId(), 0);

			// 码流按钮更新
			if (monitorViews[selectId].getStreamType() == 1) {
				typeButton.setBtnValue(0);
				typeScrButton.setBtnValue(0);
			} else {
				typeButton.setBtnValue(1);
				typeScrButton.setBtnValue(1);
			}

			// stopRecord is part of this test, so it runs before isRecording is checked.
			if (monitorViews[selectId].stopRecord() == null || !monitorViews[selectId].isRecording()) {
				montageRing.resetProgress();
				montageScrRing.resetProgress();
			}
			for (FisheyePlayPresenter win : monitorViews) {
				win.closeSound();
			}
			voiceButton.setBtnValue(0);
			voiceScrButton.setBtnValue(0);

			if (isChannelEmpty(selectId)) {
				return false;
			}
			DeviceManager.getInstance().setCurDevId(devIds[selectId]);
			DeviceManager.getInstance().setCurDevType(devTypes[selectId]);

			if (monitorViews[selectId].getPlayState() == 0) {
				SystemFunctionBean sfb = systemFunctionMap.get(devIds[selectId]);
				if (sfb != null) {
					checkDoorLockAdded(devIds[selectId], devTypes[selectId], sfb);

				} else {
					requestSystemFunction(devIds[selectId]);
				}
			}

			return true;
		} else { // 全屏恢复
			return true;
		}
	}

	@Override
	public void onArrowDirection(ArrowView.Direction dir) {
		if (viewCount == 1 && arrowView != null) {
			arrowView.setDirection(dir);
		}
	}

	/**
	 * The type argument is not read. The switch is rebuilt when the selected presenter has
	 * changed, otherwise re-added, and then shows fisheye 360 or 180 for a playing window.
	 */
	public void updateFishEyeSwitch(int type) {
		layoutWnd.removeView(fishEyeSwitch);
		if (!fishEyeSwitch.getPlayer().equals(monitorViews[multiWinLayout.getSelectedId()])) {
			createFishEyeView();
		} else {
			layoutWnd.addView(fishEyeSwitch);
		}
		if (monitorViews[multiWinLayout.getSelectedId()].getPlayState() == 0) {
			if (monitorViews[multiWinLayout.getSelectedId()].isFishEye360()) {
				fishEyeSwitch.showFish360();
			} else if (monitorViews[multiWinLayout.getSelectedId()].isFishEye180()) {
				fishEyeSwitch.showFish180();
			}
		}
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.START | Gravity.BOTTOM);
			fishEyeSwitch.setLayoutParams(videoParams);
		}
	}

	@Override
	public void onLightStateChanged(boolean isPlay) {
	}

	/**
	 * Works on the current monitorViews array. switchViewMode and resetToSingleView call it before
	 * createMonitorViews replaces that array.
	 */
	public final void resetControls() {
		montageRing.resetProgress();
		montageScrRing.resetProgress();
		voiceButton.setBtnValue(0);
		voiceScrButton.setBtnValue(0);
		for (FisheyePlayPresenter win : monitorViews) {
			win.reset();
		}
	}

	@Override
	public void showLoading() {
		LoadingDialog.getInstance(this).show();
	}

	@Override
	public boolean isWindowMaximized() {
		return true;
	}

	/**
	 * Does nothing in full screen. Four windows loop over indexes 0 to 3, so it expects all four
	 * presenters.
	 */
	public final void setScaleOne() {
		if (fullScreen) {
			return;
		}
		if (viewCount == 1) {
			monitorViews[multiWinLayout.getSelectedId()].setScale(1f);
		} else {
			for (int i = 0; i < 4; i++) {
				monitorViews[i].setScale(1f);
			}
		}
	}

	/**
	 * In four windows each presenter scales with its own ratio against the layout size, divided
	 * across 4 windows.
	 */
	public final void setScaleFit() {
		if (fullScreen) {
			return;
		}
		if (viewCount == 1) {
			monitorViews[multiWinLayout.getSelectedId()]
					.setScale(monitorViews[multiWinLayout.getSelectedId()].getVideoRatio());
		} else {
			for (int i = 0; i < 4; i++) {
				monitorViews[i].setVideoScale(monitorViews[i].getVideoRatio(), 4, multiWinLayout.getWidth(),
						multiWinLayout.getHeight());
			}
		}
	}

	@Override
	public void onDataReceived(int id, int len, byte[] buffer) {

	}

	@Override
	public void onFisheyeModeChanged(int time) {

	}

	@Override
	public void onWindowEvent(View view, MotionEvent event) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Arrows flash only in single view and only when the current device and channel support PTZ.
	 */
	@Override
	public void showPtzArrow(int direction) {
		// 仅单屏模式
		if (viewCount == 1 && DeviceAbility.supportPtz(DeviceManager.getInstance().getCurDevId(),
				DeviceManager.getInstance().getChannel())) {

			switch (direction) {
			// 下
			case 0:
				ptzDownArrow.setVisibility(View.VISIBLE);
				ptzDownArrow.startAnimation(createBlinkAnimation(ptzDownArrow));
				break;
			// 右
			case 1:
				ptzRightArrow.setVisibility(View.VISIBLE);
				ptzRightArrow.startAnimation(createBlinkAnimation(ptzRightArrow));
				break;
			// 上
			case 2:
				ptzUpArrow.setVisibility(View.VISIBLE);
				ptzUpArrow.startAnimation(createBlinkAnimation(ptzUpArrow));
				break;
			// 左
			case 3:
				ptzLeftArrow.setVisibility(View.VISIBLE);
				ptzLeftArrow.startAnimation(createBlinkAnimation(ptzLeftArrow));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The -1 is not read; onDisplayChanged acts only on the spinner position.
	 */
	@Override
	public void onDisplayReset() {
		onDisplayChanged(-1);
	}

	@Override
	public void onPermissionGranted(PermissionResult permission) {

	}

	@Override
	public void onPermissionDenied(PermissionResult permission) {

	}

	@Override
	public void onPermissionResult(boolean isRefuse, PermissionResult permission) {

	}

	/**
	 * Reverses enterFullScreen. The landscape button values are copied back, the light switch is
	 * restored from cached light flags, and the video height comes from aspectRatio again. The
	 * full-screen window flags are cleared, and each window is rescaled with the size saved on
	 * entering landscape.
	 */
	public final void applyPortraitLayout() {
		fullScreen = false;
		titleBar.setVisibility(View.VISIBLE);
		FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
		fishEyeSwitch.setLayoutParams(videoParams);
		screenHelper.hide();
		screenHelper.removeAnimView(controlsLayout);
		screenHelper.removeAnimView(controlsRightLayout);
		screenHelper.removeAnimView(titleBarScr);
		tipTopScrView.setVisibility(View.GONE);
		tipTopView.setVisibility(View.GONE);

		typeButton.setBtnValue(typeScrButton.getBtnValue());
		voiceButton.setBtnValue(voiceScrButton.getBtnValue());
		// The light switch comes back in single view when the selected device is cached as having
		// a fisheye LED or white light.
		if (viewCount == 1
				&& ((SharedPrefs.getInstance(getApplication())
						.getInt(devIds[multiWinLayout.getSelectedId()] + "_LedAbility", 0) == 1)
						|| SharedPrefs.getInstance(getApplication())
								.getInt(devIds[multiWinLayout.getSelectedId()] + "_WhiteLight", 0) == 1)) {
			lightSwitch.setVisibility(View.VISIBLE);
		}
		layoutParams.height = (int) (screenWidth / aspectRatio);
		layoutParams.width = screenWidth;
		// FLAG_FULLSCREEN is removed through the window attributes, and FLAG_LAYOUT_NO_LIMITS is
		// cleared as well.
		WindowManager.LayoutParams attrsParams = getWindow().getAttributes();
		attrsParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrsParams);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		// Scale index 0 gives a square pan-tilt area, for example 1080 by 1080. Otherwise the
		// saved size is used, which is 0 by 0 when landscape was never entered.
		if (viewCount == 1) {
			if (getVideoScaleIndex() == 0) {
				monitorViews[multiWinLayout.getSelectedId()].setPanTilt(screenWidth, screenWidth);
			} else {
				monitorViews[multiWinLayout.getSelectedId()].setVideoScale(
						monitorViews[multiWinLayout.getSelectedId()].getVideoRatio(), 1, savedWidth, savedHeight);
			}
		} else {
			splitScrButton.setBtnValue(1);
			if (getVideoScaleIndex() == 0) {
				for (int i = 0; i < 4; i++) {
					monitorViews[i].setPanTilt(screenWidth / 2, screenWidth / 2);
				}
			} else {
				for (int i = 0; i < 4; i++) {
					// Four windows are rescaled only once a landscape size has been saved, and
					// each uses the selected window's ratio.
					if (savedWidth != 0 && savedHeight != 0) {
						monitorViews[i].setVideoScale(monitorViews[multiWinLayout.getSelectedId()].getVideoRatio(), 4,
								savedWidth, savedHeight);
					}
				}
			}
		}
		if (SharedPrefs.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
			for (FisheyePlayPresenter win : monitorViews) {
				win.unregisterSensor();
			}
		}
	}

	// 监听系统自动旋转设置
	public class SettingsObserver extends ContentObserver {

		/**
		 * Read from the activity when the observer is built in afterCreate.
		 */
		public ContentResolver contentResolver = getContentResolver();

		public SettingsObserver(Handler handler) {
			super(handler);
		}

		/**
		 * Registered from restoreStreams and unregistered there and in onDestroy.
		 */
		public void register() {
			contentResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
					false, this);
		}

		public void unregister() {
			contentResolver.unregisterContentObserver(this);
		}

		@Override
		public void onChange(boolean selfChange) {

			// Turning auto-rotate off forces portrait and applies the portrait layout at once,
			// without waiting for the configuration change.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isAutoRotateEnabled() == 1) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						fullScreen = false;
						applyPortraitLayout();
					}
				}
			});
		}
	}

	// 网络状态监听
	public class NetworkReceiver extends BroadcastReceiver {

		// 忽略注册时收到的第一次广播
		public boolean ignoreFirst = true;
		/**
		 * The check posted last; it is removed when a newer broadcast arrives before it has run.
		 */
		public Runnable pendingCheck;

		@Override
		public void onReceive(Context context, Intent intent) {

			// Dropping the pending check first means a burst of connectivity broadcasts runs
			// only the last posted check.
			if (pendingCheck != null) {
				mainHandler.removeCallbacks(pendingCheck);
			}
			mainHandler.post(pendingCheck = new Runnable() {
				@Override
				public void run() {
					ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
							Context.CONNECTIVITY_SERVICE);
					// Without a connectivity service the check stops and networkType keeps its old
					// value.
					if (connectivityManager == null) {
						return;
					}
					NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null) {
						// The network type is recorded even for the ignored first broadcast. A
						// first broadcast with no active network shows a toast and leaves
						// ignoreFirst set, so the next broadcast with a network is the one
						// ignored.
						networkType = networkInfo.getType();
						if (ignoreFirst) {
							ignoreFirst = false;
							return;
						}
						boolean connected = networkInfo.isConnected();
						boolean available = networkInfo.isAvailable();
						if (connected && available) {
							// 门铃重新登录并唤醒
							if (DeviceTypeUtils.isDoorBell(devTypes[0])) {
								// A doorbell is logged out after playback stops, and only a
								// sleeping doorbell is woken; non-doorbells skip this branch.
								monitorViews[0].stopPlayback();
								FunSDK.DevLogout(-1, devIds[0], 0);
								if (players[0].isSleeping() && players[0].checkSleepWakeUp(sleepWakeCallBack)) {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									players[0].showWakeUpDialog(DoorLockMonitorActivity.this);
								}
								return;
							}

							// 网络切换后数据流中断，需重新播放
							for (FisheyePlayPresenter win : monitorViews) {
								// Every window is stopped and restarted so playback continues on
								// the new network.
								win.stopPlayback();
								win.restartPlay();
							}
						} else {
							Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"),
								Toast.LENGTH_SHORT).show();
					}
				}
			});

		}
	}
}
