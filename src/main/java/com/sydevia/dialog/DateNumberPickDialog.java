/*
 * Lets the user pick a year, month, day, hour and minute on five scroll pickers and reports the
 * choice as zero-padded label strings. initDateArrays builds the label arrays, setInitialValues
 * turns a date into picker indices, and onCreateView binds arrays and indices to the pickers. Year
 * and month changes go through valueChangedListener to updateDayPicker, which resizes the day list
 * to that month's length. The confirm button passes the five labels and pickerType to the
 * listener, then dismisses.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.base.BaseDialogFragment;
import com.ui.controls.NumberPicker;
import com.xmtech.anysee.pro.R;

import java.util.Calendar;
import java.util.Date;

public class DateNumberPickDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Handed back unchanged in onDateSelected, so one listener can tell which request a result
     * belongs to.
     */
    public int pickerType = 0;

	public TextView sureView,cancelView;
	public NumberPicker yearPicker,monthPicker,dayPicker;
    public NumberPicker hourPicker, minutePicker;
    public String[] years,months,days;
    public String [] hours,minutes;
	public int yearIndex,monthIndex,dayIndex;
	public int hourIndex, minuteIndex;
	public DateSelectListener listener; 
	public Calendar calendar;
    // Rebuilds the day list whenever the year or month changes
    public NumberPicker.OnValueChangeListener valueChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
            int y = Integer.parseInt(years[yearPicker.getValue()]);
            // Labels are parsed back to numbers; the month label is 1-based, e.g. index 1 gives
            // "02" and so 2, which updateDayPicker turns into Calendar's 0-based month.
            int m = Integer.parseInt(months[monthPicker.getValue()]);
            updateDayPicker(y,m);
        }
    };

	/**
	 * Years run from the current year Y to Y+19. Days are sized to the current month here;
	 * onCreateView resizes them to the initially selected one.
	 */
	public final void initDateArrays() {
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		
		// years[0] is the current year, the base that setInitialValues subtracts to get yearIndex.
		years = new String[20];
		for(int i=0;i<years.length;i++) {
			years[i] = ""+(year++);
		}
		months = new String[12];
		for(int i=0;i<months.length;i++) {
			// Index i holds month i+1 padded to two digits: i=8 gives "09", i=9 gives "10".
			months[i] = (i>=9?"":"0")+(i+1);
		}
		days = new String[calendar.getActualMaximum(Calendar.DATE)];
		for(int i=0;i<days.length;i++) {
			days[i] = (i<9?"0":"")+(i+1);
		}
        hours = new String[24];
        for(int i = 0; i<hours.length; i++) {
            // Hours and minutes hold i itself rather than i+1: i=9 gives "09", i=10 gives "10".
            hours[i] = (i<10?"0":"") + i;
        }
        minutes = new String[60];
        for(int i = 0; i<minutes.length; i++) {
            minutes[i] = (i<10?"0":"") + i;
        }
	}

	public void setListener(DateSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
		// setInitialValues may have built the arrays already; they are kept so its computed
		// indices still match.
		if(years == null) {
			initDateArrays();
		}
	}

    public void setPickerType(int pickerType) {
        this.pickerType = pickerType;
    }

	public void setInitialValues(int y,int mo,int d,int h,int mi){
		if(years == null) {
			initDateArrays();
		}
		// Indices are offsets into the label arrays: with years[0] = Y, a year of Y+2 gives 2,
		// month 3 gives 2 and day 15 gives 14, while hour and minute are used as they are because
		// their arrays start at 0.
		yearIndex = y-Integer.parseInt(years[0]);
		monthIndex = mo-1;
		dayIndex = d - 1;
		hourIndex = h;
		minuteIndex = mi;
	}

	public final void updateDayPicker(int y,int m) {
		if(calendar == null) {
            calendar = Calendar.getInstance();
        }
        // Day goes to 1 before year and month, so a current day such as 31 cannot roll the date
        // into the next month when February is set, which would make getActualMaximum measure
        // March and report 31 instead of 28 or 29.
        calendar.set(Calendar.DATE,1);
        calendar.set(Calendar.YEAR,y);
        calendar.set(Calendar.MONTH,m-1);
        int max = calendar.getActualMaximum(Calendar.DATE);
		// The day list is rebuilt only when its length changes, e.g. going from January (31) to
		// April (30) rebuilds it, while January to March does not; the labels are cleared, the
		// range reset to 0..max-1, then the new labels set.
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
        // After a restore the labels are rebuilt from the current year; the index fields are not
        // recomputed.
        if(savedInstanceState != null) {
            initDateArrays();
        }
		rootView = inflater.inflate(R.layout.date_select_dialog,container,false);
		sureView = (TextView) rootView.findViewById(R.id.tv_sure);
		cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
		yearPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_y);
		monthPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_Mo);
		dayPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_d);
        hourPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_h);
        minutePicker = (NumberPicker) rootView.findViewById(R.id.numpicker_m);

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
		
		dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		dayPicker.setMaxValue(days.length - 1);
		dayPicker.setMinValue(0);
		dayPicker.setDisplayedValues(days);
		// The day list still has the current month's length from initDateArrays; it is resized to
		// the selected year and month here, before dayIndex is applied.
		updateDayPicker(Integer.parseInt(years[yearPicker.getValue()]), monthPicker.getValue() + 1);
		dayPicker.setValue(dayIndex);

        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.setMaxValue(hours.length - 1);
        hourPicker.setMinValue(0);
        hourPicker.setDisplayedValues(hours);
        hourPicker.setValue(hourIndex);

        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setMaxValue(minutes.length - 1);
        minutePicker.setMinValue(0);
        minutePicker.setDisplayedValues(minutes);
        minutePicker.setValue(minuteIndex);

		sureView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		// Only year and month get the listener, since day, hour and minute changes never alter the
		// day count.
		yearPicker.setOnValueChangedListener(valueChangedListener);
		monthPicker.setOnValueChangedListener(valueChangedListener);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.tv_cancel:
				dismiss();
				break;
			case R.id.tv_sure:
				// The listener gets the displayed labels, e.g. "03" for March, not numbers; the
				// dialog closes whether or not a listener is set.
				if(listener != null) {
					listener.onDateSelected(years[yearPicker.getValue()]
							, months[monthPicker.getValue()]
							, days[dayPicker.getValue()]
                            , hours[hourPicker.getValue()]
                            , minutes[minutePicker.getValue()]
                            , pickerType);
				}
				dismiss();
				break;
		}
	}

	public static interface DateSelectListener{
		public void onDateSelected(String y,String mo,String d, String hour, String minute, int pickType);
	}
}
