package app.stat;

import android.util.Log;

/**
 * Records a statistics event in the log.
 */
public class StatLogger {
    public static final String TAG = "StatLogger";

    public static void log(String event) {
        Log.i(TAG, event);
    }
}
