/*
 * Reads build-time switches from the application's manifest meta-data. The Bundle is fetched once
 * and kept in a static field that every lookup shares. getValue turns any stored value into text,
 * while isEnabled treats only a boolean true, the text "true" in any case, or a value whose text
 * is exactly "1" as on. The named switch methods each check one fixed key, and the remaining
 * methods are aliases that forward unchanged.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Build-time feature switches and app keys, read from the application's manifest meta-data.
 */
public class FeatureSwitch {
    public static Bundle metaData;

    public static synchronized Bundle getMetaData(Context context) {
        // Synchronized so concurrent first calls read the package info once; the result, even an
        // empty one, is kept for the life of the process.
        if (metaData == null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                metaData = info.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (metaData == null) {
                // An empty Bundle replaces a missing one, so lookups need no null check and a
                // failed read is not retried.
                metaData = new Bundle();
            }
        }
        return metaData;
    }

    /** The meta-data value as text (numbers too), or null when it is not set. */
    public static String getValue(Context context, String key) {
        Object value = getMetaData(context).get(key);
        // A meta-data integer 3 comes back as "3", and a boolean as "true" or "false".
        return value == null ? null : String.valueOf(value);
    }

    public static String getString(Context context, String key) {
        return getValue(context, key);
    }

    public static boolean isEnabled(Context context, String key) {
        Object value = getMetaData(context).get(key);
        if (value instanceof Boolean) {
            // Manifest values written as true or false arrive as Boolean objects.
            return (Boolean) value;
        }
        // "TRUE" and "1" count as on, an integer 1 also passes through its text "1", while "yes"
        // or 2 count as off.
        return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }

    public static boolean isFeatureEnabled(Context context, String key) {
        return isEnabled(context, key);
    }

    public static boolean isSupported(Context context, String key) {
        return isEnabled(context, key);
    }

    public static boolean isFacebookEnabled(Context context) {
        return isEnabled(context, "SUPPORT_FACEBOOK_LOGIN");
    }

    public static boolean isLineEnabled(Context context) {
        return isEnabled(context, "SUPPORT_LINE_LOGIN");
    }

    public static boolean isRecordWordIcon(Context context) {
        return isEnabled(context, "RECORD_WORD_ICON");
    }

    public static boolean useWordIcon(Context context) {
        return isRecordWordIcon(context);
    }

    public static boolean isShowNetworkSpeed(Context context) {
        return isEnabled(context, "SHOW_NETWORK_SPEED");
    }

    public static boolean showNetworkSpeed(Context context) {
        return isShowNetworkSpeed(context);
    }
}
