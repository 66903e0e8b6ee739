/*
 * Sums and clears the app's internal and external cache folders. sizeOf and delete walk a folder
 * tree recursively, and clearCache deletes what each cache folder holds but keeps the folders
 * themselves. getInstance keeps one shared instance bound to the application context.
 */
package app.common.manager.cache;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folders: their total size, and clearing them.
 */
public class CacheManager {

    public static CacheManager instance;

    public final Context context;

    public CacheManager(Context context) {
        // The application context keeps the shared instance from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create one instance; later calls ignore their
     * context argument.
     */
    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    public File[] getCacheDirs() {
        // getExternalCacheDir can return null; sizeOf and clearCache both skip a null entry.
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    public long getCacheSize() {
        long size = 0;
        for (File dir : getCacheDirs()) {
            size += sizeOf(dir);
        }
        return size;
    }

    public void clearCache() {
        for (File dir : getCacheDirs()) {
            // A null folder, or a listing that cannot be read, is skipped.
            File[] files = dir == null ? null : dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    delete(file);
                }
            }
        }
    }

    public static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // An unreadable folder lists as null and adds 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public static void delete(File file) {
        // Children go first because a folder can only be deleted once it is empty; a plain file
        // lists as null and is deleted at once.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        // The result is ignored, so a file that cannot be deleted stays without notice.
        file.delete();
    }
}
