/*
 * Runs the live-view screen for one device shown alone or for up to four devices in a 2x2 grid,
 * with talk, recording, snapshots, stream switching, PTZ, light controls, panorama and full-screen
 * landscape layout. afterCreate builds it in a fixed order: initData reads the intent, initViews
 * finds widgets and adds the bottom fragment, bindListeners wires them, initChannels creates one
 * FisheyePlayPresenter and one DeviceStatusUtils per window, and initFishEyeView attaches the
 * overlay. Nearly every handler acts on channels[multiWinLayout.getSelectedId()] and the parallel
 * devIds, devTypes and players arrays, so these must be rebuilt together whenever windowCount
 * changes. Device data arrives through onProgress and OnFunSDKResult, which request configs and
 * feed the systemFunctions cache that queryDeviceConfig reads. The lifecycle methods stop playback
 * in onStop and reconnect players in onResume after a restart.
 */
package com.sydevia.activity.monitor.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.ErrorCodeHelper;
import app.ui.PermissionActivity;
import app.device.DeviceManager;
import app.base.util.ClickFilter;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.common.ByteUtils;
import app.core.AppContext;
import app.player.media.MediaConfig;
import app.lib.media.MediaType;
import app.ui.dialog.LoadingDialog;
import app.permission.request.PermissionResult;
import app.preload.BatteryMonitor;
import app.preload.DeviceStatusUtils;
import app.devicetype.DeviceTypeUtils;
import app.sdk.device.idr.utils.RetryHelper;
import app.devicelist.MonitorSpinnerAdapter;
import app.devset.alarmtype.DialogHelper;
import playback.presenter.PanoramaPresenter;
import playback.view.PanoramaController;
import app.cloud.flow.LayoutAnimator;
import app.cloud.flow.LightHelper;
import app.cloud.flow.OrientationHelper;
import app.main.manager.TalkManager;
import app.xworld.helper.WifiRouteHelper;
import app.xworld.light.BoxBulbSetting;
import devset.whitelight.BulbLightFunction;
import app.xworld.light.DoubleLightSetting;
import app.xworld.light.LightControlListener;
import app.main.light.LightControl;
import app.main.light.LightSettingListener;
import app.xworld.light.MusicLightSetting;
import devset.whitelight.WhiteLightSetting;
import devset.whitelight.WhiteLightSettingsView;
import app.main.listener.ArrowListener;
import app.listener.ControlListener;
import app.xworld.listener.MsgListener;
import app.xworld.listener.PanoramaListener;
import app.xworld.listener.PasswordCallback;
import app.main.listener.PermissionCallback;
import app.main.listener.PlayStateListener;
import core.feature.listener.OnTimePickListener;
import app.main.listener.PlaybackTimeListener;
import app.main.listener.ProgressListener;
import app.xworld.login.bind.helper.AppBindChecker;
import app.devicealarm.Net4GSignalMonitor;
import app.main.player.RetryPassEvent;
import app.player.VideoPlayerBase;
import app.player.fisheye.DeviceChannelInfo;
import app.player.fisheye.FisheyePlayPresenter;
import app.util.BitmapUtils;
import app.util.FeatureSwitch;
import app.util.FileUtils;
import app.util.FishEyeFileManager;
import app.util.PasswordUtil;
import app.xworld.utils.PtzUtils;
import app.xworld.utils.SerialNumberChecker;
import app.util.ShareHelper;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.RippleButton;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.entity.SDStorage;
import com.xm.device.idr.entity.StorageInfo;
import com.xmtech.anysee.pro.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.DoorLockMainSetActivity;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.service.push.AlarmPushService;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonitorActivity extends PermissionActivity
        implements ButtonCheck.OnButtonClickListener, MultiWinLayout.MultiWinListener, PlaybackTimeListener,
        AdapterView.OnItemSelectedListener, PlayStateListener, ControlListener, MsgListener,
        CompoundButton.OnCheckedChangeListener, LightSettingListener, LightControlListener, PanoramaListener,
        ProgressListener, ArrowListener, PanoramaController, View.OnLongClickListener,
        Net4GSignalMonitor.SignalListener, OnTimePickListener {
    public static final String logTag = MonitorActivity.class.getSimpleName();
    /**
     * Shown with the battery view when a wake-up succeeds for an IDR device; storageCallback and
     * batteryCallback write the card size or a loading or no-card text into it.
     */
    public TextView sdStorageText;
    // true 表示副码流
    public Map<String, Boolean> duplexStates;
    /**
     * Maps each device id to its index in devIds; rebuilt by buildDeviceIndexMap from initData and
     * onNewIntent, and read by the route callback to find the window to restart or re-stream. A
     * duplicated id keeps the last index.
     */
    public Map<String, Integer> deviceIndexMap;
    /**
     * One presenter per window, sized to windowCount by initChannels; when devIds is shorter than
     * windowCount the trailing entries stay null.
     */
    public FisheyePlayPresenter[] channels;
    public NetworkChangeReceiver networkReceiver;
    public FrameLayout windowLayout;
    public RotationObserver rotationObserver;
    public MultiWinLayout multiWinLayout;
    public RelativeLayout.LayoutParams wndLayoutParams;
    public ButtonCheck voiceButton;
    public ButtonCheck typeButton;
    /**
     * Parallel to channels; players[0] alone drives wake-up, reconnect, battery and storage
     * reporting.
     */
    public DeviceStatusUtils[] players;
    public CheckBox lightSwitch;
    /**
     * Review handles from the intent, passed to the presenters by initChannels and then set to
     * null at the end of afterCreate and onNewIntent, so later rebuilds create channels without
     * them.
     */
    public int[] reviewHandles;
    public Spinner splitSpinner;
    public BatteryView batteryView;
    public RingProgressView montageButton;
    public ImageView chargingIcon;
    public ButtonCheck scrButton;
    public ButtonCheck viewButton;
    public NumberPickDialog numberPickDialog;
    public ButtonCheck snapshotButton;
    public RippleButton talkButton;
    public DoorLockFragment doorLockFragment;
    public ButtonCheck voiceScrButton;
    public ArrowView arrowView;
    public ButtonCheck typeScrButton;
    public TipView tipView;
    public ButtonCheck splitScrButton;
    public TipView tipViewScr;
    public RingProgressView montageScrButton;
    public ImageView panoramaIcon;
    public ButtonCheck scrScrButton;
    public PanoramaView panoramaView;
    public ButtonCheck gsensorButton;
    public PanoramaPresenter panoramaController;
    public XTitleBar titleBar;
    public AlertDialog dialog2;
    public XTitleBar titleBarScr;
    public TextView noticeText;
    public ImageView setImage;
    public LinearLayout zoomLayout;
    public TextView scaleText;
    /**
     * Set once registerPanoramaListeners has added the route listeners for devIds[0]; cleared in
     * onStop so they are added again after the next onProgress.
     */
    public boolean routeListenersAdded;
    public ImageView noticeImage;
    public LinearLayout noticeLayout;
    /**
     * Path of the last snapshot (from onResult) or recording (from takeMontage), shared when the
     * notice bar is tapped; captureType says which share call to use.
     */
    public String capturePath;
    public MonitorBottomFragment bottomFragment;
    public OrientationHelper orientationHelper;
    public String[] devIds;
    public LightHelper lightHelper;
    public int[] devTypes;
    public Net4GSignalMonitor fishEyeHelper;
    public LinearLayout controlsLayout;
    public LinearLayout rightControlsLayout;
    public LinearLayout leftControlsLayout;
    /**
     * Holds the result of updateSignalLevel: true once a 4G level between 1 and 4 was found, which
     * makes registerPanoramaListeners skip the route listeners.
     */
    public boolean listenersRegistered;
    /**
     * Set by onRestart and consumed by onResume, which then calls reloadPlayers once and clears
     * it.
     */
    public boolean restarted;
    public LayoutAnimator controlsAnimator;
    public FishEyePlatformBean fishEyeInfo;
    /**
     * True only until the first spinner selection, which onItemSelected replaces with the stored
     * scale mode of the selected device (or 0 for fisheye).
     */
    public boolean initialSplit;
    public MonitorSpinnerAdapter splitAdapter;
    public SwitchFishEyeView fishEyeView;
    public HandleConfigData<Object> configData;
    public CameraParamExBean cameraParam;
    public Button lowLuxButton;
    public ImageView ptzUpArrow;
    public ImageView ptzDownArrow;
    public ImageView ptzRightArrow;
    public ImageView ptzLeftArrow;
    public TextView networkSpeedText;
    /**
     * Either 1 or 4; decides between single-window and grid sizing, talk labels and which channels
     * are touched.
     */
    public int windowCount = 1;
    public boolean fullScreen = false;
    public int captureType = 0;
    /**
     * Width-to-height ratio of the portrait video area. Starts at 4:3, becomes 1 for fisheye
     * devices, and initScaleRatio may widen it so the area below the video keeps 40% of the
     * screen.
     */
    public float fullScreenRatio = 4.0f / 3.0f;
    /**
     * Carries the notice hide timer, rotation changes and network changes; NetworkChangeReceiver
     * clears every pending message on it, which also drops a scheduled notice hide.
     */
    public final Handler uiHandler = new Handler();
    public boolean showNetworkSpeed = false;
    /**
     * Window size used by updateViewSize for aspect-ratio scaling; seeded in initScaleRatio and
     * re-captured by enterFullScreen only when entering from portrait.
     */
    public int savedWidth = 0;
    public int savedHeight = 0;
    public String fromActivity = null;
    /**
     * Cache of the SystemFunction config per device id, filled from the 5128 reply;
     * queryDeviceConfig asks the device only when the id is absent here.
     */
    public Map<String, SystemFunctionBean> systemFunctions = new HashMap<>();
    /**
     * Door lock add state per device id; cleared by reloadPlayers so it is queried again after a
     * restart.
     */
    public Map<String, DoorLockAdded> doorLockStates = new HashMap<>();
    /**
     * Carries only the 60-second long-talk reminder posted on a successful IDR talk; each
     * removeCallbacksAndMessages(null) on it cancels that reminder.
     */
    public Handler handler = new Handler();
    /**
     * Gate for onItemSelected: starts true so the first selection is handled, is set true again on
     * each touch-down on the spinner, and is cleared after one selection is processed, so
     * programmatic setSelection calls in between are ignored.
     */
    public boolean splitChanged = true;
    /**
     * Last active network type from NetworkChangeReceiver, -1 before the first broadcast;
     * onProgress shows the 4G tip only when it equals TYPE_MOBILE.
     */
    public int networkType = -1;
    /**
     * Signal icons indexed by level 0 to 4; applySignalIcon ignores levels outside that range.
     */
    public int[] signalIcons = {R.drawable.ic_monitor_4g_signal_0, R.drawable.ic_monitor_4g_signal_1,
            R.drawable.ic_monitor_4g_signal_2, R.drawable.ic_monitor_4g_signal_3, R.drawable.ic_monitor_4g_signal_4};
    /**
     * Stream-quality icons indexed by ability bit position 0 to 7, as found by updateResolution.
     */
    public int[] resolutionIcons = {R.drawable.sd, R.drawable.sd, R.drawable.fhd, R.drawable.fhd,
            R.drawable.super_d, R.drawable.video_2k, R.drawable.video_3k, R.drawable.video_4k};
    /**
     * New passwords keyed by device id, written in modifyPassword and stored locally only when the
     * 5129 ModifyPassword success reply arrives.
     */
    public HashMap<String, String> passwords = new HashMap<>();

    /**
     * Wake-up result for players[0] during first start and password retries; errors end the
     * waiting spinner, and IDR devices close the screen unless the error leads to the password
     * dialog.
     */
    public CallBack wakeUpCallback = new CallBack() {
        @Override
        public void onError(Message msg, MsgContent ex) {
            // Nothing is done when players is not yet built or slot 0 is empty.
            if (players != null && players.length > 0 && players[0] != null) {
                players[0].dismissWaiting();         //停止转菊花
                // An arg1 of -11301 goes to showWakeUpError, whose dialog retries the wake-up,
                // instead of closing the screen.
                if (msg.arg1 == -11301) {
                    showWakeUpError(msg);
                    return;
                }
                if (DeviceTypeUtils.isIdrDevice(devTypes[0])) {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"),
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }

        @Override
        public void onStartWakeUp() {
            // Puts the first window into state 18 while the wake-up is in progress.
            channels[0].setState2(18);
        }

        @Override
        public void onSuccess(Object o) {
            // IDR devices show storage and battery now that the device answers; updateLayout then
            // refreshes streams, light controls and orientation.
            if (DeviceTypeUtils.isIdrDevice(devTypes[0])) {
                sdStorageText.setVisibility(View.VISIBLE);
                batteryView.setVisibility(View.VISIBLE);
            }
            updateLayout();
        }

        @Override
        public void onFail(int errorCode) {

        }
    };

    /**
     * Receives the card list from getStorageInfo and shows its total size as computed by
     * SDStorage.getSize.
     */
    public CallBack<List<StorageInfo>> storageCallback = new CallBack<List<StorageInfo>>() {
        @Override
        public void onSuccess(List<StorageInfo> storageInfos) {
            sdStorageText.setText(SDStorage.getSize(storageInfos));
            sdStorageText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
        }

        @Override
        public void onFail(int errorCode) {

        }

        @Override
        public void onStartWakeUp() {
        }
    };

    /**
     * Status listener set on players[0] by onProgress and receiverRetryPass; updates storage text,
     * battery level and charging icon.
     */
    public BatteryMonitor.BatteryListener batteryCallback = new BatteryMonitor.BatteryListener() {
        // Per listener instance, so the low-battery toast appears at most once for the life of
        // this screen.
        public boolean lowBatteryWarned = false;

        @Override
        public void onBatteryChanged(int storageStatus, int batteryStatus, int batteryLevel) {
            // Storage status -2 and 2 show Loading, -1 and 0 show no card, and 1 asks players[0]
            // for the card size, which storageCallback then displays.
            switch (storageStatus) {
                case -2:
                    sdStorageText.setText(FunSDK.TS("Loading"));
                    break;
                case -1:
                case 0:
                    sdStorageText.setVisibility(View.VISIBLE);
                    sdStorageText.setText(FunSDK.TS("no_sd"));
                    break;
                case 1:
                    if (players != null && players.length > 0 && players[0] != null) {
                        players[0].getStorageInfo(storageCallback);
                    }
                    break;
                case 2:
                    sdStorageText.setText(FunSDK.TS("Loading"));
                    break;
            }

            // Battery status 3 leaves the battery view and charging icon as they are.
            if (batteryStatus == 3) {
                return;
            }

            if (batteryView.getVisibility() != View.VISIBLE) {
                batteryView.setVisibility(View.VISIBLE);
            }
            // Any status of 1 or more counts as charging; with 3 filtered out above, that is 1 or
            // 2. For example status 2 at level 1 shows the charging icon and gives no warning.
            boolean isCharging = batteryStatus >= 1;
            batteryView.setCharging(isCharging);
            batteryView.setLevel(batteryLevel);
            // The warning needs discharging, a level from 0 to 2 and a device whose low-battery
            // notice is enabled; the flag is set only when the toast is actually shown.
            if (!isCharging && batteryLevel >= 0 && batteryLevel <= 2 && !lowBatteryWarned) {
                if (DeviceTypeUtils.isLowBatteryNotice(MonitorActivity.this, getDeviceId2())) {
                    lowBatteryWarned = true;
                    Toast.makeText(MonitorActivity.this, FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
                }
            }
            if (isCharging) {
                chargingIcon.setVisibility(View.VISIBLE);
            } else {
                chargingIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Used for reconnects after a restart or a network change; success refreshes the layout only
     * when the device reports true.
     */
    public CallBack wakeUpResultCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean aBoolean) {
            // A false result leaves the layout as it is.
            if (aBoolean) {
                updateLayout();
            }
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            if (players != null && players.length > 0 && players[0] != null) {
                players[0].dismissWaiting();         //停止转菊花
            }
            // As in wakeUpCallback, -11301 opens the password dialog; other errors close the
            // screen for IDR devices only.
            if (msg.arg1 == -11301) {
                showWakeUpError(msg);
                return;
            }
            if (DeviceTypeUtils.isIdrDevice(devTypes[0])) {
                Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_Up_DoorBell"),
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onFail(int errorCode) {
            // Error code 3 sends the user to MainActivity with a toast that the device sleeps and
            // cannot be woken.
            if (errorCode == 3) {
                Toast.makeText(MonitorActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                startActivity(MainActivity.class);
                finish();
            }
        }

        @Override
        public void onStartWakeUp() {
            channels[0].setState2(18);
        }
    };

    /**
     * Handles the hold-to-talk button for both talkButton and the bottom fragment. Talking needs
     * the selected window playing (state 0) and record-audio permission; otherwise the talk UI is
     * cancelled and false is returned. IDR devices with duplex talk toggle two-way talk on each
     * press; other devices talk one way only while the button is held. Returning true keeps the
     * following UP and CANCEL events coming to this listener.
     */
    public View.OnTouchListener talkTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            // Play state 0 is the playing state that every talk action here requires.
            if (channels[multiWinLayout.getSelectedId()].getPlayState() != 0) {
                Toast.makeText(MonitorActivity.this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
                bottomFragment.cancelTalk();
                talkButton.stopRipple();
                return false;
            }
            // Asks for the permission when missing; while it is not granted, no talk starts.
            if (!requestPermissions(FunSDK.TS("No_Permission_RECORD_AUDIO"),
                    new String[]{Manifest.permission.RECORD_AUDIO})) {
                // 如果权限未打开，则返回
                bottomFragment.cancelTalk();
                talkButton.stopRipple();
                return false;
            }

            // Exceptions from the talk calls are printed and the touch is still reported as
            // handled.
            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // Keeps the controls from auto-hiding during talk; the one-way release path
                    // below turns it back on.
                    controlsAnimator.setEnabled(false);
                    // The duplex check uses getDeviceId2 while the type check uses the selected
                    // window.
                    if (DeviceTypeUtils.isIdrDevice(devTypes[multiWinLayout.getSelectedId()])
                            && DeviceTypeUtils.isDuplexTalk(MonitorActivity.this, getDeviceId2())) {
                        //双向对讲开启和关闭
                        if (!channels[multiWinLayout.getSelectedId()].isTalking()) {
                            Log.d(logTag, "双向对讲开启");
                            voiceButton.setBtnValue(1);
                            voiceScrButton.setBtnValue(1);
                            channels[multiWinLayout.getSelectedId()].startDoubleTalk(true);
                            bottomFragment.setTalkGestureEnabled(false);
                            talkButton.setUpGestureEnable(false); // 禁止点击事件
                            talkButton.startRipple();
                            bottomFragment.showTalkView();
                            // 设置状态为对讲
                            channels[multiWinLayout.getSelectedId()].setTalking(true);
                        } else {
                            // With sound on, stopDoubleTalk(false) ends talk while listening
                            // continues; with sound off, stopTalk ends both. The reminder timer is
                            // cancelled right after.
                            if (channels[multiWinLayout.getSelectedId()].isSoundEnabled()) {
                                channels[multiWinLayout.getSelectedId()].stopDoubleTalk(false);
                            } else {
                                channels[multiWinLayout.getSelectedId()].stopTalk();
                            }
                            // 结束计时器
                            handler.removeCallbacksAndMessages(null);

                            Log.d(logTag, "双向对讲关闭");
                            // 取消通话界面
                            bottomFragment.cancelTalk();
                            talkButton.stopRipple();

                            channels[multiWinLayout.getSelectedId()].setTalking(false);
                        }
                    } else {
                        // One-way talk mutes the speaker buttons (value 0) while sending; release
                        // sets them back to 1 and reopens sound.
                        channels[multiWinLayout.getSelectedId()].startSingleTalk();
                        Log.d(logTag, "单向对讲开启");
                        voiceButton.setBtnValue(0);
                        voiceScrButton.setBtnValue(0);
                    }
                    // 对讲时固定屏幕方向
                    if (!fullScreen) {
                        // Orientation is locked during talk: portrait when not full screen,
                        // landscape when full screen but not yet landscape; setSensor on release
                        // unlocks it.
                        orientationHelper.setPortrait(MonitorActivity.this, true);
                    } else if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        orientationHelper.setLandscape(MonitorActivity.this, true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Release only stops one-way talk; duplex talk stays on until the next press.
                    if (!DeviceTypeUtils.isIdrDevice(devTypes[multiWinLayout.getSelectedId()])
                            || !DeviceTypeUtils.isDuplexTalk(MonitorActivity.this, getDeviceId2())) {
                        Log.d(logTag, "单向对讲关闭");

                        controlsAnimator.setEnabled(true);
                        // 关闭发送
                        channels[multiWinLayout.getSelectedId()].stopSingleTalk();
                        // 设置状态为视频
                        channels[multiWinLayout.getSelectedId()].setTalking(false);
                        channels[multiWinLayout.getSelectedId()].openSound();

                        voiceButton.setBtnValue(1);
                        voiceScrButton.setBtnValue(1);
                    }
                    // Runs for every release, duplex included, handing orientation back to the
                    // sensor.
                    orientationHelper.setSensor(MonitorActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after the try block even when a talk call threw.
            return true;
        }
    };

    /**
     * Opens NotPreviewActivity for the given device with the same device lists and closes this
     * screen; does nothing in the grid.
     */
    private void startNotPreview(String devId, View v) {
        // Only a single-window view may switch to the no-preview screen.
        if (windowCount > 1) {
            return;
        }
        Intent intent = new Intent(this, NotPreviewActivity.class);
        intent.putExtra("devIds", devIds);
        intent.putExtra("devTypes", devTypes);
        intent.putExtra("devId", devId);
        DeviceManager.getInstance().setCurDevId(devId);
        startActivity(intent);
        finish();
    }

    /**
     * The index from the password dialog is not used; the wake-up always targets players[0] with
     * wakeUpCallback.
     */
    private void startWakeUp(int index) {
        if (players != null && players.length > 0 && players[0] != null) {
            players[0].wakeUp(wakeUpCallback);
        }
    }

    /**
     * Creates a new bottom fragment on every call and gives it the talk listener and devIds[0].
     */
    public final void initBottomFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        // The fragment takes this activity and is not retained across recreation.
        bottomFragment = new MonitorBottomFragment(this);
        bottomFragment.setRetainInstance(false);
        bottomFragment.setTalkTouchListener(talkTouchListener);
        bottomFragment.setDeviceId(devIds[0]);
        // The fragment is added only when none is registered under its class name; otherwise the
        // new instance is shown if hidden.
        if (fm.findFragmentByTag(MonitorBottomFragment.class.getName()) == null) {
            ft.add(R.id.fragment_container, bottomFragment, MonitorBottomFragment.class.getName());
            ft.commit();
        } else if (bottomFragment.isHidden()) {
            ft.show(bottomFragment);
            ft.commit();
        }
    }

    /**
     * Gives a channel the bulb light control unless it already has one, then refreshes the light
     * and talk widgets for the selected window.
     */
    public final void initLedLight(FisheyePlayPresenter channel) {
        // An existing light control, for example one set by onProgress, is kept.
        if (channel.getLightControl() == null) {
            channel.setLightControl(new BulbLightFunction(this, channel.getDevId()));
        }
        updateTitle(multiWinLayout.getSelectedId());
    }

    /**
     * Must run before initViews, which reads devIds[0], themeId, fullScreenRatio and
     * panoramaController set here.
     */
    public final void initData() {
        // themeId is set from StringUtils2.getScreenWidth and is used throughout as the screen
        // width for sizing.
        languageId = StringUtils2.getLanguageId(this);
        themeId = StringUtils2.getScreenWidth(this);
        initialSplit = true;
        //设备ID集合
        devIds = getIntent().getStringArrayExtra("devIds");
        //设备类型集合
        devTypes = getIntent().getIntArrayExtra("devTypes");
        // Publishes the device lists to DeviceManager so other screens see the same selection.
        DeviceManager.getInstance().setDevices(devIds, devTypes);
        //上一个Activity的名字
        fromActivity = getIntent().getStringExtra("fromActivity");
        // Null unless the caller passed review handles; afterCreate uses its first entry to decide
        // whether to wake the device.
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        configData = new HandleConfigData<>();
        panoramaController = new PanoramaPresenter(this, this);
        // 旋转对象
        orientationHelper = OrientationHelper.getInstance();
        // This screen listens for 4G signal updates through onSignalUpdated until onDestroy
        // removes it.
        fishEyeHelper = Net4GSignalMonitor.getInstance();
        fishEyeHelper.addListener(this);
        lightHelper = new LightHelper(this);

        // initScaleRatio needs devIds and themeId, so it comes after both are set.
        initScaleRatio();
        buildDeviceIndexMap();
    }

    /**
     * Creates the fisheye or panoramic switch overlay bound to the selected channel and adds it at
     * the bottom start of the video frame; callers remove the previous overlay first.
     */
    public final void initFishEyeView() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        // The overlay keeps this channel; resetFishEye compares against it to decide whether to
        // rebuild.
        fishEyeView = new SwitchFishEyeView(getApplication(), channels[multiWinLayout.getSelectedId()]);
        fishEyeView.setLayoutParams(params);
        windowLayout.addView(fishEyeView);
    }

    /**
     * Called by the number picker; h and v become the light control's PTZ position, so the
     * selected channel must have a light control.
     */
    @Override
    public void onTimePicked(int h, int v, boolean movement) {
        channels[multiWinLayout.getSelectedId()].getLightControl().setPtzPosition(h, v, movement);
        numberPickDialog.dismiss();
    }

    /**
     * 初始化事件
     */
    public final void bindListeners() {
        // The activity itself is the click, touch and button listener for most controls, and
        // dispatches them by view id in onStatusChange, onTouch and onButtonClick.
        noticeLayout.setOnClickListener(this);
        gsensorButton.setOnButtonClick(this);
        talkButton.setOnTouchListener(talkTouchListener);       //竖屏对讲
        snapshotButton.setOnButtonClick(this);
        splitScrButton.setOnButtonClick(this);
        voiceButton.setOnButtonClick(this);
        typeButton.setOnButtonClick(this);
        splitSpinner.setOnItemSelectedListener(this);
        // The spinner touch sets splitChanged, which onItemSelected needs before it acts.
        splitSpinner.setOnTouchListener(this);
        montageButton.setOnClickListener(this);
        scrButton.setOnButtonClick(this);
        voiceScrButton.setOnButtonClick(this);
        typeScrButton.setOnButtonClick(this);
        montageScrButton.setOnClickListener(this);
        scrScrButton.setOnButtonClick(this);
        viewButton.setOnButtonClick(this);
        panoramaIcon.setOnClickListener(this);
        panoramaIcon.setOnLongClickListener(this);
        // The number picker reports back to onTimePicked.
        numberPickDialog.setPickListener(this);
        lowLuxButton.setOnClickListener(this);
        windowLayout.setOnClickListener(this);
        tipView.setOnClickListener(this);
        tipViewScr.setOnClickListener(this);
        lightSwitch.setOnCheckedChangeListener(this);
        ((ButtonCheck) findViewById(R.id.monitor_snapshot_scr)).setOnButtonClick(this);
        // Zoom and focus keys use onTouch so a press starts and a release stops the movement.
        findViewById(R.id.ptz_zoom_in).setOnTouchListener(this);
        findViewById(R.id.ptz_zoom_in_full).setOnTouchListener(this);
        findViewById(R.id.ptz_zoom_out).setOnTouchListener(this);
        findViewById(R.id.ptz_zoom_out_full).setOnTouchListener(this);
        findViewById(R.id.ptz_focus_far).setOnTouchListener(this);
        findViewById(R.id.ptz_focus_far_full).setOnTouchListener(this);
        findViewById(R.id.ptz_focus_near).setOnTouchListener(this);
        findViewById(R.id.ptz_focus_near_full).setOnTouchListener(this);
        // 提示框的三角指向清晰度按钮
        typeButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Points the tip triangle at the horizontal centre of the stream button: a button
                // at x 300 with width 80 gives 340.
                int[] location = new int[2];
                typeButton.getLocationInWindow(location);
                int width = typeButton.getWidth();
                tipView.setTriangleTopPositionInWindow(location[0] + width / 2, location[1]);
            }
        });
        // The full-screen tip follows its button only while that button is visible.
        typeScrButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (typeScrButton.getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    typeScrButton.getLocationInWindow(location);
                    int width = typeScrButton.getWidth();
                    tipViewScr.setTriangleTopPositionInWindow(location[0] + width / 2, location[1]);
                }
            }
        });
        // Back arrow: when fromActivity is part of the SearchDevApActivity class name, the main
        // screen opens on tab 1 first; a null fromActivity does not match.
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), fromActivity)) {
                    DeviceManager.getInstance().setMainTab(1);
                    startActivity(new Intent(MonitorActivity.this, MainActivity.class));
                }
                finish();
            }
        });
        // Settings button: door lock devices open the door lock settings, other IDR devices the
        // IDR settings, both with the card state of players[0]; all other devices open
        // DevSettingActivity.
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                DeviceManager.getInstance().setCurDevId(devIds[multiWinLayout.getSelectedId()]);
                // Nothing opens when the current device id is null or empty.
                if (!com.lib.sdk.bean.StringUtils.isStringNULL(DeviceManager.getInstance().getCurDevId())) {
                    if (DeviceTypeUtils.isIdrDevice(devTypes[multiWinLayout.getSelectedId()])) {
                        if (DeviceTypeUtils.isDoorLockDevice(devTypes[multiWinLayout.getSelectedId()])) {
                            if (players != null && players.length > 0 && players[0] != null) {
                                DoorLockMainSetActivity.startWithStorage(MonitorActivity.this, players[0].getStorageState(), false);
                            }
                        } else if (players != null && players.length > 0 && players[0] != null) {
                            IDRMainSetActivity.startIdrMainSet(MonitorActivity.this, players[0].getStorageState(), false);
                        }
                    } else {
                        startActivity(new Intent(MonitorActivity.this, DevSettingActivity.class));
                    }
                }
            }
        });
        // The full-screen back arrow only rotates to portrait; onConfigurationChanged then calls
        // restoreNormalLayout.
        titleBarScr.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    orientationHelper.setPortrait(MonitorActivity.this, true);
                }
            }
        });
        // Same device choice as the title bar button, but door lock devices get the IDR settings
        // here.
        setImage = (ImageView) findViewById(R.id.iv_monitor_title_bar_set);
        setImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceManager.getInstance().setCurDevId(devIds[multiWinLayout.getSelectedId()]);
                if (DeviceTypeUtils.isIdrDevice(devTypes[multiWinLayout.getSelectedId()])) {
                    if (players != null && players.length > 0 && players[0] != null) {
                        IDRMainSetActivity.startIdrMainSet(MonitorActivity.this, players[0].getStorageState(), false);
                    }
                } else {
                    startActivity(new Intent(MonitorActivity.this, DevSettingActivity.class));
                }
            }
        });
        // Toggles full_screen_display_mode between 0 (adaptation) and 1 (full screen);
        // updateViewSize reads it while in full screen.
        scaleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefs prefs = SharedPrefs.getInstance(MonitorActivity.this);
                int mode = 0;
                // The label names the mode just stored: switching 0 to 1 shows the full-screen
                // text, switching back shows the adaptation text.
                if (prefs.getInt("full_screen_display_mode", 0) == 0) {
                    mode = 1;
                    scaleText.setText(FunSDK.TS("TR_Full_Screen_Display"));
                } else {
                    scaleText.setText(FunSDK.TS("TR_Adaptation_Display"));
                }
                SharedPrefs.getInstance(MonitorActivity.this).putInt("full_screen_display_mode", mode);
                updateViewSize();
            }
        });
    }

    /**
     * Rebuilds channels and players with one slot per window. When devIds is shorter than
     * windowCount, the loop stops early and the remaining slots stay null. A base station's
     * windows play the channels of its "devChnIds" extra, as digital channels.
     */
    public final void initChannels() {
        // Sizes from windowCount, so the view count on multiWinLayout must already match.
        int count = windowCount;
        // Channel numbers from the intent, read by the same index as devIds.
        int[] chnIds = getIntent().getIntArrayExtra("devChnIds");
        channels = new FisheyePlayPresenter[count];
        players = new DeviceStatusUtils[count];
        String[] ids = new String[count];
        for (int i = 0; i < windowCount; i++) {
            // devIds may hold fewer ids than windows; the rest of the slots remain null.
            if (i >= devIds.length) {
                break;
            }
            // With review handles each presenter also gets its handle by window index.
            if (reviewHandles != null) {
                channels[i] = new FisheyePlayPresenter(this, 1, devIds[i], devTypes[i], i, reviewHandles[i]);
            } else {
                channels[i] = new FisheyePlayPresenter(this, 1, devIds[i], devTypes[i], i);
            }
            if (chnIds != null) {
                // Plays that channel number of the device instead of the default.
                channels[i].setChannel(chnIds[i]);
                // Digital channel: an empty slot's -70121 is "not connected", not an error.
                channels[i].playInfo.channelType = 1;
            }
            // The activity receives every presenter callback: play state, control, messages,
            // light, panorama, signal and arrows.
            channels[i].setDetailListener(this);
            channels[i].setDeviceController(this);
            channels[i].setControlListener(this);
            channels[i].setOnMsgListener(this);
            channels[i].setOnLightListener(this);
            channels[i].setOnPanoramaListener(this);
            channels[i].setWifiListener(this);
            channels[i].setOnArrowListener(this);
            // A new talk listener per channel, though its actions always target the selected
            // window.
            channels[i].setTalkListener(new TalkManager.TalkListener() {
                @Override
                public void onTalkState(int state) {
                    // State 17 shows the success toast; for IDR devices it also restarts the
                    // 60-second reminder that warns about power use if talk is still on.
                    if (state == 17) {
                        if (DeviceTypeUtils.isIdrDevice(devTypes[0])) {
                            handler.removeCallbacksAndMessages(null);
                            // 对讲时间过长时提醒耗电
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The reminder checks talk state at fire time, so an already
                                    // finished talk shows nothing.
                                    if (channels[multiWinLayout.getSelectedId()].isTalking()) {
                                        Toast.makeText(getApplicationContext(),
                                                FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, 60000L);
                        }
                        Log.d(logTag, "对讲创建连接成功");
                        Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
                        // The talk toasts sit near the bottom with a 15% vertical margin.
                        toast.setMargin(0.0f, 0.15f);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    } else if (state == 18) {
                        // State 18 stops talk and resets the talk UI; IDR devices also mute the
                        // speaker buttons and mark talk not connected.
                        Log.d(logTag, "对讲创建连接失败");
                        Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
                        toast.setMargin(0.0f, 0.15f);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                        channels[multiWinLayout.getSelectedId()].stopTalk();
                        bottomFragment.cancelTalk();
                        talkButton.stopRipple();
                        channels[multiWinLayout.getSelectedId()].setTalking(false);
                        if (DeviceTypeUtils.isIdrDevice(devTypes[0])) {
                            handler.removeCallbacksAndMessages(null);
                            voiceButton.setBtnValue(0);
                            voiceScrButton.setBtnValue(0);
                            talkButton.stopRipple();
                            bottomFragment.cancelTalk();
                            channels[multiWinLayout.getSelectedId()].setTalking(false);
                            channels[multiWinLayout.getSelectedId()].setTalkConnected(false);
                        }
                    }
                }

                @Override
                public void onTalkResult(int type, int state) {
                    // Only type 1 with state 17 marks the talk as connected; other results leave
                    // the flag alone.
                    if (type == 1 && state == 17) {
                        channels[multiWinLayout.getSelectedId()].setTalkConnected(true);
                    }
                }

                @Override
                public void onTalkError(int error) {
                }
            });
            // A status helper per window, resumed at once; releasePlayers, resetWindows and
            // onDestroy dispose of them.
            players[i] = new DeviceStatusUtils(this, devTypes[i], devIds[i]);
            players[i].resume();
            ids[i] = devIds[i];
            // The talk label depends on the first device only in the single window: two-way text
            // for duplex IDR devices, intercom text otherwise.
            if (windowCount == 1) {
                if (DeviceTypeUtils.isIdrDevice(devTypes[0]) && DeviceTypeUtils.isDuplexTalk(this, channels[0].getDevId())) {
                    talkButton.setTabText(FunSDK.TS("Double_direction_TalkBack"));
                } else {
                    talkButton.setTabText(FunSDK.TS("monitor_intercom"));
                }
            }
        }
        // Ids are registered in window order; slots beyond devIds stay null in this array.
        DeviceTypeUtils.setDevices(ids);
        // The grid layout gets the new presenters and reports selection and touch events back
        // here.
        multiWinLayout.bindPlayers(channels);
        multiWinLayout.setOnMultiWndListener(this);
    }

    /**
     * Hides the loading dialog shown by onStop2 while a snapshot is taken.
     */
    @Override
    public void hideLoading() {
        LoadingDialog.getInstance(this).dismissQuietly();
    }

    /**
     * 初始化界面
     */
    public final void initViews() {
        // Runs after initData and before bindListeners; the fields found here are what
        // bindListeners wires.
        titleBar = (XTitleBar) findViewById(R.id.monitor_title);
        titleBarScr = (XTitleBar) findViewById(R.id.monitor_title_scr);

        batteryView = (BatteryView) findViewById(R.id.batteryView);
        // The battery and charging views stay hidden until a wake-up succeeds or a battery status
        // arrives.
        batteryView.setShowPercent(true);
        chargingIcon = (ImageView) findViewById(R.id.iv_charging);

        // Shows and hides the full-screen control bars; enterFullScreen and restoreNormalLayout
        // register and restore its views.
        controlsAnimator = new LayoutAnimator();

        scaleText = (TextView) findViewById(R.id.tv_monitor_title_bar_scale);

        // The label matches the stored full-screen mode, 0 meaning adaptation.
        if (SharedPrefs.getInstance(this).getInt("full_screen_display_mode", 0) == 0) {
            scaleText.setText(FunSDK.TS("TR_Adaptation_Display"));
        } else {
            scaleText.setText(FunSDK.TS("TR_Full_Screen_Display"));
        }

        multiWinLayout = (MultiWinLayout) findViewById(R.id.mywndviews);
        // The layout starts with one window; toggleWindowCount and resetWindows change it.
        multiWinLayout.setViewCount(1);

        voiceButton = (ButtonCheck) findViewById(R.id.monitor_voice);
        typeButton = (ButtonCheck) findViewById(R.id.monitor_type);
        splitScrButton = (ButtonCheck) findViewById(R.id.monitor_split_scr);
        splitSpinner = (Spinner) findViewById(R.id.monitor_split);

        montageButton = (RingProgressView) findViewById(R.id.monitor_montage);

        scrButton = (ButtonCheck) findViewById(R.id.monitor_scr);
        voiceScrButton = (ButtonCheck) findViewById(R.id.monitor_voice_scr);
        typeScrButton = (ButtonCheck) findViewById(R.id.monitor_type_scr);
        montageScrButton = (RingProgressView) findViewById(R.id.monitor_montage_scr);

        // Swaps both record buttons to the word-style icon when that feature is on.
        if (FeatureSwitch.isRecordWordIcon(this)) {
            montageButton.setImageResource(R.drawable.record_selector_word);
            montageScrButton.setImageResource(R.drawable.record_selector_word);
        }

        scrScrButton = (ButtonCheck) findViewById(R.id.monitor_scr_scr);

        viewButton = (ButtonCheck) findViewById(R.id.monitor_view);
        snapshotButton = (ButtonCheck) findViewById(R.id.monitor_snapshot);
        talkButton = (RippleButton) findViewById(R.id.monitor_talk_scr);
        gsensorButton = (ButtonCheck) findViewById(R.id.monitor_gsensor_scr);

        noticeLayout = (LinearLayout) findViewById(R.id.ll_show_notice_message);
        noticeText = (TextView) findViewById(R.id.tv_show_notice_message);
        // Alpha 76 of 255 gives a translucent black behind the notice text.
        noticeText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeImage = (ImageView) findViewById(R.id.iv_show_notice_message);

        windowLayout = (FrameLayout) findViewById(R.id.layout_wnd);
        controlsLayout = (LinearLayout) findViewById(R.id.monitor_controls_layout_scr);
        rightControlsLayout = (LinearLayout) findViewById(R.id.monitor_controls_right_scr);
        leftControlsLayout = (LinearLayout) findViewById(R.id.monitor_controls_left_scr);

        lowLuxButton = (Button) findViewById(R.id.low_lux);

        ptzUpArrow = (ImageView) findViewById(R.id.ptz_up_arrow);
        ptzDownArrow = (ImageView) findViewById(R.id.ptz_down_arrow);
        ptzRightArrow = (ImageView) findViewById(R.id.ptz_right_arrow);
        ptzLeftArrow = (ImageView) findViewById(R.id.ptz_left_arrow);

        // The speed label is shown only when the feature is on; onMessage fills it, and the grid
        // hides it.
        showNetworkSpeed = FeatureSwitch.isShowNetworkSpeed(this);
        networkSpeedText = (TextView) findViewById(R.id.show_network_speed);
        networkSpeedText.setVisibility(showNetworkSpeed ? View.VISIBLE : View.GONE);

        sdStorageText = (TextView) findViewById(R.id.txtSD);

        // The picker used by showNumberPicker; it reports to onTimePicked.
        numberPickDialog = new NumberPickDialog();

        arrowView = (ArrowView) findViewById(R.id.arrow_view);
        tipView = (TipView) findViewById(R.id.tip_view);
        tipViewScr = (TipView) findViewById(R.id.tip_view_src);
        tipView.setText(FunSDK.TS("4G_Network_Tips"));
        tipViewScr.setText(FunSDK.TS("4G_Network_Tips"));

        panoramaIcon = (ImageView) findViewById(R.id.show_panorama);
        LinearLayout panoramaParent = (LinearLayout) findViewById(R.id.ll_panorama);

        panoramaView = (PanoramaView) findViewById(R.id.panoramaView);
        // Panorama view touches go to the panorama presenter.
        panoramaView.setOnPanormaViewListener(panoramaController);

        zoomLayout = (LinearLayout) findViewById(R.id.ptz_zoom_ll);
        LinearLayout focusLayout = (LinearLayout) findViewById(R.id.ptz_focus_ll);

        lightSwitch = (CheckBox) findViewById(R.id.light_switch);

        ViewGroup fragmentContainer = (ViewGroup) findViewById(R.id.fragment_container);

        // The same params object is kept so later layout changes can resize the window in place.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) windowLayout.getLayoutParams();
        wndLayoutParams = params;

        int width = themeId;
        // Height is width over ratio, so a 1080 wide screen at 4:3 gives an 810 high video area.
        params.height = (int) (width / fullScreenRatio);
        params.width = width;

        // Needs panoramaController and devIds from initData to decide if the grid option is
        // offered.
        updateSplitAdapter();
        // Icons come from the first device's abilities at start.
        updateResolution(devIds[0], 0);
        // Comes last because the fragment needs devIds[0] and the talk listener.
        initBottomFragment();
    }

    /**
     * The spinner offers keep-ratio, stretch and, when isSplitSupported, four windows; positions
     * 0, 1 and 2 match the cases in onItemSelected.
     */
    public final void updateSplitAdapter() {
        int[] icons;
        if (isSplitSupported()) {
            icons = new int[]{R.drawable.video_win1_sel, R.drawable.video_win3_sel, R.drawable.video_win4_sel};
            splitScrButton.setVisibility(View.VISIBLE);
        } else {
            icons = new int[]{R.drawable.video_win1_sel, R.drawable.video_win3_sel};
            // Without grid support the view with id hide is removed and the full-screen split
            // button hidden.
            findViewById(R.id.hide).setVisibility(View.GONE);
            splitScrButton.setVisibility(View.GONE);
        }
        // The adapter is created once and only gets new images afterwards.
        if (splitAdapter == null) {
            splitAdapter = new MonitorSpinnerAdapter(this, icons);
            splitSpinner.setAdapter(splitAdapter);
        } else {
            splitAdapter.setImageIds(icons);
        }
    }

    /**
     * Returns true and shows a toast when the window has no device id; in portrait the spinner is
     * reset to the selected window's stored scale.
     */
    public final boolean checkChannelEmpty(int id) {
        boolean channelNull = TextUtils.isEmpty(devIds[id]);
        if (channelNull) {
            AppContext.showToast(FunSDK.TS("Current_channel_not_available"));

            if (!fullScreen) {
                updateSplitSelection(multiWinLayout.getSelectedId());
            }
        }
        return channelNull;
    }

    /**
     * Two-way intercom is in use when the selected window is a duplex IDR device and talk is
     * enabled in the fragment or the talk button value is 1.
     */
    public final boolean isIntercomAvailable() {
        return DeviceTypeUtils.isIdrDevice(devTypes[multiWinLayout.getSelectedId()])
                && DeviceTypeUtils.isDuplexTalk(this, getDeviceId2())
                && (bottomFragment.isTalkEnabled() || talkButton.getButtonValue() == 1);
    }

    /**
     * 存储卡是否可用
     */
    @Override
    public boolean isPanoramaShown() {
        // Non-IDR devices always allow the panorama, as does an IDR device with no player yet.
        if (DeviceTypeUtils.isIdrDevice(devTypes[0])) {
            if (players.length > 0 && players[0] != null) {
                int status = players[0].getStorageState();
                // Card state 1 allows it; -2 and 2 ask the user to wait for the card; any other
                // state reports no card.
                switch (status) {
                    case 1:
                        return true;
                    case -2:
                    case 2:
                        Toast.makeText(MyApplication.getContext(), FunSDK.TS("wait_SD_card_load"), Toast.LENGTH_SHORT).show();
                        return false;
                    default:            //没有插入卡的状态
                        Toast.makeText(MyApplication.getContext(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * 播放器状态变化
     */
    @Override
    public void onStateChanged(String devId, int channelId, int errorType, int playState) {
        // Both record buttons are stopped when the selected window is not playing, unless
        // stopRecord returns a path and the channel still reports recording.
        if (channels[multiWinLayout.getSelectedId()].getPlayState() != 0
                && (channels[multiWinLayout.getSelectedId()].stopRecord() == null
                || !channels[multiWinLayout.getSelectedId()].isRecording())) {
            montageButton.stop();
            montageScrButton.stop();
        }
        // The checks here use the selected window's state, not the window that reported.
        if (channels[multiWinLayout.getSelectedId()].getPlayState() == 0) {
            if (windowCount == 1) {
                // When playing alone, fisheye mode shows the fisheye overlay and forces spinner
                // position 0; panoramic mode shows the panoramic overlay of the channel's fisheye
                // type.
                if (channels[multiWinLayout.getSelectedId()].isFishEyeMode()) {
                    if (!fishEyeView.isShowing()) {
                        fishEyeView.showFishEye();
                    }
                    splitSpinner.setSelection(0, true);
                } else if (channels[multiWinLayout.getSelectedId()].isPanoramicMode() && !fishEyeView.isShowing()) {
                    fishEyeView.showPanoramic(channels[multiWinLayout.getSelectedId()].getFishEyeType());
                }
                updateViewSize();
            }
        } else if (playState == 14) {
            // Reported state 14 offers the no-preview screen for that device.
            showNotPreviewTips(devId);
        }

        if (playState == 0) {
            // Each time a device starts playing, the route callback is registered, letting route
            // changes restart or re-stream that window.
            requestRouteCallback(devId);
        }

        // State 4 ends the waiting spinner on players[0].
        if (playState == 4) {
            if (players != null && players.length > 0 && players[0] != null) {
                players[0].dismissWaiting();         //停止转菊花
            }
        }
    }

    /**
     * True when the device was stored as a 360 or 180 fisheye; decides the 1:1 ratio and spinner
     * position 0.
     */
    public final boolean isFishEye(String devId) {
        return SharedPrefs.getInstance(this).getBoolean("is_fish_sw_360" + devId, false)
                || SharedPrefs.getInstance(this).getBoolean("is_fish_sw_180" + devId, false);
    }

    /**
     * Re-sizes the video and refreshes the bottom pages; onDisplayReset calls it with -1.
     */
    @Override
    public void onDisplayChanged(int index) {
        updateViewSize();
        bottomFragment.refreshPages();
    }

    /**
     * The grid needs a second non-empty device id, a selected device that is not shared and a
     * first device that is not IDR.
     */
    public final boolean isSplitSupported() {
        String[] ids = this.devIds;
        if (ids.length > 1 && !com.lib.sdk.bean.StringUtils.isStringNULL(ids[1])) {
            if (panoramaController.isSharedDevice(devIds[multiWinLayout.getSelectedId()])) {
                return false;
            }
            return !DeviceTypeUtils.isIdrDevice(devTypes[0]);
        }
        return false;
    }

    /**
     * Click dispatch for the record buttons, panorama icon, notice bar, tip views and low-light
     * button.
     */
    @Override
    public void onStatusChange(int type) {
        switch (type) {
            case R.id.monitor_montage: // 录像
            case R.id.monitor_montage_scr:
                takeMontage();
                break;
            // A tap on a loaded panorama only shows or hides it; otherwise the panoramic PTZ
            // screen opens unless ClickFilter counts more than one click.
            case R.id.show_panorama:
                if (panoramaView.isLoaded()) {
                    panoramaView.setVisibility(panoramaView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    return;
                }

                if (ClickFilter.getInstance().getClickCount(this, panoramaIcon.hashCode()) > 1) {
                    return;
                }

                startActivity(new Intent(this, PanoramicPTZActivity.class));
                break;
            // Tapping the notice shares the last capture after the storage permission is granted:
            // captureType 1 shares an image, 2 a video, 0 nothing.
            case R.id.ll_show_notice_message:
                requestPermissionsWithCallback(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
                    @Override
                    public void onResult(PermissionResult result) {
                        if (result != null && result.granted) {
                            if (captureType == 1) {
                                ShareHelper.getInstance(MonitorActivity.this).shareImage(capturePath);
                            }
                            if (captureType == 2) {
                                ShareHelper.getInstance(MonitorActivity.this).shareVideo(capturePath);
                            }
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            // Both tip views open the route tips for the selected device.
            case R.id.tip_view:
            case R.id.tip_view_src:
                WifiRouteHelper.getInstance().showRouteTips(channels[multiWinLayout.getSelectedId()].getDevId());
                break;
            // Flips LowLuxMode between 0 and 1, updates the icon and writes Camera.ParamEx back;
            // cameraParam is only set by the Camera.ParamEx reply handled in OnFunSDKResult.
            case R.id.low_lux:
                CameraParamExBean param = this.cameraParam;
                if (param.LowLuxMode == 1) {
                    param.LowLuxMode = 0;
                    lowLuxButton.setBackgroundResource(R.drawable.starlight_nor);
                } else {
                    param.LowLuxMode = 1;
                    lowLuxButton.setBackgroundResource(R.drawable.starlight_sel);
                }
                // The config is sent for the current DeviceManager channel with the value 1010
                // passed as the last argument.
                FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Camera.ParamEx",
                        HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01",
                                this.cameraParam), DeviceManager.getInstance().getCurChannel(), 8000, 1010);
                break;
            default:
                break;
        }
    }

    /**
     * 云台的方向按钮
     */
    @Override
    public void onPtzResult(int action, boolean success) {
        // Arrow results go to the selected window's presenter.
        channels[multiWinLayout.getSelectedId()].ptzControl(action, success);
    }

    /**
     * SDK result handler; negative arg1 takes the error branch, otherwise the reply is dispatched
     * on message.what and msgContent.str. Every path returns 0.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Any error first closes the dialog from getLocationHelper.
        if (message.arg1 < 0) {
            getLocationHelper().dismissQuietly();
            int what = message.what;
            // Errors with what 5128, other than -11301, go to ErrorCodeHelper, with a flag that is
            // true only in the single window.
            if (what == 5128 && message.arg1 != -11301) {
                ErrorCodeHelper.getInstance().showError(message.what, message.arg1, msgContent.str, windowCount == 1);
                return 0;
            }
            // A failed ModifyPassword still restarts the windows of that device; other 5129
            // failures show Save_Failed.
            if (what == 5129) {
                // 修改密码
                if ("ModifyPassword".equals(msgContent.str)) {
                    // The device is found by the sequence number of the reply.
                    SDBDeviceInfo info = DeviceManager.getInstance().getDevInfoBySeq(msgContent.seq);
                    for (FisheyePlayPresenter channel : channels) {
                        if (channel.getDevId() != null && channel.getDevId().equals(info.getSN())) {
                            channel.restartPlay();
                        }
                    }
                    return 0;
                }
                Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            }
            return 0;
        }

        // The selected window's device is used for SystemFunction, door lock and bind replies
        // whatever device sent them.
        String devId = devIds[multiWinLayout.getSelectedId()];
        int devType = devTypes[multiWinLayout.getSelectedId()];
        switch (message.what) {
            case 5128:
                // Loads the low-light settings for the button in onStatusChange and sets its icon
                // from LowLuxMode.
                if ("Camera.ParamEx".equals(msgContent.str)) {
                    if (msgContent.pData != null
                            && configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), CameraParamExBean.class)) {
                        cameraParam = (CameraParamExBean) configData.getObj();
                        if (cameraParam != null) {
                            if (cameraParam.LowLuxMode == 1) {
                                lowLuxButton.setBackgroundResource(R.drawable.starlight_sel);
                            } else {
                                lowLuxButton.setBackgroundResource(R.drawable.starlight_nor);
                            }
                        }
                    }
                } else if ("SystemInfo".equals(msgContent.str)) {
                    // SystemInfo is matched to windows by sequence, which onProgress sets to each
                    // channel's user id, and the versions are cached in preferences per device.
                    if (msgContent.pData != null
                            && configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                        SystemInfoBean bean = (SystemInfoBean) configData.getObj();
                        for (FisheyePlayPresenter channel : channels) {
                            if (msgContent.seq == channel.getUserId()) {
                                DeviceManager.getInstance().putSystemInfo(channel.getDevId(), bean);
                                bottomFragment.refreshPages();
                                SharedPrefs.getInstance(this).putString("device_software" + channel.getDevId(), bean.getSoftWareVersion());
                                SharedPrefs.getInstance(this).putString("device_hardware" + channel.getDevId(), bean.getHardWare());
                            }
                        }
                        // Devices that SerialNumberChecker marks as high frame rate get a general
                        // video media config in their window; the method returns there either way.
                        SerialNumberChecker.getInstance().record(bean.getHardWare(), bean.getBuildTime(), bean.getSerialNo());
                        if (SerialNumberChecker.getInstance().isHighFrameRate(bean.getSerialNo())) {
                            for (int cnt = 0; cnt < windowCount; cnt++) {
                                if (bean.getSerialNo().equals(channels[cnt].getDevId())) {
                                    MediaConfig highRate = new MediaConfig(MediaType.GENERAL_VIDEO);
                                    channels[cnt].setMediaParam(highRate);
                                    return 0;
                                }
                            }
                            return 0;
                        }
                    }
                } else if ("SystemFunction".equals(msgContent.str)) {
                    // The SystemFunction reply fills the cache, so the queryDeviceConfig call that
                    // follows runs the door lock, low-light, bind, zoom and listener checks
                    // instead of asking again.
                    if (msgContent.pData != null
                            && configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                        SystemFunctionBean bean = (SystemFunctionBean) configData.getObj();
                        systemFunctions.put(devId, bean);
                        queryDeviceConfig(devId);
                    }
                    // This runs even when the reply could not be parsed.
                    if (lightHelper.isSupported()) {
                        panoramaController.loadDevice(devId);
                    }
                } else if ("Consumer.IsDoorLockAdded".equals(msgContent.str)) {
                    // Ends the loading shown by checkDoorLock before showing or removing the door
                    // lock panel.
                    getLocationHelper().dismissQuietly();
                    if (msgContent.pData != null
                            && configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), DoorLockAdded.class)) {
                        DoorLockAdded added = (DoorLockAdded) configData.getObj();
                        doorLockStates.put(devId, added);
                        showDoorLockFragment(devId, devType, added.ADD);
                    }
                } else if ("General.AppBindFlag".equals(msgContent.str) && msgContent.pData != null) {
                    HandleConfigData<Object> handle = new HandleConfigData<>();
                    // When the device reports it is not bound, the flag is set to true and written
                    // back with the value 0 as last argument.
                    if (handle.getDataObj(ByteUtils.bytesToString(msgContent.pData), DevAppBindFlagBean.class)) {
                        DevAppBindFlagBean flagBean = (DevAppBindFlagBean) handle.getObj();
                        if (flagBean != null && !flagBean.isBeBinded()) {
                            flagBean.setBeBinded(true);
                            FunSDK.DevSetConfigByJson(obtainSdkHandle(), devId, "General.AppBindFlag",
                                    HandleConfigData.getSendData("General.AppBindFlag", "0x08", flagBean), -1, 8000, 0);
                        }
                    }
                }
                break;
            case 5129:
                // Success path: the password kept by modifyPassword is stored locally for user
                // admin, the device's windows restart, and a success toast appears.
                getLocationHelper().dismissQuietly();
                if ("ModifyPassword".equals(msgContent.str)) {
                    SDBDeviceInfo info = DeviceManager.getInstance().getDevInfoBySeq(msgContent.seq);
                    FunSDK.DevSetLocalPwd(info.getSN(), "admin", passwords.get(info.getSN()));
                    for (FisheyePlayPresenter channel : channels) {
                        if (channel.getDevId() != null && channel.getDevId().equals(info.getSN())) {
                            channel.restartPlay();
                        }
                    }
                    Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                }
                break;
            case 5131:
                // LedAbility is cached per device as 1 or -1; onProgress treats the default 0 as
                // unknown and asks again, so a stored answer stops further requests.
                if ("FishEyePlatform".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        HandleConfigData<Object> handle = new HandleConfigData<>();
                        if (handle.getDataObj(ByteUtils.bytesToString(msgContent.pData), FishEyePlatformBean.class)) {
                            fishEyeInfo = (FishEyePlatformBean) handle.getObj();
                            if (fishEyeInfo != null) {
                                for (FisheyePlayPresenter channel : channels) {
                                    if (msgContent.seq == channel.getUserId()) {
                                        // Only windows whose user id equals the reply's sequence
                                        // are updated.
                                        if (fishEyeInfo.LedAbility == 1) {
                                            SharedPrefs.getInstance(getApplication())
                                                    .putInt(channel.getDevId() + "_LedAbility", 1);
                                            initLedLight(channel);
                                        } else {
                                            SharedPrefs.getInstance(getApplication())
                                                    .putInt(channel.getDevId() + "_LedAbility", -1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if ("WifiRouteInfo".equals(msgContent.str) && msgContent.pData != null) {
                    HandleConfigData<Object> handle = new HandleConfigData<>();
                    // The route signal is shown only when wireless is up and wired is down.
                    if (handle.getDataObj(ByteUtils.bytesToString(msgContent.pData), WifiRouteInfo.class)) {
                        WifiRouteInfo wifiRouteInfo = (WifiRouteInfo) handle.getObj();
                        // 有线优先
                        if (wifiRouteInfo.isWlanStatus() && !wifiRouteInfo.isEth0Status()) {
                            // 获得wifi强度
                            int level = R.drawable.device_wifi_none;
                            // Signal 80 and above is strong, 60 general, 40 weak, 5 very weak and
                            // below 5 none; a level of 65 shows the general icon.
                            if (wifiRouteInfo.getSignalLevel() >= 80) {
                                level = R.drawable.device_wifi_strong;
                            } else if (wifiRouteInfo.getSignalLevel() >= 60) {
                                level = R.drawable.device_wifi_general;
                            } else if (wifiRouteInfo.getSignalLevel() >= 40) {
                                level = R.drawable.device_wifi_weak;
                            } else if (wifiRouteInfo.getSignalLevel() >= 5) {
                                level = R.drawable.device_wifi_weak_more;
                            }
                            // The icon goes to the windows whose user id matches the request sent
                            // from onSignalUpdated.
                            for (FisheyePlayPresenter channel : channels) {
                                if (msgContent.seq == channel.getUserId()) {
                                    channel.setWiFiSignalIco(level);
                                }
                            }
                        }
                    }
                }
                break;
        }
        // Replies with other what values fall through to this return.
        return 0;
    }

    /**
     * Redraws the panorama while its data loads.
     */
    @Override
    public void onLoading() {
        panoramaView.refresh();
    }

    /**
     * Screen setup in a fixed order: each init step reads fields the one before set.
     */
    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // Window features and theme must be set before the content view is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.SampleTheme);
        setContentView(R.layout.activity_monitor);

        // Lets the screen appear over the lock screen, turn the display on and stay on while
        // watching.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 初始化变量
        initData();
        // 初始化View
        initViews();
        // 绑定事件
        bindListeners();
        // 通道的初始化
        initChannels();

        // Needs channels and the selected window from initChannels.
        initFishEyeView();

        // Receives MessageEvent and RetryPassEvent until onDestroy unregisters.
        EventBus.getDefault().register(this);

        // Network changes restart playback through NetworkChangeReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver();
        registerReceiver(networkReceiver, filter);

        // Created here but registered only in updateLayout, after a wake-up succeeds.
        rotationObserver = new RotationObserver(uiHandler);

        // A non-zero first review handle skips the wake-up and goes straight to updateLayout;
        // otherwise players[0] is woken and wakeUpCallback calls updateLayout on success.
        if (reviewHandles != null && reviewHandles[0] != 0) {
            updateLayout();
        } else {
            if (players != null && players.length > 0 && players[0] != null) {
                players[0].wakeUp(wakeUpCallback);
            }
        }
        // Cleared so later channel rebuilds do not reuse the handles.
        reviewHandles = null;
    }

    /**
     * Called by the panorama presenter; stores per device whether the panoramic PTZ is supported,
     * which window switches later read to show or hide the icon.
     */
    @Override
    public void showPanorama(boolean show, Bitmap bitmap, int w, int h) {
        panoramaIcon.setVisibility(show ? View.VISIBLE : View.GONE);

        // Stored even when show is false, so an unsupported result clears the flag.
        SharedPrefs.getInstance(this).putBoolean("is_support_panoramicPTZ" + getDeviceId2(), show);
        if (show) {
            // Rebuilds the spinner in case grid support changed.
            updateSplitAdapter();

            // A bitmap means a panorama image exists; it is shown with its file name derived from
            // the selected device id, and the show flag is stored; no bitmap stores false.
            if (bitmap != null) {
                String filename = MyApplication.panoramaPath + File.separator + devIds[multiWinLayout.getSelectedId()] + "_Panoramic_0.jpg";
                SharedPrefs.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDeviceId2(), true);

                panoramaView.setVisibility(View.VISIBLE);
                // Setup receives 9 and the bitmap width and height before the bitmap is set.
                panoramaView.setup(9, w, h);
                panoramaView.setBitmap(bitmap);
                panoramaView.setMode(0);
                panoramaView.setFilePath(filename);
                panoramaView.refresh();
                panoramaView.setShowTouchFlag(true);
            } else {
                SharedPrefs.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDeviceId2(), false);
            }
        }
    }

    /**
     * Sends a password change for user admin; the plain password is kept in passwords until the
     * 5129 reply stores it locally.
     */
    public final void modifyPassword(String devId, String password) {
        this.passwords.put(devId, password);
        // Both the new and the current local password go out as MD5 from FunSDK.DevMD5Encrypt.
        String newPwd = FunSDK.DevMD5Encrypt(password);
        String oldPwd = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(devId));
        JSONObject object = new JSONObject();
        try {
            object.put("EncryptType", "MD5");
            object.put("NewPassWord", newPwd);
            object.put("PassWord", oldPwd);
            object.put("SessionID", "0x1");
            object.put("UserName", "admin");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading dialog stays until the 5129 result, success or failure, dismisses it.
        getLocationHelper().show();
        // Sent with a 5000 timeout and the device id hash as the last argument.
        FunSDK.DevSetConfigByJson(obtainSdkHandle(), devId, "ModifyPassword", object.toString(), -1, 5000, devId.hashCode());
    }

    /**
     * Called by the bottom fragment to show or hide the light panel: the switch follows show, and
     * the panel is attached only with a group and show true.
     */
    @Override
    public void attachTo(ViewGroup group, boolean show) {
        lightSwitch.setChecked(show);
        // Without a light control for the selected window only a log line is written.
        if (group != null && show) {
            if (channels[multiWinLayout.getSelectedId()].getLightControl() != null) {
                channels[multiWinLayout.getSelectedId()].getLightControl().setLightSettingListener(this);
                channels[multiWinLayout.getSelectedId()].getLightControl().setLightControlListener(this);
                channels[multiWinLayout.getSelectedId()].getLightControl().showView(group, null);
            } else {
                Log.d(logTag, "当前设备没有拓展功能");
            }
        }
    }

    /**
     * Shown by onStop2 and hidden by onResult when the snapshot finishes.
     */
    @Override
    public void showLoading() {
        LoadingDialog.getInstance(this).show();
    }

    /**
     * 开始或结束录像
     */
    public final void takeMontage() {
        // A second press stops recording only after the channel allows it; a too-short recording
        // gives a toast and keeps recording.
        if (channels[multiWinLayout.getSelectedId()].isRecording()) {
            if (channels[multiWinLayout.getSelectedId()].canStopRecord()) {
                //完成录像后返回录像地址
                capturePath = channels[multiWinLayout.getSelectedId()].stopRecord();
                // A null path means nothing was saved, and the buttons keep running.
                if (capturePath != null) {
                    // Only .mp4 files get the preview notice, but any saved path sets captureType
                    // 2 for sharing.
                    if (capturePath.endsWith(".mp4")) {
                        showNotice(true, capturePath, "montage_notice");
                    }
                    montageButton.stop();
                    montageScrButton.stop();
                    captureType = 2;
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        } else if (channels[multiWinLayout.getSelectedId()].startRecord(MyApplication.recordPath)) {
            //开始录像
            montageButton.start();
            // Both ring buttons start only when startRecord reports success.
            montageScrButton.start();
        }
    }

    /**
     * Re-attaches the overlay after returning to one window: a new one when the selected channel
     * changed, the same one otherwise.
     */
    public final void resetFishEye() {
        // Removed first so the view is never added twice.
        windowLayout.removeView(fishEyeView);
        if (!fishEyeView.getPlayer().equals(channels[multiWinLayout.getSelectedId()])) {
            initFishEyeView();
        } else {
            windowLayout.addView(fishEyeView);
        }
        // A playing channel switches the overlay to its panoramic or fisheye mode.
        if (channels[multiWinLayout.getSelectedId()].getPlayState() == 0) {
            if (channels[multiWinLayout.getSelectedId()].isPanoramicMode()) {
                fishEyeView.switchPanoramic();
            } else if (channels[multiWinLayout.getSelectedId()].isFishEyeMode()) {
                fishEyeView.switchFishEye();
            }
        }
        // In landscape the overlay gets bottom-start layout params again.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
            fishEyeView.setLayoutParams(params);
        }
        // The bottom pages follow the newly selected device.
        bottomFragment.refreshPages();
    }

    /**
     * Some controls report themselves available only in the single window.
     */
    @Override
    public boolean isAvailable() {
        return windowCount == 1;
    }

    /**
     * Shows a cancelable password dialog for the first device whose retry calls startWakeUp; the
     * last flag is true only in the single window.
     */
    public final void showWakeUpError(Message msg) {
        DialogHelper.showDevicePasswordDialogCancelable(AppContext.getTopActivity(), DeviceManager.getInstance().getDevInfo(devIds[0]),
                msg.what, index -> startWakeUp(index), windowCount == 1);
    }

    /**
     * True when channels exist, the selected index is in range and that window is playing.
     */
    @Override
    public boolean isLoaded() {
        return channels != null && multiWinLayout.getSelectedId() < channels.length
                && channels[multiWinLayout.getSelectedId()].getPlayState() == 0;
    }

    /**
     * Updates every window whose device id contains the given id.
     */
    @Override
    public void onSignalUpdated(String devId, boolean isWifi, int rssi) {
        for (FisheyePlayPresenter channel : channels) {
            if (channel != null && StringUtils.contains(channel.getDevId(), devId)) {
                // For Wi-Fi the rssi value is used as an icon index, so only 0 to 4 change the
                // icon.
                if (isWifi) {
                    applySignalIcon(rssi, channel);
                } else if (FunSDK.GetDevAbility(devId, "NetServerFunction/WifiRouteSignalLevel") > 0) {
                    FunSDK.DevCmdGeneral(obtainSdkHandle(), devId, 1020, "WifiRouteInfo", -1, 8000, null, 0, channel.getUserId());
                }
            }
        }
    }

    /**
     * Releases talk on every window except the selected one, up to windowCount, so every slot up
     * to windowCount must hold a channel.
     */
    public final void resetOtherChannels(int selectedId) {
        for (int i = 0; i < windowCount; i++) {
            if (selectedId != i) {
                channels[i].releaseTalk();
            }
        }
    }

    /**
     * Same as onDisplayChanged with index -1.
     */
    @Override
    public void onDisplayReset() {
        onDisplayChanged(-1);
    }

    /**
     * 设备唤醒后更新视图
     */
    public final void updateLayout() {
        // Applies the stream choice to every window, -1 excluding none.
        refreshChannelStates(-1);
        // Starts reacting to the auto-rotate setting now that the device is awake.
        rotationObserver.register();
        // Channels without a light control get one from flags cached in preferences by earlier
        // onProgress runs.
        for (FisheyePlayPresenter channel : channels) {
            if (channel.getLightControl() == null) {
                // With the white light flag the first match wins: box camera double light, double
                // light, music light, box bulb, then plain white light; without it a cached LED
                // ability of 1 gives the bulb control.
                if (SharedPrefs.getInstance(getApplication()).getInt(channel.getDevId() + "_WhiteLight", 0) == 1) {
                    if (SharedPrefs.getInstance(getApplication()).getInt(channel.getDevId() + "SupportDoubleLightBoxCamera", 0) == 1) {
                        channel.setLightControl(new WhiteLightSetting(this, channel.getDevId()));
                    } else if (SharedPrefs.getInstance(getApplication()).getInt(channel.getDevId() + "_support_double_light", 0) == 1) {
                        channel.setLightControl(new DoubleLightSetting(this, channel.getDevId()));
                    } else if (SharedPrefs.getInstance(getApplication()).getInt(channel.getDevId() + "support_music_light", 0) == 1) {
                        channel.setLightControl(new MusicLightSetting(this, channel.getDevId()));
                    } else if (SharedPrefs.getInstance(getApplication()).getInt(channel.getDevId() + "SupportBoxCameraBulb", 0) == 1) {
                        channel.setLightControl(new BoxBulbSetting(this, channel.getDevId()));
                    } else {
                        channel.setLightControl(new WhiteLightSettingsView(this, channel.getDevId()));
                    }
                    updateTitle(multiWinLayout.getSelectedId());
                } else if (SharedPrefs.getInstance(getApplication()).getInt(channel.getDevId() + "_LedAbility", 0) == 1) {
                    initLedLight(channel);
                }
            }
        }
        // Shows the controls, mutes the speaker buttons, locks portrait and marks talk not
        // connected.
        controlsAnimator.show();
        voiceButton.setBtnValue(0);
        voiceScrButton.setBtnValue(0);
        // Locks portrait after wake-up; talk release and the rotation observer later hand
        // orientation back to the sensor.
        orientationHelper.setPortrait(this, true);
        channels[multiWinLayout.getSelectedId()].setTalkConnected(false);
    }

    // 退出全屏
    public final void restoreNormalLayout() {
        // Undoes enterFullScreen; onConfigurationChanged calls it on portrait, and the rotation
        // observer when auto-rotate is turned off.
        fullScreen = false;

        // The fisheye overlay gets fresh bottom-start params.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(params);

        // 动画
        controlsAnimator.hide();

        // The bars registered for animation in enterFullScreen are restored to their portrait
        // state.
        controlsAnimator.restore(controlsLayout);             //底部控制菜单
        controlsAnimator.restore(rightControlsLayout);
        controlsAnimator.restore(leftControlsLayout);
        controlsAnimator.restore(titleBarScr);                //顶部的toolbar

        // The portrait title bar returns and both tips are hidden.
        titleBar.setVisibility(View.VISIBLE);
        tipViewScr.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);

        // The zoom row visibility comes back from the cached functions of the selected device.
        updateZoomLayout(systemFunctions.get(devIds[multiWinLayout.getSelectedId()]));
        // 同步清晰度
        typeButton.setBtnValue(typeScrButton.getBtnValue());
        // Full-screen button values are copied back so both sets of buttons agree.
        voiceButton.setBtnValue(voiceScrButton.getBtnValue());
        // 高度设置
        RelativeLayout.LayoutParams params1 = wndLayoutParams;
        // Height is recomputed from the ratio, 810 for a 1080 wide screen at 4:3.
        int width = themeId;
        params1.height = (int) (width / fullScreenRatio);
        params1.width = width;

        // The full-screen flag is cleared through the window attributes.
        WindowManager.LayoutParams ps = getWindow().getAttributes();
        ps.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(ps);
        // Layout-no-limits is cleared as well.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        updateViewSize();
        // With the g-sensor switch on, sensors registered in enterFullScreen are dropped.
        if (SharedPrefs.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (FisheyePlayPresenter channel : channels) {
                channel.unregisterSensor();
            }
        }
        // The light dialog from showPreviewDialog is closed when leaving full screen.
        if (dialog2 != null) {
            dialog2.dismiss();
        }

        // Talk tab text returns to its portrait form.
        bottomFragment.updateTalkTabText();
    }

    /**
     * Rebuilds the screen as a single window for the device lists just set by onNewIntent.
     */
    public final void resetWindows() {
        // The old overlay is removed before a new one is created.
        windowLayout.removeView(fishEyeView);

        // Players are released before channels are rebuilt; the one for the new first device is
        // detached rather than destroyed, every other one is destroyed.
        if (players != null) {
            for (int i = 0; i < players.length; i++) {
                DeviceStatusUtils player = players[i];
                if (player != null) {
                    if (devIds[0].equals(player.getDevId())) {
                        player.detach();
                    } else {
                        player.destroy();
                    }
                    // Slots are nulled so later loops skip them.
                    players[i] = null;
                }
            }
        }

        // Stops the record buttons, mutes speaker buttons and resets all current channels.
        resetControls();

        if (showNetworkSpeed) {
            networkSpeedText.setVisibility(View.VISIBLE);
        }

        // Always single window here; the layout count must change before initChannels sizes the
        // arrays.
        windowCount = 1;
        controlsAnimator.setEnabled(true);
        controlsAnimator.show();

        multiWinLayout.setViewCount(windowCount);

        // New presenters and players are created from the new device lists.
        initChannels();
        // With windowCount 1 each channel gets VR double-click enabled.
        for (VideoPlayerBase player : channels) {
            if (windowCount == 4) {
                player.setVRDoubleClickEnable(false);
            } else {
                player.setVRDoubleClickEnable(true);
            }
        }
        // A new overlay is bound to the new selected channel.
        initFishEyeView();
        typeButton.setBtnValue(1);
        typeScrButton.setBtnValue(1);

        // In full screen the landscape layout is applied again to the new channels; otherwise the
        // spinner follows the stored scale mode.
        if (fullScreen) {
            enterFullScreen();
        } else {
            updateSplitSelection(multiWinLayout.getSelectedId());
        }

        // Grid support may differ for the new devices.
        updateSplitAdapter();
        if (bottomFragment != null) {
            bottomFragment.setDeviceId(devIds[0]);
        }
    }

    /**
     * Called by a light control to pick values; the picker is opened only when not already shown,
     * with the given range and cycle flag.
     */
    @Override
    public void showNumberPicker(int min, int max, boolean cycle) {
        if (!numberPickDialog.isAdded()) {
            numberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            numberPickDialog.setInitialTime(min, max, cycle);
        }
    }

    /**
     * 双向对讲的开启和关闭
     */
    public final void toggleDuplexTalk() {
        // Same duplex toggle as a press on the talk button, without changing orientation; does
        // nothing for other devices.
        try {
            // Exceptions are printed so a failed talk call does not stop the caller.
            if (DeviceTypeUtils.isIdrDevice(devTypes[multiWinLayout.getSelectedId()])
                    && DeviceTypeUtils.isDuplexTalk(this, getDeviceId2())) {
                if (!channels[multiWinLayout.getSelectedId()].isTalking()) {
                    Log.d(logTag, "双向对讲开启");
                    voiceButton.setBtnValue(1);
                    voiceScrButton.setBtnValue(1);
                    channels[multiWinLayout.getSelectedId()].startDoubleTalk(true);
                    bottomFragment.setTalkGestureEnabled(false);
                    talkButton.setUpGestureEnable(false); // 禁止点击事件
                    talkButton.startRipple();
                    bottomFragment.showTalkView();
                    // 设置状态为对讲
                    channels[multiWinLayout.getSelectedId()].setTalking(true);
                } else {
                    // Sound on keeps listening after talk ends; sound off stops talk entirely.
                    if (channels[multiWinLayout.getSelectedId()].isSoundEnabled()) {
                        channels[multiWinLayout.getSelectedId()].stopDoubleTalk(false);
                    } else {
                        channels[multiWinLayout.getSelectedId()].stopTalk();
                    }
                    // 结束计时器
                    handler.removeCallbacksAndMessages(null);

                    Log.d(logTag, "双向对讲关闭");
                    // 取消通话界面
                    bottomFragment.cancelTalk();
                    talkButton.stopRipple();
                    channels[multiWinLayout.getSelectedId()].setTalking(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换主副码流
     */
    public final boolean toggleStreamType() {
        // Swaps the selected window between stream 1 and 0 and records every window's stream, true
        // for stream 0, in duplexStates, which applyOther then uses instead of checkSupportStream.
        if (com.lib.sdk.bean.StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
            return false;
        }

        // Stream 1 becomes 0 and any other value becomes 1; auto stream is turned off both ways so
        // the choice sticks.
        if (channels[multiWinLayout.getSelectedId()].getStreamType() == 1) {
            channels[multiWinLayout.getSelectedId()].setAutoStream(false);
            channels[multiWinLayout.getSelectedId()].setStreamMode(0);
        } else {
            channels[multiWinLayout.getSelectedId()].setAutoStream(false);
            channels[multiWinLayout.getSelectedId()].setStreamMode(1);
        }
        // An ongoing talk is toggled off by the stream change.
        if (channels[multiWinLayout.getSelectedId()].isTalking()) {
            toggleDuplexTalk();
        }
        // Created on the first switch; while null applyOther falls back to checkSupportStream.
        if (duplexStates == null) {
            duplexStates = new HashMap<>();
        }
        // Every channel is read, so none may be null.
        for (VideoPlayerBase player : channels) {
            duplexStates.put(player.getDevId(), player.getStreamType() == 0);
        }
        return true;
    }

    /**
     * Landscape layout; onConfigurationChanged and resetWindows call it, sometimes while already
     * full screen.
     */
    public final void enterFullScreen() {
        // The portrait size is captured only on the first entry, so repeated calls keep it.
        if (!fullScreen) {
            savedHeight = multiWinLayout.getHeight();
            savedWidth = multiWinLayout.getWidth();
        }

        // Set before sizing so updateViewSize uses the full-screen branch.
        fullScreen = true;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(params);
        // 动画
        controlsAnimator.animate(controlsLayout, R.anim.bottom_in, R.anim.bottom_out);
        // Each bar is registered with its slide-in and slide-out animations for later show, hide
        // and restore.
        controlsAnimator.animate(rightControlsLayout, R.anim.right_in, R.anim.right_out);
        controlsAnimator.animate(titleBarScr, R.anim.top_in, R.anim.top_out);
        titleBar.setVisibility(View.GONE);
        tipViewScr.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);

        // The left bar animates only when the zoom row was visible, and the zoom row is then made
        // invisible.
        if (zoomLayout.getVisibility() == View.VISIBLE) {
            controlsAnimator.animate(leftControlsLayout, R.anim.push_left_in, R.anim.push_left_out);
            zoomLayout.setVisibility(View.INVISIBLE);
        }

        // Controls appear right after entering.
        controlsAnimator.show();

        // 同步清晰度
        voiceScrButton.setBtnValue(voiceButton.getBtnValue());
        // Portrait button values are copied to the full-screen buttons.
        typeScrButton.setBtnValue(typeButton.getBtnValue());

        // The video frame fills the screen.
        RelativeLayout.LayoutParams params1 = wndLayoutParams;              //窗口
        params1.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The g-sensor button follows the stored switch, and channels register their sensors when
        // it is 1.
        gsensorButton.setBtnValue(SharedPrefs.getInstance(this).getInt("gsensor_switch", 0));
        updateViewSize();
        if (SharedPrefs.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (FisheyePlayPresenter channel : channels) {
                channel.registerSensor();
            }
        }

        // Bottom fragment goes back to its first page.
        bottomFragment.selectInitialPage();
    }

    /**
     * Blinks one PTZ arrow in the single window when the current device and channel support PTZ: 0
     * down, 1 right, 2 up, 3 left; other values show nothing.
     */
    @Override
    public void showPtzArrow(int direction) {
        if (windowCount == 1 && PtzUtils.isSupportPtz(DeviceManager.getInstance().getCurDevId(),
                DeviceManager.getInstance().getCurChannel())) {
            switch (direction) {
                case 0:
                    ptzDownArrow.setVisibility(View.VISIBLE);
                    ptzDownArrow.startAnimation(createBlinkAnimation(ptzDownArrow));
                    break;
                case 1:
                    ptzRightArrow.setVisibility(View.VISIBLE);
                    ptzRightArrow.startAnimation(createBlinkAnimation(ptzRightArrow));
                    break;
                case 2:
                    ptzUpArrow.setVisibility(View.VISIBLE);
                    ptzUpArrow.startAnimation(createBlinkAnimation(ptzUpArrow));
                    break;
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
     * 切换窗口的对讲方式
     */
    public final boolean toggleTalk() {
        // Returns false without a device or when the window is not playing; true after a toggle.
        if (com.lib.sdk.bean.StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
            return false;
        }
        if (channels[multiWinLayout.getSelectedId()].getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // With two-way intercom the sound flag is flipped; double talk is started or stopped only
        // when no talk is running.
        if (isIntercomAvailable()) {
            if (channels[multiWinLayout.getSelectedId()].isSoundEnabled()) {
                channels[multiWinLayout.getSelectedId()].setSoundFlag(false);
                if (!channels[multiWinLayout.getSelectedId()].isTalking()) {
                    channels[multiWinLayout.getSelectedId()].stopTalk();
                }
            } else {
                if (!channels[multiWinLayout.getSelectedId()].isTalking()) {
                    channels[multiWinLayout.getSelectedId()].startDoubleTalk(false);
                }
                channels[multiWinLayout.getSelectedId()].setSoundFlag(true);
            }
        } else {
            // Without intercom the speaker cannot change during talk; otherwise closing sound also
            // stops one-way talk.
            if (channels[multiWinLayout.getSelectedId()].isTalking()) {
                Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
                toast.setMargin(0.0f, 0.15f);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
            if (channels[multiWinLayout.getSelectedId()].isSoundEnabled()) {
                channels[multiWinLayout.getSelectedId()].closeSound();
                channels[multiWinLayout.getSelectedId()].stopSingleTalk();
            } else {
                channels[multiWinLayout.getSelectedId()].openSound();
            }
        }
        return true;
    }

    /**
     * 全屏时以对话框显示灯光控制
     */
    public final void showPreviewDialog() {
        // A transparent container hosts the light panel in a dialog while in full screen.
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundResource(R.color.transparent);
        // With no light control the dialog still opens, empty.
        if (channels[multiWinLayout.getSelectedId()].getLightControl() != null) {
            channels[multiWinLayout.getSelectedId()].getLightControl().setLightSettingListener(this);
            channels[multiWinLayout.getSelectedId()].getLightControl().setLightControlListener(this);
            channels[multiWinLayout.getSelectedId()].getLightControl().showView(layout, null);
        }

        // Kept in dialog2 so restoreNormalLayout can close it.
        dialog2 = new AlertDialog.Builder(this).setView(layout).create();
        dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing empties the container and unchecks the switch; onCheckedChanged
                // ignores that change because the switch is not pressed.
                if (layout.getChildCount() > 0) {
                    layout.removeAllViews();
                }
                lightSwitch.setChecked(false);
            }
        });
        dialog2.setCancelable(true);
        dialog2.setCanceledOnTouchOutside(true);
        dialog2.show();
    }

    /**
     * Adds the route signal and route listeners for the first device at most once until onStop
     * removes them, and not at all once a 4G signal level has been found.
     */
    public final void registerPanoramaListeners() {
        // A 4G signal found in onProgress blocks the route listeners here.
        if (listenersRegistered) {
            return;
        }
        if (!routeListenersAdded) {
            WifiRouteHelper.getInstance().addSignalListener(devIds[0], this);
            WifiRouteHelper.getInstance().addRouteListener(devIds[0], this);
            routeListenersAdded = true;
        }
    }

    public final void updateLightSwitch() {
        // Shared devices get no light page; others get it plus an unchecked, visible light switch.
        if (panoramaController.isSharedDevice(devIds[multiWinLayout.getSelectedId()])) {
            bottomFragment.setLightPageEnabled(false);
        } else {
            bottomFragment.setLightPageEnabled(true);
            lightSwitch.setVisibility(View.VISIBLE);
            lightSwitch.setChecked(false);
        }
    }

    /**
     * Refreshes the 4G level for a device and sets its icon; returns true for levels 1 to 4.
     */
    public final boolean updateSignalLevel(String devId, FisheyePlayPresenter channel) {
        boolean result = false;
        if (fishEyeHelper != null) {
            // The level is read right after the refresh call; a level of 0 sets the empty icon and
            // returns false, and -1 changes nothing.
            fishEyeHelper.refresh(devId, false);
            int signalLevel = fishEyeHelper.getSignalLevel(devId);
            applySignalIcon(signalLevel, channel);
            if (signalLevel > 0 && signalLevel < signalIcons.length) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Hides the capture notice; posted by showNotice.
     */
    private final Runnable hideNoticeRunnable = new Runnable() {
        @Override
        public void run() {
            noticeLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Shows the capture notice: image thumbnail, a play badge for recordings, and the text for
     * noticeKey; it hides after 5 seconds.
     */
    public final void showNotice(boolean montage, String sDrawPath, String noticeKey) {
        if (sDrawPath != null) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, montage ? View.VISIBLE : View.GONE);

            BitmapUtils.showImage(this, noticeImage, sDrawPath);
        } else {
            // Without a path the image container is still shown.
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        noticeText.setText(FunSDK.TS(noticeKey));
        if (noticeLayout.getVisibility() != View.VISIBLE) {
            noticeLayout.setVisibility(View.VISIBLE);
        }
        // Each new notice restarts the 5-second timer instead of stacking them.
        uiHandler.removeCallbacks(hideNoticeRunnable);
        uiHandler.postDelayed(hideNoticeRunnable, 5000L);
    }

    /**
     * Called by the grid on window touch; singleWindow true means leaving one window for four,
     * false the reverse.
     */
    @Override
    public boolean onWindowTouch(View v, MotionEvent event, boolean singleWindow) {
        // Going to the grid hides the overlay, disables VR double-click and hides the panorama
        // widgets.
        if (singleWindow) { // 单窗口变为多窗口
            windowCount = 4;
            bottomFragment.selectInitialPage();

            titleBarScr.setSecondRightIvVisible(View.GONE);
            fishEyeView.hideView();
            fishEyeView.resetView();

            channels[multiWinLayout.getSelectedId()].setVRDoubleClickEnable(false);

            if (panoramaIcon.getVisibility() == View.VISIBLE) {
                panoramaIcon.setVisibility(View.GONE);
            }
            if (panoramaView.getVisibility() == View.VISIBLE) {
                panoramaView.setVisibility(View.GONE);
            }
        } else { // 多窗口变为单窗口
            // Going back to one window re-attaches the overlay and shows the panorama widgets only
            // if the device supports panoramic PTZ.
            windowCount = 1;
            resetFishEye();
            DeviceManager.getInstance().setCurDevId(devIds[multiWinLayout.getSelectedId()]);
            if (SharedPrefs.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDeviceId2(), false)) {
                panoramaIcon.setVisibility(View.VISIBLE);
            } else {
                panoramaIcon.setVisibility(View.GONE);
            }
            if (SharedPrefs.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDeviceId2(), false)) {
                panoramaView.setVisibility(View.VISIBLE);
            } else {
                panoramaView.setVisibility(View.GONE);
            }
        }

        // The new count changes how updateViewSize splits the screen.
        updateViewSize();
        // Returns false after resizing.
        return false;
    }

    /**
     * Reads the bind flag only when the device supports it and AppBindChecker says binding is
     * needed; the 5128 reply writes it back.
     */
    public final void checkAppBind(String devId, SystemFunctionBean bean) {
        if (bean != null && bean.OtherFunction.SupportAppBindFlag && AppBindChecker.needBind(this, devId)) {
            FunSDK.DevGetConfigByJson(obtainSdkHandle(), devId, "General.AppBindFlag", 1024, -1, 8000, 0);
        }
    }

    /**
     * 单窗口与四窗口之间切换
     */
    public final void toggleWindowCount() {
        // A single device cannot form a grid.
        if (devIds.length == 1) {
            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"), Toast.LENGTH_SHORT).show();
            return;
        }

        // The overlay is removed before rebuilding channels.
        windowLayout.removeView(fishEyeView);

        // 销毁当前窗口
        releasePlayers();
        // Resets the current channels before new ones are created.
        resetControls();
        // Single goes to four windows and shows the tip the first time; four goes to one and
        // restores speed text and panorama widgets.
        if (windowCount == 1) {
            // The trans_tip flag makes this toast appear only once per install.
            if (SharedPrefs.getInstance(this).getBoolean("trans_tip", true)) {
                Toast toast = Toast.makeText(this, FunSDK.TS("trans_tip"), Toast.LENGTH_LONG);
                toast.setMargin(0.0f, 0.15f);
                toast.show();
                SharedPrefs.getInstance(this).putBoolean("trans_tip", false);
            }

            // 设置多窗口数据
            windowCount = 4;
            // Controls are shown in both directions.
            controlsAnimator.show();
            bottomFragment.selectInitialPage();

            if (showNetworkSpeed) {
                networkSpeedText.setVisibility(View.GONE);
            }

            if (panoramaIcon.getVisibility() == View.VISIBLE) {
                panoramaIcon.setVisibility(View.GONE);
            }
            if (panoramaView.getVisibility() == View.VISIBLE) {
                panoramaView.setVisibility(View.GONE);
            }
        } else {
            if (showNetworkSpeed) {
                networkSpeedText.setVisibility(View.VISIBLE);
            }
            windowCount = 1;
            controlsAnimator.show();
            if (SharedPrefs.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDeviceId2(), false)) {
                panoramaIcon.setVisibility(View.VISIBLE);
            } else {
                panoramaIcon.setVisibility(View.GONE);
            }
            if (SharedPrefs.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDeviceId2(), false)) {
                panoramaView.setVisibility(View.VISIBLE);
            } else {
                panoramaView.setVisibility(View.GONE);
            }
        }

        // The layout count must match before initChannels sizes the arrays.
        multiWinLayout.setViewCount(windowCount);
        initChannels();
        // VR double-click is off in the grid and on in the single window.
        for (VideoPlayerBase player : channels) {
            if (windowCount == 4) {     //多窗口播放时静音
                player.setVRDoubleClickEnable(false);
            } else {
                player.setVRDoubleClickEnable(true);
            }
        }
        initFishEyeView();

        // Applies the stream choice to every new window.
        refreshChannelStates(-1);

        // In portrait the spinner follows the selected window; in full screen the landscape layout
        // is rebuilt.
        if (!fullScreen) {
            updateSplitSelection(multiWinLayout.getSelectedId());
        }

        if (fullScreen) {
            enterFullScreen();
        }
        // The bottom fragment, size, title and talk state follow the selected device.
        bottomFragment.setDeviceId(devIds[multiWinLayout.getSelectedId()]);
        updateViewSize();
        updateTalkState(multiWinLayout.getSelectedId());
        updateTitle(multiWinLayout.getSelectedId());
    }

    /**
     * Door lock devices count as having a lock with their own id; other devices that support locks
     * use the cached add state or ask the device; unsupported devices remove the lock panel.
     */
    public final void checkDoorLock(String devId, int devType, SystemFunctionBean bean) {
        if (bean != null && bean.OtherFunction != null && bean.OtherFunction.SupportDoorLock) {
            // The type check uses the selected window, not the devType argument.
            if (DeviceTypeUtils.isDoorLockDevice(devTypes[multiWinLayout.getSelectedId()])) {
                DoorLockAdded doorLockAdded = new DoorLockAdded();
                doorLockAdded.ADD = true;
                doorLockAdded.DoorLockID = new ArrayList<>();
                doorLockAdded.DoorLockID.add(devId);
                doorLockStates.put(devId, doorLockAdded);
                showDoorLockFragment(devId, devType, true);
            } else {
                if (doorLockStates.get(devId) != null) {
                    if (doorLockStates.get(devId).ADD) {
                        showDoorLockFragment(devId, devType, true);     //添加过门锁，显示门锁界面
                    } else {
                        showDoorLockFragment(devId, devType, false);
                    }
                } else {
                    // Shows loading until the Consumer.IsDoorLockAdded reply, whose handler stores
                    // the state and shows or removes the panel.
                    getLocationHelper().show();
                    FunSDK.DevGetConfigByJson(obtainSdkHandle(), devId, "Consumer.IsDoorLockAdded",
                            1024 * 8, -1, 8000, 0);
                }
            }
        } else {
            // A null bean or one without door lock support removes the panel if shown.
            showDoorLockFragment(devId, devType, false);
        }
    }

    /**
     * Frees all players before a window count change; the selected one is detached, others
     * destroyed, and all slots nulled.
     */
    public final void releasePlayers() {
        if (players == null) {
            return;
        }
        for (int i = 0; i < players.length; i++) {
            DeviceStatusUtils player = players[i];
            if (player != null) {
                if (i != multiWinLayout.getSelectedId()) {
                    player.destroy();
                } else {
                    player.detach();
                }
                players[i] = null;
            }
        }
    }

    /**
     * True when the grid has a maximized window.
     */
    @Override
    public boolean isWindowMaximized() {
        MultiWinLayout layout = multiWinLayout;
        return layout != null && layout.isMaximized();
    }

    /**
     * Shows the download speed for the window whose play handle sent the message, only when the
     * feature is on.
     */
    @Override
    public void onMessage(Message message, MsgContent content) {
        if (showNetworkSpeed) {
            for (FisheyePlayPresenter channel : channels) {
                if (content.sender == channel.getPlayHandle()) {
                    // Only text with exactly two parts split on ";" is used.
                    String[] parts = content.str.split(";");
                    if (parts.length == 2) {
                        // The text after the first "=" in the second part is parsed as a byte
                        // count: "a;b=2048" gives 2048, formatted with FileUtils and "/S".
                        String speed = parts[1].substring(parts[1].indexOf("=") + 1, parts[1].length());
                        networkSpeedText.setText(FileUtils.formatSize(Long.parseLong(speed)) + "/S");
                    }
                }
            }
        }
    }

    /**
     * Asks for SystemFunction the first time a device is seen; once cached, runs door lock,
     * low-light, bind, zoom, route listener and quick-reply checks.
     */
    public final void queryDeviceConfig(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        // Exceptions from these steps are printed and do not reach the caller.
        try {   //获取设备系统功能列表
            // The reply to this request reaches OnFunSDKResult, which fills the cache and calls
            // back here.
            if (!systemFunctions.containsKey(devId)) {
                FunSDK.DevGetConfigByJson(obtainSdkHandle(), devId, "SystemFunction", 1024, -1, 8000, 0);
            } else {
                // A null cached value skips the checks, though the title still refreshes.
                SystemFunctionBean bean = systemFunctions.get(devId);
                if (bean != null) {
                    checkDoorLock(devId, devTypes[multiWinLayout.getSelectedId()], bean);
                    checkLowLux(devId, bean);
                    checkAppBind(devId, bean);
                    updateZoomLayout(bean);
                    registerPanoramaListeners();
                    updateQuickReply(bean);
                }
            }
            // Runs in both cases to refresh the light and talk widgets.
            updateTitle(multiWinLayout.getSelectedId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a channel's stream: stream 0 gives type-button value 1, stream 1 value 0; buttons
     * change only for the selected device.
     */
    public final void applyOther(FisheyePlayPresenter channel) {
        if (channel == null) {
            return;
        }

        String devId = channel.getDevId();
        int type = channel.getDevType();
        // single is true when this channel's device is the selected window's device.
        boolean single = com.lib.sdk.bean.StringUtils.contrast(devIds[multiWinLayout.getSelectedId()], devId);
        // Before any manual switch the default comes from checkSupportStream: 0 means stream 0.
        if (duplexStates == null) {
            if (checkSupportStream(devId, type) == 0) {
                if (single) {
                    typeButton.setBtnValue(1);
                    typeScrButton.setBtnValue(1);
                }
                channel.setStreamMode(0);
            } else {
                if (single) {
                    typeButton.setBtnValue(0);
                    typeScrButton.setBtnValue(0);
                }
                channel.setStreamMode(1);
            }
        } else {// 处理通道主副码流状态
            Boolean isSub = duplexStates.get(devId);
            // A missing entry counts as false and gives stream 1.
            if (isSub == null ? Boolean.FALSE : isSub) {                        //副码流
                if (single) {
                    typeButton.setBtnValue(1);
                    typeScrButton.setBtnValue(1);
                }
                channel.setStreamMode(0);
            } else {                                //主码流
                if (single) {
                    typeButton.setBtnValue(0);
                    typeScrButton.setBtnValue(0);
                }
                channel.setStreamMode(1);
            }
        }
    }

    /**
     * Low-light support triggers a Camera.ParamEx read, which sets cameraParam and the button
     * icon.
     */
    public final void checkLowLux(String devId, SystemFunctionBean bean) {
        if (bean != null && bean.OtherFunction.SupportLowLuxMode) {     //设备支持低照度调节
            FunSDK.DevGetConfigByJson(obtainSdkHandle(), devId, "Camera.ParamEx", 1024, -1, 8000, 0);
        }
    }

    /**
     * Applies the stream choice to all windows except exceptId; when a grid window is both
     * maximized and locked only the selected one is updated.
     */
    public final void refreshChannelStates(int exceptId) {
        // Entries are passed as they are; applyOther returns on null.
        if (!multiWinLayout.isMaximized() || !multiWinLayout.isLocked()) {
            for (int i = 0; i < channels.length; i++) {
                if (exceptId != i) {
                    applyOther(channels[i]);
                }
            }
            return;
        }
        applyOther(channels[multiWinLayout.getSelectedId()]);
    }

    /**
     * The zoom row is visible only for devices with the telescopic ball function; otherwise
     * invisible, keeping its space.
     */
    public final void updateZoomLayout(SystemFunctionBean bean) {
        if (bean != null && bean.OtherFunction.SupportBallTelescopic) {
            zoomLayout.setVisibility(View.VISIBLE);
        } else {
            zoomLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stops sound, playback and route listeners on up to four windows, bounded by the array
     * length.
     */
    public final void stopAllChannels() {
        for (int i = 0; i < 4; i++) {
            if (i < channels.length) {
                channels[i].closeSound();
                channels[i].stopPlayback();
                WifiRouteHelper.getInstance().removeListener(channels[i].getDevId(), this);
            }
        }
    }

    /**
     * Stores the quick reply support for the selected device under SUPPORT_VOICE_REPLY plus its
     * id.
     */
    public final void updateQuickReply(SystemFunctionBean bean) {
        if (bean != null) {
            SharedPrefs.getInstance(this)
                    .putBoolean("SUPPORT_VOICE_REPLY" + devIds[multiWinLayout.getSelectedId()],
                            bean.OtherFunction.SupportQuickReply);
        }
    }

    /**
     * Puts the door lock panel into the fragment container or removes it; one instance is created
     * lazily and reused.
     */
    public final void showDoorLockFragment(String devId, int type, boolean isSupport) {
        FragmentManager fm = getSupportFragmentManager();
        if (doorLockFragment == null) {
            doorLockFragment = DoorLockFragment.newInstance(false);
        }
        // Support replaces the container's fragment, committing even after state was saved.
        if (isSupport) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
            ft.replace(R.id.fragment_container, doorLockFragment, DoorLockFragment.class.getName());
            ft.commitAllowingStateLoss();
            // Needs a stored state with at least one lock id for this device; checkDoorLock and
            // the reply handler store it first.
            doorLockFragment.setDeviceInfo(devId, doorLockStates.get(devId).DoorLockID.get(0), type);
        } else if (!isSupport && fm.findFragmentByTag(DoorLockFragment.class.getName()) != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
            ft.remove(doorLockFragment);
            ft.commit();
        }
    }

    /**
     * Called from onResume after a restart: players are reset and re-registered, the selected one
     * reconnects in the single window, and the grid just refreshes.
     */
    public final void reloadPlayers() {
        try {
            if (windowCount == 1) {
                // Loops run over players.length, so every slot must be filled.
                String[] ids = new String[players.length];
                for (int i = 0; i < players.length; i++) {
                    players[i].reset();
                    ids[i] = devIds[i];
                }
                DeviceTypeUtils.setDevices(ids);
                // A reconnect that starts locks portrait and starts the timer on players[0].
                if (players[multiWinLayout.getSelectedId()].reconnect(wakeUpResultCallback)) {
                    orientationHelper.setPortrait(this, true);
                    players[0].startTimer(this);
                }
                // The talk label follows duplex support of the selected device.
                if (DeviceTypeUtils.isDuplexTalk(this, channels[multiWinLayout.getSelectedId()].getDevId())
                        && DeviceTypeUtils.isIdrDevice(devTypes[multiWinLayout.getSelectedId()])) {
                    talkButton.setTabText(FunSDK.TS("Double_direction_TalkBack"));
                } else {
                    talkButton.setTabText(FunSDK.TS("monitor_intercom"));
                }
            } else {
                String[] ids = new String[players.length];
                for (int i = 0; i < players.length; i++) {
                    players[i].reset();
                    ids[i] = devIds[i];
                }
                DeviceTypeUtils.setDevices(ids);
                updateLayout();
            }
            // Door lock states are cleared so they are queried again.
            doorLockStates.clear();
            // A visible panorama icon reloads the panorama data.
            if (panoramaIcon.getVisibility() == View.VISIBLE) {
                panoramaController.loadDevice(devIds[multiWinLayout.getSelectedId()]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In grid mode a selection reapplies streams to the other windows; in single mode it releases
     * talk on them.
     */
    @Override
    public void onWindowSelectChanged(int index, boolean single) {
        if (!single) {
            windowCount = 4;
            controlsAnimator.show();
            refreshChannelStates(index);
        } else {
            controlsAnimator.show();
            resetOtherChannels(index);
        }
    }

    public final void initScaleRatio() {
        String[] ids = this.devIds;
        // A fisheye first device uses a 1:1 ratio.
        if (ids != null && ids.length > 0 && isFishEye(ids[0])) {
            fullScreenRatio = 1.0f;       //鱼眼1:1
        }

        // The ratio is widened only when the display height is known.
        int screenHeight = StringUtils2.getDisplayHeight(this);
        if (screenHeight > 0) {
            float topHeight = getResources().getDimension(R.dimen.title_height);
            float height = screenHeight;
            int width = themeId;
            // 底部区域不足40%时缩小视频高度
            if ((int) (height - topHeight - width / fullScreenRatio) < 0.4f * height) {
                // When the space below is under 40% of the screen, the video takes 60% minus the
                // title. Example: width 1080, height 1500, title 150, 4:3 video 810 leaves 540
                // below, under 600, so ratio becomes 1080 / (900 - 150) = 1.44 and the video is
                // 750 high.
                fullScreenRatio = width * 1.0f / (height * 0.6f - topHeight);
            }
        }
        // Starting size for aspect scaling is the screen width by that width over the ratio.
        savedWidth = this.themeId;
        savedHeight = (int) (savedWidth / fullScreenRatio);
    }

    // 切换设备
    @Override
    public boolean onWindowSelectRequest(int windowId, boolean selected) {
        // Empty windows are refused; a selected window becomes the current device.
        if (selected && !checkChannelEmpty(windowId)) {
            DeviceManager.getInstance().setCurDevId(devIds[windowId]);
            DeviceManager.getInstance().setCurDevType(devTypes[windowId]);

            // Talk on the previously selected window is deactivated before switching.
            stopChannelTalk(multiWinLayout.getSelectedId());
            refreshDevice(windowId);
            // All windows are muted, and the speaker buttons show 0.
            for (FisheyePlayPresenter channel : channels) {
                channel.closeSound();
            }

            voiceButton.setBtnValue(0);
            voiceScrButton.setBtnValue(0);
            return true;
        }
        return false;
    }

    /**
     * Updates every control for the device in the given window: bottom pages, stream icons, config
     * checks, spinner, title and talk.
     */
    public final void refreshDevice(int windowId) {
        String devId = channels[windowId].getDevId();
        bottomFragment.setDeviceId(devId);
        updateResolution(devId, 0);

        // Stream 1 shows button value 0 and any other stream value 1.
        if (channels[windowId].getStreamType() == 1) {
            typeButton.setBtnValue(0);
            typeScrButton.setBtnValue(0);
        } else {
            typeButton.setBtnValue(1);
            typeScrButton.setBtnValue(1);
        }

        // Device checks run only for a playing window.
        if (channels[windowId].getPlayState() == 0) {
            queryDeviceConfig(devId);
        }

        updateSplitSelection(windowId);
        updateTalkState(windowId);
        updateTitle(windowId);
    }

    /**
     * Sets a signal icon for levels 0 to 4 on a non-null channel; other levels are ignored.
     */
    public final void applySignalIcon(int signalLevel, FisheyePlayPresenter channel) {
        if (signalLevel >= 0 && signalLevel < signalIcons.length && channel != null) {
            channel.setWiFiSignalIco(signalIcons[signalLevel]);
        }
    }

    /**
     * A null devIds leaves an empty map.
     */
    public final void buildDeviceIndexMap() {
        deviceIndexMap = new HashMap<>();
        if (devIds != null) {
            for (int i = 0; i < devIds.length; i++) {
                deviceIndexMap.put(devIds[i], i);
            }
        }
    }

    /**
     * Sets the selected window's position to 0.
     */
    @Override
    public void onStart2() {
        channels[multiWinLayout.getSelectedId()].resetPosition(0);
    }

    /**
     * Asks whether to open the no-preview screen for the device; confirming opens it in the single
     * window.
     */
    public final void showNotPreviewTips(String devId) {
        if (devId == null) {
            return;
        }
        DialogHelper.showConfirmDialog(this, String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), devId),
                v -> startNotPreview(devId, v), false);
    }

    /**
     * In landscape back returns to portrait; in portrait it leaves, first opening the main screen
     * on tab 1 when opened from SearchDevApActivity.
     */
    @Override
    public void onBackPressed() {
        // Rotation then calls onConfigurationChanged, which leaves full screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationHelper.setPortrait(this, true);
        } else {
            if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), fromActivity)) {
                DeviceManager.getInstance().setMainTab(1);
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    /**
     * Reacts only to the light switch; isPressed skips changes made in code by attachTo,
     * updateLightSwitch and the dialog dismiss.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) { // 根据点击事件触发
            switch (buttonView.getId()) {
                case R.id.light_switch:
                    // In full screen checking opens the light dialog; in portrait the light page
                    // opens, or unchecking returns to the first page.
                    if (fullScreen) {
                        if (isChecked) {
                            showPreviewDialog();
                        }
                    } else {
                        if (isChecked) {
                            bottomFragment.hideTourFragment();
                            bottomFragment.selectLightPage();
                        } else {
                            bottomFragment.selectInitialPage();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Orientation drives the layout: landscape enters full screen, portrait restores it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            restoreNormalLayout();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        // For IDR devices the last device state is posted on EventBus, with 10000 replaced by
        // 10003.
        if (DeviceTypeUtils.isIdrDevice(devTypes[0])) {
            if (players != null && players.length > 0 && players[0] != null) {
                int status = players[0].getDevState();
                if (status == 10000) {
                    status = 10003;
                }
                EventBus.getDefault().post(new IDRStateResult(devIds[0], status));
            }
        }

        // 关闭设备相关数据
        if (players != null) {
            // All remaining players are destroyed.
            for (DeviceStatusUtils player : players) {
                if (player != null) {
                    player.destroy();
                }
            }
        }

        // The channels are reset before the listeners go.
        resetControls();
        // 注销事件
        EventBus.getDefault().unregister(this);

        // The receiver registered in afterCreate is removed.
        if (networkReceiver != null) {
            // 注销网络变化注册
            unregisterReceiver(networkReceiver);
        }
        // Unregisters the rotation observer, even if updateLayout never registered it.
        rotationObserver.unregister();

        // When opened from AlarmPushService, the keyguard is re-enabled through a lock named after
        // this screen.
        if (StringUtils.contains(fromActivity, AlarmPushService.class.getSimpleName())) {
            KeyguardManager.KeyguardLock lock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE))
                    .newKeyguardLock(getLocalClassName());
            if (lock != null) {
                lock.reenableKeyguard();
            }
        }

        // Panorama, orientation and 4G helpers are released in turn.
        if (panoramaController != null) {
            panoramaController.release();
        }

        if (orientationHelper != null) {
            orientationHelper.release(this);
        }

        if (fishEyeHelper != null) {
            fishEyeHelper.removeListener(this);
        }

        super.onDestroy();
    }

    /**
     * Handles the scale spinner: 0 keeps the ratio, 1 stretches, 2 switches window count; acts
     * once per touch through splitChanged.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        if (splitChanged) {
            if (parent.getId() == R.id.monitor_split) {
                // The first selection is replaced by the stored mode, or 0 for fisheye;
                // setSelection does not re-enter because splitChanged is cleared below.
                if (initialSplit) {
                    initialSplit = false;
                    if (isFishEye(devIds[multiWinLayout.getSelectedId()])) {
                        position = 0;
                    } else {
                        position = getScaleMode(devIds[multiWinLayout.getSelectedId()]);
                    }
                    splitSpinner.setSelection(position, true);
                }

                // Positions 0 and 1 store video_scale per device as true or false and re-size;
                // position 2 switches window count.
                switch (position) {
                    case 0:        // 保持宽高比播放
                        SharedPrefs.getInstance(this).putBoolean("video_scale" + devIds[multiWinLayout.getSelectedId()], true);
                        updateViewSize();
                        break;
                    case 1:
                        SharedPrefs.getInstance(this).putBoolean("video_scale" + devIds[multiWinLayout.getSelectedId()], false);
                        updateViewSize();
                        break;
                    case 2:
                        toggleWindowCount();
                        break;
                }
            }
            // Cleared so later programmatic selections are ignored until the next touch.
            splitChanged = false;
        }
    }

    /**
     * A long press opens the panoramic PTZ screen without the loaded check or the click filter
     * used for taps.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v == panoramaIcon) {
            startActivity(new Intent(this, PanoramicPTZActivity.class));
        }
        return true;
    }

    /**
     * Renames windows after a fisheye device name change; only message id 2 for a device known to
     * FishEyeFileManager counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        if (event.getMessageId() != 2) {
            return;
        }
        if (FishEyeFileManager.getInstance().find(event.getDevId()) == null) {
            return;
        }
        // The name stays empty unless a listed device's mac matches the event id, and an empty
        // name changes nothing.
        String devName = "";
        for (SDBDeviceInfo info : DeviceManager.getInstance().getDevList()) {
            if (ByteUtils.bytesToString(info.st_0_Devmac).equals(event.getDevId())) {
                devName = ByteUtils.bytesToString(info.st_1_Devname);
                break;
            }
        }
        // Each window's first channel info is compared with the event id.
        for (VideoPlayerBase player : channels) {
            if (((DeviceChannelInfo) player.getVideoWndCtrl().getInfo(0)).devId.equals(event.getDevId())
                    && devName != null && !"".equals(devName)) {
                ((DeviceChannelInfo) player.getVideoWndCtrl().getInfo(0)).deviceName = devName;
                player.getVideoWndCtrl().setChnName(0, devName);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 结束计时器
        handler.removeCallbacksAndMessages(null);
        // The new intent replaces the stored one so later reads use the new lists.
        setIntent(intent);

        // New device lists, source screen and review handles.
        devIds = getIntent().getStringArrayExtra("devIds");
        devTypes = getIntent().getIntArrayExtra("devTypes");
        fromActivity = getIntent().getStringExtra("fromActivity");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");

        // 刷新设备的索引
        buildDeviceIndexMap();
        // Stream icons follow the new first device.
        updateResolution(devIds[0], 0);
        // Rebuilds players, channels and the overlay for the new lists.
        resetWindows();
        // Handles are cleared after resetWindows has used them.
        reviewHandles = null;
    }

    /**
     * The panorama presenter is unregistered while paused and registered again in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (panoramaController != null) {
            panoramaController.unregister();
        }
    }

    /**
     * Marks that the screen came back from stopped, so onResume reconnects.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        restarted = true;
    }

    /**
     * Resumes players, reconnects after a restart, restarts IDR reconnect, registers the panorama
     * presenter and refreshes the title.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Players paused in onStop are resumed.
        if (players != null) {
            for (DeviceStatusUtils player : players) {
                if (player != null) {
                    player.resume();
                }
            }
        }

        // Reconnect happens only after onRestart, not on the first resume.
        if (restarted) {
            reloadPlayers();
            restarted = false;
        }

        // IDR devices restart reconnecting, which onStop stops.
        if (DeviceTypeUtils.isIdrDevice(devTypes[0])) {
            DeviceTypeUtils.startReconnect(devIds[0]);
        }

        if (panoramaController != null) {
            panoramaController.register();
        }
        // Panorama stitching follows the stored setting, default true.
        panoramaView.setPositiveStitching(SharedPrefs.getInstance(this).getBoolean("isPositiveSitching", true));

        // Title and settings visibility are refreshed for the selected window.
        updateTalkState(multiWinLayout.getSelectedId());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Stops playback, talk, route listeners and players while hidden; onResume and reloadPlayers
     * bring them back.
     */
    @Override
    public void onStop() {
        // Cancels the long-talk reminder.
        handler.removeCallbacksAndMessages(null);

        // 停止所有通道播放
        stopAllChannels();
        // Lets registerPanoramaListeners add the route listeners again later.
        routeListenersAdded = false;
        // The talk UI is cancelled and the selected window marked not talking.
        bottomFragment.cancelTalk();

        talkButton.stopRipple();
        channels[multiWinLayout.getSelectedId()].setTalking(false);

        // Players are paused, not destroyed.
        if (players != null) {
            for (DeviceStatusUtils player : players) {
                if (player != null) {
                    player.pause();
                }
            }
        }

        // IDR reconnecting stops while hidden.
        if (DeviceTypeUtils.isIdrDevice(devTypes[0])) {
            // 停止重连
            DeviceTypeUtils.stopReconnect();
        }
        // Device dialogs are dismissed after the stop.
        super.onStop();
        DialogHelper.dismissAllDeviceDialogs();
    }

    /**
     * On press, the spinner refuses to open during talk; PTZ zoom and focus keys pass false on
     * press and true on release or cancel.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.monitor_split: {
                        splitChanged = true;
                        // Returning true on the spinner swallows the touch so it cannot open.
                        if (channels[multiWinLayout.getSelectedId()].isTalking()) {
                            Toast.makeText(getApplication(), FunSDK.TS("Is_Talking_Not_Support_Other_Operate"), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }
                    // Otherwise the spinner handles the touch itself.
                    return false;
                    // 参数为是否松开按键
                    case R.id.ptz_zoom_in:
                    // Normal and full-screen variants share each action.
                    case R.id.ptz_zoom_in_full:
                        channels[multiWinLayout.getSelectedId()].getPtzDirection().setZoomIn(false);
                        return true;
                    case R.id.ptz_zoom_out:
                    case R.id.ptz_zoom_out_full:
                        channels[multiWinLayout.getSelectedId()].getPtzDirection().setZoomOut(false);
                        return true;
                    case R.id.ptz_focus_near:
                    case R.id.ptz_focus_near_full:
                        channels[multiWinLayout.getSelectedId()].getPtzDirection().setFocusNear(false);
                        return true;
                    case R.id.ptz_focus_far:
                    case R.id.ptz_focus_far_full:
                        channels[multiWinLayout.getSelectedId()].getPtzDirection().setFocusFar(false);
                        return true;
                }
                break;
            // Release and cancel both send the key-up value, so an interrupted touch still stops
            // the motion.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                switch (v.getId()) {
                    case R.id.ptz_zoom_in:
                    case R.id.ptz_zoom_in_full:
                        channels[multiWinLayout.getSelectedId()].getPtzDirection().setZoomIn(true);
                        return true;
                    case R.id.ptz_zoom_out:
                    case R.id.ptz_zoom_out_full:
                        channels[multiWinLayout.getSelectedId()].getPtzDirection().setZoomOut(true);
                        return true;
                    case R.id.ptz_focus_near:
                    case R.id.ptz_focus_near_full:
                        channels[multiWinLayout.getSelectedId()].getPtzDirection().setFocusNear(true);
                        return true;
                    case R.id.ptz_focus_far:
                    case R.id.ptz_focus_far_full:
                        channels[multiWinLayout.getSelectedId()].getPtzDirection().setFocusFar(true);
                        return true;
                }
                break;
        }
        return false;
    }

    /**
     * Takes a snapshot of the selected window into the snapshot folder and shows loading until
     * onResult.
     */
    @Override
    public void onStop2() {
        if (com.lib.sdk.bean.StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
            return;
        }
        // A null return means no snapshot started, so no loading is shown.
        if (channels[multiWinLayout.getSelectedId()].snapshot(MyApplication.snapshotPath) != null) {
            showLoading();
        }
    }

    /**
     * A window tap toggles the controls and the fisheye overlay; returns false.
     */
    @Override
    public boolean onWindowClicked(int windowId, View v) {
        if (controlsAnimator.isShowing()) {
            controlsAnimator.hide();
        } else {
            controlsAnimator.show();
        }
        fishEyeView.toggleView();
        return false;
    }

    /**
     * Deactivates a window when the selection moves away.
     */
    public final void stopChannelTalk(int windowId) {
        channels[windowId].deactivate();
        // Record buttons stop unless stopRecord returns a path and the channel still reports
        // recording.
        if (channels[windowId].stopRecord() == null || !channels[windowId].isRecording()) {
            montageButton.stop();
            montageScrButton.stop();
        }
    }

    /**
     * 根据设备支持的分辨率设置码流图标
     */
    public final void updateResolution(String devId, int windowId) {
        // Picks the two highest set bits of the device's stream ability as the icons for the two
        // stream states.
        if (devId != null && devId.length() != 0) {
            int lower = 0, higher = 0;
            // Ability flags for channel 0; the windowId argument is not used.
            int ableFlag = FunSDK.GetDSSAbility(devId, 0);
            // From bit 7 down, the first set bit is higher and the next set bit is lower. Flags
            // with bits 5 and 2 give 2K for the selected state and FHD for normal; one set bit
            // leaves lower at 0, and no bits use the SD icon for both.
            for (int i = 7; i >= 0; i--) {
                if (higher == 0 && (((1 << i) & ableFlag) != 0)) {
                    higher = i;
                } else if (((1 << i) & ableFlag) != 0) {
                    lower = i;
                    break;
                }
            }
            // Both full-screen and portrait buttons get the same icons.
            typeScrButton.setNormalBg(resolutionIcons[lower]);
            typeScrButton.setSelectedBg(resolutionIcons[higher]);
            typeButton.setNormalBg(resolutionIcons[lower]);
            typeButton.setSelectedBg(resolutionIcons[higher]);
            typeButton.invalidate();
        }
    }

    /**
     * Shows or hides the talk button, talk tab, light page and light switch from the light control
     * of the given window.
     */
    public final void updateTitle(int windowId) {
        // Windows past the device list are ignored.
        if (windowId >= devIds.length) {
            return;
        }

        // Exceptions are printed so a missing fragment or channel does not stop the caller.
        try {
            LightControl lightFunction = channels[windowId].getLightControl();
            if (lightFunction != null) {
                updateLightSwitch();
                // White light controls keep talk; the bulb light hides talk but keeps its space;
                // other light types leave talk as it is.
                if (lightFunction instanceof WhiteLightSettingsView || lightFunction instanceof WhiteLightSetting) {                      //普通白光
                    bottomFragment.setTalkVisible(true);
                    talkButton.setVisibility(View.VISIBLE);
                } else if (lightFunction instanceof BulbLightFunction) {                            //射灯
                    bottomFragment.setTalkVisible(false);
                    talkButton.setVisibility(View.INVISIBLE);
                }
            } else {
                // Without a light control the light page and switch go away and talk shows.
                bottomFragment.setLightPageEnabled(false);
                bottomFragment.setTalkVisible(true);
                talkButton.setVisibility(View.VISIBLE);
                lightSwitch.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After a password retry, the first IDR device gets the battery listener again if it matches
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverRetryPass(RetryPassEvent event) {
        // The retry is reported before the id checks, so it runs even for empty ids.
        RetryHelper.onRetry(event.getDevId());
        if (TextUtils.isEmpty(event.getDevId())) {
            return;
        }
        if (devIds != null && devIds.length > 0) {
            if (players != null && players.length > 0 && players[0] != null) {
                // Only the first device counts, and only when players[0] exists.
                if (!event.getDevId().equals(devIds[0])) {
                    return;
                }
                if (!DeviceTypeUtils.isIdrDevice(devTypes[0])) {
                    return;
                }
                // Restores battery and storage updates after the retry.
                players[0].setStatusListener(batteryCallback);
            }
        }
    }

    /**
     * 云台的缩放
     */
    @Override
    public void onPositionChanged(int index, boolean keyUP) {
        // Index 8 zooms out and 9 zooms in; keyUP stops the motion; other indexes are ignored.
        if (index == 8) {
            channels[multiWinLayout.getSelectedId()].getPtzDirection().setZoomOut(keyUP);
        } else if (index == 9) {
            channels[multiWinLayout.getSelectedId()].getPtzDirection().setZoomIn(keyUP);
        }
    }

    /**
     * Updates titles and settings buttons for a window's device: shared devices hide the settings
     * buttons, and both title bars take the device name.
     */
    public final void updateTalkState(int selectedId) {
        if (selectedId >= devIds.length) {
            return;
        }
        try {
            // Devices without info change nothing.
            SDBDeviceInfo info = DeviceManager.getInstance().getDevInfo(devIds[selectedId]);
            if (info != null) {
                titleBar.getRightBtn().setVisibility(info.isSharedDev() ? View.GONE : View.VISIBLE);
                titleBarScr.getRightBtn().setVisibility(info.isSharedDev() ? View.GONE : View.VISIBLE);
                setImage.setVisibility(info.isSharedDev() ? View.INVISIBLE : View.VISIBLE);

                titleBar.setTitleText(info.getDevName());
                titleBarScr.setTitleText(info.getDevName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes video surfaces: full screen uses the screen size or halves in the grid, portrait uses
     * width and ratio; mode 0 and scale mode 0 use setPanTilt, other modes scale by the video
     * ratio.
     */
    public final void updateViewSize() {
        if (fullScreen) {
            int scaleMode = SharedPrefs.getInstance(this).getInt("full_screen_display_mode", 0);
            // In full screen the stored display mode picks between fitting to the screen and
            // scaling by video ratio.
            if (windowCount == 1) {
                if (scaleMode == 0) {
                    channels[multiWinLayout.getSelectedId()].setPanTilt(StringUtils2.getScreenWidth(this),
                            StringUtils2.getScreenHeight(this));
                } else {
                    channels[multiWinLayout.getSelectedId()].setVideoScale(
                            channels[multiWinLayout.getSelectedId()].getVideoRatio(), 1,
                            StringUtils2.getScreenWidth(this), StringUtils2.getScreenHeight(this));
                }
            } else if (scaleMode == 0) {
                // Grid loops always touch four windows, so channels must hold four entries
                // whenever windowCount is 4.
                for (int i = 0; i < 4; i++) {
                    channels[i].setPanTilt(StringUtils2.getScreenWidth(this) / 2,
                            StringUtils2.getScreenHeight(this) / 2);
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    channels[i].setVideoScale(channels[i].getVideoRatio(), 1,
                            StringUtils2.getScreenWidth(this) / 2,
                            StringUtils2.getScreenHeight(this) / 2);
                }
            }
        } else if (windowCount == 1) {
            // Portrait single window: keep-ratio mode uses width by width over ratio, 1080 by 810
            // at 4:3; stretch uses the saved size.
            if (getScaleMode(devIds[multiWinLayout.getSelectedId()]) == 0) {
                channels[multiWinLayout.getSelectedId()].setPanTilt(themeId, (int) (themeId / fullScreenRatio));
            } else {
                channels[multiWinLayout.getSelectedId()].setVideoScale(
                        channels[multiWinLayout.getSelectedId()].getVideoRatio(), 1,
                        savedWidth, savedHeight);
            }
        } else {
            // Portrait grid: keep-ratio windows take half the width, so 540 by 405 at 4:3; others
            // scale within the saved size with value 4, skipped while it is 0.
            for (int i = 0; i < 4; i++) {
                if (getScaleMode(devIds[i]) == 0) {
                    channels[i].setPanTilt(themeId / 2, (int) (themeId / (fullScreenRatio * 2.0f)));
                } else if (savedWidth != 0 && savedHeight != 0) {
                    channels[i].setVideoScale(channels[i].getVideoRatio(), 4, savedWidth, savedHeight);
                }
            }
        }
    }

    /**
     * Gives the route helper callbacks that map a device id to its window through deviceIndexMap.
     */
    public final void requestRouteCallback(String devId) {
        if (devId == null) {
            return;
        }
        WifiRouteHelper.getInstance().registerRouteCallback(devId, this, new WifiRouteHelper.RouteCallback() {
            @Override
            public boolean isPlaying(String id) {
                // The id must be in deviceIndexMap; the index is also checked against
                // channels.length since the map can hold more devices than windows.
                int index = deviceIndexMap.get(id);
                return index >= 0 && index < channels.length && channels[index].getPlayState() == 0;
            }

            @Override
            public void onDisconnect(String id) {
                // Disconnect and restore both restart playback of that window.
                int index = deviceIndexMap.get(id);
                if (index >= 0 && index < channels.length) {
                    channels[index].restartPlay();
                }
            }

            @Override
            public void onSwitchStream(String id) {
                // A stream switch reapplies applyOther to that window.
                int index = deviceIndexMap.get(id);
                if (index >= 0 && index < channels.length) {
                    applyOther(channels[index]);
                }
            }

            @Override
            public void onRestore(String id) {
                int index = deviceIndexMap.get(id);
                if (index >= 0 && index < channels.length) {
                    channels[index].restartPlay();
                }
            }
        });
    }

    /**
     * Panorama goes back to mode 0.
     */
    @Override
    public void resetPanorama() {
        panoramaView.setMode(0);
    }

    public final void updateSplitSelection(int windowId) {
        // Missing per-device settings read as false, as in getScaleMode.
        int videoScale = SharedPrefs.getInstance(this).getBoolean("video_scale" + devIds[windowId], false) ? 1 : 0;
        // The stored flag maps to a spinner position by XOR. "video_scale" true gives 1 ^ 1 =
        // position 0 (keep aspect ratio), false gives position 1. With nothing stored, the default
        // here is false, so position 1, as in getScaleMode.
        splitSpinner.setSelection(videoScale ^ 1, true);
    }

    /**
     * Snapshot result: the path is kept, and a notice with captureType 1 follows only for a
     * non-empty path and a result of 0 or more.
     */
    @Override
    public void onResult(int result, String path, int channelId) {
        hideLoading();
        this.capturePath = path;
        // A failed snapshot still updates capturePath but not captureType.
        if (StringUtils.isNotEmpty(path) && result >= 0) {
            showNotice(false, this.capturePath, "snapshot_notice");
            captureType = 1;
        }
    }

    /**
     * Per-channel setup when an SDK message arrives. Only the channel whose play handle equals
     * msg.sender is checked for a weak password and gets its light control, but every channel gets
     * its single-window flag refreshed.
     */
    @Override
    public void onProgress(MsgContent msg) {
        // Every channel must be non-null here.
        for (FisheyePlayPresenter channel : channels) {
            // Device info is looked up for each window to check shared state.
            SDBDeviceInfo deviceInfo = DeviceManager.getInstance().getDevInfo(channel.getDevId());
            // 弱密码且非分享设备时提示修改密码
            if (msg.sender == channel.getPlayHandle()
                    && !PasswordUtil.isStrongPassword(this, FunSDK.DevGetLocalPwd(channel.getDevId()), false)
                    && PasswordUtil.needCheck(this, channel.getDevId())
                    && deviceInfo != null && !deviceInfo.isSharedDev() && channel.isNeedCheckPassword()) {
                // A weak local password on an owned device that needs checking stops playback and
                // asks for a new password; saving calls modifyPassword, and the other button
                // restarts playback.
                channel.stopPlayback();
                DialogHelper.showSetPasswordDialog(this, deviceInfo, new PasswordCallback() {
                    @Override
                    public void onPassword(String devId, String password) {
                        modifyPassword(devId, password);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        channel.restartPlay();
                    }
                });
            }
            // VR double-click is off in the grid and on in the single window.
            if (windowCount == 4) {     //多窗口播放时静音
                channel.setVRDoubleClickEnable(false);
            } else {
                channel.setVRDoubleClickEnable(true);
            }
            // The remaining setup runs only for the window whose play handle sent the message.
            if (msg.sender == channel.getPlayHandle()) {
                // Light abilities are read from the device and cached in preferences, which
                // updateLayout later uses to rebuild light controls.
                if (FunSDK.GetDevAbility(channel.getDevId(), "OtherFunction/SupportCameraWhiteLight") > 0) {
                    Log.d(logTag, "支持基础白光灯");
                    SharedPrefs.getInstance(getApplication()).putInt(channel.getDevId() + "_WhiteLight", 1);
                    // Checked in order: double light bulb, double light box camera, music light,
                    // box bulb, then plain white light; only the first match applies.
                    if (FunSDK.GetDevAbility(channel.getDevId(), "OtherFunction/SupportDoubleLightBulb") > 0) {
                        Log.d(logTag, "支持双光      " + channel.getDevId());
                        SharedPrefs.getInstance(getApplication()).putInt(channel.getDevId() + "_support_double_light", 1);
                        channel.setLightControl(new DoubleLightSetting(this, channel.getDevId()));
                    } else if (FunSDK.GetDevAbility(channel.getDevId(), "OtherFunction/SupportDoubleLightBoxCamera") > 0) {
                        Log.d(logTag, "支持双光枪机   " + channel.getDevId());
                        SharedPrefs.getInstance(getApplication()).putInt(channel.getDevId() + "SupportDoubleLightBoxCamera", 1);
                        channel.setLightControl(new WhiteLightSetting(this, channel.getDevId()));
                    } else if (FunSDK.GetDevAbility(channel.getDevId(), "OtherFunction/SupportMusicLightBulb") > 0) {
                        Log.d(logTag, "支持音乐灯     " + channel.getDevId());
                        SharedPrefs.getInstance(getApplication()).putInt(channel.getDevId() + "support_music_light", 1);
                        channel.setLightControl(new MusicLightSetting(this, channel.getDevId()));
                    } else if (FunSDK.GetDevAbility(channel.getDevId(), "OtherFunction/SupportBoxCameraBulb") > 0) {
                        Log.d(logTag, "支持庭院双光灯     " + channel.getDevId());
                        SharedPrefs.getInstance(getApplication()).putInt(channel.getDevId() + "SupportBoxCameraBulb", 1);
                        channel.setLightControl(new BoxBulbSetting(this, channel.getDevId()));
                    } else {
                        Log.d(logTag, "支持白光灯     " + channel.getDevId());
                        channel.setLightControl(new WhiteLightSettingsView(this, channel.getDevId()));
                    }
                }
                // Single window only: the overlay learns the device, and the 4G tip shows for 10
                // seconds on a mobile network when the device is not wired first and the visible
                // stream button has value 1.
                if (windowCount == 1) {

                    fishEyeView.setFishShow(channel.getDevId());

                    // 移动网络下提示4G流量
                    if (networkType == ConnectivityManager.TYPE_MOBILE) {
                        if (!WifiRouteHelper.getInstance().isWiredFirst(channel.getDevId())) {
                            if (fullScreen) {
                                // In full screen the full-screen tip is used, otherwise the
                                // portrait one; the other is hidden.
                                if (typeScrButton.getBtnValue() == 1) {
                                    tipViewScr.show(10000L);
                                    tipView.setVisibility(View.GONE);
                                } else {
                                    tipView.setVisibility(View.GONE);
                                    tipViewScr.setVisibility(View.GONE);
                                }
                            } else if (typeButton.getBtnValue() == 1) {
                                tipView.show(10000L);
                                tipViewScr.setVisibility(View.GONE);
                            } else {
                                tipView.setVisibility(View.GONE);
                                tipViewScr.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Other networks hide both tips.
                        tipView.setVisibility(View.GONE);
                        tipViewScr.setVisibility(View.GONE);
                    }
                }

                // LedAbility 0 means unknown, so FishEyePlatform is requested; its 5131 reply
                // stores 1 or -1, and 1 sets up the bulb control at once.
                if (SharedPrefs.getInstance(getApplication()).getInt(channel.getDevId() + "_LedAbility", 0) == 0) {
                    FunSDK.DevCmdGeneral(obtainSdkHandle(), channel.getDevId(), 1360, "FishEyePlatform", 1024, 8000,
                            HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0, channel.getUserId());
                } else if (SharedPrefs.getInstance(getApplication()).getInt(channel.getDevId() + "_LedAbility", 0) == 1) {
                    Log.d(logTag, "支持鱼眼灯泡");
                    initLedLight(channel);
                }
                // Re-sizes now that the window has video.
                updateViewSize();

                // SystemInfo is requested with the channel's user id, which the reply handler
                // matches.
                FunSDK.DevGetConfigByJson(obtainSdkHandle(), channel.getDevId(), "SystemInfo", 1024, -1, 8000, channel.getUserId());
                // Only the selected window's sound follows the speaker button.
                if (channels[multiWinLayout.getSelectedId()].equals(channel)) {
                    if (voiceButton.getBtnValue() == 0) {
                        channel.closeSound();
                    } else {
                        channel.openSound();
                    }
                }

                // IDR devices are put into sleep mode and device mode 1.
                if (DeviceTypeUtils.isIdrDevice(DeviceManager.getInstance().getDevType(channel.getDevId()))) {
                    channel.setSleepMode(true);
                    channel.setDeviceMode(1);
                }

                // The battery listener is attached to players[0] and its waiting spinner ends.
                if (players != null && players.length > 0 && players[0] != null) {          //注册电量监听回调
                    players[0].setStatusListener(batteryCallback);
                    players[0].dismissWaiting();
                }
                // A 4G level from 1 to 4 keeps registerPanoramaListeners from adding route
                // listeners.
                listenersRegistered = updateSignalLevel(channel.getDevId(), channel);
            }
        }

        // The selected device's config checks run after every message.
        queryDeviceConfig(devIds[multiWinLayout.getSelectedId()]);
        // Panorama data loads only in the single window.
        if (windowCount == 1) {
            panoramaController.loadDevice(devIds[multiWinLayout.getSelectedId()]);
        }
    }

    /**
     * Stops both record buttons, mutes both speaker buttons and resets every channel, so channels
     * must not hold nulls.
     */
    public final void resetControls() {
        montageButton.stop();
        montageScrButton.stop();

        voiceButton.setBtnValue(0);
        voiceScrButton.setBtnValue(0);

        // 重置通道
        for (FisheyePlayPresenter channel : channels) {
            channel.reset();
        }
    }

    /**
     * 闪烁效果
     */
    public Animation createBlinkAnimation(View v) {
        // Fades from full to half opacity over one second and back; the view shows at start and
        // hides at the end.
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.5f);
        // Repeat count keeps Animation's default of 0, so the reverse mode does not make it run
        // again.
        aa.setRepeatMode(Animation.REVERSE);
        aa.setDuration(1000L);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return aa;
    }

    /**
     * Full-screen and portrait buttons share ids in pairs; the return value is true for the
     * g-sensor and split buttons and otherwise the toggle's success.
     */
    @Override
    public boolean onButtonClick(ButtonCheck v, boolean state) {
        boolean result = false;
        switch (v.getId()) {
            // Toggles sensor registration for the selected window; no device returns false.
            case R.id.monitor_gsensor_scr:
                if (com.lib.sdk.bean.StringUtils.isStringNULL(devIds[multiWinLayout.getSelectedId()])) {
                    return false;
                }
                if (channels[multiWinLayout.getSelectedId()].hasSensor()) {
                    channels[multiWinLayout.getSelectedId()].unregisterSensor();
                } else {
                    channels[multiWinLayout.getSelectedId()].registerSensor();
                }
                return true;
            // Full screen is left or entered by forcing orientation; onConfigurationChanged
            // changes the layout.
            case R.id.monitor_scr:
            case R.id.monitor_scr_scr: {
                if (fullScreen) { // 退出全屏
                    orientationHelper.setPortrait(this, true);
                } else { // 进入全屏
                    orientationHelper.setLandscape(this, true);
                }
            }
            break;
            case R.id.monitor_snapshot_scr:
                onStop2();
                break;
            // The split button switches window count and hides the controls.
            case R.id.monitor_split_scr:
                toggleWindowCount();
                controlsAnimator.hide();
                result = true;
                break;
            // Stream and speaker buttons return whether the toggle went through.
            case R.id.monitor_type:
            case R.id.monitor_type_scr:
                result = toggleStreamType();
                break;
            case R.id.monitor_voice:
            case R.id.monitor_voice_scr:
                result = toggleTalk();
                break;
        }
        return result;
    }

    /**
     * Returns 0 to start on stream 0 and 1 to start on stream 1; used by applyOther before any
     * manual switch.
     */
    public final int checkSupportStream(String devId, int type) {
        // When DevIsSearched returns 1 for the device, stream 0 is used.
        if (FunSDK.DevIsSearched(devId, ByteUtils.objToBytes(new SDK_CONFIG_NET_COMMON_V2())) == 1) {
            return 0;
        }

        // Devices not stored as fisheye and not of type 10, 9 or 17 use stream 1.
        if (!SharedPrefs.getInstance(this).getBoolean("is_fish" + devId, false)
                && type != 10 && type != 9 && type != 17) {
            return 1;
        }

        // Otherwise stream 0 when STREAM_TYPE_IN_LAN is Main, and 1 for anything else.
        if (com.lib.sdk.bean.StringUtils.contrast(FeatureSwitch.getString(this, "STREAM_TYPE_IN_LAN"), "Main")) {
            return 0;
        }
        return 1;
    }

    /**
     * A panorama snapshot path is used only when the file exists.
     */
    @Override
    public void saveSnapshot(String path) {
        if (FileUtils.isFileExists(path)) {
            panoramaView.setFilePath(path);
        }
    }

    /**
     * Arrow hints appear only in the single window.
     */
    @Override
    public void onArrowDirection(ArrowView.Direction direction) {
        if (windowCount == 1) {
            ArrowView view = arrowView;
            if (view != null) {
                view.setDirection(direction);
            }
        }
    }

    /**
     * Returns 0 (keep ratio) when video_scale is stored true, and 1 (stretch) when false or
     * missing.
     */
    public final int getScaleMode(String devId) {
        return !SharedPrefs.getInstance(this).getBoolean("video_scale" + devId, false) ? 1 : 0;
    }

    @Override
    public void onLightStateChanged(boolean open) {
    }

    @Override
    public void onFisheyeModeChanged(int index) {
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {
    }

    @Override
    public void onPermissionResult(boolean all, PermissionResult result) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onWindowEvent(View v, MotionEvent event) {
    }

    @Override
    public void onDataReceived(int type, int length, byte[] data) {
    }

    // 处理方向切换事件
    public class RotationObserver extends ContentObserver {
        /**
         * Resolver taken from the activity when the observer is built.
         */
        public ContentResolver mResolver;

        /**
         * Change callbacks come on the given handler; afterCreate passes uiHandler.
         */
        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        // 设置观察者
        public void register() {
            // Watches the system auto-rotate setting only, not its descendants.
            mResolver.registerContentObserver(Settings.System
                    .getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        // 取消观察者
        public void unregister() {
            // Called from onDestroy.
            mResolver.unregisterContentObserver(this);
        }

        /**
         * Auto-rotate on returns orientation to the sensor; off forces portrait and leaves full
         * screen.
         */
        @Override
        public void onChange(boolean selfChange) {
            // Posted to uiHandler so the work runs in order with other UI work there.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (OrientationHelper.getAutoRotateState() == 1) {
                        orientationHelper.setSensor(MonitorActivity.this);
                    } else {
                        orientationHelper.setPortrait(MonitorActivity.this, true);
                        fullScreen = false;
                        restoreNormalLayout();
                    }
                }
            });
        }
    }

    public class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * True until the first broadcast after registration, which is skipped.
         */
        public boolean receiving = true;

        /**
         * Acts only while this screen is on top, and keeps only the latest network change by
         * clearing uiHandler first.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // A change while another screen is on top is dropped.
            if (!StringUtils2.isTopActivity(context, MonitorActivity.class.getName())) {
                return;
            }
            // This also drops a pending notice hide and rotation updates.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Without a connectivity service nothing happens.
                    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connMgr == null) {
                        return;
                    }

                    // No active network shows the not-connected toast.
                    NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
                    if (activeNetworkInfo != null) {
                        // networkType is updated before the first broadcast is skipped, so the 4G
                        // tip knows the network from the start.
                        networkType = activeNetworkInfo.getType();
                        // 注册后收到的第一次广播不做处理
                        if (receiving) {
                            receiving = false;
                            return;
                        }

                        // A connected network restarts playback; a present but unusable one shows
                        // the not-connected toast.
                        if (activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable()) {
                            //门铃
                            if (DeviceTypeUtils.isIdrDevice(devTypes[0])) {
                                // IDR devices stop the first window, log out the selected device
                                // and reconnect players[0] only when it needs it; a started
                                // reconnect locks portrait and starts the timer.
                                channels[0].stopPlayback();
                                FunSDK.DevLogout(-1, devIds[multiWinLayout.getSelectedId()], 0);
                                // 重新登录
                                if (players != null && players.length > 0 && players[0] != null
                                        && players[0].isNeedReconnect() && players[0].reconnect(wakeUpResultCallback)) {
                                    orientationHelper.setPortrait(MonitorActivity.this, true);      //竖屏
                                    players[0].startTimer(MonitorActivity.this);
                                }
                                return;
                            }
                            // Other devices stop and restart every window, so channels must hold
                            // no nulls.
                            for (FisheyePlayPresenter channel : channels) {
                                channel.stopPlayback();               //停止播放
                                channel.restartPlay();              // 重新播放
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
