/*
 * Shows the advanced settings of a device's channel 0 as rows of Spinners and toggle items, loads
 * their current values through the presenter, and sends edited values back in one
 * ChannelStateCache. initLayout sets the layout and wires every row, starting the Spinner rows and
 * three toggles disabled. loadData asks the presenter for the config, and the load callbacks show,
 * enable and select their rows, mapping device numbers to option indexes where needed. Edits are
 * tracked in settingsChanged, which is set by toggle clicks and by Spinner selections after a
 * touch, and decides whether leaving asks for confirmation. saveSettings reads every control back
 * and passes the snapshot to presenter.saveConfig, and onSaveSuccess closes the screen.
 */
package com.sydevia.devset.idr.advanced;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import app.devset.alarmtype.DialogHelper;
import app.devset.wakeup.settings.BaseSettingsActivity;
import app.devset.wakeup.settings.advanced.AdvancedPresenter;
import app.devset.wakeup.settings.advanced.AdvancedView;
import app.devset.wakeup.settings.advanced.ChannelAbilityHelper;
import app.callback.ChannelStateCache;
import app.devicetype.DeviceTypeUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.SpinnerSelectItem;

import java.util.ArrayList;
import java.util.List;

public class AdvancedActivity extends BaseSettingsActivity<AdvancedPresenter> implements AdvancedView {

    // region 控件
    // 录像质量
    public SpinnerSelectItem recordQuality;
    // 录像时长
    public SpinnerSelectItem recordLength;
    // 录像类型
    public SpinnerSelectItem recordType;
    // PIR录像时长
    public SpinnerSelectItem pirRecordLength;
    // 抓拍质量
    public SpinnerSelectItem captureQuality;
    // 抓拍优先级
    public SpinnerSelectItem capturePriority;
    // wifi唤醒
    public SpinnerSelectItem wifiWake;
    // 外部供电
    public SpinnerSelectItem externalPower;
    // 推送间隔
    public SpinnerSelectItem pushInterval;
    // 强制关机时间
    public SpinnerSelectItem forceShutDownMode;
    // 低电量推送
    public ListSelectItem lowBatteryPush;
    // 录像本地存储
    public ListSelectItem recordLocalSave;
    // 抓拍本地存储
    public ListSelectItem captureLocalSave;
    // 呼吸灯
    public ListSelectItem breathLamp;
    // 充电休眠
    public ListSelectItem chargingSleepSwitch;
    // 布局内的Spinner
    public Spinner recordQualitySpinner;
    public Spinner recordLengthSpinner;
    public Spinner recordTypeSpinner;
    public Spinner pirRecordLengthSpinner;
    public Spinner captureQualitySpinner;
    public Spinner capturePrioritySpinner;
    public Spinner wifiWakeSpinner;
    public Spinner externalPowerSpinner;
    public Spinner pushIntervalSpinner;
    public Spinner forceShutDownSpinner;

    //endregion

    @Override
    public AdvancedPresenter createPresenter() {
        return new ChannelAbilityHelper(this, this);
    }

    // 控件
    public List<SpinnerSelectItem> spinnerItems;
    /**
     * Holds the ten Spinners taken from the rows in spinnerItems, so the selection and touch
     * listeners can be attached in one loop.
     */
    public List<Spinner> spinners;

    // region 各个Spinner选项
    public String[] qualityOptions = {FunSDK.TS("Poor"),
            FunSDK.TS("Bad"), FunSDK.TS("General"),
            FunSDK.TS("Good"), FunSDK.TS("Better"), FunSDK.TS("Best")
    };
    // 录像时长
    public String[] lengthOptions = {(5 + FunSDK.TS("s")),
            (10 + FunSDK.TS("s")), (15 + FunSDK.TS("s"))
    };
    // 录制类型
    public String[] recordTypeOptions = {FunSDK.TS("Always_record"),
            FunSDK.TS("Smart_record")
    };
    // 抓拍优先级
    public String[] capturePriorityOptions = {FunSDK.TS("close"),
            FunSDK.TS("Auto_model")
    };
    // 唤醒方式
    public String[] wifiWakeOptions = {FunSDK.TS("Wake_with_dev"),
            FunSDK.TS("Smart_wake")
    };
    // 外部电源
    public String[] externalPowerOptions = {FunSDK.TS("Always_wake"),
            FunSDK.TS("Smart_wake")
    };
    // 推送间隔
    public String[] pushIntervalOptions = {(10 + FunSDK.TS("s")),
            (30 + FunSDK.TS("s")), (120 + FunSDK.TS("s"))
    };
    // 无动作强制关机
    public String[] forceShutDownOptions = {(10 + FunSDK.TS("minute")),
            FunSDK.TS("Never")
    };
    // endregion

