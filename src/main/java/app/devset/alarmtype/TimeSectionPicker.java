/*
 * Alarm time-section editor; update forwards a row position and its time item to the inherited
 * updateTime.
 */
package app.devset.alarmtype;

import android.app.Activity;

import com.lib.sdk.entity.TimeItem;

import app.main.alarm.AlarmTimeDialog;

/**
 * Alarm time-section editor of the alarm push screen.
 */
public class TimeSectionPicker extends AlarmTimeDialog {

    public TimeSectionPicker(Activity activity) {
        super(activity);
    }

    public void update(int position, TimeItem timeItem) {
        updateTime(position, timeItem);
    }
}
