package com.sydevia.service.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Alarm push service. Push delivery is a stand-in: no push channel is opened, so no alarm
 * arrives through it; the service only answers start and stop requests.
 */
public class AlarmPushService extends Service {
    public static final String TAG = "AlarmPushService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("closeGooglePush", false)) {
            Log.i(TAG, "push closed");
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
