/*
 * Screen for viewing and editing a camera channel's motion/human-detection alarm settings and how
 * alarms are pushed to the phone, WeChat and Line. Each switch or picker tap updates the row
 * locally and forwards the change to an AlarmSettingPresenter, while the presenter reports loaded
 * config and save results back through the AlarmNotifyView callbacks, which dismiss the loading
 * indicator and redraw rows. For device types that pass VideoUtil.isTargetVersion, the presenter
 * is not created in afterCreate but only after the device reports wake event 4 through
 * onCommandResult. Many row handlers dereference alarmPresenter, so they assume one of those two
 * paths has already run.
 */
package com.sydevia.devset.alarm.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import app.alarm.device.AlarmSettingPresenter;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.device.DeviceManager;
import app.devset.alarmtype.AlarmTypeDialog;
import app.devset.alarmtype.DialogHelper;
import app.devset.alarmtype.RingPicker;
import app.devset.alarmtype.TimeSectionPicker;
import app.permission.request.PermissionResult;
import app.ringtone.RingUriHelper;
import app.ringtone.RingtoneList;
import app.ringtone.RingtonePlayer;
import app.ui.ChannelActivity;
import app.ui.select.SelectListAdapter;
import app.util.PrivacyUtils;
import app.util.VideoUtil;
import app.webview.base.NamedItem;
import app.wakeup.view.AlarmNotifyView;

import androidx.fragment.app.FragmentTransaction;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.TimeItem;
import com.ui.controls.ItemTitleView;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xmtech.anysee.pro.R;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.fragment.SelectXMNotifyRingFragment;

public class DevAlarmPushSetActivity extends ChannelActivity implements AlarmNotifyView {

    /**
     * Created only in initPresenter, so it stays null until then. On the deferred wake path this
     * can be some time after the screen is shown.
     */
    private AlarmSettingPresenter alarmPresenter;

    private XTitleBar titleBar;
    private ListSelectItem alarmSwitch;
    private ListSelectItem detectSwitch;
    private ListSelectItem devPushSwitch;
    private ListSelectItem pushWechatSwitch;
    private ListSelectItem pushLineSwitch;
    private ListSelectItem pushSwitch;
    private ListSelectItem advancedItem;
    private ListSelectItem alarmModeItem;
    private ListSelectItem humanDetectionRuleItem;
    private ListSelectItem alarmIntervalItem;
    private ListSelectItem alarmTimeItem;
    private ListSelectItem alarmSensitivityItem;
    private ListSelectItem humanDetectionTrackItem;
    private ItemTitleView alarmSetTipView;

    /**
     * The three pickers are built in initPresenter, not findViews, because AlarmTypeDialog needs
     * the presenter's device id.
     */
    private AlarmTypeDialog voicePicker;
    private RingPicker ringPicker;
    private TimeSectionPicker timeSectionPicker;
    private ListSelectItem remoteCallAlarmItem;
    private ListSelectItem pushNotifySetItem;
    private ListSelectItem oldPushNotifySetItem;
    private ExtraSpinner sensitivitySpinner;
    /**
     * Created lazily on the first attempt to turn WeChat push on, then reused so the same listener
     * is not registered twice.
     */
    private AlarmGuideDialog guideDialog;

    private void onVoiceSelected(String result) {
        setAlarmModeText(result);
    }

    /**
     * Despite its name, this is the RingPicker listener, and the picked text is shown on the
     * alarm-interval row.
     */
    private void onIntervalSelected(String result) {
        alarmIntervalItem.setRightText(result);
    }


    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // Views must be looked up before listeners are bound and before initPresenter touches
        // them, hence this fixed order.
        setContentView(R.layout.activity_dev_alarm_push_set);

        findViews();
        bindClickListeners();

