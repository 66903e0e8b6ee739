/*
 * Lets the user choose a time span with two 24-hour TimePickers, preset from the caller's {hour,
 * minute} arrays. The layout is built in code: a title bar whose OK calls returnResult, above a
 * scroll view holding both pickers. returnResult decides whether the span crosses midnight and, if
 * the caller forbade that with nextDayAllowed false, keeps the page open; otherwise it returns
 * both times and the flag. Back closes the page without a result.
 */
package com.sydevia.devset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;

import app.ui.BaseActivity2;

/**
 * Picks a start and an end time. The result holds "startTime" and "endTime" as {hour, minute}
 * and "interDay" when the end falls on the next day.
 */
public class StartEndTimeSetActivity extends BaseActivity2 {
    /**
     * Request code of the first startForResult; the other overload uses the caller's code.
     */
    public static final int REQUEST_CODE = 0xF1;

    private TimePicker startPicker;
    private TimePicker endPicker;
    private boolean nextDayAllowed;

    /**
     * Results come back to the caller's onActivityResult under REQUEST_CODE.
     */
    public static void startForResult(Activity activity, String devId, int[] startTime, int[] endTime, boolean nextDayAllowed) {
        activity.startActivityForResult(buildIntent(activity, devId, startTime, endTime, nextDayAllowed), REQUEST_CODE);
    }

    /**
     * This overload always allows the span to end on the next day.
     */
    public static void startForResult(Activity activity, String devId, int[] startTime, int[] endTime, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, devId, startTime, endTime, true), requestCode);
    }

    private static Intent buildIntent(Activity activity, String devId, int[] startTime, int[] endTime, boolean nextDayAllowed) {
        Intent intent = new Intent(activity, StartEndTimeSetActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("nextDayAllowed", nextDayAllowed);
        return intent;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Defaults to true when the extra is missing, so a span over midnight is accepted.
        nextDayAllowed = intent.getBooleanExtra("nextDayAllowed", true);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        XTitleBar titleBar = new XTitleBar(this, null);
        titleBar.setTitleText(FunSDK.TS("Time_Set"));
        titleBar.setRightTitleText(FunSDK.TS("OK"));
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                returnResult();
            }
        });
        root.addView(titleBar);
        ScrollView scroll = new ScrollView(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        startPicker = addPicker(content, FunSDK.TS("Start_Time"), intent.getIntArrayExtra("startTime"));
        endPicker = addPicker(content, FunSDK.TS("End_Time"), intent.getIntArrayExtra("endTime"));
        scroll.addView(content);
        // Height 0 with weight 1 makes the scroll view fill the space under the title bar.
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private TimePicker addPicker(LinearLayout parent, String label, int[] time) {
        TextView title = new TextView(this);
        title.setText(label);
        // Padding is in pixels, not dp.
        title.setPadding(24, 24, 24, 0);
        parent.addView(title);
        TimePicker picker = new TimePicker(this);
        picker.setIs24HourView(true);
        // Arrays shorter than two entries or missing are ignored and the picker keeps its default,
        // the current time.
        if (time != null && time.length >= 2) {
            picker.setHour(time[0]);
            picker.setMinute(time[1]);
        }
        parent.addView(picker);
        return picker;
    }

    private void returnResult() {
        int[] start = new int[]{startPicker.getHour(), startPicker.getMinute()};
        int[] end = new int[]{endPicker.getHour(), endPicker.getMinute()};
        // Compares minutes since midnight; an end equal to or before the start crosses midnight.
        // Example: 22:00 to 06:00 is 1320 versus 360, so true; 08:00 to 08:00 is also true; 08:00
        // to 17:30 is false.
        boolean interDay = end[0] * 60 + end[1] <= start[0] * 60 + start[1];
        if (interDay && !nextDayAllowed) {
            Toast.makeText(this, FunSDK.TS("End_Time_Must_Later_Start_Time"), Toast.LENGTH_SHORT).show();
            // The page stays open so the user can correct the times.
            return;
        }
        Intent data = new Intent();
        data.putExtra("startTime", start);
        data.putExtra("endTime", end);
        data.putExtra("interDay", interDay);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onStatusChange(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
