/*
 * Edits one channel's alarm settings: the on/off switch, alarm duration, volume and ringtone, plus
 * a link to human detection. afterCreate binds the views, then reads the channel from the "data"
 * bundle that WbsSmartAlertSetActivity.onChannelClicked puts in the intent, and hands it to the
 * AlarmPresenter held in config. When onCommandResult reports status 4 for this device and
 * channel, the presenter queries the configuration, and its callbacks fill the views. Seek bar
 * moves go straight into the presenter. The title bar's right button saves through checkAndSave,
 * and the activity closes once onAlarmUpdated reports success.
 */
package com.sydevia.devset.wbs.smartalertset.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import app.alarm.presenter.AlarmPresenter;
import app.alarm.view.AlarmView;
import app.device.DeviceManager;
import app.ui.ChannelActivity;
import app.permission.request.PermissionResult;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;

import java.io.Serializable;
import java.util.List;

public class WbsSmartAlertChnSetActivity extends ChannelActivity<AlarmPresenter> implements AlarmView {
    public XTitleBar titleBar;
    public ListSelectItem switchItem;
    public SeekBar timeSeekBar;
    public ListSelectItem timeItem;
    public ListSelectItem volumeItem;
    public SeekBar volumeSeekBar;
    public ListSelectItem ringtoneItem;
    /**
     * The channel read from the launching bundle; onCommandResult acts only on results for this
     * channel.
     */
    public int channelId;
    public LinearLayout alarmSetLayout;
    public ListSelectItem humanDetectionItem;

