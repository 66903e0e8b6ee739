package com.sydevia.activity.doorlock;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * Live view of a peephole or door lock whose video is portrait.
 */
public class DoorLockMonitorPortraitActivity extends DoorLockMonitorActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
