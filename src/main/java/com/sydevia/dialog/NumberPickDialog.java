/*
 * Lets the user pick an hour and a minute on two pickers and reports them to an OnTimePickListener
 * on confirm. Labels are built in onCreate, and onCreateView sets up the pickers and applies the
 * stored initial time, so setInitialTime must be called before the view is created.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import core.feature.listener.OnTimePickListener;

import com.mobile.base.BaseDialogFragment;
import com.ui.controls.NumberPicker;
import com.xmtech.anysee.pro.R;

public class NumberPickDialog extends BaseDialogFragment implements View.OnClickListener
{
	public NumberPicker hourPicker, minutePicker;
	public String[] hourContents, minuteContents;

	public OnTimePickListener pickListener;
	public int initialHour, initialMinute;
	public boolean initialFlag;

	/**
	 * Builds zero-padded labels whose index equals the value: 7 becomes "07" and 15 stays "15",
	 * giving 24 hour labels and 60 minute labels.
	 */
	public final void fillLabels()
	{
		hourContents = new String[24];
		for (int hourIndex = 0; hourIndex < hourContents.length; hourIndex++)
		{
			if (hourIndex < 10)
			{
				hourContents[hourIndex] = "0" + hourIndex;
			} else
			{
				hourContents[hourIndex] = "" + hourIndex;
			}
		}
		minuteContents = new String[60];
		for (int minuteIndex = 0; minuteIndex < minuteContents.length; minuteIndex++)
		{
			if (minuteIndex < 10)
			{
				minuteContents[minuteIndex] = "0" + minuteIndex;
			} else
			{
				minuteContents[minuteIndex] = "" + minuteIndex;
			}
		}
	}

	public void setPickListener(OnTimePickListener value)
	{
		this.pickListener = value;
	}

	/**
	 * The third value is not used by the pickers; it is passed back unchanged in onTimePicked.
	 */
	public void setInitialTime(int hour, int minute, boolean hasDelay)
	{
		this.initialHour = hour;
		this.initialMinute = minute;
		this.initialFlag = hasDelay;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
		this.fillLabels();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.rootView = inflater.inflate(R.layout.light_time_select, null);
		this.hourPicker = (NumberPicker) this.rootView.findViewById(R.id.numpicker_hour);
		this.minutePicker = (NumberPicker) this.rootView.findViewById(R.id.numpicker_min);
		this.rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		this.rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
		this.hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// The ranges 0 to 23 and 0 to 59 come from the label arrays, so fillLabels must already
		// have run in onCreate.
		this.hourPicker.setMaxValue(this.hourContents.length - 1);
		this.hourPicker.setMinValue(0);
		this.hourPicker.setDisplayedValues(this.hourContents);
		this.minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		this.minutePicker.setMaxValue(this.minuteContents.length - 1);
		this.minutePicker.setMinValue(0);
		this.minutePicker.setDisplayedValues(this.minuteContents);
		this.minutePicker.setValue(this.initialMinute);
		this.hourPicker.setValue(this.initialHour);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.tv_cancel:
				this.dismiss();
				break;
			case R.id.tv_sure:
				if (this.pickListener != null)
				{
					// Picker values are array indices, which equal the hour and minute because the
					// labels are index-aligned.
					this.pickListener.onTimePicked(this.hourPicker.getValue(), this.minutePicker.getValue(), this.initialFlag);
				}
				this.dismiss();
			default:
				break;
		}
	}
}
