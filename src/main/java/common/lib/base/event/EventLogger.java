package common.lib.base.event;

import android.util.Log;

/**
 * Records a named app event (statistics stand-in: events are written to the log only).
 */
public class EventLogger {

    public static void post(String event) {
        Log.i("EventLogger", event);
    }
}
