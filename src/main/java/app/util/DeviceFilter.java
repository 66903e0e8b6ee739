/*
 * Holds one process-wide set of device ids behind a lazily created singleton; adding and lookup
 * lock on that instance.
 */
package app.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Device ids whose fisheye frame info (type 5) the player leaves alone.
 */
public class DeviceFilter {
    public static DeviceFilter instance;

    /**
     * A HashSet, so adding the same id twice keeps one entry.
     */
    public final Set<String> devIds = new HashSet<>();

    public static synchronized DeviceFilter getInstance() {
        if (instance == null) {
            instance = new DeviceFilter();
        }
        return instance;
    }

    public synchronized void add(String devId) {
        devIds.add(devId);
    }

    public synchronized boolean contains(String devId) {
        return devIds.contains(devId);
    }
}
