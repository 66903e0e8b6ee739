package com.sydevia.activity.alarm;

import android.os.Bundle;

import app.device.DeviceManager;

import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;

/**
 * Alarm messages of the current device (extras "devType" and "devName"): the alarm picture and
 * video page for the device that DeviceManager holds as current.
 */
public class AlarmMessActivity extends AlarmPicVideoShowActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getStringExtra("devId") == null) {
            getIntent().putExtra("devId", DeviceManager.getInstance().getCurrentDevId());
        }
        super.onCreate(savedInstanceState);
        String devName = getIntent() == null ? null : getIntent().getStringExtra("devName");
        if (devName != null) {
            setTitle(devName);
        }
    }
}
