package com.sydevia.service.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.base.util.SharedPrefs;
import app.cloud.flow.PushLinkManager;
import app.common.ByteUtils;
import app.ringtone.RingtonePlayer;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.SMCInitInfo;
import com.lib.MsgContent;
import com.lib.sdk.entity.AlarmInfo;
import com.mobile.main.MyApplication;
import com.sydevia.activity.AlarmDetectionMsg;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.service.NotificationClick;
import com.xmtech.anysee.pro.R;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Alarm push service. Push delivery is a stand-in: no push channel is opened, so no alarm
 * arrives through it; it starts the push client (net type 1, the app's own push) with a token
 * made for this run, and answers start and stop requests. An alarm that the push client hands on
 * (ALARM_ARRIVED) opens the incoming-call screen when it is a call; one with an alarm title then
 * marks the device's new message, rings and is posted as a notification whose tap
 * (NotificationClick) opens its message.
 */
public class AlarmPushService extends Service implements IFunSDKResult {
    public static final String TAG = "AlarmPushService";
    /** The push client's result for an arriving alarm: str is the device's serial number, pData the alarm's JSON (AlarmInfo). */
    public static final int ALARM_ARRIVED = 6002;
    public PushLinkManager pushClient;

    @Override
    public void onCreate() {
        super.onCreate();
        SMCInitInfo info = new SMCInitInfo();
        byte[] token = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
        System.arraycopy(token, 0, info.st_2_token, 0, token.length);
        pushClient = new PushLinkManager(this, this);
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
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == ALARM_ARRIVED && ex.pData != null) {
            onAlarm(ex.str, ByteUtils.bytesToString(ex.pData));
        }
        return 0;
    }

    public void onAlarm(String sn, String json) {
        AlarmInfo info = new AlarmInfo();
        if (!info.onParse(json)) {
            return;
        }
        String title = PushLinkManager.showIncomingCall(this, sn, info.getChannel(), info.getEvent(), json, "", System.currentTimeMillis(), "");
        if (TextUtils.isEmpty(title)) {
            return;
        }
        PushLinkManager.setNewPushMsgFlag(this, sn, true);
        Intent open;
        String subSn = info.getLinkCenterExt() == null ? null : info.getLinkCenterExt().getSubSn();
        if (subSn != null) {
            // an alarm of one of the device's detection devices: its messages, counted unread until shown
            String unread = "sensor_push" + sn + subSn;
            SharedPrefs.getInstance(this).putInt(unread, SharedPrefs.getInstance(this).getInt(unread, 0) + 1);
            open = new Intent(this, AlarmDetectionMsg.class).putExtra("push_notice", true)
                    .putExtra("sn_val", sn).putExtra("subSn", subSn);
        } else {
            open = new Intent(this, WelcomePageActivity.class).setAction("xm.intent.action.Push")
                    .putExtra("alarmSn", sn).putExtra("alarmId", info.getId())
                    .putExtra("alarmEvent", info.getEvent()).putExtra("alarmTime", info.getStartTime());
        }
        RingtonePlayer.getInstance(this).play();

        Intent click = new Intent(this, NotificationClick.class).putExtra("open", open);
        PendingIntent tap = PendingIntent.getBroadcast(this, sn.hashCode(), click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.anysee_logo)
                .setContentTitle(title)
                .setContentText(sn)
                .setAutoCancel(true)
                .setContentIntent(tap);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("Alarm", FunSDK.TS("Alarm_Message"), NotificationManager.IMPORTANCE_HIGH));
            builder.setChannelId("Alarm");
        }
        manager.notify(sn.hashCode(), builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
