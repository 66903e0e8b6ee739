/*
 * Shows and edits a device's interval wake-up settings: an on/off switch, a start time, an
 * interval length and a wake-up mode. The presenter loads values for getDevId() and pushes them
 * back through setIntervalEnabled, setTimeInterval, setScheduleTime and setFeatureFlags, which
 * write them as text into the list items. Pickers (a bottom time dialog, plus an interval fragment
 * and a call mode fragment shown in fragment_container) report back through onDateSelected,
 * onStatus and saveCallMode, and each of these sets changed. The right-hand texts of the list
 * items hold the edited state: saveSettings parses them back into a Bundle for presenter.save, and
 * onSaved clears changed and closes the screen.
 */
package com.sydevia.devset.idr.intervalmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.core.mvp.base.BasePresenterActivity;
import app.ui.device.settings.callmode.CallModeListener;
import app.settings.intervalwakeup.IntervalWakeUpPresenter;
import app.settings.intervalwakeup.IntervalWakeUpPresenterImpl;
import app.settings.intervalwakeup.IntervalWakeUpView;
import app.settings.intervalwakeup.StatusListener;
import app.devset.alarmtype.DialogHelper;

import androidx.fragment.app.FragmentTransaction;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.devset.idr.reservation.CallModeFragment;
import com.sydevia.dialog.DateNumberPickDialog;
import com.sydevia.dialog.TimePickBottomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the presenter's view, the click target of every list item, and the listener for the time
 * dialog, the call mode picker and the interval picker.
 */
