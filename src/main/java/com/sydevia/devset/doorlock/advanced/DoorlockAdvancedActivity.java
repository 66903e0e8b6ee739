/*
 * Drives the door-lock advanced settings screen. initViews binds nine spinner rows and three
 * toggle rows, disables them all and attaches shared listeners; loadData then asks the presenter
 * for the config, and each onXxx callback enables one row and sets its value. Edits are tracked in
 * the shared changed flag, which counts spinner selections only after the user has touched a
 * spinner, so the setSelection calls made while filling in values are not taken as edits. The
 * title-bar save button runs saveConfig, which packs every control's position or value into a
 * ConfigHolder for the presenter, and onSaveSuccess then closes the page.
 */
package com.sydevia.devset.doorlock.advanced;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import app.devicetype.DeviceTypeUtils;
import app.ui.devset.base.BaseMvpActivity;
import app.device.config.ConfigHolder;
import app.ui.devset.doorlock.advanced.DoorlockAdvancedPresenter;
import app.ui.devset.doorlock.advanced.DoorlockAdvancedPresenterImpl;
import app.ui.devset.doorlock.advanced.DoorlockAdvancedView;
import app.devset.alarmtype.DialogHelper;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.SpinnerSelectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁 - 高级设置页
 */
public class DoorlockAdvancedActivity extends BaseMvpActivity<DoorlockAdvancedPresenter> implements DoorlockAdvancedView {
    //录像画质
    public SpinnerSelectItem recordQualityItem;
    //录像时长
    public SpinnerSelectItem recordLengthItem;
    //录像类型
    public SpinnerSelectItem recordTypeItem;

    //抓拍画质
    public SpinnerSelectItem captureQualityItem;
    //抓拍优先级
    public SpinnerSelectItem capturePriorityItem;
    //无线唤醒
    public SpinnerSelectItem wifiWakeItem;
    //PIR触发录像时长
    public SpinnerSelectItem pirRecordLengthItem;
    //外接电源
    public SpinnerSelectItem externalPowerItem;
    //电量推送时间间隔
    public SpinnerSelectItem pushIntervalItem;

    //低电量推送
    public ListSelectItem lowBatteryPushItem;
    //录像本地保存
    public ListSelectItem recordLocalSaveItem;
    //抓拍本地保存
    public ListSelectItem captureLocalSaveItem;

    /**
     * Holds the nine spinner rows in the order initViews adds them; initViews uses it to disable
     * them all in one loop.
     */
    public List<SpinnerSelectItem> spinnerItems;
    //录像画质
    public Spinner recordQualitySpinner;
    //录像时长
    public Spinner recordLengthSpinner;
    //录像类型
    public Spinner recordTypeSpinner;

    //抓拍优先级
    public Spinner capturePrioritySpinner;
    //无线唤醒
    public Spinner wifiWakeSpinner;
    //PIR触发录像时长
    public Spinner pirRecordLengthSpinner;
    //外接电源
    public Spinner externalPowerSpinner;
    //电量推送时间间隔
    public Spinner pushIntervalSpinner;
    //抓拍画质
    public Spinner captureQualitySpinner;

    /**
     * Holds the Spinner inside each row of spinnerItems, in the same order, so the selection and
     * touch listeners can be attached in one loop.
     */
    public List<Spinner> spinners;

    //画质选项内容
    public String[] qualityOptions = {FunSDK.TS("Poor"), FunSDK.TS("Bad"), FunSDK.TS("General"),
            FunSDK.TS("Good"), FunSDK.TS("Better"), FunSDK.TS("Best")};
    //录像时长选项内容
    public String[] recordLengthOptions = {"5" + FunSDK.TS("s"), "10" + FunSDK.TS("s"), "15" + FunSDK.TS("s")};
    //录像类型选项内容
    public String[] recordTypeOptions = {FunSDK.TS("Always_record"), FunSDK.TS("Smart_record")};
    //抓拍优先级选项内容
    public String[] capturePriorityOptions = {FunSDK.TS("close"), FunSDK.TS("Auto_model")};
    //无线唤醒选项内容
    public String[] wifiWakeOptions = {FunSDK.TS("Wake_with_dev"), FunSDK.TS("Smart_wake")};
    //外接电源选项内容
    public String[] externalPowerOptions = {FunSDK.TS("Always_wake"), FunSDK.TS("Smart_wake")};
    //电量推送时间间隔选项内容
    public String[] pushIntervalOptions = {"10" + FunSDK.TS("s"), "30" + FunSDK.TS("s"), "120" + FunSDK.TS("s")};
    //是否改变页面的设置
    public boolean changed = false;
    //用户是否触摸过下拉框
    public boolean touched;

