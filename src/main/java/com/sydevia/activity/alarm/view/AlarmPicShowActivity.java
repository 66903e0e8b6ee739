/*
 * Reads the alarm list that DeviceManager holds, once in afterCreate, and keeps only entries that
 * have a picture. Each row shows the start time and the translated event. alarms and rows are
 * filled in the same loop, so list row i always matches alarms.get(i). A tap sends that alarm,
 * along with devId and chnId, to AlarmPicViewActivity.
 */
package com.sydevia.activity.alarm.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.device.DeviceManager;
import app.ui.BaseActivity2;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.entity.AlarmInfo;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the alarms of one day that the live view's alarm query stored in DeviceManager; a tap
 * opens the alarm's picture. Extras: "time" (the day), "devId", "chnId".
 */
public class AlarmPicShowActivity extends BaseActivity2 {
    public List<AlarmInfo> alarms = new ArrayList<>();
    public String devId;
    public int chnId;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.live_activity_alarm_pic_show);
        devId = getIntent().getStringExtra("devId");
        chnId = getIntent().getIntExtra("chnId", 0);
        XTitleBar titleBar = findViewById(R.id.alarm_pic_show_title);
        String time = getIntent().getStringExtra("time");
        // Without a "time" extra, the title falls back to the translated Alarm_Message text.
        titleBar.setTitleText(time != null ? time : FunSDK.TS("Alarm_Message"));
        titleBar.setLeftClick(this::finish);
        // Read once; later changes in DeviceManager do not show until the activity is created
        // again.
        List<AlarmInfo> stored = DeviceManager.getInstance().getAlarmInfos();
        List<String> rows = new ArrayList<>();
        if (stored != null) {
            for (AlarmInfo info : stored) {
                // Null entries and alarms without a picture are left out of both lists together,
                // which keeps their indexes aligned.
                if (info != null && info.isHavePic()) {
                    alarms.add(info);
                    rows.add(info.getStartTime() + "  " + FunSDK.TS(info.getEvent()));
                }
            }
        }
        ListView listView = findViewById(R.id.alarm_pic_show_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, AlarmPicViewActivity.class);
            // The position maps straight into alarms because no header rows are added to the list.
            intent.putExtra("alarm", alarms.get(position));
            intent.putExtra("devId", devId);
            intent.putExtra("chnId", chnId);
            startActivity(intent);
        });
    }

    /**
     * Empty, since no view here routes its clicks to this activity.
     */
    @Override
    public void onStatusChange(int status) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