        // Check if target version
        if (VideoUtil.isTargetVersion(DeviceManager.getInstance().getDeviceType(getDeviceId2()))) {
            devPushSwitch.setVisibility(View.GONE);
            findViewById(R.id.ll_push_set).setVisibility(View.GONE);
        } else {
            initPresenter();
        }
    }

    private void onBackClicked() {
        // While the sensitivity row is in its editing state, a back tap on the title bar is
        // consumed here instead of closing the screen.
        if (alarmSensitivityItem.isEditing()) {
            alarmSensitivityItem.setEditing(true);
            return;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // The presenter may never have been created on the deferred wake path, so unregistering
        // its SDK handle is skipped when it is null.
        if (alarmPresenter != null) {
            FunSDK.UnRegUser(alarmPresenter.funSdkHandle);
        }
        super.onDestroy();
    }

    private void onSaveClicked() {
        // The loading indicator stays up until a presenter callback such as setControlsEnabled
        // dismisses it.
        getLocationHelper().show();
        alarmPresenter.sendMotionDetectConfig();
    }

    private void onAlarmClick(View view) {
        toggleAlarmSwitch();
    }

    private void onAdvancedClick(View view) {
        toggleAdvanced();
    }

    private void onDevPushClick(View view) {
        toggleDevPush();
    }

    private void onVoicePickerClick(View view) {
        toggleVoicePicker();
    }

    private void onPushClick(View view) {
        togglePushSwitch();
    }

    private void onRingClick(View view) {
        toggleRingPicker();
    }

    private void onTimeSectionClick(View view) {
        toggleTimeSectionPicker();
    }

    private void onRemoteCallClick(View view) {
        toggleRemoteCall();
    }

    private void onDetectClick(View view) {
        toggleHumanDetection();
    }

    /**
     * Opens the vigilance screen limited to rule editing; the title extra is the translated "rule
     * setting" string.
     */
    private void openRuleSetting(View view) {
        Intent intent = new Intent(this, IntelligentVigilanceActivity.class);
        intent.putExtra("is_only_show_rule", true);
        intent.putExtra("detection_title", FunSDK.TS("TR_Rule_Setting"));
        startActivity(intent);
    }

    private void onTrackClick(View view) {
        toggleTrackSwitch();
    }

    private void onWechatClick(View view) {
        toggleWechatSwitch();
    }

    private void onLineClick(View view) {
        toggleLineSwitch();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent content) {
        return 0;
    }

    private void toggleHumanDetection() {
        // Right value 1 means the switch is shown as on. Turning detection off takes effect at
        // once; turning it on needs confirmation first when track detection is already enabled.
        if (detectSwitch.getRightValue() == 1) {
            detectSwitch.setRightImage(0);
            alarmPresenter.setHumanDetectionEnable(false);
        } else {
            if (alarmPresenter.isDetectTrackEnabled()) {
                // The confirm dialog only applies the change in its positive callback. The null
                // negative handler leaves the switch off when the user cancels.
                DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Human_Tip"), view -> {
                    detectSwitch.setRightImage(1);
                    alarmPresenter.setHumanDetectionEnable(true);
                }, null);
            } else {
                detectSwitch.setRightImage(1);
                alarmPresenter.setHumanDetectionEnable(true);
            }
        }
    }

    private void toggleTrackSwitch() {
        if (humanDetectionTrackItem.getRightValue() == 1) {
            humanDetectionTrackItem.setRightImage(0);
            alarmPresenter.setShowTrack(false);
        } else {
            humanDetectionTrackItem.setRightImage(1);
            alarmPresenter.setShowTrack(true);
        }
    }

    private void toggleWechatSwitch() {
        // Turning off goes straight to the presenter. The row image is not flipped here but later
        // in setRecordVisible, once the result arrives.
        if (pushWechatSwitch.getRightValue() == 1) {
            getLocationHelper().show();
            alarmPresenter.closeWeChatAlarmListen();
        } else {
            if (guideDialog == null) {
                guideDialog = new AlarmGuideDialog();
                // Both guide outcomes lead to the same request to enable WeChat alarm listening.
                guideDialog.setListener(new AlarmGuideDialog.AlarmGuideListener() {
                    @Override
                    public void onNotReminded() {
                        getLocationHelper().show();
                        alarmPresenter.openWeChatAlarmListen();
                    }

                    @Override
                    public void onAcknowledged() {
                        getLocationHelper().show();
                        alarmPresenter.openWeChatAlarmListen();
                    }
                });
            }
            // Guards against showing the same fragment instance twice when the row is tapped again
            // while it is already attached.
            if (!guideDialog.isAdded()) {
                guideDialog.show(getSupportFragmentManager(), "guideDialog");
            }
        }
    }

    private void toggleLineSwitch() {
        // Like WeChat, the Line row is not redrawn here. Its image follows the presenter's reply
        // through setStatusVisible or setTitleVisible.
        getLocationHelper().show();
        if (pushLineSwitch.getRightValue() == 1) {
            alarmPresenter.closeThirdPartyAlarmListen();
        } else {
            alarmPresenter.openThirdPartyAlarmListen();
        }
    }

    private void setAlarmModeText(String result) {
        alarmModeItem.setRightText(result);
    }

    @Override
    public void onCommandResult(String devId, int msgId, int event, boolean isSucc) {
        // Ignores events for other devices. The config name is compared with the device id, see
        // createConfig.
        if (!StringUtils.contrast(config.getName(), devId)) {
            return;
        }

        // Event 4 triggers presenter setup only once. wakeTimedOut is set afterwards, so a
        // repeated event cannot build a second presenter.
        if (event == 4 && !wakeTimedOut) {
            initPresenter();
            getLocationHelper().dismissQuietly();
            wakeTimedOut = true;
        }
    }

    private void initPresenter() {
        // Initialize data
        String devId = getDeviceId2();
        // Device id and channel must be set before refreshDeviceConfig, because the refresh reads
        // config for that device and channel.
        alarmPresenter = new AlarmSettingPresenter(this);
        alarmPresenter.setDeviceId(devId);
        alarmPresenter.setChannel(getChannel2());
        alarmPresenter.refreshDeviceConfig();

        // Initialize view
        alarmSetTipView.setText(String.format(FunSDK.TS("TR_Alarm_Set"), FunSDK.TS("Video_Motion")));

        voicePicker = new AlarmTypeDialog(this, alarmPresenter.getDeviceId());
        voicePicker.setListener(this::onVoiceSelected);

        ringPicker = new RingPicker(this);
        ringPicker.setOnSelectedListener(this::onIntervalSelected);

        timeSectionPicker = new TimeSectionPicker(this);

        // The title depends on whether the presenter reports pedestrian/human support right after
        // creation.
        titleBar.setTitleText(FunSDK.TS(alarmPresenter.supportsHumanPed() ? "TR_Smart_Alarm" : "TR_Normal_Alarm"));

        // Marks the advanced section as expanded. With right value 1, the first tap on the row in
        // toggleAdvanced collapses it.
        advancedItem.setRightImage(1);

        // Shown last and dismissed by the presenter callbacks, such as setPtzVisible, once the
        // config has loaded.
        getLocationHelper().show();
    }

    private void findViews() {
        titleBar = findViewById(R.id.xb_dev_alarm_push_title);
        alarmSwitch = findViewById(R.id.lsi_alarm_switch);
        detectSwitch = findViewById(R.id.lsi_detect_switch);
        devPushSwitch = findViewById(R.id.lsi_dev_push_switch);
        pushWechatSwitch = findViewById(R.id.lsi_push_wechat);
        pushLineSwitch = findViewById(R.id.lsi_push_line);
        pushSwitch = findViewById(R.id.lsi_push_switch);
        advancedItem = findViewById(R.id.lsi_advanced);
        alarmModeItem = findViewById(R.id.lsi_alarm_mode);
        humanDetectionRuleItem = findViewById(R.id.lsi_human_detection_rule);
        alarmIntervalItem = findViewById(R.id.lsi_alarm_interval);
        alarmTimeItem = findViewById(R.id.lsi_alarm_time);
        alarmSensitivityItem = findViewById(R.id.lsi_alarm_sensitivity);
        humanDetectionTrackItem = findViewById(R.id.lsi_human_detection_track);
        alarmSetTipView = findViewById(R.id.itv_alarm_set_tip);
        remoteCallAlarmItem = findViewById(R.id.remote_call_alarm_set);
        pushNotifySetItem = findViewById(R.id.lsi_push_notify_set);
        oldPushNotifySetItem = findViewById(R.id.lsi_old_push_notify_set);

        // Both helpers need the row fields found above, so they must run after the lookups.
        initSensitivitySpinner();
        initPushNotifyItems();
    }

    private void initPushNotifyItems() {
        int netType = DeviceManager.getInstance().getNetType();
        // The notification rows only appear for net types 1 and 2. On Android 8.0 (API 26) and
        // later, the row opens system notification settings; older versions use the in-app
        // ringtone picker row.
        if (netType == 1 || netType == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pushNotifySetItem.setVisibility(View.VISIBLE);
            } else {
                oldPushNotifySetItem.setVisibility(View.VISIBLE);
                String ringName = RingtoneList.getInstance(this).getRingName(this);
                // A null ring name means no custom ring is chosen, so the translated "follow
                // system" text is shown.
                if (ringName != null) {
                    oldPushNotifySetItem.setRightText(ringName);
                } else {
                    oldPushNotifySetItem.setRightText(FunSDK.TS("follow_system"));
                }
            }
        }
    }

    private void bindClickListeners() {
        titleBar.setLeftClick(this::onBackClicked);
        titleBar.setRightTvClick(this::onSaveClicked);
        alarmSwitch.setOnClickListener(this::onAlarmClick);
        advancedItem.setOnClickListener(this::onAdvancedClick);
        devPushSwitch.setOnClickListener(this::onDevPushClick);
        alarmModeItem.setOnClickListener(this::onVoicePickerClick);
        pushSwitch.setOnClickListener(this::onPushClick);
        alarmIntervalItem.setOnClickListener(this::onRingClick);
        alarmTimeItem.setOnClickListener(this::onTimeSectionClick);
        remoteCallAlarmItem.setOnClickListener(this::onRemoteCallClick);
        detectSwitch.setOnClickListener(this::onDetectClick);
        humanDetectionRuleItem.setOnClickListener(this::openRuleSetting);
        humanDetectionTrackItem.setOnClickListener(this::onTrackClick);
        pushWechatSwitch.setOnClickListener(this::onWechatClick);
        pushLineSwitch.setOnClickListener(this::onLineClick);
        pushNotifySetItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the "AlarmPush" feature check returns true, the tap does nothing and system
                // settings are not opened.
                if (StringUtils2.isFeatureEnabled("AlarmPush", getApplicationContext())) {
                    return;
                }
                PrivacyUtils.openSystemSettings(getApplicationContext());
            }
        });
        oldPushNotifySetItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectXMNotifyRingFragment fragment = new SelectXMNotifyRingFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // 使用ID号创建新的片段
                transaction.add(android.R.id.content, fragment);
                // Adding to the back stack lets back pop the picker fragment. onBackPressed then
                // refreshes this row's ring name.
                transaction.addToBackStack(SelectXMNotifyRingFragment.class.getSimpleName());
                transaction.commit();
            }
        });
    }

    private void initSensitivitySpinner() {
        // Labels and values are parallel arrays: High→6, Middle→3, Low→1.
        String[] labels = new String[]{
                FunSDK.TS("Intelligent_level_Height"),
                FunSDK.TS("Intelligent_level_Middle"),
                FunSDK.TS("Intelligent_level_Low")
        };
        Integer[] values = new Integer[]{6, 3, 1};

        sensitivitySpinner = alarmSensitivityItem.getExtraSpinner();
        sensitivitySpinner.setData(labels, values);

        // The stored index is read per device and defaults to 1, which selects Middle with value
        // 3.
        int defaultIndex = SharedPrefs.getInstance(getApplicationContext())
                .getInt("turn_around_speed" + getDeviceId2(), 1);
        // Indexes of 3 or more are clamped to 0. For example, a stored 5 becomes High with value 6
        // instead of going out of range.
        defaultIndex = defaultIndex >= 3 ? 0 : defaultIndex;
        sensitivitySpinner.setValue(values[defaultIndex]);
        alarmSensitivityItem.setRightText(labels[defaultIndex]);

        alarmSensitivityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmSensitivityItem.expand();
            }
        });

        sensitivitySpinner.setOnExtraSpinnerItemListener(
                new SelectListAdapter.OnItemSelectedListener<Integer>() {
                    @Override
                    public void onItemSelected(int index, String label, Integer value) {
                        // Each spinner pick is sent to the presenter at once, with the loading
                        // indicator shown, rather than waiting for the save button.
                        getLocationHelper().show();
                        alarmPresenter.setAlarmLevel(value);
                        alarmSensitivityItem.setRightText(label);
                        alarmSensitivityItem.setEditing(true);
                    }
                });
    }

    @Override
    public NamedItem createConfig() {
        // ChannelActivity names it after the device id that onCommandResult compares.
        return new NamedItem() {};
    }

    @Override
    public void showError() {
        // Any presenter data error closes the screen after the toast.
        Toast.makeText(DevAlarmPushSetActivity.this, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void setStatusVisible(boolean visible, boolean state) {
        // Reports the Line push result. state is the new on/off value, and visible tells whether
        // an account is bound.
        getLocationHelper().dismissQuietly();
        pushLineSwitch.setRightImage(state ? 1 : 0);
        // The tip appears only when push is on but visible is false.
        if (state && !visible) {
            // 提示第一次绑定
            DialogHelper.showSimpleConfirmDialog(DevAlarmPushSetActivity.this, FunSDK.TS("TR_Not_Bind_Line_Notify_Tips"), null);
        }
    }

    @Override
    public void setLoading(boolean visible) {
        // Only reveals the Line row; the argument is not used.
        pushLineSwitch.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRecordVisible(boolean visible) {
        getLocationHelper().dismissQuietly();
        pushWechatSwitch.setRightImage(visible ? 1 : 0);
        Toast.makeText(DevAlarmPushSetActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void setTalkVisible(boolean visible) {
        // Only reveals the WeChat row; the argument is not used.
        pushWechatSwitch.setVisibility(View.VISIBLE);
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        getLocationHelper().dismissQuietly();
        Toast.makeText(DevAlarmPushSetActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        if (detectSwitch.getVisibility() == View.VISIBLE) {
            refreshHumanDetectionUi();
            refreshAlarmSwitchUi();
        }
    }

    @Override
    public void setMuteVisible(boolean visible) {
        if (visible) {
            detectSwitch.setVisibility(View.VISIBLE);
            refreshHumanDetectionUi();
            refreshTrackUi();
        } else {
            detectSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBatteryVisible(boolean visible) {
        if (visible) {
            remoteCallAlarmItem.setVisibility(View.VISIBLE);
            refreshRemoteCallUi();
        } else {
            remoteCallAlarmItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSnapshotEnabled(boolean enabled) {
        pushWechatSwitch.setRightImage(enabled ? 1 : 0);
    }

    @Override
    public void setTitleVisible(boolean visible) {
        pushLineSwitch.setRightImage(visible ? 1 : 0);
    }

    @Override
    public void setPtzVisible(boolean visible) {
        getLocationHelper().dismissQuietly();
        if (visible) {
            alarmSwitch.setRightImage(alarmPresenter.isAlarmEnabled() ? 1 : 0);
            alarmModeItem.setRightText(alarmPresenter.getAlarmDescription());
            refreshAlarmSwitchUi();
            refreshSensitivityUi();
            refreshPushSwitchUi();
            refreshDevPushUi();
        }
    }

    private void toggleAdvanced() {
        // Right value 1 means expanded. The bottom divider is shown only while collapsed. Values
        // other than 0 and 1 leave the section unchanged.
        if (advancedItem.getRightValue() == 1) {
            setViewVisibility(R.id.ll_advanced, View.GONE);
            advancedItem.setRightImage(0);
            advancedItem.setShowBottomLine(true);
        } else if (advancedItem.getRightValue() == 0) {
            setViewVisibility(R.id.ll_advanced, View.VISIBLE);
            advancedItem.setRightImage(1);
            advancedItem.setShowBottomLine(false);
        }
    }

    private void toggleVoicePicker() {
        // Opens the alarm-type dialog with the presenter's current alarm info, or closes it when
        // it is already showing.
        if (!voicePicker.isDialogShowing()) {
            voicePicker.show2(alarmPresenter.getAlarmInfo());
        } else {
            voicePicker.dismiss();
        }
    }

    private void toggleDevPush() {
        if (devPushSwitch.getRightValue() == 1) {
            devPushSwitch.setRightImage(0);
            alarmPresenter.setMessageEnable(false);
        } else {
            devPushSwitch.setRightImage(1);
            alarmPresenter.setMessageEnable(true);
        }
    }

    private void refreshDevPushUi() {
        if (alarmPresenter.isMessageEnabled()) {
            devPushSwitch.setRightImage(1);
        } else {
            devPushSwitch.setRightImage(0);
        }
    }

    private void togglePushSwitch() {
        // This switch is inverted: image 1 means alarm push to this phone is blocked. Turning it
        // off calls setPushEnable(true).
        if (pushSwitch.getRightValue() == 1) {
            pushSwitch.setRightImage(0);
            alarmPresenter.setPushEnable(true);
        } else {
            // Blocking push needs confirmation. The dialog text warns that alarm messages will no
            // longer arrive, and the row and presenter change only if the user confirms.
            DialogHelper.showDismissingConfirmDialog(
                    this,
                    FunSDK.TS("TR_Can_Not_Receive_Alarm_Message_After_Open"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pushSwitch.setRightImage(1);
                            alarmPresenter.setPushEnable(false);
                        }
                    }, null);
        }
    }

    private void refreshPushSwitchUi() {
        // Matches the inversion in togglePushSwitch: a registered device push shows the switch as
        // off.
        if (alarmPresenter.registerDevicePush()) {
            pushSwitch.setRightImage(0);
        } else {
            pushSwitch.setRightImage(1);
        }
    }

    private void toggleRingPicker() {
        if (!ringPicker.isShowing()) {
            ringPicker.show();
        } else {
            ringPicker.dismiss();
        }
    }

    private void toggleTimeSectionPicker() {
        if (!timeSectionPicker.isShowing()) {
            // Shows the picker seeded from the presenter's alarm info. The edited section comes
            // back through onActivityResult request code 5.
            timeSectionPicker.show(alarmPresenter.getAlarmInfo());
        } else {
            timeSectionPicker.dismiss();
        }
    }

    private void toggleRemoteCall() {
        if (remoteCallAlarmItem.getRightValue() == 1) {
            remoteCallAlarmItem.setRightImage(0);
            alarmPresenter.setRemoteCallEnable(false);
        } else {
            remoteCallAlarmItem.setRightImage(1);
            alarmPresenter.setRemoteCallEnable(true);
        }
    }

    private void refreshRemoteCallUi() {
        if (alarmPresenter.isRemoteCallEnabled()) {
            remoteCallAlarmItem.setRightImage(1);
        } else {
            remoteCallAlarmItem.setRightImage(0);
        }
    }

    private void refreshSensitivityUi() {
        // Maps the device level onto the three spinner values: 0–2→1 (Low), 3–4→3 (Middle), 5–6→6
        // (High). For example, level 4 selects 3. A level above 6 leaves the previous selection.
        int level = alarmPresenter.getAlarmLevel();
        if (level <= 2) {
            sensitivitySpinner.setValue(1);
        } else if (level <= 4) {
            sensitivitySpinner.setValue(3);
        } else if (level <= 6) {
            sensitivitySpinner.setValue(6);
        }

        // The selected key is the label paired with the chosen value, so the row text follows the
        // spinner.
        CharSequence selectedLabel = (CharSequence) sensitivitySpinner.getSelectedKey();
        alarmSensitivityItem.setRightText(selectedLabel);
    }

    private void refreshAlarmSwitchUi() {
        if (alarmPresenter.isAlarmEnabled()) {
            setViewVisibility(R.id.sv_alarm_push, View.VISIBLE);
            alarmSwitch.setRightImage(1);
        } else {
            setViewVisibility(R.id.sv_alarm_push, View.GONE);
            alarmSwitch.setRightImage(0);
        }
    }

    private void toggleAlarmSwitch() {
        // Loading is shown before the change is sent. Hiding sv_alarm_push when alarms are off
        // removes every alarm sub-setting from view.
        getLocationHelper().show();
        if (alarmSwitch.getRightValue() == 1) {
            setViewVisibility(R.id.sv_alarm_push, View.GONE);
            alarmSwitch.setRightImage(0);
            alarmPresenter.setAlarmEnable(false);
        } else if (alarmSwitch.getRightValue() == 0) {
            setViewVisibility(R.id.sv_alarm_push, View.VISIBLE);
            alarmSwitch.setRightImage(1);
            alarmPresenter.setAlarmEnable(true);
        }
    }

    private void refreshTrackUi() {
        if (alarmPresenter.isShowTrack()) {
            humanDetectionTrackItem.setRightImage(1);
        } else {
            humanDetectionTrackItem.setRightImage(0);
        }
    }

    private void refreshHumanDetectionUi() {
        // Enabled: the rule row is shown, the track row is shown only if the channel supports
        // traces, and the tip and titles name human detection. Disabled: both rows are hidden and
        // the tip falls back to video motion.
        boolean isEnabled = alarmPresenter.isHumanDetectionEnabled();
        if (isEnabled) {
            detectSwitch.setRightImage(1);
            humanDetectionRuleItem.setVisibility(View.VISIBLE);
            humanDetectionTrackItem.setVisibility(alarmPresenter.isChannelShowTrack()
                    ? View.VISIBLE : View.GONE);

            String humanDetection = FunSDK.TS("Human_Detection");
            alarmSetTipView.setText(String.format(FunSDK.TS("TR_Alarm_Set"), humanDetection));
            String rule = FunSDK.TS("TR_Rule_Setting");
            // Titles take the form "<rule>(<human detection>)" using the translated strings.
            humanDetectionRuleItem.setTitle(String.format("%s(%s)", rule, humanDetection));
            String track = FunSDK.TS("Show_traces");
            humanDetectionTrackItem.setTitle(String.format("%s(%s)", track, humanDetection));
        } else {
            detectSwitch.setRightImage(0);
            humanDetectionRuleItem.setVisibility(View.GONE);
            humanDetectionTrackItem.setVisibility(View.GONE);

            String videoMotion = FunSDK.TS("Video_Motion");
            alarmSetTipView.setText(String.format(FunSDK.TS("TR_Alarm_Set"), videoMotion));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 returns a voice type for the alarm-type dialog. A missing extra gives 0.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK && data != null) {
                int voiceType = data.getIntExtra("voiceType", 0);
                voicePicker.setVoiceType(voiceType);
            }
        } else if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                TimeItem timeItem = (TimeItem) data.getSerializableExtra("timeInfo");
                // A missing position extra gives -1. The picker row is updated first, then the
                // section is stored at index position + 1 in the picker handler's TimeSection
                // data.
                int position = data.getIntExtra("mPosition", -1);

                timeSectionPicker.update(position, timeItem);

                timeItem.setTimeSection(position + 1,
                        timeSectionPicker.handler.EventHandler.TimeSection);
            }
        } else if (requestCode == 101) {
            // Request 101 returns the alarm light latch time for the alarm-type dialog. A missing
            // extra gives 0.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    int latchTime = data.getIntExtra("alarmLightTime", 0);
                    voicePicker.setAlarmOutLatch(latchTime);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only on the pre-Android 8.0 path is the chosen ring reloaded, from the "XM_NOTIFY_RING"
        // preference with -1 when unset, and the row label refreshed.
        if (oldPushNotifySetItem.getVisibility() == View.VISIBLE) {
            try {
                Uri ringUri = RingUriHelper.getUri(
                        this,
                        SharedPrefs.getInstance(this).getInt("XM_NOTIFY_RING", -1)
                );
                RingtonePlayer.getInstance(this).createRingtone(ringUri);
                String ringName = RingtoneList.getInstance(this).getRingName(this);
                if (ringName != null) {
                    oldPushNotifySetItem.setRightText(ringName);
                } else {
                    oldPushNotifySetItem.setRightText(FunSDK.TS("follow_system"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {

    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionResult(boolean hasPermission, PermissionResult result) {

    }

    @Override
    public boolean needsPlayer() {
        // Same device-type condition as in afterCreate, so the player and wake flow are requested
        // exactly for devices whose presenter setup is deferred.
        return VideoUtil.isTargetVersion(DeviceManager.getInstance().getDeviceType(getDeviceId2()));
    }

    @Override
    public boolean needsWake() {
        return VideoUtil.isTargetVersion(DeviceManager.getInstance().getDeviceType(getDeviceId2()));
    }

    @Override
    public void onStatusChange(int event) {

    }

    @Override
    public Context getContext() {
        return this;
    }
}
