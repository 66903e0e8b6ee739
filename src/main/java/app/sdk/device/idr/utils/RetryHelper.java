/*
 * Keeps a per-device retry count in a static map shared by the whole process; both methods
 * synchronise on the class, so increments from different threads are not lost. onRetry ignores a
 * null id, and getRetryCount gives 0 for it as for any id that never retried.
 */
package app.sdk.device.idr.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the password retries of each device.
 */
public class RetryHelper {
    public static final Map<String, Integer> retries = new HashMap<>();

    public static synchronized void onRetry(String devId) {
        if (devId == null) {
            return;
        }
        Integer count = retries.get(devId);
        retries.put(devId, count == null ? 1 : count + 1);
    }

    public static synchronized int getRetryCount(String devId) {
        Integer count = retries.get(devId);
        return count == null ? 0 : count;
    }
}
