/*
 * Screen for editing a reservation's date and time, holding a five-element array of year, month,
 * day, hour and minute given by setTime. Tapping the date or time row opens a bottom picker seeded
 * from the array; the picker's result is written back into the same array, the labels are redrawn
 * and a host that implements CallModeListener gets the array through onTimeChanged. Labels are
 * drawn from setTime when the views exist, otherwise from onStart.
 */
package com.sydevia.devset.idr.reservation;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.device.settings.callmode.CallModeListener;

import com.mobile.base.BaseFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.dialog.DateNumberPickDialog;
import com.sydevia.dialog.DatePickBottomDialog;
import com.sydevia.dialog.TimePickBottomDialog;

public class CallTimeFragment extends BaseFragment implements DateNumberPickDialog.DateSelectListener {
  private int[] time;
  private ListSelectItem dateItem;
  private ListSelectItem timeItem;
  private DatePickBottomDialog datePicker;
  private TimePickBottomDialog timePicker;
  private View rootView;

  public static CallTimeFragment newInstance() {
    CallTimeFragment datePickFragment = new CallTimeFragment();
    return datePickFragment;
  }

  @Override
  public void onDateSelected(String year, String month, String day, String hour, String minute,
                             int mType) {
    // Type 1 comes from the date picker and type 2 from the time picker, matching the types set
    // when they are created; each changes only its own elements of the array.
    switch (mType) {
      case 1:
        time[0] = Integer.parseInt(year);
        time[1] = Integer.parseInt(month);
        time[2] = Integer.parseInt(day);
        break;
      case 2:
        time[3] = Integer.parseInt(hour);
        time[4] = Integer.parseInt(minute);
        break;
    }
    updateLabels();
    // The array sent to the host is the same one passed to setTime, changed in place.
    Activity existActivity = activity;
    // Only a host that implements CallModeListener is told about the change.
    if (existActivity instanceof CallModeListener) {
      ((CallModeListener) existActivity).onTimeChanged(time);
    }
  }

  @Override
  public View createContentView(LayoutInflater inflater,
                                ViewGroup container,
                                Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.idr_call_time_set_fra, container, false);

    initViews();
    return rootView;
  }

  private void initViews() {
    XTitleBar title = rootView.findViewById(R.id.dev_set_title);
    title.setLeftClick(new XTitleBar.LeftClickListener() {

      @Override
      public void onLeftClick() {
        // Pops this fragment and returns to the host's rows.
        getFragmentManager().popBackStack();
      }
    });
    dateItem = rootView.findViewById(R.id.call_set_date);
    timeItem = rootView.findViewById(R.id.call_set_time);
    dateItem.setOnClickListener(new android.view.View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // No picker opens before setTime has supplied an array.
        if (time == null) {
          return;
        }
        if (datePicker == null) {
          datePicker = new DatePickBottomDialog();
          datePicker.setPickerType(1);
          datePicker.setListener(CallTimeFragment.this);
        }
        datePicker.setInitialValues(time[0], time[1], time[2]);

        datePicker.show(getChildFragmentManager(), "date");
      }
    });
    timeItem.setOnClickListener(new android.view.View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (time == null) {
          return;
        }
        if (timePicker == null) {
          timePicker = new TimePickBottomDialog();
          timePicker.setType(2);
          timePicker.setListener(CallTimeFragment.this);
        }
        timePicker.setSelectedTime(time[3], time[4]);
        timePicker.show(getChildFragmentManager(), "date");
      }
    });

    timeItem.setOnRightClick(rightClickListener);
    dateItem.setOnRightClick(rightClickListener);

  }

  private ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
    @Override
    public void onRightClick(ListSelectItem item, View v) {
      item.performClick();
    }
  };

  public void setTime(int[] time) {
    this.time = time;
    // The labels are updated only when the views exist; otherwise onStart shows the value.
    if (isAdded() && dateItem != null && timeItem != null) {
      updateLabels();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (time == null) {
      return;
    }
    updateLabels();
  }

  private void updateLabels() {
    // Pads single-digit month, day, hour and minute with a leading zero, for example month 3 and
    // day 7 give "03" and "07", and hour 9 with minute 5 gives "09:05"; the year is shown as is.
    dateItem.setRightText(time[0] + "-" + (time[1] < 10 ? "0" + time[1] : time[1]) + "-" + (time[2] < 10 ? "0" + time[2] : time[2]));
    timeItem.setRightText((time[3] < 10 ? "0" + time[3] : time[3]) + ":" + (time[4] < 10 ? "0" + time[4] : time[4]));
  }

}
