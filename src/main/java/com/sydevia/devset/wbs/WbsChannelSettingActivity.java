/*
 * Shows a channel's settings menu, whose rows open the basic, alarm push, recording, about and
 * human detection screens. Device data loads only after onCommandResult reports status 4 for this
 * activity's device. initDeviceData then registers this activity as an ability listener and, for a
 * privileged login, requests the LowPowerCameraSupportPir ability. onAbilityChanged receives the
 * answer for the same device and channel, and shows the human detection row when the ability is
 * supported. onDestroy removes the listener.
 */
package com.sydevia.devset.wbs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import app.device.share.SystemFunctionManager;
import app.device.DeviceManager;
import app.ui.ChannelActivity;
import app.webview.base.NamedItem;
import app.permission.request.PermissionResult;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.devset.DevAboutChannelSettingActivity;
import com.sydevia.devset.DevBasicSettingActivity;
import com.sydevia.devset.DevRecordSettingActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;

public class WbsChannelSettingActivity extends ChannelActivity implements
        SystemFunctionManager.AbilityListener {

    public XTitleBar titleBar;
    public ListSelectItem basicSetItem;
    public ListSelectItem dyncAlarmItem;
    public ListSelectItem recordSetItem;
    public SystemFunctionManager functionManager;
    public ListSelectItem generalItem;
    public ListSelectItem humanDetectionItem;
    /**
     * The device id and channel used by the ability request; onAbilityChanged ignores callbacks
     * for any other pair.
     */
    private String abilityDevId;
    private int abilityChannel;

    @Override
    public void onCommandResult(String devSn, int channelId, int status, boolean functionChanged) {
        System.out.println("chnState:" + status);
        // Results for any other device are ignored.
        if (!StringUtils.contrast(getDeviceId2(), devSn)) return;

        // wakeTimedOut is set after the first status 4 result, so initDeviceData and its listener
        // registration run only once even if status 4 is reported again.
        if (status == 4 && !wakeTimedOut) {
            initDeviceData();
            getLocationHelper().dismissQuietly();
            wakeTimedOut = true;
        }
    }

    @Override
    public boolean needsWake() {
        return true;
    }

    @Override
    public void onStatusChange(int resourceId) {
        // Maps a row's view id to the screen it opens; an id outside these five leaves intent
        // null, so nothing is started.
        Intent intent = null;
        switch (resourceId) {
            case R.id.human_detection_set:
                intent = new Intent(this, HumanDetectionActivity.class);
                break;
            case R.id.basic_set:
                intent = new Intent(this, DevBasicSettingActivity.class);
                break;
            case R.id.dync_alarm:
                intent = new Intent(this, DevAlarmPushSetActivity.class);
                break;
            case R.id.record_set:
                intent = new Intent(this, DevRecordSettingActivity.class);
                break;
            case R.id.general:
                intent = new Intent(this, DevAboutChannelSettingActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }

    }


    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wbs_channel_setting);
        initViews();
    }

    public final void initDeviceData() {
        Intent intent = getIntent();

        if (intent == null) {
            this.finish();
        }

        functionManager = SystemFunctionManager.getInstance();
        String devId = intent.getStringExtra("devId");

        // An empty devId extra falls back to the activity's device id, and a missing chnId extra
        // falls back to its channel.
        if (StringUtils.isStringNULL(devId)) {
            devId = getDeviceId2();
        }
        int channel = intent.getIntExtra("chnId", getChannel2());
        abilityDevId = devId;
        abilityChannel = channel;
        functionManager.addAbilityListener(this);
        // The ability request is sent only for a privileged login; otherwise this class never
        // makes the human detection row visible.
        if (DeviceManager.getInstance().isPrivilegedLogin(this)) {
            functionManager.requestAbility(devId, channel, "LowPowerCameraSupportPir", true);
        }
        int devCameraUpdate = FunSDK.GetDevAbility(devId, "OtherFunction/SupportAPPGetCameraVersion");
        // The about row is shown only when the device reports SupportAPPGetCameraVersion above
        // zero; zero or a negative value hides it.
        if (devCameraUpdate > 0) {
            generalItem.setVisibility(View.VISIBLE);
        } else {
            generalItem.setVisibility(View.GONE);
        }
    }

    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(this::finish);
        basicSetItem = findViewById(R.id.basic_set);
        dyncAlarmItem = findViewById(R.id.dync_alarm);
        humanDetectionItem = findViewById(R.id.human_detection_set);
        recordSetItem = (ListSelectItem) findViewById(R.id.record_set);
        generalItem = (ListSelectItem) findViewById(R.id.general);
        basicSetItem.setOnClickListener(this);
        dyncAlarmItem.setOnClickListener(this);
        humanDetectionItem.setOnClickListener(this);
        recordSetItem.setOnClickListener(this);
        generalItem.setOnClickListener(this);
        // The recording row is always hidden here, and the alarm push row is hidden as well unless
        // the login is privileged.
        recordSetItem.setVisibility(View.GONE);

        if (!DeviceManager.getInstance().isPrivilegedLogin(this)) {
            dyncAlarmItem.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onAbilityChanged(String devSn, int channel, Object ability, boolean fromNet) {
        if (!StringUtils.contrast(abilityDevId, devSn) || channel != abilityChannel) {
            return false;
        }
        // Only a ChannelSystemFunction result dismisses the progress indicator, and the human
        // detection row is only ever made visible here, never hidden.
        if (ability instanceof ChannelSystemFunction) {
            getLocationHelper().dismissQuietly();
            if (((ChannelSystemFunction) ability).isSupport(
                    "LowPowerCameraSupportPir", channel)) {
                humanDetectionItem.setVisibility(View.VISIBLE);
            }
        }
        // Returns false for every input, matched or not.
        return false;
    }


    @Override
    public void onDestroy() {
        // functionManager is assigned only in initDeviceData, so it is still null if no status 4
        // result arrived.
        if (functionManager != null) {
            functionManager.removeAbilityListener(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean needsPlayer() {
        return true;
    }

    @Override
    public NamedItem createConfig() {
        return null;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPermissionResult(boolean allGranted, PermissionResult result) {

    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionGranted(PermissionResult result) {

    }
}
