package com.sydevia.service.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.cloud.flow.PushLinkManager;

import com.lib.Mps.SMCInitInfo;
import com.mobile.main.MyApplication;
import com.sydevia.data.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Alarm push service. Push delivery is a stand-in: no push channel is opened, so no alarm
 * arrives through it; it starts the push client (net type 1, the app's own push) with a token
 * made for this run, and answers start and stop requests.
 */
public class AlarmPushService extends Service {
    public static final String TAG = "AlarmPushService";
    public PushLinkManager pushClient;

    @Override
    public void onCreate() {
        super.onCreate();
        SMCInitInfo info = new SMCInitInfo();
        byte[] token = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
        System.arraycopy(token, 0, info.st_2_token, 0, token.length);
        pushClient = new PushLinkManager(this, null);
        pushClient.initClient(info, 1);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("closeGooglePush", false)) {
            Log.i(TAG, "push closed");
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        pushClient.release();
        // A logout that stopped this service (MainActivity sets the flag) goes on once it is stopped.
        if (MyApplication.getInstance() != null && MyApplication.getInstance().isInBackground()) {
            MyApplication.getInstance().setInBackground(false);
            EventBus.getDefault().post(new MessageEvent(4));
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
