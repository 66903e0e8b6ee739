package app.util;

import android.content.Context;
import android.util.Log;

/**
 * Debug log of the push linking and device list flows.
 */
public class Logger {
    public static final String TAG = "AppLog";

    public static void log(Context context, String msg) {
        Log.d(TAG, msg);
    }

    public static void print(String tag, String msg) {
        Log.d(tag, msg);
    }
}
