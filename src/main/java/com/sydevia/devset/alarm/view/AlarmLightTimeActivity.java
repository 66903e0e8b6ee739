/*
 * Lets the user pick the alarm light duration from the fixed seconds in TIMES. The incoming value
 * checks the matching row; a tap returns that row's value and closes the page, while back closes
 * it with no result.
 */
package com.sydevia.devset.alarm.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import app.ui.BaseActivity2;

/**
 * Picks how long the alarm light stays on (seconds). Gets the current value in the extra
 * "alarmLightTime" and returns the chosen one under the same name with RESULT_OK.
 */
public class AlarmLightTimeActivity extends BaseActivity2 {
    /**
     * Row i of the list shows and returns TIMES[i], so labels and values must keep the same order.
     */
    private static final int[] TIMES = {5, 10, 15, 20, 30, 60, 120, 180};

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.devset_alarm_light_time);
        XTitleBar titleBar = findViewById(R.id.devset_alarm_light_time_title);
        titleBar.setTitleText(FunSDK.TS("TR_Alarm_Flashing_Light"));
        titleBar.setLeftClick(this::finish);
        int current = getIntent().getIntExtra("alarmLightTime", 0);
        String[] labels = new String[TIMES.length];
        int checked = -1;
        for (int i = 0; i < TIMES.length; i++) {
            // Example: 30 becomes "30" followed by the translated "s" unit.
            labels[i] = TIMES[i] + FunSDK.TS("s");
            if (TIMES[i] == current) {
                checked = i;
            }
        }
        ListView listView = findViewById(R.id.devset_alarm_light_time_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels));
        // A current value not in TIMES, say 45 or the default 0, leaves no row checked.
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            // The position indexes TIMES directly, since the adapter's labels were built in the
            // same order.
            data.putExtra("alarmLightTime", TIMES[position]);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    @Override
    public void onStatusChange(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
