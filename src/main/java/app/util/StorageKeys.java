package app.util;

import android.content.Context;

import app.device.DeviceManager;

/**
 * Storage keys and file names of the logged-in user's cached device data. They are worked out once
 * per login from the user name and dropped by clearStorageKeys when another login begins.
 */
public class StorageKeys {

    public static String deviceListKey;
    public static String cacheKey;
    public static String listFileName;
    public static String zoneListFileName;

    public static synchronized void clearStorageKeys(Context context) {
        deviceListKey = null;
        cacheKey = null;
        listFileName = null;
        zoneListFileName = null;
    }

    public static synchronized String getDeviceListKey(Context context) {
        if (deviceListKey == null) {
            deviceListKey = getUserKey() + "_device_list";
        }
        return deviceListKey;
    }

    public static synchronized String getCacheKey(Context context) {
        if (cacheKey == null) {
            cacheKey = getUserKey() + "_device_order";
        }
        return cacheKey;
    }

    public static synchronized String getListFileName(Context context) {
        if (listFileName == null) {
            listFileName = getUserKey() + "_list";
        }
        return listFileName;
    }

    public static synchronized String getZoneListFileName(Context context) {
        if (zoneListFileName == null) {
            zoneListFileName = getUserKey() + "_zone_list";
        }
        return zoneListFileName;
    }

    /**
     * The user name is kept in DeviceManager's password field by the login. Characters that are not
     * safe in a file name are replaced.
     */
    public static String getUserKey() {
        String user = DeviceManager.getInstance().getPassword();
        if (user == null) {
            user = "";
        }
        return user.replaceAll("[^A-Za-z0-9_.@-]", "_");
    }
}
