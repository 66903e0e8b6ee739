/*
 * Small video-related checks: a device type string's code is tested against a fixed set, a
 * per-device portrait flag is read from SharedPrefs, and an integer type is compared with
 * DeviceTypeUtils.TYPE_WBS.
 */
package app.util;

import android.content.Context;

import com.lib.FunSDK;

import app.base.util.SharedPrefs;
import app.devicetype.DeviceTypeUtils;

public class VideoUtil {
    static {
        // Calls FunSDK.TS for two keys when the class loads and discards the results.
        FunSDK.TS("open");
        FunSDK.TS("close");
    }

    public static final boolean isSupportedType(String type) {
        int mType = AppStringUtils.getTypeCode(type);
        if (mType == 8 || mType == 15 || mType == 18) {
            return true;
        }
        return false;
    }

    public static final boolean isPortraitVideo(Context activity, String devSn) {
        if (activity == null || devSn == null) {
            return false;
        }
        // The flag is keyed per serial number and defaults to false when never stored.
        return SharedPrefs.getPrefs(activity).getBoolean("is_portrait_video" + devSn, false);
    }

    public static final boolean isTargetVersion(int ver) {
        return ver == DeviceTypeUtils.TYPE_WBS;
    }

    public static boolean enabled = true;

    /** The multi-channel (base station) device type. */
    public static boolean isMultiChannel(int type) {
        return isTargetVersion(type);
    }

    /** A digital (network camera) channel of a recorder, as opposed to an analogue one. */
    public static boolean isDigitalChannel(int channelType) {
        return channelType == 1;
    }
}
