package app.xworld.login.bind.helper;

import android.content.Context;

import app.base.util.SharedPrefs;

/**
 * Whether the app should still mark a device as bound to an app account. Devices shared with
 * this user are never bound by it.
 */
public class AppBindChecker {
    public static boolean needBind(Context context, String devId) {
        if (context == null || devId == null) {
            return false;
        }
        return !SharedPrefs.getInstance(context).getBoolean("is_shared_dev_" + devId, false);
    }
}
