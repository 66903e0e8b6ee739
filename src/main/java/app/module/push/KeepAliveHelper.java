/*
 * Starts the alarm push service, skipping it within a minute of the last start unless forced.
 */
package app.module.push;

import android.content.Context;
import android.content.Intent;

import com.sydevia.service.push.AlarmPushService;

/**
 * Keeps the alarm push service running: restarts it at most once a minute unless forced.
 */
public class KeepAliveHelper {
    public static final long INTERVAL = 60 * 1000;
    public String packageName;
    public long lastTime;

    public void start(Context context, String packageName, long time) {
        this.packageName = packageName;
        keepAlive(context, packageName, time, true);
    }

    public void keepAlive(Context context, String packageName, long time, boolean force) {
        // Example: lastTime 100000 and time 150000 differ by 50000, not over INTERVAL, so nothing
        // starts; at 170000 it starts and lastTime becomes 170000.
        if (!force && time - lastTime <= INTERVAL) {
            return;
        }
        lastTime = time;
        try {
            context.startService(new Intent(context, AlarmPushService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