    public boolean userTouched;
    /**
     * Set by any Spinner selection made after a touch, or by any toggle click. onBackPressed reads
     * it to decide whether to ask before leaving, and onSaveSuccess clears it.
     */
    public boolean settingsChanged = false;

    @Override
    public void initLayout() {
        super.initLayout();
        // The layout must be set before initViews, because every findViewById there looks up rows
        // inside it.
        setContentView(R.layout.idrset_advanced_act);
        // 初始化控件
        initViews();
    }

    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(this::navigateBack);
        titleBar.setRightIvClick(this::onSaveClick);

        // Collects the ten SpinnerSelectItem rows so they can be disabled in one loop below;
        // nothing depends on their order.
        spinnerItems = new ArrayList<>();

        recordQuality = findViewById(R.id.adv_record_quality);
        spinnerItems.add(recordQuality);

        recordLength = findViewById(R.id.adv_record_length);
        spinnerItems.add(recordLength);

        recordType = findViewById(R.id.adv_record_type);
        spinnerItems.add(recordType);

        captureQuality = findViewById(R.id.adv_capture_quality);
        spinnerItems.add(captureQuality);

        capturePriority = findViewById(R.id.adv_capture_priority);
        spinnerItems.add(capturePriority);

        wifiWake = findViewById(R.id.adv_wifi_wake);
        spinnerItems.add(wifiWake);

        externalPower = findViewById(R.id.adv_external_power);
        spinnerItems.add(externalPower);

        pushInterval = findViewById(R.id.adv_push_interval);
        spinnerItems.add(pushInterval);
        pirRecordLength = findViewById(R.id.adv_PIR_record_length);
        spinnerItems.add(pirRecordLength);

        forceShutDownMode = findViewById(R.id.adv_force_shut_down_mode);
        spinnerItems.add(forceShutDownMode);

        lowBatteryPush = findViewById(R.id.adv_low_battery_push);
        captureLocalSave = findViewById(R.id.adv_capture_loacl_save);
        recordLocalSave = findViewById(R.id.adv_record_loacl_save);

        LinearLayout linearLayout = findViewById(R.id.adv_capture_set);

        breathLamp = findViewById(R.id.adv_breath_lamp);
        chargingSleepSwitch = findViewById(R.id.adv_charging_sleep_switch); // 充电休眠开关

        spinners = new ArrayList<>();

        // Each row's inner Spinner is fetched before initSpinner runs, because initSpinner is
        // given the Spinner, not the row.
        recordQualitySpinner = recordQuality.getSpinner();
        spinners.add(recordQualitySpinner);

        recordLengthSpinner = recordLength.getSpinner();
        spinners.add(recordLengthSpinner);

        recordTypeSpinner = recordType.getSpinner();
        spinners.add(recordTypeSpinner);

        captureQualitySpinner = captureQuality.getSpinner();
        spinners.add(captureQualitySpinner);

        capturePrioritySpinner = capturePriority.getSpinner();
        spinners.add(capturePrioritySpinner);

        wifiWakeSpinner = wifiWake.getSpinner();
        spinners.add(wifiWakeSpinner);

        externalPowerSpinner = externalPower.getSpinner();
        spinners.add(externalPowerSpinner);
        pushIntervalSpinner = pushInterval.getSpinner();
        spinners.add(pushIntervalSpinner);
        pirRecordLengthSpinner = pirRecordLength.getSpinner();
        spinners.add(pirRecordLengthSpinner);

        forceShutDownSpinner = forceShutDownMode.getSpinner();
        spinners.add(forceShutDownSpinner);

        // Option arrays pair with value arrays by index, e.g. lengthOptions {5s, 10s, 15s} with
        // {5, 10, 15}, and forceShutDownOptions {10 minute, Never} with {10, 0}. Rows given null
        // are read back in saveSettings by selected position instead.
        initSpinner(recordQualitySpinner, qualityOptions, null);
        initSpinner(recordLengthSpinner, lengthOptions, new int[]{5, 10, 15});
        initSpinner(recordTypeSpinner, recordTypeOptions, null);
        // The PIR row reuses the record length labels and the same values.
        initSpinner(pirRecordLengthSpinner, lengthOptions, new int[]{5, 10, 15});
        initSpinner(captureQualitySpinner, qualityOptions, null);
        initSpinner(capturePrioritySpinner, capturePriorityOptions, null);
        initSpinner(wifiWakeSpinner, wifiWakeOptions, null);
        initSpinner(externalPowerSpinner, externalPowerOptions, null);
        initSpinner(pushIntervalSpinner, pushIntervalOptions, new int[]{10, 30, 120});
        initSpinner(forceShutDownSpinner, forceShutDownOptions, new int[]{10, 0});

        // These rows start disabled and are enabled only by their load callback, so a setting the
        // device never reports stays inactive.
        lowBatteryPush.setEnabled(false);
        captureLocalSave.setEnabled(false);
        recordLocalSave.setEnabled(false);