public class IntervalManagerActivity extends BasePresenterActivity<IntervalWakeUpPresenter>implements IntervalWakeUpView, ListSelectItem.OnRightClickListener,
        DateNumberPickDialog.DateSelectListener, CallModeListener, StatusListener {

    // 间隔唤醒功能开关
    private ListSelectItem languageSelectItem;
    // 间隔唤醒时间设置
    private ListSelectItem setTimeSelectItem;
    // 间隔唤醒间隔时间
    private ListSelectItem timeSetSelectItem;
    // 间隔唤醒的唤醒方式
    private ListSelectItem callModeSelectItem;


    private TimePickBottomDialog timePickDialog;
    private CallModeFragment callModeFragment;
    private IntervalTimeSetFragment timeSetFragment;
    /**
     * Set by every user edit and by the picker callbacks, cleared only in onSaved; onBackPressed
     * reads it to ask before leaving with unsaved edits.
     */
    private boolean changed = false;
    /**
     * Start time as hour in [0] and minute in [1], zero-filled by Java so it reads 00:00 until
     * setScheduleTime, onDateSelected or saveSettings writes it.
     */
    private int[] setTime = new int[2];

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        setContentView(R.layout.activity_interval_manager);
        // Must follow setContentView, since initViews looks up its views by id in that layout.
        initViews();
    }

    private void initViews(){
        XTitleBar intervalManagertitle = findViewById(R.id.interval_manager_title);
        intervalManagertitle.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        intervalManagertitle.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                saveSettings();
            }
        });

        languageSelectItem = findViewById(R.id.adv_interval_function);
        setTimeSelectItem = findViewById(R.id.ls_interval_settime);
        timeSetSelectItem = findViewById(R.id.ls_interval_time);
        callModeSelectItem = findViewById(R.id.ls_wakeup_mode);

        // The switch gets only a right click; the three picker rows get both row and right clicks,
        // and onRightClick forwards to performClick so both reach onClick.
        languageSelectItem.setOnRightClick(this);
        setTimeSelectItem.setOnRightClick(this);
        setTimeSelectItem.setOnClickListener(this);
        timeSetSelectItem.setOnRightClick(this);
        timeSetSelectItem.setOnClickListener(this);
        callModeSelectItem.setOnRightClick(this);
        callModeSelectItem.setOnClickListener(this);
    }

    @Override
    protected IntervalWakeUpPresenter createPresenter() {
        return new IntervalWakeUpPresenterImpl(this, this);
    }

    @Override
    public void onLoadStart() {
         languageSelectItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaved() {
        changed = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void loadData(boolean enabled) {
        // Ignores enabled and always loads with 0 as the second argument.
        presenter.load(getDevId(), 0);
    }

    @Override
    public void onConnectResult(boolean enabled) {
        super.onConnectResult(enabled);
    }

    @Override
    public void onRightClick(ListSelectItem item, View view) {
        // Any right click counts as an edit, even opening a picker and leaving it without a
        // choice.
        changed = true;
        if (item == languageSelectItem) {
            // Shows or hides the group of wake-up options at once, reading the switch's new value,
            // where 1 means on.
            setViewVisibility(R.id.ll_interval_function_item,
                    languageSelectItem.getRightValue() == 1 ? View.VISIBLE : View.GONE);
        } else if (item == callModeSelectItem || item == timeSetSelectItem || item == setTimeSelectItem) {
            item.performClick();
        }
    }

    /**
     * Joins the chosen labels with "/" in a fixed order, Bell, Capture, push, Records, whatever
     * the argument order; snap and video alone give the Capture and Records labels joined as
     * "Capture/Records". No flags gives an empty string. saveSettings finds modes by substring of
     * these same labels.
     */
    private String buildModeText(boolean isChecked_push, boolean isChecked_video, boolean isChecked_snap, boolean isChecked_door) {
        StringBuffer modeText = new StringBuffer();
        if (isChecked_door) {
            modeText.append(FunSDK.TS("Bell"));
        }
        if (isChecked_snap) {
            if (modeText.length() > 0) modeText.append("/");
            modeText.append(FunSDK.TS("Capture"));
        }
        if (isChecked_push) {
            if (modeText.length() > 0) modeText.append("/");
            modeText.append(FunSDK.TS("Alarm_message_push"));
        }
        if (isChecked_video) {
            if (modeText.length() > 0) modeText.append("/");
            modeText.append(FunSDK.TS("Records"));
        }

        return modeText.toString();
    }

    @Override
    public void onTimeChanged(int[] time) {
    }

    @Override
    public void onBackPressed() {
        // True when no picker fragment is in the container; then back would close the screen,
        // otherwise super pops the fragment.
        boolean isTopFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null;
        if (isTopFragment && changed) {
            // Confirming closes the screen without saving.
            DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntervalManagerActivity.this.finish();
                }
            }, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

        if (v == setTimeSelectItem) {
            if (timePickDialog == null) {
                timePickDialog = new TimePickBottomDialog();
                timePickDialog.setListener(this);
            }

            if(setTime == null) {
                Calendar calendar = Calendar.getInstance();
                timePickDialog.setSelectedTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            } else {
                // Presets the dialog with the stored hour and minute, 00:00 if nothing was loaded
                // or picked yet.
                timePickDialog.setSelectedTime(setTime[0], setTime[1]);
            }

            timePickDialog.show(getSupportFragmentManager(), "intervalSetTime");
        } else if (v == timeSetSelectItem) {
            if (timeSetFragment == null) {
                timeSetFragment = IntervalTimeSetFragment.newInstance();
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.quick_right_in,R.anim.quick_right_out,R.anim.quick_right_in,R.anim.quick_right_out);
            transaction.addToBackStack(null);
            transaction.replace(R.id.fragment_container, timeSetFragment,"intervalTimeSetFragment");
            transaction.commit();

            // Turns the row text back into minutes for the picker: 30 plus the minute label gives
            // 30, 2 plus the hour label gives 120, any other text leaves 0.
            int selectedValue = 0;
            String rightText = timeSetSelectItem.getRightText();
            if (rightText.contains(FunSDK.TS("minute"))) {
                selectedValue = Integer.parseInt(rightText.replace(FunSDK.TS("minute"), ""));
            } else if (rightText.contains(FunSDK.TS("hour"))) {
                selectedValue = Integer.parseInt(rightText.replace(FunSDK.TS("hour"), "")) * 60;
            }
            // The fragment checks only the row whose value equals these minutes.
            timeSetFragment.setSelectedValue(selectedValue);
        } else if (v == callModeSelectItem) {
            if (callModeFragment == null) {
                callModeFragment = CallModeFragment.newInstance();
                callModeFragment.setTitle(FunSDK.TS("WakeUpMode"));
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.quick_right_in,R.anim.quick_right_out,R.anim.quick_right_in,R.anim.quick_right_out);
            transaction.addToBackStack(null);
            transaction.replace(R.id.fragment_container, callModeFragment,"callModeFragment");
            transaction.commit();

            // Hands the current mode text to the fragment so it can preset its choices.
            callModeFragment.parseCallMode(callModeSelectItem.getRightText());
        }
        // The base class still handles every click after the branches above.
        super.onClick(v);
    }

    @Override
    public void saveCallMode(boolean doorbell, boolean snap, boolean alarmMsg, boolean video) {
        changed = true;
        // Arguments are reordered because buildModeText takes push, video, snap, door.
        String modeText = buildModeText(alarmMsg, video, snap, doorbell);
        callModeSelectItem.setRightText(modeText);
    }

    @Override
    public void onDateSelected(String beginTime, String endTime, String beginTime_param, String endTime_param, String startTime, int type) {
        changed = true;
        // Hour comes from endTime_param and minute from startTime; the other arguments are
        // ignored. Values 7 and 5 are shown as "07:05".
        setTime[0] =  Integer.parseInt(endTime_param);
        setTime[1] = Integer.parseInt(startTime);
        String timeText = String.format("%02d:%02d", setTime[0], setTime[1]);
        setTimeSelectItem.setRightText(timeText);
    }

    @Override
    public void setTimeInterval(int intervalTime) {
       // Under 60, or not a whole number of hours, is shown in minutes. Otherwise whole hours are
       // shown, e.g. 120 gives "2"+hour. Both forms round-trip through the parsing in onClick and
       // saveSettings.
       if (intervalTime < 60 || intervalTime % 60 != 0) {
            timeSetSelectItem.setRightText( intervalTime + FunSDK.TS("minute"));
        } else  {
            timeSetSelectItem.setRightText(intervalTime / 60 + FunSDK.TS("hour"));
        }
    }

    @Override
    public void setScheduleTime(String scheduleTime) {
        // Expects a full date-time; a value with time 08:30:00 becomes "08:30". On ParseException
        // the raw string is shown as received and setTime keeps its old values.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = formatter.parse(scheduleTime);
            setTime[0] = date.getHours();
            setTime[1] = date.getMinutes();
            scheduleTime = String.format("%02d:%02d", setTime[0], setTime[1]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        setTimeSelectItem.setRightText(scheduleTime);
    }

    // 得到唤醒方式
    @Override
    public void setFeatureFlags(boolean usePushMsg, boolean useVideo, boolean useSnap, boolean useDoorbell) {
        // Same label text as saveCallMode builds, so saveSettings can read it back by substring.
        String modeText = buildModeText(usePushMsg, useVideo, useSnap, useDoorbell);
        callModeSelectItem.setRightText(modeText);
    }

    // 保存设置
    private void saveSettings() {
        Bundle param = new Bundle();
        // The switch value, with 1 meaning on.
        param.putBoolean("intervalFunctionEnable",
                languageSelectItem.getRightValue() == 1);

        String timeText = timeSetSelectItem.getRightText();
        // The interval key is left out when the text is empty; text with neither unit label gives
        // 0.
        if (!StringUtils.isStringNULL(timeText)) {
            int timeValue = 0;
            if (timeText.contains(FunSDK.TS("minute")))
                timeValue = Integer.parseInt(timeText.replace(FunSDK.TS("minute"), ""));
            else if (timeText.contains(FunSDK.TS("hour")))
                timeValue = Integer.parseInt(timeText.replace(FunSDK.TS("hour"), "")) * 60;
            param.putInt("timeInterval", timeValue);
        }

        String scheduleTime = setTimeSelectItem.getRightText();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Accepts only text shaped "HH:mm"; anything else leaves setTime as it was.
        String[] sTime = scheduleTime.split(":");
        if (sTime != null && sTime.length == 2) {
            setTime[0] = Integer.parseInt(sTime[0]);
            setTime[1] = Integer.parseInt(sTime[1]);
        }
        // Today's date with the chosen hour and minute and zero seconds; the pattern drops
        // milliseconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, setTime[0]);
        calendar.set(Calendar.MINUTE, setTime[1]);
        calendar.set(Calendar.SECOND, 0);
        param.putString("intervalSetTime", formatter.format(calendar.getTime()));

        String modeText = callModeSelectItem.getRightText();
        if (!StringUtils.isStringNULL(modeText)) {
            // Only enabled modes are put as true; unchecked modes leave their keys absent.
            if (modeText.contains(FunSDK.TS("Bell")))
                param.putBoolean("intervalDoorBellEnable", true);
            if (modeText.contains(FunSDK.TS("Capture")))
                param.putBoolean("intervalSnapEnable", true);
            if (modeText.contains(FunSDK.TS("Alarm_message_push")))
                param.putBoolean("intervalPushMsgEnable", true);
            if (modeText.contains(FunSDK.TS("Records")))
                param.putBoolean("intervalRecordEnable", true);
        }
        presenter.save(getDevId(), 0, param);
    }

    // 返回设置的间隔唤醒功能是否打开
    @Override
    public void setIntervalEnabled(boolean enabled) {
        // Sets the switch state that getRightValue later returns, 1 for on.
        languageSelectItem.setRightImage(enabled ? 1 : 0);
        setViewVisibility(R.id.ll_interval_function_item, enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStatus(int pos) {
        changed = true;
        // Same text rule as setTimeInterval for the minutes from the picker, so onClick and
        // saveSettings can parse it back; 0 gives 0 plus the minute label.
        if (pos < 60 || pos % 60 != 0) {
            timeSetSelectItem.setRightText( pos + FunSDK.TS("minute"));
        } else  {
            timeSetSelectItem.setRightText(pos / 60 + FunSDK.TS("hour"));
        }
    }
}
