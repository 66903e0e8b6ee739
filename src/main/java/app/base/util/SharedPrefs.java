/*
 * Wraps one private SharedPreferences file named app_settings in a process-wide singleton. It
 * offers typed getters and setters, several aliases that forward to them, and a few flags for
 * one-time guides and the device list mode. Every write goes through apply, so a new value can be
 * read back from memory at once while the disk write finishes in the background.
 */
package app.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The app's single key-value store (one SharedPreferences file), shared by all screens.
 */
public class SharedPrefs {
    /**
     * Set by the first getInstance call; any context passed to later calls is ignored.
     */
    public static SharedPrefs instance;

    public SharedPreferences sp;

    public SharedPrefs(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an Activity. getApplicationContext can return null very early in app start-up,
        // which is why the caller's own context is the fallback.
        Context app = context.getApplicationContext();
        sp = (app == null ? context : app).getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefs(context);
        }
        return instance;
    }

    public static SharedPrefs getPrefs(Context context) {
        return getInstance(context);
    }

    public static SharedPrefs get(Context context) {
        return getInstance(context);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public long getLong(String key) {
        // Missing keys read as 0.
        return getLong(key, 0);
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk asynchronously, so a process kill
        // straight after the call can lose the write.
        sp.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    /**
     * Removes every key equal to or ending with one of the given names (per-device keys carry the
     * device id in front of the name).
     */
    public void removeKeys(String... names) {
        // All matching keys go into one editor and are written with a single apply at the end.
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            for (String name : names) {
                // This is a suffix test, so a name also removes any longer key that ends with it:
                // the name mode removes dev1_mode and also dark_mode.
                if (entry.getKey().endsWith(name)) {
                    editor.remove(entry.getKey());
                    break;
                }
            }
        }
        editor.apply();
    }

    /** True only the first time the playback guide is asked for. */
    public boolean isShowGuide() {
        // Reads the flag and clears it in one call, so every call after the first returns false.
        // isFirstRun and shouldShowTip use this same key.
        boolean show = sp.getBoolean("is_show_playback_guide", true);
        if (show) {
            putBoolean("is_show_playback_guide", false);
        }
        return show;
    }

    public boolean isFirstRun() {
        return isShowGuide();
    }

    public boolean shouldShowTip() {
        return isShowGuide();
    }

    public boolean isListModeEnabled() {
        // Defaults to false, the non-drag mode, until setListMode stores true.
        return sp.getBoolean("device_list_drag_mode", false);
    }

    public void setListMode(boolean dragMode) {
        putBoolean("device_list_drag_mode", dragMode);
    }

    /** True until the device list guide has been shown once. */
    public boolean shouldShowGuide() {
        // Uses a key separate from isShowGuide, so the two guides are tracked independently.
        boolean show = sp.getBoolean("is_show_device_list_guide", true);
        if (show) {
            putBoolean("is_show_device_list_guide", false);
        }
        return show;
    }
}
