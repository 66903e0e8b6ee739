/*
 * Edits device-wide smart alert settings: push on/off, the smart alert switch, volume, ringtone,
 * and a channel list whose rows open WbsSmartAlertChnSetActivity. After binding views,
 * initChannelStates adds one channelStateMap entry per channel, sets the player and wake flags,
 * and asks the AlertAlarmPresenter to refresh. Presenter callbacks fill the views and list.
 * onCommandResult updates listed channel states and loads alarm config for channels whose entry is
 * false once their status is not 8. hasUnsavedChannels clears the flags once no entry is false.
 * Saving sends the push setting, and onAlarmUpdated closes the screen on success.
 */
package com.sydevia.devset.wbs.smartalertset.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.share.ChannelStateManager;
import app.channel.ChannelListAdapter;
import app.alarm.presenter.AlertAlarmPresenter;
import app.alarm.view.VoiceAlarmView;
import app.device.DeviceManager;
import app.ui.ChannelActivity;
import app.permission.request.PermissionResult;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.ui.controls.ItemSetLayout;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XMSeekBar;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WbsSmartAlertSetActivity extends ChannelActivity<AlertAlarmPresenter> implements VoiceAlarmView, ChannelListAdapter.OnChannelActionListener {

    public XTitleBar titleBar;
    public ListSelectItem pushSwitchItem;
    public ListSelectItem ringItem;
    public ListSelectItem smartAlertSwitchItem;
    public LinearLayout soundLayout;
    public RecyclerView channelRecyclerView;
    public ItemSetLayout channelListLayout;
    public LinearLayout alarmSetLayout;
    public ChannelListAdapter channelAdapter;
    public XMSeekBar volumeSeekBar;
    /**
     * Set true in initChannelStates and cleared by hasUnsavedChannels; needsPlayer returns it.
     */
    public boolean hasChanges;
    public LinearLayout smartAlertLayout;
    /**
     * Follows the same lifecycle as hasChanges; needsWake returns it, and onCommandResult loads
     * config only while it is true.
     */
    public boolean canSave;
    /**
     * The key is the serial number followed by the channel index, so "SN" and channel 2 give
     * "SN2". A false value marks a channel whose state was 8 when the screen opened and whose
     * config has not been loaded since.
     */
    public HashMap<String, Boolean> channelStateMap = new HashMap<>();

    @Override
    public AlertAlarmPresenter createConfig() {
        return new AlertAlarmPresenter(this);
    }

    @Override
    public void onCommandResult(String devSn, int channelId, int status, boolean functionChanged) {
        // Results for any other device are ignored.
        if (!StringUtils.contrast(devSn, getDeviceId2())) return;

        if (canSave) {
            // 数据加载
            if (hasChanges && hasUnsavedChannels() && channelStateMap.get(devSn + channelId) != null) {
                // Example: with two channels where channel 1 started at state 8, the map is
                // {SN0=true, SN1=false}. A later status 4 result for channel 1 sets SN1 to true
                // and loads the config. The following hasUnsavedChannels call then finds no false
                // entry, so it clears both flags and pauses the player.
                if (!channelStateMap.get(devSn + channelId) && status != 8) {
                    channelStateMap.put(devSn + channelId, true);
                    config.loadAlarmConfig();
                    hasUnsavedChannels();
                }
            }
        }

        // 通道状态
        if (channelAdapter != null && channelAdapter.getChannels() != null) {
            for (ChannelInfoBean channel : channelAdapter.getChannels()) {
                if (channel.getChnId() == channelId)
                    channel.setChnState(status);
            }
            channelAdapter.notifyDataSetChanged();
        }

        // wakeTimedOut is set on each result for this device.
        wakeTimedOut = true;
    }

    @Override
    public boolean needsPlayer() {
        return hasChanges;
    }

    @Override
    public boolean needsWake() {
        return canSave;
    }

    @Override
    public void onStatusChange(int i) {

    }

    @Override
    public void onVolumeValue(int volume) {
        soundLayout.setVisibility(View.VISIBLE);
        volumeSeekBar.setProgress(volume);
    }

    @Override
    public void onAlarmUpdated(boolean success) {
        getLocationHelper().dismissQuietly();
        if (success) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            WbsSmartAlertSetActivity.this.finish();
        }
    }

    @Override
    public void onAlarmConfigLoaded(boolean success) {
        getLocationHelper().dismissQuietly();
        boolean pushSwitchState = config.isPushEnabled();
        // The push switch is set whether or not loading succeeded, and it is inverted: state 1
        // means push is disabled. onPushSwitchClick keeps the same inversion.
        pushSwitchItem.setSwitchState(!pushSwitchState ? 1 : 0);
        if (success) {
            smartAlertLayout.setVisibility(View.VISIBLE);
            smartAlertSwitchItem.setSwitchState(config.isAlertEnabled() ? 1 : 0);
            alarmSetLayout.setVisibility(config.isAlertEnabled() ? View.VISIBLE : View.GONE);
            // On success the progress indicator is shown again while the presenter loads the alarm
            // config; on failure the whole smart alert block is hidden.
            getLocationHelper().show();
            config.loadAlarmConfig();
        } else {
            smartAlertLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVoiceTextLoaded(String voiceText) {
        ringItem.setRightText(voiceText);
    }

    @Override
    public void onChannelsLoaded(List<ChannelInfoBean> channels) {
        getLocationHelper().dismissQuietly();
        // A null or empty list, or no wakeHelper, leaves the channel list hidden and unchanged.
        if (channels == null || channels.size() <= 0 || wakeHelper == null) {
            return;
        }
        channelListLayout.setVisibility(View.VISIBLE);
        for (ChannelInfoBean channel : channels) {
            // Each channel's state is seeded from wakeHelper before it is displayed; later changes
            // come from onCommandResult.
            channel.setChnState(wakeHelper.getChnState(channel.getDevId(), channel.getChnId()));
        }
        // The adapter is created on the first load; later loads only replace its channels.
        if (channelAdapter == null) {
            channelAdapter = new ChannelListAdapter(channels);
            channelAdapter.setChannelListener(this);
            channelRecyclerView.setAdapter(channelAdapter);
        } else {
            channelAdapter.setChannels(channels);
        }
    }

    private void onSmartAlertSwitchClick(View v) {
        smartAlertSwitchItem.setSwitchState(smartAlertSwitchItem.getSwitchState() == 1 ? 0 : 1);
        config.setAlertEnabled(smartAlertSwitchItem.getSwitchState() == 1);
        if (config.isAlertEnabled()) {
            alarmSetLayout.setVisibility(View.VISIBLE);
        } else {
            alarmSetLayout.setVisibility(View.GONE);
        }
    }

    private void onPushSwitchClick(View v) {
        pushSwitchItem.setSwitchState(pushSwitchItem.getSwitchState() == 1 ? 0 : 1);
        // Switch state 0 means push is enabled.
        config.setPushEnabled(pushSwitchItem.getSwitchState() == 0);
    }

    private void onRingtoneItemClick(View v) {
        if (config != null) {
            List<VoiceTipBean> voiceTips = config.getFilteredVoiceTips();
            if (voiceTips != null) {
                Intent intent = new Intent(this, DeviceAlarmBellActivity.class);
                intent.putExtra("voiceTips", (Serializable) voiceTips);
                intent.putExtra("devId", getDeviceId2());
                // Request code 200 is matched in onActivityResult; the list passed here is the
                // presenter's filtered tip list.
                startActivityForResult(intent, 200);
            } else {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wbs_smart_alert_set);

        initViews();
        // initViews must run first, because initChannelStates shows the progress indicator and
        // starts the presenter, whose callbacks write into the bound views.
        initChannelStates();
    }

    @Override
    public void onAlertSwitched(int channelId, boolean enabled) {
        config.setChannelAlertEnable(channelId, enabled);
    }

    @Override
    public void onChannelClicked(int channelIndex) {
        Bundle bundle = new Bundle();
        // The row index is passed as chnId inside the "data" bundle, which
        // WbsSmartAlertChnSetActivity.loadChannelInfo reads.
        bundle.putInt("chnId", channelIndex);
        startDeviceActivityWithBundle(WbsSmartAlertChnSetActivity.class, "data", bundle);
    }

    private void saveSettings() {
        if (config != null) {
            // The progress indicator stays up until onAlarmUpdated dismisses it.
            getLocationHelper().show();
            config.savePushSetting();
        }
    }

    public final boolean hasUnsavedChannels() {
        // Returns true as soon as one entry is false, skipping null values; an empty map returns
        // false. Whenever it returns false it also clears hasChanges and canSave and pauses the
        // player, so each call has these side effects.
        boolean hasUnsavedChannel = false;
        for (Map.Entry<String, Boolean> stringBooleanEntry : channelStateMap.entrySet()) {
            if (stringBooleanEntry.getValue() != null) {
                if (!stringBooleanEntry.getValue()) {
                    hasUnsavedChannel = true;
                    break;
                }
            }
        }
        if (!hasUnsavedChannel) {
            hasChanges = false;
            canSave = false;
            pausePlayer();
        }
        return hasUnsavedChannel;
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public final void initChannelStates() {
        ChannelStateManager manager = ChannelStateManager.getInstance();
        SDBDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(getDeviceId2());
        if (deviceInfo != null)
            for (int i = 0; i < deviceInfo.getChnCount(); i++) {
                // A channel in state 8 gets false and every other channel gets true. If the device
                // isn't found, nothing is added and the map stays empty.
                boolean isUpdating = (manager.getChnState(getDeviceId2(), i)) == 8;
                channelStateMap.put(deviceInfo.getSN() + i, !isUpdating);
            }
        // These flags and the refresh are applied even when the device isn't found.
        useChannelCount = true;
        hasChanges = true;
        canSave = true;
        getLocationHelper().show();
        config.refresh();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.xb_wbs_smart_alert_set);
        pushSwitchItem = findViewById(R.id.lsi_push_switch);
        smartAlertSwitchItem = findViewById(R.id.lsi_smart_alert_switch);
        soundLayout = findViewById(R.id.ll_sound_set);
        ringItem = findViewById(R.id.lsi_smart_alert_ring);
        smartAlertLayout = findViewById(R.id.ll_smart_alert);
        channelListLayout = findViewById(R.id.il_chn_list);
        alarmSetLayout = findViewById(R.id.ll_smart_alarm_set);
        channelRecyclerView = channelListLayout.getMainLayout().findViewById(R.id.rv_chn_list);
        if (channelRecyclerView != null) {
            channelRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        volumeSeekBar = findViewById(R.id.xb_alarm_sound_set);

        titleBar.setLeftClick(this::finish);
        titleBar.setRightTvClick(this::saveSettings);

        pushSwitchItem.setOnClickListener(this::onPushSwitchClick);
        smartAlertSwitchItem.setOnClickListener(this::onSmartAlertSwitchClick);
        ringItem.setOnClickListener(this::onRingtoneItemClick);
        // The progress label follows every change, but the volume reaches the presenter only when
        // the user releases the thumb.
        volumeSeekBar.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                volumeSeekBar.getSeekBar().setProgressText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                volumeSeekBar.getSeekBar().setTextBackground(0, getResources().getColor(R.color.transparent));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (config != null) {
                    config.setVolume(seekBar.getProgress());
                }
            }
        });

        // This listener is never removed, so after each layout pass the label background is reset
        // and the text is re-synced with the current progress, including values set by
        // onVolumeValue.
        volumeSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                volumeSeekBar.getSeekBar().setTextBackground(0, getResources().getColor(R.color.transparent));
                volumeSeekBar.getSeekBar().setProgressText(volumeSeekBar.getProgress() + "");
            }

        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == RESULT_OK) {
            // A missing voiceType extra reads as 0, and the type is applied only when it matches
            // one of the filtered tips.
            int voiceType = data.getIntExtra("voiceType", 0);
            if (config != null) {
                List<VoiceTipBean> voiceTips = config.getFilteredVoiceTips();
                for (VoiceTipBean tip : voiceTips) {
                    if (tip.getVoiceEnum() == voiceType) {
                        config.setVoiceType(voiceType);
                        ringItem.setRightText(tip.getVoiceText());
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released after the base class teardown has run.
        super.onDestroy();
        if (config != null) {
            config.release();
        }
    }

    @Override
    public Context getContext() {
        // Returns this activity as the view's context.
        return this;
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

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
