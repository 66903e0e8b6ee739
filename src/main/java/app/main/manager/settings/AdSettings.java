package app.main.manager.settings;

import android.content.Context;

import app.base.util.SharedPrefs;

/**
 * Stores whether the start ad is due.
 */
public class AdSettings {

    public static void setAdFlag(Context context, boolean flag) {
        SharedPrefs.getInstance(context).putBoolean("ad_flag", flag);
    }
}
