package com.sydevia.devset.doorlock.message;

import android.content.Context;
import android.content.Intent;

import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;

/**
 * Messages of a door lock: the alarm picture and video page of its device, with the lock id
 * ("doorLockId", empty for a peephole) and whether the lock was found added ("isDoorLock").
 */
public class DoorLockMsgPreActivity extends AlarmPicVideoShowActivity {

    public static void start(Context context, String devId, String doorLockId, int devType, boolean isDoorLock) {
        Intent intent = new Intent(context, DoorLockMsgPreActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("doorLockId", doorLockId);
        intent.putExtra("devType", devType);
        intent.putExtra("isDoorLock", isDoorLock);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
