/*
 * Edits a device channel's PIR and human-detection alarm settings: the alarm switch, the detection
 * duration, two armed time periods with start/end times and weekday masks, the alarm type and the
 * human-detection switch. The presenter loads the config and answers through several callbacks
 * (onEnableLoaded, onCheckTimeLoaded, onPirTimeSectionsLoaded, onAlarmTypeLoaded,
 * onHumanDetectionLoaded), which fill the rows and the local startEndTimes and weekMask state. The
 * time and week rows open sub-screens with startForResult, and onActivityResult maps request codes
 * 1–4 back into that state. The title bar's right button runs saveAll, which hands every value to
 * the presenter. The presenter reports success through showToast, which closes the screen. For
 * target device types a HumanDetectionHelper is started in onResume and stopped in onStop.
 */
package com.sydevia.devset.idr.humandetection;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import alarm.pir.PirPresenter;
import alarm.pir.PirPresenterImpl;
import alarm.pir.PirView;
import app.devset.alarmtype.DialogHelper;
import app.device.DeviceManager;
import app.main.device.detect.HumanDetectionHelper;
import app.ui.select.SelectListAdapter;
import app.util.VideoUtil;
import app.main.devset.idr.IdrBaseActivity;

import com.lib.FunSDK;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HumanDetectionBean;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xmtech.anysee.pro.R;
import com.sydevia.devset.StartEndTimeSetActivity;
import com.sydevia.devset.WeekSelectActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HumanDetectionActivity extends IdrBaseActivity<PirPresenter>
        implements PirView {

    private ListSelectItem detectionAlarm, detectionDuration, timeSectionOne, startEndTimeOne, timeSectionTwo,
    startEndTimeTwo, weekOne, weekTwo, alarmTypeItem,detectSwitch;
    /**
     * Null until onAlarmTypeLoaded runs initAlarmType.
     */
    private ExtraSpinner<Integer> alarmTypeSpinner;
    /**
     * Only created for target device types. Otherwise it stays null, and onResume and onStop skip
     * it.
     */
    private HumanDetectionHelper humanDetectionHelper;

    /**
     * 布防时间段数组
     * [0]--开始时间
     * [1]--结束时间
     */
    private int[][] startEndTimes1, startEndTimes2;

    /**
     * 星期掩码
     */
    private int weekMask1,
    weekMask2;

    /**
     * 是否设置过
     */
    private boolean modified = false;

    /**
     * The duration seekbar's progress is an index into this table, in seconds. There are 26
     * entries, so the seekbar max is 25. Only index 0 is fractional, which is why the labels print
     * it as a float and cast the rest to int.
     */
    private float[] durationValues = new float[]{0.6f, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 25, 30, 40, 50, 60, 70, 80, 90, 100, 120, 140, 160, 180};

    @Override
    public PirPresenter createPresenter() {
        return new PirPresenterImpl(this);
    }

    @Override
    public void loadData(boolean isLogin) {
        // 获取人体检测信息
        presenter.loadAlarmConfig(getDevId(), getChannelId());
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.idrset_human_detection_act);
        initViews();
        // onPirTimeSectionsLoaded and onActivityResult write into these arrays, so they must exist
        // before either runs.
        initTimeArrays();

        // For target device types the first section loses its top line and the helper is created.
        if (VideoUtil.isTargetVersion(DeviceManager.getInstance().getDeviceType(getDevId()))){
            timeSectionOne.setShowTopLine(false);
            this.humanDetectionHelper = new HumanDetectionHelper();
        }
    }

    /**
     * 初始化时间段的数组
     */
    private void initTimeArrays() {
        // Each row holds {hour, minute}.
        startEndTimes1 = new int[2][2];
        startEndTimes2 = new int[2][2];
    }

    private void initViews() {
        ((XTitleBar)findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        ((XTitleBar)findViewById(R.id.dev_set_title)).setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                saveAll();
            }
        });

        detectionAlarm = (ListSelectItem) findViewById(R.id.detection_alarm);
        detectionDuration = (ListSelectItem) findViewById(R.id.detection_duration);
        timeSectionOne = (ListSelectItem) findViewById(R.id.pir_time_section_one);
        timeSectionOne.setTitle(FunSDK.TS("PIR_Detect_Time_Period") + 1);
        timeSectionTwo = (ListSelectItem) findViewById(R.id.pir_time_section_two);
        timeSectionTwo.setTitle(FunSDK.TS("PIR_Detect_Time_Period") + 2);
        startEndTimeOne = (ListSelectItem) findViewById(R.id.pir_start_end_time_one);
        startEndTimeTwo = (ListSelectItem) findViewById(R.id.pir_start_end_time_two);
        weekOne = (ListSelectItem) findViewById(R.id.pir_week_one);
        weekTwo = (ListSelectItem) findViewById(R.id.pir_week_two);
        alarmTypeItem = (ListSelectItem) findViewById(R.id.lsi_pir_alarm_type);
        detectionDuration.setOnClickListener(this);
        weekOne.setOnClickListener(this);
        weekTwo.setOnClickListener(this);
        startEndTimeTwo.setOnClickListener(this);
        startEndTimeOne.setOnClickListener(this);
        // Both rows stay disabled until onEnableLoaded or onCheckTimeLoaded enables them.
        detectionAlarm.setEnabled(false);
        detectionDuration.setEnabled(false);
        // Right clicks go to itemRightClickListener, which shows or hides dependent rows and sets
        // modified.
        detectionAlarm.setOnRightClick(itemRightClickListener);
        timeSectionOne.setOnRightClick(itemRightClickListener);
        timeSectionTwo.setOnRightClick(itemRightClickListener);
        weekOne.setOnRightClick(itemRightClickListener);
        weekTwo.setOnRightClick(itemRightClickListener);
        detectSwitch = findViewById(R.id.lsi_detect_switch);
    }

    private void saveAll() {
        // The seekbar index maps to seconds. For example, progress 11 gives 15 s.
        float detectionTime = durationValues[detectionDuration.getExtraSeekbar().getProgress()];
        // A right value of 1 means the switch is on. Start and end are sent as the displayed
        // "HH:mm-HH:mm" text, not from the arrays, so the text rows must be kept in sync. The
        // section and switch values go to the presenter before saveSettings, which alone gets the
        // device, channel, alarm switch and duration.
        presenter.setSectionOne(timeSectionOne.getRightValue() == 1, startEndTimeOne.getRightText(), weekMask1);
        presenter.setSectionTwo(timeSectionTwo.getRightValue() == 1, startEndTimeTwo.getRightText(), weekMask2);
        presenter.setHumanDetectionEnable(detectSwitch.getRightValue() == 1);
        presenter.saveSettings(getDevId(), getChannelId(), detectionAlarm.getRightValue() == 1, detectionTime);
    }

    /**
     * 点击事件
     */
    @Override
    public void onViewClick(int viewId) {
        // Request codes 1 and 2 are the two time periods and 3 and 4 are the two week masks.
        // onActivityResult matches on the same codes, so they must stay paired.
        switch (viewId) {
            case R.id.pir_start_end_time_one:
                // 跳转到设置时间段的界面
                StartEndTimeSetActivity.startForResult(this, getDevId(), startEndTimes1[0], startEndTimes1[1], 1);
                // The current {hour, minute} pairs are passed in as the editor's starting values.
                break;
            case R.id.pir_start_end_time_two:
                // 跳转到设置时间段的界面
                StartEndTimeSetActivity.startForResult(this, getDevId(), startEndTimes2[0], startEndTimes2[1], 2);
                break;
            case R.id.pir_week_one:
                // 跳转到选择星期的页面
                WeekSelectActivity.startForResult(this, weekMask1, 2, 3);
                break;
            case R.id.pir_week_two:
                // 跳转到选择星期的页面
                WeekSelectActivity.startForResult(this, weekMask2, 2, 4);
                break;
            case R.id.detection_duration:
                // Opens or closes the seekbar panel under the duration row.
                detectionDuration.toggleExtraView();
                break;
        }
    }


    @Override
    public void onConnectResult(boolean isOn) {
        super.onConnectResult(isOn);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the start in onResume.
        if (humanDetectionHelper != null){
            humanDetectionHelper.stop();
        }
    }
    /**
     * 列表项右侧点击监听
     */
    private ListSelectItem.OnRightClickListener itemRightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View view) {
            // Set on every right click, even one that toggles a switch back to its first state.
            modified = true;
            if (item == detectionAlarm) {
                // 获取点击listview的状态
                int status = item.getRightValue() == 1 ? View.VISIBLE : View.GONE;
                // 初始化关联的view及其点击属性
                setViewVisibility(R.id.detection_alarm_ll, status);
            } else if (item == timeSectionOne) {
                // Hiding the time and week rows leaves their text, arrays and masks untouched.
                // saveAll still sends them along with the disabled flag.
                if (timeSectionOne.getRightValue() == 1) {
                    startEndTimeOne.setVisibility(View.VISIBLE);
                    weekOne.setVisibility(View.VISIBLE);
                } else {
                    startEndTimeOne.setVisibility(View.GONE);
                    weekOne.setVisibility(View.GONE);
                }
            } else if (item == timeSectionTwo) {
                if (timeSectionTwo.getRightValue() == 1) {
                    startEndTimeTwo.setVisibility(View.VISIBLE);
                    weekTwo.setVisibility(View.VISIBLE);
                } else {
                    startEndTimeTwo.setVisibility(View.GONE);
                    weekTwo.setVisibility(View.GONE);
                }
            } else if (item == startEndTimeOne ||
                    item == startEndTimeTwo ||
                    item == weekOne ||
                    item == weekTwo) {
                // Routes these rows to the same navigation as a normal click.
                onViewClick(item.getId());
            }
        }
    };

    /**
     * 人体检测
     */
    @Override
    public void onHumanDetectionLoaded(boolean enabled, HumanDetectionBean bean) {
        // The row is visible only when the device reports the feature enabled. A null bean leaves
        // the switch image unchanged.
        if (detectSwitch != null) {
            detectSwitch.setVisibility(enabled ? View.VISIBLE : View.GONE);
            if (bean != null) {
                detectSwitch.setRightImage(bean.isEnable() ? 1 : 0);
            }
        }
    }

    /**
     * 报警类型
     */
    @Override
    public void onAlarmTypeLoaded(int alarmType) {
        // initAlarmType runs on every load, so the spinner data and listeners are set again each
        // time. setValue selects by key, and the header text comes from the key it then reports.
        initAlarmType();
        alarmTypeSpinner.setValue(alarmType);
        alarmTypeItem.setRightText((CharSequence) alarmTypeSpinner.getSelectedKey());
    }

    @Override
    public void showToast(String msg) {
        // The message is ignored. The call is treated as a successful save, clears modified and
        // closes the screen.
        modified = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    private void initAlarmType() {
        alarmTypeItem.setVisibility(View.VISIBLE);
        alarmTypeSpinner = alarmTypeItem.getExtraSpinner();
        // Labels pair by position with keys 1 to 4, and those keys are what the presenter
        // receives.
        alarmTypeSpinner.setData(new String[]{FunSDK.TS("TR_PIR_Alarm"), FunSDK.TS("TR_Microwave_Alarm"),
                FunSDK.TS("TR_Sensitive_Trigger"), FunSDK.TS("TR_Precise_Trigger")}, new Integer[]{1, 2, 3, 4});
        alarmTypeSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(int position, String value, Integer key) {
                alarmTypeItem.setRightText(value);
                alarmTypeItem.hideExtraView(true);
                // The new key goes to the presenter right away. It is not held here until saveAll.
                presenter.setAlarmType(key);
            }
        });
        alarmTypeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmTypeItem.toggleExtraView();
            }
        });
    }

    /**
     * 布防时间段
     *
     * @param timeSections 时间段实体类
     */
    @Override
    public void onPirTimeSectionsLoaded(AlarmInfoBean.PirTimeSections timeSections) {
        // Both period switches are shown even when timeSections is null. In that case the rows
        // keep their layout defaults.
        timeSectionOne.setVisibility(View.VISIBLE);
        timeSectionTwo.setVisibility(View.VISIBLE);
        if (timeSections != null) {
            AlarmInfoBean.PirTimeSections.PirTimeSection sectionOne = timeSections.PirTimeSectionOne;
            if (sectionOne != null) {
                //初始化时间段滑动开关
                timeSectionOne.setRightImage(sectionOne.Enable ? 1 : 0);
                startEndTimeOne.setVisibility(sectionOne.Enable ? View.VISIBLE : View.GONE);
                weekOne.setVisibility(sectionOne.Enable ? View.VISIBLE : View.GONE);
                //时间段设置
                startEndTimeOne.setRightText(sectionOne.StartTime + "-" + sectionOne.EndTime);
                //数组赋值 时分
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                // Fills the {hour, minute} arrays from the "HH:mm" strings. For example, "08:30"
                // gives {8, 30}. A bad start string skips parsing the end string too, because both
                // share one try. The arrays then keep earlier values, which are zeros at first.
                try {
                    Date date = dateFormat.parse(sectionOne.StartTime);
                    if (date != null) {
                        startEndTimes1[0][0] = date.getHours();
                        startEndTimes1[0][1] = date.getMinutes();
                    }
                    date = dateFormat.parse(sectionOne.EndTime);
                    if (date != null) {
                        startEndTimes1[1][0] = date.getHours();
                        startEndTimes1[1][1] = date.getMinutes();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Kept for saveAll and as the starting mask for the week picker.
                weekMask1 = sectionOne.WeekMask;
                //设置星期
                weekOne.setRightText(WeekSelectActivity.getWeekMaskText(weekMask1));
            }
            // Same handling as period one, writing into startEndTimes2 and weekMask2.
            AlarmInfoBean.PirTimeSections.PirTimeSection sectionTwo = timeSections.PirTimeSectionTwo;
            if (sectionTwo != null) {
                //初始化时间段滑动开关
                timeSectionTwo.setRightImage(sectionTwo.Enable ? 1 : 0);
                startEndTimeTwo.setVisibility(sectionTwo.Enable ? View.VISIBLE : View.GONE);
                weekTwo.setVisibility(sectionTwo.Enable ? View.VISIBLE : View.GONE);
                //时间段设置
                startEndTimeTwo.setRightText(sectionTwo.StartTime + "-" + sectionTwo.EndTime);
                //数组赋值 时分
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                try {
                    Date date = dateFormat.parse(sectionTwo.StartTime);
                    if (date != null) {
                        startEndTimes2[0][0] = date.getHours();
                        startEndTimes2[0][1] = date.getMinutes();
                    }
                    date = dateFormat.parse(sectionTwo.EndTime);
                    if (date != null) {
                        startEndTimes2[1][0] = date.getHours();
                        startEndTimes2[1][1] = date.getMinutes();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                weekMask2 = sectionTwo.WeekMask;
                //设置星期
                weekTwo.setRightText(WeekSelectActivity.getWeekMaskText(weekMask2));
            }
        }
    }

    @Override
    public void onEnableLoaded(boolean enabled) {
        // Enables the alarm switch and shows or hides the group of rows that depends on it.
        detectionAlarm.setEnabled(true);
        detectionAlarm.setRightImage(enabled ? 1 : 0);
        setViewVisibility(R.id.detection_alarm_ll, enabled ? View.VISIBLE : View.GONE);
    }

    private int findDurationIndex(float targetValue) {
        // Returns the first index whose value is at least the target while the previous value is
        // below it, so the target rounds up to the next table entry. For example, 12 lies between
        // 10 and 15 and gives index 11 (15 s), and 0.6 gives 0. Values of 0 or less, or above 180,
        // match nothing and also give 0.
        float lastValue = 0;
        for (int i = 0; i < durationValues.length; i++) {
            if (targetValue > lastValue && targetValue <= durationValues[i]) {
                return i;
            }
            lastValue = durationValues[i];
        }
        return 0;
    }

    @Override
    public void onCheckTimeLoaded(float checkTime) {
        // Target device types hide the row and reset progress to 0, so saveAll sends
        // durationValues[0], 0.6.
        if (VideoUtil.isTargetVersion(DeviceManager.getInstance().getDeviceType(getDevId()))){
            detectionDuration.setVisibility(View.GONE);
            detectionDuration.getExtraSeekbar().setProgress(0);
        }else {
            detectionDuration.setEnabled(true);
            SeekBar extraSeekbar = detectionDuration.getExtraSeekbar();
            extraSeekbar.setMax(durationValues.length - 1);
            extraSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Index 0 prints as "0.6s". The others are cast so that 15f prints as "15s"
                    // rather than "15.0s".
                    if (i == 0) {
                        detectionDuration.setRightText(durationValues[i] + FunSDK.TS("s"));
                    } else {
                        detectionDuration.setRightText((int)durationValues[i] + FunSDK.TS("s"));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Only a user drag marks the screen as modified. Programmatic setProgress does
                    // not.
                    modified = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // The label is also set directly below, because setProgress fires no change callback
            // when the value equals the current progress, such as 0.
            int progress = findDurationIndex(checkTime);
            extraSeekbar.setProgress(progress);
            if (progress == 0) {
                detectionDuration.setRightText(durationValues[progress] + FunSDK.TS("s"));
            } else {
                detectionDuration.setRightText((int)(durationValues[progress]) + FunSDK.TS("s"));
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The arrays are replaced by the returned ones, which may be null, so the text
                    // is only rebuilt when both exist. For example, {8,5} and {17,0} become
                    // "08:05-17:00", the format saveAll sends.
                    startEndTimes1[0] = data.getIntArrayExtra("startTime");
                    startEndTimes1[1] = data.getIntArrayExtra("endTime");
                    modified = true;
                    if (startEndTimes1[0] != null && startEndTimes1[1] != null) {
                        String timeStr = String.format("%02d:%02d-%02d:%02d", startEndTimes1[0][0],
                                startEndTimes1[0][1], startEndTimes1[1][0], startEndTimes1[1][1]);
                        startEndTimeOne.setRightText(timeStr);
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {

                    startEndTimes2[0] = data.getIntArrayExtra("startTime");
                    startEndTimes2[1] = data.getIntArrayExtra("endTime");
                    modified = true;
                    if (startEndTimes2[0] != null && startEndTimes2[1] != null) {
                        String timeStr = String.format("%02d:%02d-%02d:%02d", startEndTimes2[0][0],
                                startEndTimes2[0][1], startEndTimes2[1][0], startEndTimes2[1][1]);
                        startEndTimeTwo.setRightText(timeStr);
                    }
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra falls back to a mask of 0.
                    weekMask1 = data.getIntExtra("WeekMask", 0);
                    weekOne.setRightText(WeekSelectActivity.getWeekMaskText(weekMask1));
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    weekMask2 = data.getIntExtra("WeekMask", 0);
                    weekTwo.setRightText(WeekSelectActivity.getWeekMaskText(weekMask2));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (modified) {
            // Confirming finishes without saving. The second listener is null.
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
    public void onResume() {
        super.onResume();
        // Started with the current device and channel on every resume, and stopped again in
        // onStop.
        if (humanDetectionHelper != null){
            humanDetectionHelper.start(getDevId(),getChannelId());
        }
    }

}
