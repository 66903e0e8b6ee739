/*
 * Keeps one shared instance bound to the application context and hands saved file paths to
 * MediaScannerConnection so the media store indexes them. Null paths are ignored.
 */
package app.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the system media store about files the app has saved.
 */
public class MediaScanner {
    public static MediaScanner instance;
    public final Context context;

    public MediaScanner(Context context) {
        // Keeping the application context instead of the caller's stops the lazily created
        // singleton from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized MediaScanner getInstance(Context context) {
        if (instance == null) {
            instance = new MediaScanner(context);
        }
        return instance;
    }

    public void scanFile(String path) {
        if (path == null) {
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
