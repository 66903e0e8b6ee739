/*
 * Stops ringtone playback through RingtonePlayer for every broadcast it receives. When an "open"
 * intent extra is present, it also launches that intent.
 */
package com.sydevia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ringtone.RingtonePlayer;

public class NotificationClick extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        RingtonePlayer.getInstance(context).stop3();
        // A tapped alarm notification (AlarmPushService) opens the alarm's message.
        Intent open = intent.getParcelableExtra("open");
        if (open != null) {
            // The new-task flag is needed because the receiver's context has no activity task to
            // start into.
            context.startActivity(open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

}