    @Override
    public AlarmPresenter createConfig() {
        return new AlarmPresenter(this);
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wbs_smart_alert_chn_set);
        initViews();
        loadChannelInfo();
    }


    @Override
    public void onCommandResult(String devSn, int channelId, int status, boolean functionChanged) {
        // Results are ignored unless both the device and the channel match.
        if (!StringUtils.contrast(devSn, getDeviceId2()) || channelId != this.channelId) return;

        // wakeTimedOut is not checked here, so each status 4 result for this channel queries the
        // configuration again.
        if (status == 4) {
            // 数据加载
            config.queryAlarmConfig();
            wakeTimedOut = true;
        }
    }


    @Override
    public boolean needsPlayer() {
        return true;
    }

    @Override
    public boolean needsWake() {
        return true;
    }

    @Override
    public void onStatusChange(int i) {

    }

    @Override
    public void onVolumeLoaded(boolean isVisible) {
        // When isVisible is false the volume row keeps its layout visibility; otherwise the seek
        // bar and the label both take the presenter's volume level.
        if (isVisible) {
            volumeItem.setVisibility(View.VISIBLE);
            volumeSeekBar.setProgress(config.getVolumeLevel());
            volumeItem.setRightText(String.valueOf(config.getVolumeLevel()));
        }
    }

    @Override
    public void onAlarmUpdated(boolean success) {
        getLocationHelper().dismissQuietly();
        // The progress indicator is dismissed in both cases, but the activity closes only on
        // success; on failure the edited values stay on screen.
        if (success) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            WbsSmartAlertChnSetActivity.this.finish();
        }
    }

    @Override
    public void onAlarmConfigLoaded(boolean success) {
        getLocationHelper().dismissQuietly();
        if (success) {
            switchItem.setSwitchState(config.isAlarmEnabled() ? 1 : 0);
            // The settings block under the switch is shown only while the alarm is enabled, and
            // the duration label appends "s", so a duration of 30 shows as 30s.
            alarmSetLayout.setVisibility(config.isAlarmEnabled() ? View.VISIBLE : View.GONE);
            // When the value differs from the bar's current one, setProgress also fires
            // onProgressChanged, which writes the same duration back into the presenter.
            timeSeekBar.setProgress(config.getAlarmDuration());
            timeItem.setRightText(config.getAlarmDuration() + "s");
        }
    }

    @Override
    public void onVoiceTextLoaded(String voiceText) {
        // A null text leaves the ringtone row in its layout state.
        if (voiceText != null) {
            ringtoneItem.setVisibility(View.VISIBLE);
            ringtoneItem.setRightText(voiceText);
        }
    }

    @Override
    public void onPirSupported(boolean supports) {
        if (supports) {
            humanDetectionItem.setVisibility(View.VISIBLE);
        }
    }

    private void onLeftClick() {
        // Back first closes an open duration panel, then an open volume panel, and finishes only
        // when neither is open; onRightClick checks the panels in the same order before saving.
        if (timeItem.isExtraViewShown()) {
            timeItem.hideExtraView(true);
        } else if (volumeItem.isExtraViewShown()) {
            volumeItem.hideExtraView(true);
        } else {
            finish();
        }
    }

    private void onRightClick() {
        if (timeItem.isExtraViewShown()) {
            timeItem.hideExtraView(true);
        } else if (volumeItem.isExtraViewShown()) {
            volumeItem.hideExtraView(true);
        } else {
            checkAndSave();
        }
    }

    public final void checkAndSave() {
        if (config != null) {
            // The progress indicator is shown only when saveAlarmConfig returns true;
            // onAlarmUpdated dismisses it.
            if (config.saveAlarmConfig())
                getLocationHelper().show();
        }
    }

    private void onTimeItemClick(View v) {
        timeItem.toggleExtraView();
    }

    private void onVolumeItemClick(View v) {
        volumeItem.toggleExtraView();
    }

    private void onRingtoneItemClick(View v) {
        if (config != null) {
            List<VoiceTipBean> voiceTips = config.getVoiceTips2();
            // A null tip list shows a data error toast instead of opening the picker. The list is
            // cast to Serializable for the extra, so at runtime it must be a serializable list.
            if (voiceTips != null) {
                Intent intent = new Intent(this, DeviceAlarmBellActivity.class);
                intent.putExtra("voiceTips", (Serializable) voiceTips);
                intent.putExtra("devId", getDeviceId2());
                // Request code 100 is matched in onActivityResult.
                startActivityForResult(intent, 100);
            } else {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onHumanDetectionItemClick(View v) {
        startDeviceActivity(HumanDetectionActivity.class);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both seek bars share this listener. Every change, whether dragged or set from code,
        // updates the label and the presenter at once, so nothing is committed separately on
        // release.
        if (seekBar == timeSeekBar) {
            timeItem.setRightText(progress + "s");
            config.setAlarmDuration(progress);
        } else if (seekBar == volumeSeekBar) {
            volumeItem.setRightText(String.valueOf(progress));
            config.setVolumeLevel(progress);
        }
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

    public final void loadChannelInfo() {
        // Shown before the presenter loads; onAlarmConfigLoaded dismisses it.
        getLocationHelper().show();
        // 从data中获取传递的数据
        Bundle data = getIntent().getBundleExtra("data");
        // The launcher must supply the "data" bundle. A missing chnId inside it reads as channel
        // 0.
        channelId = data.getInt("chnId");
        // 设置选中的通道
        DeviceManager.getInstance().setState(channelId);
        SDBDeviceInfo device = DeviceManager.getInstance().findDevice(getDeviceId2());
        // When the device isn't found, the title keeps its layout text.
        if (device != null) {
            // 设置标题文本
            titleBar.setTitleText(device.getChnName(channelId));
        }
        config.setCode(channelId);
    }

    public final void initViews() {
        titleBar = findViewById(R.id.title_alarm_chn_set);
        switchItem = findViewById(R.id.lsi_alarm_switch);
        timeItem = findViewById(R.id.lsi_alarm_time);
        ListSelectItem lightItem = findViewById(R.id.lsi_alarm_light);
        volumeItem = findViewById(R.id.lsi_alarm_volume);
        ringtoneItem = findViewById(R.id.lsi_alarm_ringtone);
        humanDetectionItem = findViewById(R.id.lsi_human_detection_alarm);
        alarmSetLayout = findViewById(R.id.ll_alarm_set);
        titleBar.setLeftClick(this::onLeftClick);
        titleBar.setRightIvClick(this::onRightClick);
        switchItem.setOnClickListener(this::onSwitchClick);

        timeSeekBar = timeItem.getExtraSeekbar();
        if (timeSeekBar != null) {
            // Duration runs from 0 to 300 and is shown in seconds; volume runs from 0 to 100. If a
            // row has no extra seek bar, its click listener is not set either, so the row cannot
            // be expanded.
            timeSeekBar.setMax(300);
            timeSeekBar.setOnSeekBarChangeListener(this);
            timeItem.setOnClickListener(this::onTimeItemClick);
        }
        volumeSeekBar = volumeItem.getExtraSeekbar();
        if (volumeSeekBar != null) {
            volumeSeekBar.setMax(100);
            volumeSeekBar.setOnSeekBarChangeListener(this);
            volumeItem.setOnClickListener(this::onVolumeItemClick);
        }

        ringtoneItem.setOnClickListener(this::onRingtoneItemClick);
        humanDetectionItem.setOnClickListener(this::onHumanDetectionItemClick);

    }

    private void onSwitchClick(View v) {
        // The new switch state is sent to the presenter first. The block's visibility is then read
        // back from the config.
        switchItem.setSwitchState(switchItem.getSwitchState() == 1 ? 0 : 1);
        // Switch state 1 means enabled; any other state is read as disabled.
        config.setAlarmEnabled(switchItem.getSwitchState() == 1);
        alarmSetLayout.setVisibility(config.isAlarmEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the ringtone picker, request code 100, is handled; a
        // missing voiceType extra reads as 0.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            int voiceType = data.getIntExtra("voiceType", 0);
            if (config != null) {
                List<VoiceTipBean> voiceTips = config.getVoiceTips2();
                for (VoiceTipBean tip : voiceTips) {
                    // The chosen type is applied only if it matches a tip's voiceEnum; with no
                    // match, neither the presenter nor the label changes.
                    if (tip.getVoiceEnum() == voiceType) {
                        config.setVoiceType(voiceType);
                        ringtoneItem.setRightText(tip.getVoiceText());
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
}
