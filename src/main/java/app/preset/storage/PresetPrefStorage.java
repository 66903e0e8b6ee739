/*
 * Stores each preset's image path in a SharedPreferences file per device and channel, keyed by the
 * preset id as a string.
 */
package app.preset.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.preset.api.PresetStorage;
import app.util.FileUtils;

import java.io.File;

public class PresetPrefStorage implements PresetStorage {

    public SharedPreferences prefs;

    public PresetPrefStorage(Context context, String devId, int chl) {
        openPrefs(context, devId, chl);
    }

    @Override
    public boolean removePreset(int presetId) {
        FileUtils.deleteFile(getPath(presetId));
        // The image file is deleted first, via getPath, then the key; the result is always true.
        prefs.edit().remove(presetId + "").commit();
        return true;
    }

    @Override
    public boolean savePath(int presetId, String path) {
        // Ids below 1 and empty paths are rejected with false.
        if (TextUtils.isEmpty(path) || presetId < 1) return false;
        prefs.edit().putString(presetId + "", path).commit();
        return true;
    }

    @Override
    public String getPath(int presetId) {
        if (presetId < 1) return null;
        String path = prefs.getString(presetId + "", null);
        if (path != null) {
            //若文件不存在则返回空
            File file = new File(path);
            // A path whose file is gone is erased from prefs, so later reads return null at once.
            if (!file.exists()) {
                prefs.edit().remove(presetId + "").commit();
                return null;
            }
        }
        return path;
    }

    @Override
    public boolean replacePath(int presetId, String path) {
        String oldPath = getPath(presetId);
        // The old file is deleted only when the path differs, so saving the same path keeps the
        // file.
        if (oldPath != null && !oldPath.equals(path))
            FileUtils.deleteFile(oldPath);
        return savePath(presetId, path);
    }

    public void openPrefs(Context c, String devId, int channel) {
        // Example: device "abc" on channel 0 uses the file PRESET_IMG_SP_PREFIXabc0.
        prefs = c.getSharedPreferences("PRESET_IMG_SP_PREFIX" + devId + channel, Context.MODE_PRIVATE);
    }

}
