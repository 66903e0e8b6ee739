/*
 * Shows a device's status screen when live preview is blocked because the device is sleeping or
 * its video is masked, and lets the user lift that block. initData reads the device extras,
 * creates the ConfigManager and requests SystemFunction. onSuccess uses that capability result to
 * request either General.TimingSleep or General.EldaVikVideo, then styles the screen from the
 * returned state. Button clicks either open other screens or flip the cached state and save it.
 * The new look appears only when a later config result arrives.
 */
package com.sydevia.activity.monitor.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;

import app.ui.BaseActivity2;
import app.core.listener.ConfigResultListener;
import app.cloud.flow.ConfigManager;
import app.util.VideoUtil;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.TimingSleepBean;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.devset.DevSettingActivity;

/**
 * A single click handler serves all five ButtonCheck views and tells them apart by view id; config
 * results come back through onSuccess, keyed by config name.
 */
public class NotPreviewActivity extends BaseActivity2 implements ConfigResultListener, ButtonCheck.OnButtonClickListener {
    public ButtonCheck picButton;
    public ButtonCheck playbackButton;
    public ButtonCheck setButton;
    public ButtonCheck videoButton;
    public XTitleBar titleBar;
    public ButtonCheck relieveButton;
    public ConfigManager configManager;
    public String devId;
    /**
     * devTypes and devIds are taken from the launching intent and only passed on unchanged to
     * MonitorActivity.
     */
    public int[] devTypes;
    public String[] devIds;
    /**
     * 0 selects the TimingSleep path and 1 the EldaVikVideo path; onSuccess sets it and the
     * relieve button reads it. Because it starts at 0, a relieve click before SystemFunction
     * arrives takes the TimingSleep branch, which does nothing while no TimingSleep bean is
     * cached.
     */
    public int sleepMode = 0;
    public RelativeLayout rootLayout;

    /**
     * The title bar's left click comes here, opening MainActivity and closing this screen.
     */
    private void backToMain() {
        startActivity(MainActivity.class);
        finish();
    }

    /**
     * Called both from the SystemFunction result and from the delayed re-read in the TimingSleep
     * branch.
     */
    private void getTimeSleepData() {
        configManager.requestConfigDefaultTimeout("General.TimingSleep",
                0, TimingSleepBean.class, true);
    }

