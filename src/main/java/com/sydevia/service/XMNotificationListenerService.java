/*
 * Keeps the app alive through KeepAliveHelper by reacting to notifications the system lists. The
 * helper is started in onCreate. Each posted notification that counts as the app's own may call
 * keepAlive, at most once per 60 seconds. A notification counts as the app's own when it comes
 * from the app's package, or, on API 23 and later, when its small icon's string form contains the
 * package name.
 */
package com.sydevia.service;

import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import app.module.push.KeepAliveHelper;

import com.lib.sdk.bean.StringUtils;

/**
 * 通知监听
 */
public class XMNotificationListenerService extends NotificationListenerService {

    public KeepAliveHelper keepAliveHelper;

    /**
     * Holds the time of the last keepAlive call in milliseconds. It starts at 0, so the first
     * qualifying notification always triggers a call.
     */
    public long lastKeepAliveTime;

    @Override
    public void onCreate() {
        super.onCreate();
        keepAliveHelper = new KeepAliveHelper();
        keepAliveHelper.start(this, getPackageName(), System.currentTimeMillis());
    }

    @Override
    public void onListenerConnected() {
        Log.i("NotificationListener", "Notification onListenerConnected");
        super.onListenerConnected();

    }

    @Override
    public void onListenerDisconnected() {
        Log.i("NotificationListener", "Notification onListenerDisconnected");
        super.onListenerDisconnected();

    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i("NotificationListener", "Notification posted:" + sbn.getPackageName() + "/" + getPackageName());
        if (StringUtils.contrast(getPackageName(), sbn.getPackageName()) == true) {
            Log.i("NotificationListener", "Notification posted: same" + sbn.getPackageName());
            if (keepAliveHelper != null) {
                // Calls more than 60 * 1000 ms apart are allowed; anything sooner is skipped. For
                // example, a notification 30 seconds after the last call does nothing.
                if (System.currentTimeMillis() - lastKeepAliveTime > 60 * 1000) {
                    keepAliveHelper.keepAlive(this, getPackageName(), System.currentTimeMillis(), true);
                    lastKeepAliveTime = System.currentTimeMillis();
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    // Any failure here is caught and logged, including a notification without a
                    // small icon, so such notifications only skip the keep-alive.
                    String smallIcon = sbn.getNotification().getSmallIcon().toString();
                    if (smallIcon != null && smallIcon.contains(getPackageName()) && keepAliveHelper != null) {
                        if (System.currentTimeMillis() - lastKeepAliveTime > 60 * 1000) {
                            keepAliveHelper.keepAlive(this, getPackageName(), System.currentTimeMillis(), true);
                            lastKeepAliveTime = System.currentTimeMillis();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i("NotificationListener", "Notification removed");
    }
}
