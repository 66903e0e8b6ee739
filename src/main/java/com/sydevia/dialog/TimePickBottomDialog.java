/*
 * Shows a bottom-anchored dialog with two wheel pickers for hour and minute. It reports the chosen
 * time as zero-padded strings through a DateSelectListener shared with DateNumberPickDialog.
 * initValues builds the label arrays, and they must exist before onCreateView sizes the pickers.
 * Values given to setSelectedTime are stored and applied to the pickers when the view is built.
 * configureWindow runs on each resume, so the dialog is placed at the bottom, full width and
 * immersive, only once its window exists.
 */
package com.sydevia.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mobile.base.BaseDialogFragment;
import com.ui.controls.NumberPicker;
import com.xmtech.anysee.pro.R;

import java.util.Calendar;
import java.util.Date;

public class TimePickBottomDialog extends BaseDialogFragment implements View.OnClickListener {
    public TextView cancelButton, confirmButton;
    public NumberPicker hourPicker, minutePicker;
    /**
     * Picker labels; index equals the numeric value, so a picker position maps straight to its
     * label.
     */
    public String hours[], minutes[];
    /**
     * Passed back unchanged to the listener so the caller can tell which field this pick was for.
     */
    public int pickerType = 0;
    public DateNumberPickDialog.DateSelectListener listener;
    /**
     * Picker start positions; both default to 0, i.e. "00".
     */
    public int selectedHour, selectedMinute;

    public final void initValues() {
        Date date = new Date();
        Calendar ca1 = Calendar.getInstance();
        ca1.setTime(date);
        hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            // Pads single digits with a leading zero, e.g. 7 becomes "07" and 13 stays "13",
            // giving "00" to "23".
            hours[i] = (i < 10 ? "0" : "") + i;
        }
        minutes = new String[60];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = (i < 10 ? "0" : "") + i;
        }
    }

    public final void configureWindow() {
        final Window window = getDialog().getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.corner_popwindow_anim_style);
            // The system UI flags below are applied only from API 23 up.
            if (Build.VERSION.SDK_INT >= 23) {
                final int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                window.getDecorView().setSystemUiVisibility(uiFlags);
                // Whenever the system bars reappear, the same flags are set again so the dialog
                // stays full screen.
                window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        window.getDecorView().setSystemUiVisibility(uiFlags);
                    }
                });
            }
        }
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    public void setListener(DateNumberPickDialog.DateSelectListener listener) {
        this.listener = listener;
    }

    public void setType(int type) {
        this.pickerType = type;
    }

    /**
     * @param hour   默认时间小时
     * @param minute 默认时间分钟
     */
    public void setSelectedTime(int hour, int minute) {
        if (hours == null) {
            initValues();
        }
        this.selectedHour = hour;
        this.selectedMinute = minute;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // style 1: dialog without title
        setStyle(1, R.style.SimpleDialog);
        if (hours == null) {
            initValues();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // On recreation the label arrays are rebuilt unconditionally before the pickers are
            // configured.
            initValues();
        }
        rootView = inflater.inflate(R.layout.time_number_pick, container, false);
        confirmButton = rootView.findViewById(R.id.tv_sure);
        cancelButton = rootView.findViewById(R.id.tv_cancel);
        hourPicker = rootView.findViewById(R.id.numpicker_h);
        minutePicker = (NumberPicker) rootView.findViewById(R.id.numpicker_m);
        // Blocks focus on the picker's children, so the labels can't be edited as text.
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The range 0 to 23 matches the array indices, so the picker value is an index into
        // `hours`.
        hourPicker.setMaxValue(hours.length - 1);
        hourPicker.setMinValue(0);
        hourPicker.setDisplayedValues(hours);
        hourPicker.setValue(selectedHour);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setMaxValue(minutes.length - 1);
        minutePicker.setMinValue(0);
        minutePicker.setDisplayedValues(minutes);
        minutePicker.setValue(selectedMinute);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        configureWindow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_sure) {
            if (listener != null) {
                // The first three date fields are null because only a time is picked. Hour and
                // minute come back as labels, e.g. picker values 9 and 5 give "09" and "05".
                listener.onDateSelected(null, null, null, hours[hourPicker.getValue()], minutes[minutePicker.getValue()], pickerType);
            }
            dismiss();
        }
    }
}
