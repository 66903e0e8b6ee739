/*
 * Lets the user pick a call date and a call time from two rows, each of which opens a bottom
 * picker dialog. The host must hand over a five-element array through updateTime before the
 * fragment starts; onStart checks for it and formats both rows from it. A picker result comes back
 * through onDateSelected, which writes into that same array, redraws both labels and passes the
 * array to the host when the host implements CallSettingCallback.
 */
package com.sydevia.devset.doorlock.notice.reservation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.main.device.doorlock.notice.reservation.CallSettingCallback;

import com.mobile.base.BaseFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.dialog.DateNumberPickDialog;
import com.sydevia.dialog.DatePickBottomDialog;
import com.sydevia.dialog.TimePickBottomDialog;

public class CallTimeFragment extends BaseFragment implements DateNumberPickDialog.DateSelectListener {
    private View rootView;
    private ListSelectItem dateItem;
    private ListSelectItem timeItem;
    // 年，月，日，时，分
    private int[] timeValues;
    /**
     * Tapping a row's right part acts like tapping the row itself, so it opens the same picker.
     */
    private ListSelectItem.OnRightClickListener itemRightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View view) {
            item.performClick();
        }
    };
    private DatePickBottomDialog datePicker;
    private TimePickBottomDialog timePicker;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.idr_call_time_set_fra, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        XTitleBar titleBar = rootView.findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                getFragmentManager().popBackStack();
            }
        });
        dateItem = rootView.findViewById(R.id.call_set_date);
        timeItem = rootView.findViewById(R.id.call_set_time);
        dateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before updateTime fails at once with the same exception that onStart
                // throws.
                if (timeValues == null) {
                    throw new RuntimeException("先调用updateTime来初始化时间");
                }
                // Each picker is created once and reused. Every show reloads it from the current
                // array, so a reopened picker starts at the last choice.
                if (datePicker == null) {
                    datePicker = new DatePickBottomDialog();
                    // Type 1 here and type 2 on the time picker match the cases in onDateSelected
                    // that decide which slots of the array get written.
                    datePicker.setPickerType(1);
                    datePicker.setListener(CallTimeFragment.this);
                }
                datePicker.setInitialValues(timeValues[0], timeValues[1], timeValues[2]);
                datePicker.show(getChildFragmentManager(), "date");
            }
        });
        timeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeValues == null) {
                    throw new RuntimeException("先调用updateTime来初始化时间");
                }
                if (timePicker == null) {
                    timePicker = new TimePickBottomDialog();
                    timePicker.setType(2);
                    timePicker.setListener(CallTimeFragment.this);
                }
                timePicker.setSelectedTime(timeValues[3], timeValues[4]);
                // Both pickers are shown under the tag "date".
                timePicker.show(getChildFragmentManager(), "date");
            }
        });
        timeItem.setOnRightClick(itemRightClickListener);
        dateItem.setOnRightClick(itemRightClickListener);
    }

    /**
     * Keeps the host's array, year, month, day, hour and minute, rather than a copy.
     */
    public void updateTime(int[] timeValues) {
        // Because the array is shared, edits made in onDateSelected reach the host even without
        // the callback.
        this.timeValues = timeValues;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Throws rather than show blank labels when updateTime was never called.
        if (timeValues == null) {
            throw new RuntimeException("先调用updateTime来初始化时间");
        }
        refreshTimeLabels();
    }

    private void refreshTimeLabels() {
        // Pads single-digit month, day, hour and minute with a leading zero, so month 3 shows as
        // "03" and hour 9 with minute 5 shows as "09:05"; the year is shown unpadded.
        dateItem.setRightText(timeValues[0] + "-" + (timeValues[1] < 10 ? "0" + timeValues[1] : timeValues[1]) +
                "-" + (timeValues[2] < 10 ? "0" + timeValues[2] : timeValues[2]));
        timeItem.setRightText((timeValues[3] < 10 ? "0" + timeValues[3] : timeValues[3]) + ":" +
                (timeValues[4] < 10 ? "0" + timeValues[4] : timeValues[4]));
    }

    @Override
    public void onDateSelected(String year, String month, String day, String hour, String minute, int type) {
        // Any other type writes nothing but still redraws and notifies the host. parseInt throws
        // NumberFormatException if a picker passes a non-numeric string.
        switch (type) {
            case 1:
                timeValues[0] = Integer.parseInt(year);
                timeValues[1] = Integer.parseInt(month);
                timeValues[2] = Integer.parseInt(day);
                break;
            case 2:
                timeValues[3] = Integer.parseInt(hour);
                timeValues[4] = Integer.parseInt(minute);
                break;
        }
        refreshTimeLabels();
        // The host gets the whole array, not only the fields that changed.
        if (activity instanceof CallSettingCallback) {
            ((CallSettingCallback) activity).onTimeChanged(timeValues);
        }
    }
}