        for (int i = 0; i < spinnerItems.size(); i++) {
            spinnerItems.get(i).setEnabled(false);
        }

        // Listeners are attached after initSpinner. The touch listener sets userTouched, which
        // onItemSelected checks, so selections made by initSpinner or by the load callbacks before
        // any touch do not count as edits.
        for (int i = 0; i < spinners.size(); i++) {
            spinners.get(i).setOnItemSelectedListener(spinnerItemSelectedListener);
            spinners.get(i).setOnTouchListener(spinnerTouchListener);
        }

        // All five toggle rows share one listener that only marks the settings as changed; each
        // toggle's value is read at save time through getRightValue.
        lowBatteryPush.setOnRightClick(rightClickListener);
        recordLocalSave.setOnRightClick(rightClickListener);
        captureLocalSave.setOnRightClick(rightClickListener);
        breathLamp.setOnRightClick(rightClickListener);
        chargingSleepSwitch.setOnRightClick(rightClickListener);
    }

    public AdapterView.OnItemSelectedListener spinnerItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // 只有用户触摸过 Spinner 后的选择才算修改
            if (userTouched) {
                // userTouched is never reset. Once any Spinner has been touched, every later
                // selection event, including one caused by setSelection, marks the settings as
                // changed.
                settingsChanged = true;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public View.OnTouchListener spinnerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                userTouched = true;
            }
            // Returning false leaves the event unconsumed, so the Spinner still handles the touch
            // and opens its dropdown.
            return false;
        }
    };

    public ListSelectItem.OnRightClickListener rightClickListener = this::onRightItemClick;

    private void navigateBack() {
        onBackPressed();
    }

    private void onSaveClick() {
        saveSettings();
    }

    private void onRightItemClick(ListSelectItem selectItem, View view) {
        // Any click marks the page as changed, even if a second click puts the toggle back to its
        // loaded value.
        settingsChanged = true;
    }

    public final void saveSettings() {
        // Builds a fresh snapshot of what the controls show now and hands it to the presenter for
        // channel 0.
        ChannelStateCache channelSetting = new ChannelStateCache();
        // 录像设置
        channelSetting.record = new ChannelStateCache.RecordSettings();
        // Quality, type, priority, wake and power are stored as the raw Spinner position; for
        // example, Good in qualityOptions is index 3.
        channelSetting.record.quality = recordQualitySpinner.getSelectedItemPosition();
        channelSetting.record.type = recordTypeSpinner.getSelectedItemPosition();
        // Rows initialized with a value array (PIR length, push interval and shutdown mode) are
        // read through getIntValue instead of by position.
        channelSetting.record.pirLength = getIntValue(pirRecordLengthSpinner);
        // A toggle counts as on when its right value is 1.
        channelSetting.record.localSave = recordLocalSave.getRightValue() == 1;
        // 抓拍设置
        channelSetting.capture = new ChannelStateCache.CaptureSettings();
        channelSetting.capture.quality = captureQualitySpinner.getSelectedItemPosition();
        channelSetting.capture.priority = capturePrioritySpinner.getSelectedItemPosition();
        channelSetting.capture.localSave = captureLocalSave.getRightValue() == 1;
        // 设备设置
        channelSetting.device = new ChannelStateCache.DeviceSettings();
        channelSetting.device.wifiWake = wifiWakeSpinner.getSelectedItemPosition();
        channelSetting.device.externalPower = externalPowerSpinner.getSelectedItemPosition();
        channelSetting.device.pushInterval = getIntValue(pushIntervalSpinner);
        channelSetting.device.lowBatteryPush = lowBatteryPush.getRightValue() == 1;
        channelSetting.device.forceShutDownMode = getIntValue(forceShutDownSpinner);
        channelSetting.device.breathLamp = breathLamp.getRightValue() == 1;
        // Charging sleep is inverted: a right value of 0 means on. This matches
        // onChargingSleepLoaded, so a device value of true loads as 0 and saves back as true.
        channelSetting.device.chargingSleep = chargingSleepSwitch.getRightValue() == 0; // 充电休眠

        presenter.saveConfig(getDevId(), 0, channelSetting);
    }

    @Override
    public void loadData(boolean success) {
        // The success flag is ignored; the config for channel 0 is requested every time.
        presenter.requestConfig(getDevId(), 0);
    }

    @Override
    public void onRecordTypeLoaded(int type) {
        recordType.setEnabled(true);
        recordTypeSpinner.setSelection(type);
    }

    @Override
    public void onRecordQualityLoaded(int quality) {
        recordQuality.setEnabled(true);
        recordQualitySpinner.setSelection(quality);
    }

    @Override
    public void onPirRecordLengthLoaded(int length) {
        pirRecordLength.setVisibility(View.VISIBLE);
        pirRecordLength.setEnabled(true);
        // Maps the device length onto the three options. For example, 8 selects index 1 (10s), and
        // 0 or less selects index 0. Anything above 15 leaves the current selection unchanged.
        if (length <= 5) {
            pirRecordLengthSpinner.setSelection(0);
        } else if (length <= 10) {
            pirRecordLengthSpinner.setSelection(1);
        } else if (length <= 15) {
            pirRecordLengthSpinner.setSelection(2);
        }
    }

    @Override
    public void onStorageStatus(int ret) {
        // A result of zero or less replaces the record type Spinner and its tip with a No_SDcard
        // text and hides the record length row. A positive result changes nothing here.
        if (ret <= 0) {
            recordType.setEnabled(true);
            recordType.getSpinner().setVisibility(View.GONE);
            recordType.getTip().setVisibility(View.GONE);
            recordType.getTvRight().setVisibility(View.VISIBLE);
            recordType.getTvRight().setText(FunSDK.TS("No_SDcard"));
            recordLength.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCaptureQualityLoaded(int quality) {
        captureQuality.setEnabled(true);
        captureQuality.setVisibility(View.VISIBLE);
        captureQualitySpinner.setSelection(quality);
    }

    @Override
    public void onCapturePriorityLoaded(int priority) {
        capturePriority.setEnabled(true);
        capturePriority.setVisibility(View.VISIBLE);
        capturePrioritySpinner.setSelection(priority);
    }

    @Override
    public void onWifiWakeLoaded(int wakeState) {
        wifiWake.setEnabled(true);
        wifiWake.setVisibility(View.VISIBLE);
        wifiWakeSpinner.setSelection(wakeState);
    }

    @Override
    public void onExternalPowerLoaded(int powerState) {
        externalPower.setEnabled(true);
        externalPowerSpinner.setSelection(powerState);
    }

    @Override
    public void onPushIntervalLoaded(int interval) {
        pushInterval.setEnabled(true);
        // Rounds up to the nearest option: 25 selects index 1 (30s). An interval above 120 keeps
        // the previous selection.
        if (interval <= 10) {
            pushIntervalSpinner.setSelection(0);
        } else if (interval <= 30) {
            pushIntervalSpinner.setSelection(1);
        } else if (interval <= 120) {
            pushIntervalSpinner.setSelection(2);
        }
    }

    @Override
    public void onLowBatteryPushLoaded(boolean enabled) {
        lowBatteryPush.setVisibility(View.VISIBLE);
        lowBatteryPush.setEnabled(true);
        lowBatteryPush.setRightImage(enabled ? 1 : 0);
        // Besides updating the row, the reported state is stored locally for this device.
        DeviceTypeUtils.saveLowBatteryPushState(this, getDevId(), enabled);
    }

    @Override
    public void onRecordLocalSaveLoaded(boolean enabled) {
        recordLocalSave.setVisibility(View.VISIBLE);
        recordLocalSave.setEnabled(true);
        recordLocalSave.setRightImage(enabled ? 1 : 0);
    }

    @Override
    public void onViewClick(int value) {
        super.onViewClick(value);
    }

    @Override
    public void onCaptureLocalSaveLoaded(boolean enabled) {
        captureLocalSave.setVisibility(View.VISIBLE);
        captureLocalSave.setEnabled(true);
        captureLocalSave.setRightImage(enabled ? 1 : 0);
    }

    @Override
    public void onBreathLampLoaded(boolean enabled) {
        breathLamp.setVisibility(View.VISIBLE);
        breathLamp.setRightImage(enabled ? 1 : 0);
    }

    @Override
    public void onForceShutDownLoaded(int interval) {
        forceShutDownMode.setVisibility(View.VISIBLE);
        forceShutDownMode.setEnabled(true);
        // Only 0 and 10 are matched, mapping to Never and 10 minute in the same order as the value
        // array {10, 0}. Any other value leaves the selection as it was.
        if (interval == 0) {
            forceShutDownSpinner.setSelection(1);
        } else if (interval == 10) {
            forceShutDownSpinner.setSelection(0);
        }
    }

    @Override
    public void onChargingSleepLoaded(boolean enabled) {
        chargingSleepSwitch.setVisibility(View.VISIBLE);
        // Shown inverted: enabled maps to right image 0, which saveSettings reads back as enabled.
        chargingSleepSwitch.setRightImage(enabled ? 0 : 1);
    }

    @Override
    public void showError(Message msg, MsgContent ex, String jsonName) {
        super.showError(msg, ex, jsonName);
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, a confirm dialog appears whose confirm action finishes without
        // saving, dropping the edits. Otherwise the normal back handling runs.
        if (settingsChanged) {
            DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSaveSuccess() {
        settingsChanged = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onConnectResult(boolean value) {
        super.onConnectResult(value);
    }

}
