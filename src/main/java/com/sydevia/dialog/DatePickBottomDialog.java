/*
 * Shows a year, month and day picker pinned to the bottom of the screen and reports the choice
 * through DateNumberPickDialog's listener interface, with null hour and minute. initDateArrays
 * builds the labels, setInitialValues maps a date to picker indices, and year or month changes
 * call updateDayPicker to resize the day list. Window placement, animation and immersive
 * system-bar flags are applied in onStart through setupWindow.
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
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.base.BaseDialogFragment;
import com.ui.controls.NumberPicker;
import com.xmtech.anysee.pro.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickBottomDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Handed back unchanged as pickType, so the caller can tell which request a result answers.
     */
    public int pickerType;

	public TextView sureView,cancelView;
	public NumberPicker yearPicker,monthPicker,dayPicker;
	public String[] years,months,days;
	public int yearIndex,monthIndex,dayIndex;
	public DateNumberPickDialog.DateSelectListener listener;
	public Calendar calendar;
    // Rebuilds the day list whenever the year or month changes
    public NumberPicker.OnValueChangeListener valueChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
            int y = Integer.parseInt(years[yearPicker.getValue()]);
            int m = Integer.parseInt(months[monthPicker.getValue()]);
            updateDayPicker(y,m);
        }
    };

	public final void initDateArrays() {
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);

		// Years run from the current year Y to Y+19; days take the current month's length until
		// updateDayPicker resizes them.
		years = new String[20];
		for(int i=0;i<years.length;i++) {
			years[i] = ""+(year++);
		}
		months = new String[12];
		for(int i=0;i<months.length;i++) {
			// Month index i holds i+1 padded to two digits, e.g. i=0 gives "01" and i=11 gives
			// "12".
			months[i] = (i>=9?"":"0")+(i+1);
		}
		days = new String[calendar.getActualMaximum(Calendar.DATE)];
		for(int i=0;i<days.length;i++) {
			days[i] = (i<9?"0":"")+(i+1);
		}
	}

    public final void setupWindow() {
        // Called from onStart, so these settings are reapplied each time the dialog starts; if the
        // window is null only the cancel settings at the end are applied.
        Window window = getDialog().getWindow();
        if(window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Pinned to the bottom edge at full width, with height taken from the content.
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.corner_popwindow_anim_style);
            // The immersive flags are applied only on API 23 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Keep the dialog in sticky immersive mode, re-applied whenever the system bars change
                int uiOptions =
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN;
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(uiOptions);

                decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // The same six flags are reapplied on every system UI visibility change,
                        // so bars that appear are hidden again.
                        window.getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        );
                    }
                });
            }
        }
        // The back key cancels the dialog, while touches outside it do not.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.SimpleDialog);
		if(years == null) {
			initDateArrays();
		}
	}

	public void setListener(DateNumberPickDialog.DateSelectListener listener) {
		this.listener = listener;
	}

    public void setPickerType(int pickerType) {
        this.pickerType = pickerType;
    }

	public void setInitialValues(int y, int mo, int d){
		if(years == null) {
			initDateArrays();
		}
		// Offsets from the base year: with years[0] = Y, a call with Y+1, 12 and 31 gives indices
		// 1, 11 and 30.
		yearIndex = y-Integer.parseInt(years[0]);
		monthIndex = mo-1;
		dayIndex = d-1;
	}

	public final void updateDayPicker(int y,int m) {
		if(calendar == null) {
            calendar = Calendar.getInstance();
        }
        // Day of month goes to 1 first so setting a shorter month cannot roll the date forward and
        // change the month being measured.
        calendar.set(Calendar.DAY_OF_MONTH,1);
        calendar.set(Calendar.YEAR,y);
        calendar.set(Calendar.MONTH,m-1);
        int max = calendar.getActualMaximum(Calendar.DATE);
		// Rebuilt only when the length differs; a leap-year February gives 29 labels and other
		// years 28.
		if(max != days.length) {
			days = new String[max];
			for(int i=0;i<days.length;i++) {
				days[i] = (i<9?"0":"")+(i+1);
			}
			dayPicker.setDisplayedValues(null);
			dayPicker.setMaxValue(days.length - 1);
			dayPicker.setMinValue(0);
			dayPicker.setDisplayedValues(days);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // On restore the labels are rebuilt from the current year; the stored indices stay as they
        // were.
        if(savedInstanceState != null) {
            initDateArrays();
        }
		rootView = inflater.inflate(R.layout.date_number_pick,container,false);
		sureView = (TextView) rootView.findViewById(R.id.tv_sure);
		cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
		yearPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_y);
		monthPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_Mo);
		dayPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_d);

		yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		yearPicker.setMaxValue(years.length - 1);
		yearPicker.setMinValue(0);
		yearPicker.setDisplayedValues(years);
		yearPicker.setValue(yearIndex);

		monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		monthPicker.setMaxValue(months.length - 1);
		monthPicker.setMinValue(0);
		monthPicker.setDisplayedValues(months);
		monthPicker.setValue(monthIndex);
		// Runs before the day picker is configured: the days array is resized to the chosen year
		// and month first, and the lines below give the picker that array's range and labels
		// before dayIndex is set.
		updateDayPicker(Integer.parseInt(years[yearPicker.getValue()]), monthPicker.getValue()+1);

		dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		dayPicker.setMaxValue(days.length - 1);
		dayPicker.setMinValue(0);
		dayPicker.setDisplayedValues(days);
		dayPicker.setValue(dayIndex);

		sureView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		// Only year and month changes trigger a day rebuild. The day picker starts with the
		// initial month's length.
		yearPicker.setOnValueChangedListener(valueChangedListener);
		monthPicker.setOnValueChangedListener(valueChangedListener);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

    @Override
    public void onStart() {
        super.onStart();
        setupWindow();
    }

    @Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.tv_cancel:
				dismiss();
				break;
			case R.id.tv_sure:
				// Hour and minute are passed as null because this dialog has no time pickers; the
				// dialog closes after the callback, or at once if no listener is set.
				if(listener != null) {
					listener.onDateSelected(years[yearPicker.getValue()]
							, months[monthPicker.getValue()]
							, days[dayPicker.getValue()]
							, null
							, null
                            , pickerType);
				}
				dismiss();
				break;
		}
	}
}
