/*
 * Reports whether the app's notifications are enabled in the system settings, through
 * NotificationManagerCompat.
 */
package app.cloud.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtils {

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