    /**
     * The layout must be set before initViews, because initViews finds every row with
     * findViewById.
     */
    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.doorlock_set_advanced_act);
        initViews();
    }

    @Override
    public void loadData(boolean supportDevEncry) {
        // Only requests the config; the rows stay disabled until the onXxx callbacks below deliver
        // their values. The supportDevEncry flag is not used here.
        presenter.getConfig(getDevId(), 0);
    }

    @Override
    public void onConnectResult(boolean isConnSuccess) {
        super.onConnectResult(isConnSuccess);
    }

    @Override
    public DoorlockAdvancedPresenter createPresenter() {
        return new DoorlockAdvancedPresenterImpl(this, this);
    }

    /**
     * When changed is set, the user is asked to confirm leaving, and confirming finishes the page
     * without saving; otherwise the default back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if (changed) {
            DialogHelper.showDismissingConfirmDialog(DoorlockAdvancedActivity.this, FunSDK.TS("save_tip"), new View.OnClickListener() {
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
    public void onViewClick(int viewId) {
        super.onViewClick(viewId);
    }

    @Override
    public void showError(Message msg, MsgContent msgContent, String jsonData) {
        super.showError(msg, msgContent, jsonData);
    }

    /**
     * 获取到录像画质数据
     */
    @Override
    public void onRecordQuality(int index) {
        recordQualityItem.setEnabled(true);
        recordQualitySpinner.setSelection(index);
    }

    /**
     * 获取到录像类型数据
     */
    @Override
    public void onRecordType(int index) {
        recordTypeItem.setEnabled(true);
        recordTypeSpinner.setSelection(index);
    }

    /**
     * 获取到低电量推送数据
     */
    @Override
    public void onLowBatteryPush(boolean isOpen) {
        lowBatteryPushItem.setVisibility(View.VISIBLE);
        lowBatteryPushItem.setEnabled(true);
        // 1 shows the toggle as on and 0 as off; saveConfig reads it back with getRightValue() ==
        // 1.
        lowBatteryPushItem.setRightImage(isOpen ? 1 : 0);
        // Also passes the state to DeviceTypeUtils under this device id.
        DeviceTypeUtils.setLowBatteryPush(this, getDevId(), isOpen);
    }

    /**
     * 获取到SD卡状态
     */
    @Override
    public void onSdCardState(int index) {
        /**
         * 当没插SD卡时，不显示“录像类型”
         */
        if (index <= 0) {
            // With an index of 0 or below, the row is enabled but its spinner and tip are replaced
            // by the "No_SDcard" text, and the record length row is hidden; a positive index
            // leaves both rows untouched.
            recordTypeItem.setEnabled(true);
            recordTypeItem.getSpinner().setVisibility(View.GONE);
            recordTypeItem.getTip().setVisibility(View.GONE);
            recordTypeItem.getTvRight().setVisibility(View.VISIBLE);
            recordTypeItem.getTvRight().setText(FunSDK.TS("No_SDcard"));
            recordLengthItem.setVisibility(View.GONE);
        }
    }

    /**
     * 获取到抓拍画质数据
     */
    @Override
    public void onCaptureQuality(int index) {
        captureQualityItem.setEnabled(true);
        captureQualityItem.setVisibility(View.VISIBLE);
        captureQualitySpinner.setSelection(index);
    }

    /**
     * 获取到抓拍优先级数据
     */
    @Override
    public void onCapturePriority(int index) {
        capturePriorityItem.setEnabled(true);
        capturePriorityItem.setVisibility(View.VISIBLE);
        capturePrioritySpinner.setSelection(index);
    }

    /**
     * 获取到无线唤醒数据
     */
    @Override
    public void onWifiWake(int index) {
        wifiWakeItem.setEnabled(true);
        wifiWakeItem.setVisibility(View.VISIBLE);
        wifiWakeSpinner.setSelection(index);
    }

    /**
     * 获取到外接电源数据
     */
    @Override
    public void onExternalPower(int index) {
        externalPowerItem.setEnabled(true);
        externalPowerSpinner.setSelection(index);
    }

    /**
     * 获取到电量推送时间间隔数据
     */
    @Override
    public void onPushInterval(int index) {
        pushIntervalItem.setEnabled(true);
        // Rounds the reported seconds up onto the options 10, 30 and 120: 25 selects position 1
        // (30s), 0 or a negative value selects position 0, and anything above 120 leaves the
        // spinner where it was.
        if (index <= 10) {
            pushIntervalSpinner.setSelection(0);
        } else if (index <= 30) {
            pushIntervalSpinner.setSelection(1);
        } else if (index <= 120) {
            pushIntervalSpinner.setSelection(2);
        }
    }

    /**
     * 获取到录像本地保存数据
     */
    @Override
    public void onRecordLocalSave(boolean isSave) {
        recordLocalSaveItem.setEnabled(true);
        recordLocalSaveItem.setRightImage(isSave ? 1 : 0);
    }

    /**
     * 获取到抓拍本地保存数据
     */
    @Override
    public void onCaptureLocalSave(boolean isSave) {
        captureLocalSaveItem.setEnabled(true);
        captureLocalSaveItem.setRightImage(isSave ? 1 : 0);
    }

    /**
     * 获取到PIR触发录像时长数据
     */
    @Override
    public void onPirRecordLength(int value) {
        pirRecordLengthItem.setVisibility(View.VISIBLE);
        pirRecordLengthItem.setEnabled(true);

        // Rounds the seconds up onto 5, 10 or 15: a value of 7 selects position 1 (10s), 5 or less
        // selects position 0, and a value above 15 leaves the selection unchanged.
        if (5 >= value) {
            pirRecordLengthSpinner.setSelection(0);
        } else if (10 >= value) {
            pirRecordLengthSpinner.setSelection(1);
        } else if (15 >= value) {
            pirRecordLengthSpinner.setSelection(2);
        }
    }

    @Override
    public void onSaveSuccess() {
        // Clears the edit flag before finishing, since the current values are now saved.
        changed = false;
        Toast.makeText(DoorlockAdvancedActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Must run after setContentView. The rows are collected before their spinners because each
     * Spinner is taken from its row with getSpinner.
     */
    public final void initViews() {
        ((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        ((XTitleBar) findViewById(R.id.dev_set_title)).setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                saveConfig();
            }
        });

        spinnerItems = new ArrayList<>();
        spinnerItems.add(recordQualityItem = (SpinnerSelectItem) findViewById(R.id.adv_record_quality));//录像画质
        spinnerItems.add(recordLengthItem = (SpinnerSelectItem) findViewById(R.id.adv_record_length));//录像时长
        spinnerItems.add(recordTypeItem = (SpinnerSelectItem) findViewById(R.id.adv_record_type));//录像类型

        spinnerItems.add(captureQualityItem = (SpinnerSelectItem) findViewById(R.id.adv_capture_quality));//抓拍画质
        spinnerItems.add(capturePriorityItem = (SpinnerSelectItem) findViewById(R.id.adv_capture_priority));//抓拍优先级
        spinnerItems.add(wifiWakeItem = (SpinnerSelectItem) findViewById(R.id.adv_wifi_wake));//无线唤醒
        spinnerItems.add(externalPowerItem = (SpinnerSelectItem) findViewById(R.id.adv_external_power));//外接电源
        spinnerItems.add(pushIntervalItem = (SpinnerSelectItem) findViewById(R.id.adv_push_interval));//电量推送时间间隔
        spinnerItems.add(pirRecordLengthItem = (SpinnerSelectItem) findViewById(R.id.adv_PIR_record_length));//PIR触发录像时长

        lowBatteryPushItem = (ListSelectItem) findViewById(R.id.adv_low_battery_push);//低电量报警是否开启
        captureLocalSaveItem = (ListSelectItem) findViewById(R.id.adv_capture_loacl_save);//抓拍本地保存是否启用
        recordLocalSaveItem = (ListSelectItem) findViewById(R.id.adv_record_loacl_save);//录像本地是否保存
        LinearLayout captureSetLayout = (LinearLayout) findViewById(R.id.adv_capture_set);

        spinners = new ArrayList<>();
        spinners.add(recordQualitySpinner = recordQualityItem.getSpinner());//录像画质
        spinners.add(recordLengthSpinner = recordLengthItem.getSpinner());//录像时长
        spinners.add(recordTypeSpinner = recordTypeItem.getSpinner());//录像类型

        spinners.add(captureQualitySpinner = captureQualityItem.getSpinner());//抓拍画质
        spinners.add(capturePrioritySpinner = capturePriorityItem.getSpinner());//抓拍优先级
        spinners.add(wifiWakeSpinner = wifiWakeItem.getSpinner());//无线唤醒
        spinners.add(externalPowerSpinner = externalPowerItem.getSpinner());//外接电源
        spinners.add(pushIntervalSpinner = pushIntervalItem.getSpinner());//电量推送时间间隔
        spinners.add(pirRecordLengthSpinner = pirRecordLengthItem.getSpinner());//PIR触发录像时长

        /**
         * 录像
         */
        initSpinner(recordQualitySpinner, qualityOptions, null);//录像画质
        // The record length and PIR record length spinners share recordLengthOptions with the
        // values 5, 10 and 15, and the push interval spinner gets 10, 30 and 120, matching the
        // thresholds in onPirRecordLength and onPushInterval. Spinners given null have labels
        // only, and saveConfig stores their selected positions.
        initSpinner(recordLengthSpinner, recordLengthOptions, new int[]{5, 10, 15});//录像时长
        initSpinner(recordTypeSpinner, recordTypeOptions, null);//录像类型
        initSpinner(pirRecordLengthSpinner, recordLengthOptions, new int[]{5, 10, 15});//PIR触发录像时长
        /**
         * 抓拍
         */
        initSpinner(captureQualitySpinner, qualityOptions, null);//抓拍画质
        initSpinner(capturePrioritySpinner, capturePriorityOptions, null);//抓拍优先级
        initSpinner(wifiWakeSpinner, wifiWakeOptions, null);//无线唤醒
        initSpinner(externalPowerSpinner, externalPowerOptions, null);//外接电源
        initSpinner(pushIntervalSpinner, pushIntervalOptions, new int[]{10, 30, 120});//电量推送时间间隔


        // Every row starts disabled so nothing can be edited before its value arrives; each onXxx
        // callback enables its own row.
        lowBatteryPushItem.setEnabled(false);//低电量推送
        recordLocalSaveItem.setEnabled(false);//录像本地保存
        captureLocalSaveItem.setEnabled(false);//抓拍本地保存
        for (int i = 0; i < spinnerItems.size(); i++) {
            spinnerItems.get(i).setEnabled(false);
        }

        // All spinners share one selection listener and one touch listener, so a touch on any
        // spinner sets touched for all of them.
        for (int i = 0; i < spinners.size(); i++) {
            spinners.get(i).setOnItemSelectedListener(onItemSelectedListener);
            spinners.get(i).setOnTouchListener(onTouchListener);
        }

        // Any tap on a toggle's right side marks the page changed, whether or not the value ends
        // up different.
        lowBatteryPushItem.setOnRightClick(onRightClickListener);
        recordLocalSaveItem.setOnRightClick(onRightClickListener);
        captureLocalSaveItem.setOnRightClick(onRightClickListener);
    }

    /**
     * Fires both for the user's picks and for the setSelection calls made by the onXxx callbacks;
     * the touched check keeps the latter from setting changed. Once touched is true it stays true
     * for the life of the page.
     */
    public AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View selectedView,
                                   int selectId, long arg3) {
            if (touched) {
                changed = true;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    /**
     * Returns false so the spinner still handles the touch itself and opens its dropdown.
     */
    public View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touched = true;
            }
            return false;
        }
    };

    public ListSelectItem.OnRightClickListener onRightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View view) {
            changed = true;
        }
    };

    /**
     * Builds a new ConfigHolder from the current state of the controls and sends it with the same
     * device id and 0 that loadData uses. Label-only spinners contribute their selected position,
     * the PIR length and push interval spinners contribute the number from getIntValue, and each
     * toggle contributes true when its right value is 1.
     */
    public final void saveConfig() {
        ConfigHolder config = new ConfigHolder();
        config.channelConfig = new ConfigHolder.ChannelConfig();
        //录像通道配置
        config.channelConfig.channelId = recordQualitySpinner.getSelectedItemPosition();//录像画质
        config.channelConfig.streamType = recordTypeSpinner.getSelectedItemPosition(); // 录像类型
        config.channelConfig.quality = getIntValue(pirRecordLengthSpinner); // PIR触发录像时长
        config.channelConfig.enabled = recordLocalSaveItem.getRightValue() == 1;// 录像是否保存

        //抓拍通道配置
        config.thresholdConfig = new ConfigHolder.ThresholdConfig();
        // The capture quality position goes into minValue and the capture priority position into
        // maxValue.
        config.thresholdConfig.minValue =  captureQualitySpinner.getSelectedItemPosition();
        config.thresholdConfig.maxValue = capturePrioritySpinner.getSelectedItemPosition();
        config.thresholdConfig.enabled = captureLocalSaveItem.getRightValue() == 1;// 抓拍本地保存

        //唤醒与电量推送配置
        config.scheduleConfig = new ConfigHolder.ScheduleConfig();
        // The wireless wake and external power positions go into startHour and endHour, the push
        // interval seconds into dayMask and the low battery toggle into enabled.
        config.scheduleConfig.startHour = wifiWakeSpinner.getSelectedItemPosition();//无线唤醒
        config.scheduleConfig.endHour = externalPowerSpinner.getSelectedItemPosition();//外接电源
        config.scheduleConfig.dayMask = getIntValue(pushIntervalSpinner);//电量推送时间间隔
        config.scheduleConfig.enabled = lowBatteryPushItem.getRightValue() == 1;//低电量推送

        presenter.saveConfig(getDevId(), 0, config);
    }
}
