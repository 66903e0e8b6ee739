package app.base.util;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;

/**
 * Drops repeated taps: a tap on the same key within a short interval of the previous one counts as
 * a repeat.
 */
public class ClickFilter {
    public static final long INTERVAL = 800;
    public static ClickFilter instance;

    public final HashMap<Object, long[]> clicks = new HashMap<>();

    public static synchronized ClickFilter getInstance() {
        if (instance == null) {
            instance = new ClickFilter();
        }
        return instance;
    }

    public static ClickFilter getFilter() {
        return getInstance();
    }

    /** Counts the taps on the key that follow each other within the interval; 1 for a fresh tap. */
    public synchronized int getClickCount(Context context, Object key) {
        String k = (context == null ? 0 : context.hashCode()) + "_" + key;
        long now = SystemClock.elapsedRealtime();
        long[] entry = clicks.get(k);
        if (entry == null || now - entry[0] > INTERVAL) {
            entry = new long[]{now, 1};
            clicks.put(k, entry);
        } else {
            entry[0] = now;
            entry[1]++;
        }
        return (int) entry[1];
    }

    public int countClicks(Context context, Object key) {
        return getClickCount(context, key);
    }

    public int incrementCount(Context context, Object key) {
        return getClickCount(context, key);
    }

    public boolean isFastClick(Object key) {
        return getClickCount(null, key) > 1;
    }

    public boolean isFiltered(Object key) {
        return isFastClick(key);
    }

    public boolean accept(Object key) {
        return isFastClick(key);
    }

    public boolean isRepeatClick(Object key) {
        return isFastClick(key);
    }

    public boolean isRepeatedClick(Object key) {
        return isFastClick(key);
    }

    public boolean isFastDoubleClick(Object key) {
        return isFastClick(key);
    }
}