    @Override
    public void onSuccess(String jsonName, int seq) {
        TimingSleepBean bean;
        OPOneKeyMaskVideoBean oneKeyMaskVideoBean;
        // TimingSleep support is checked first, so a device reporting both features is handled as
        // timing sleep. A device with neither closes the screen, and a null SystemFunction bean
        // leaves everything unchanged.
        if (StringUtils.contrast(jsonName, "SystemFunction")) {
            SystemFunctionBean functionBean = (SystemFunctionBean) configManager.getConfigValue(jsonName);
            if (functionBean != null) {
                if (functionBean.OtherFunction.SupportTimingSleep) {
                    sleepMode = 0;
                    getTimeSleepData();
                } else if (functionBean.OtherFunction.SupportEldaVikVideo) {
                    sleepMode = 1;
                    configManager.requestConfigDefaultTimeout("General.EldaVikVideo", 0, OPOneKeyMaskVideoBean.class, true);
                } else {
                    finish();
                }
            }
        } else if (StringUtils.contrast(jsonName, "General.TimingSleep")) {
            // A result with seq 1 shows the helper dialog and schedules a fresh read 300 ms later.
            // Only a seq 0 result is used to update the screen.
            if (seq == 1) {
                getLocationHelper().show();
                // Read the sleep config again shortly afterwards
                new Handler(Looper.getMainLooper()).postDelayed(this::getTimeSleepData, 300);
            } else if (seq == 0) {
                bean = (TimingSleepBean) configManager.getConfigValue(jsonName);
                if (null != bean) {
                    // While sleeping, the video button's value is set to 1, which makes the video
                    // click below do nothing; awake sets it back to 0.
                    if (bean.isInSleeping()) {
                        rootLayout.setBackgroundColor(getResources().getColor(R.color.menu_text_color));
                        relieveButton.setBackgroundResource(R.drawable.not_preview_sleep);
                        relieveButton.setBottomText(FunSDK.TS("Sleep_Not_Preview_Click_Relieve"));
                        videoButton.setBtnValue(1);
                    } else {
                        rootLayout.setBackgroundColor(getResources().getColor(R.color.deep_theme_color));
                        relieveButton.setBackgroundResource(R.drawable.not_preview_unsleep);
                        relieveButton.setBottomText(FunSDK.TS("Wake_Can_Preview"));
                        videoButton.setBtnValue(0);
                    }
                }
            }
        } else if (StringUtils.contrast(jsonName, "General.EldaVikVideo")) {
            oneKeyMaskVideoBean = (OPOneKeyMaskVideoBean) configManager.getConfigValue(jsonName);
            if (null != oneKeyMaskVideoBean) {
                // Mirrors the sleep branch: an enabled mask counts as blocked (value 1) and a
                // disabled one as viewable (value 0).
                if (oneKeyMaskVideoBean.isEnable()) {
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.menu_text_color));
                    relieveButton.setBackgroundResource(R.drawable.not_preview_invisible);
                    relieveButton.setBottomText(FunSDK.TS("Mask_Video_Not_Preview_Click_Relieve"));
                    videoButton.setBtnValue(1);
                } else {
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.deep_theme_color));
                    relieveButton.setBackgroundResource(R.drawable.not_preview_visible);
                    relieveButton.setBottomText(FunSDK.TS("Mask_Video_Can_Preview"));
                    videoButton.setBtnValue(0);
                }
            }
        }
    }

    @Override
    public void onFailure(String jsonName, int errorId) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_not_preview);
        initComponent();
        initData();
    }

    /**
     * Without an intent the screen closes at once. A missing devId extra is not checked here and
     * is passed on as is.
     */
    public final void initData() {
        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }
        devId = intent.getStringExtra("devId");
        devIds = intent.getStringArrayExtra("devIds");
        devTypes = intent.getIntArrayExtra("devTypes");
        // The listener is registered under this class's name, the same key onDestroy uses to
        // remove it.
        configManager = ConfigManager.getInstanceWithListener(this, getClass().getName(), devId, this);
        configManager.requestConfigDefaultTimeout("SystemFunction",
                -1, SystemFunctionBean.class, false);
    }

    public final void initComponent() {
        picButton = findViewById(R.id.not_preview_pic);
        playbackButton = findViewById(R.id.not_preview_playback);
        setButton = findViewById(R.id.not_preview_set);
        videoButton = findViewById(R.id.not_preview_video);
        titleBar = findViewById(R.id.not_preview_title);
        relieveButton = findViewById(R.id.relieve_btn);
        rootLayout = findViewById(R.id.rl_not_preview);

        // Each click listener is set only after its view has been found above.
        titleBar.setLeftClick(this::backToMain);
        relieveButton.setOnButtonClick(this);
        picButton.setOnButtonClick(this);
        playbackButton.setOnButtonClick(this);
        setButton.setOnButtonClick(this);
        videoButton.setOnButtonClick(this);
    }

    @Override
    public void onDestroy() {
        // Drops the listener before teardown so later results are not delivered to this destroyed
        // screen.
        configManager.removeListener(getClass().getName());
        super.onDestroy();
    }

    /**
     * Returning to this screen re-requests SystemFunction, which re-runs the whole chain in
     * onSuccess. The null check covers the case where initData finished early and never created
     * the manager.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (configManager != null) {
            configManager.refreshConfigDefaultTimeout("SystemFunction", -1, SystemFunctionBean.class, false);
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean check) {
        switch (button.getId()) {
            case R.id.not_preview_pic:
                startActivity(new Intent(this, DeviceMediaActivity.class));
                break;
            case R.id.not_preview_playback:
                Intent intent;
                // VideoUtil decides per device whether the portrait playback screen or the
                // standard one is opened; both receive devId.
                if (VideoUtil.isPortraitVideo(this, devId)) {
                    intent = new Intent(this, PlayBackPortraitActivity.class);
                } else {
                    intent = new Intent(this, PlayBackActivity.class);
                }
                intent.putExtra("devId", devId);
                intent.putExtra("is_activity_destroy_sleep_dev", false);
                startActivity(intent);
                break;
            case R.id.not_preview_set:
                startActivity(new Intent(this, DevSettingActivity.class));
                break;
            case R.id.not_preview_video:
                // Live video opens only when the last config result showed the device awake or
                // unmasked (value 0).
                if (videoButton.getBtnValue() == 0) {
                    Intent intent1 = new Intent(this, MonitorActivity.class);
                    intent1.putExtra("devIds", devIds);
                    intent1.putExtra("devTypes", devTypes);
                    startActivity(intent1);
                }
                break;
            case R.id.relieve_btn:
                if (sleepMode == 1) {
                    OPOneKeyMaskVideoBean bean =
                            (OPOneKeyMaskVideoBean) configManager.getConfigValue("General.EldaVikVideo");
                    if (null != bean) {
                        // Flips the mask on the cached bean and saves it. The screen only changes
                        // when a new EldaVikVideo result arrives.
                        bean.setEnable(!bean.isEnable());
                        configManager.saveConfig("General.EldaVikVideo", 0, true);
                    }
                } else if (sleepMode == 0) {
                    TimingSleepBean bean = (TimingSleepBean) configManager.getConfigValue("General.TimingSleep");
                    if (bean != null) {
                        // Sets manual wake-up to the current sleeping state: a sleeping device
                        // gets true, a request to wake it, and an awake device gets false. The
                        // cached bean is changed in place before the save.
                        bean.setManualWakeUp(bean.isInSleeping());
                        configManager.saveConfig("General.TimingSleep",
                                0, false);
                    }
                }
                break;
        }
        // Always returns false, whatever button was clicked.
        return false;
    }

    /**
     * Status changes are ignored here.
     */
    @Override
    public void onStatusChange(int status) {

    }
}
