/*
 * Moves files out of two old folders, picture and video, which sit in a directory named after the
 * package on external storage, into the folders that AppConfigManager names. A shared-preference
 * flag records a complete move. isSupported only looks at that flag and the old folders, without
 * touching any file. checkRestoreFiles does the moving on a new thread and reports on the main
 * thread whether every file was moved.
 */
package com.app.cloud.restore;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import app.base.util.SharedPrefs;
import app.cloud.flow.config.AppConfigManager;

import java.io.File;

/**
 * Moves pictures and videos left in the app's old folder on shared storage into the app's own
 * picture and video folders.
 */
public class RestoreHelper {

    public interface RestoreListener {
        /**
         * hasChecked is true only when no rename failed, which is also exactly when KEY_RESTORED
         * is stored.
         */
        void onResult(boolean hasChecked);
    }

    public static final String KEY_RESTORED = "media_files_restored";
    public static final String[] FOLDERS = {"picture", "video"};

    public static RestoreHelper instance;

    public final Context context;

    /**
     * Keeps the application context, so the singleton does not hold on to an activity.
     */
    public RestoreHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RestoreHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RestoreHelper(context);
        }
        return instance;
    }

    /**
     * For example, the name "video" resolves to external storage / package name / video.
     */
    public File getLegacyDir(Context context, String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), context.getPackageName()), name);
    }

    /** True while the old folders still hold files that were never moved. */
    public boolean isSupported(Context context) {
        // Once the flag is set, the folders are not looked at again, even if files appear there
        // later.
        if (SharedPrefs.getInstance(context).getBoolean(KEY_RESTORED, false)) {
            return false;
        }
        for (String name : FOLDERS) {
            File[] files = getLegacyDir(context, name).listFiles();
            if (files != null && files.length > 0) {
                return true;
            }
        }
        return false;
    }

    public void checkRestoreFiles(final Context context, final RestoreListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done = true;
                for (String name : FOLDERS) {
                    File[] files = getLegacyDir(context, name).listFiles();
                    // listFiles gives null when the folder is missing or can't be read; that
                    // folder is treated as having nothing to move and does not block the flag.
                    if (files == null) {
                        continue;
                    }
                    File target = new File(AppConfigManager.get(context).dir(name));
                    target.mkdirs();
                    for (File file : files) {
                        // Subfolders are skipped and do not count as failures; a single failed
                        // rename leaves the flag unset, so a later call retries whatever is left.
                        if (file.isFile() && !file.renameTo(new File(target, file.getName()))) {
                            done = false;
                        }
                    }
                }
                if (done) {
                    SharedPrefs.getInstance(context).putBoolean(KEY_RESTORED, true);
                }
                final boolean result = done;
                // The result goes through a main-looper handler so the listener may update views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    }
                });
            }
        }).start();
    }
}
