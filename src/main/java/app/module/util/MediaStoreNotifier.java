package app.module.util;

import android.media.MediaScannerConnection;

import com.mobile.main.MyApplication;

/**
 * Tells the system media scanner about a picture (type 0) or video (other types) that was written.
 */
public class MediaStoreNotifier {

    public static MediaStoreNotifier instance;

    public static synchronized MediaStoreNotifier getInstance() {
        if (instance == null) {
            instance = new MediaStoreNotifier();
        }
        return instance;
    }

    public void notifyFileChanged(int type, String path) {
        MyApplication app = MyApplication.getInstance();
        if (app == null || path == null) {
            return;
        }
        MediaScannerConnection.scanFile(app, new String[]{path},
                new String[]{type == 0 ? "image/jpeg" : "video/mp4"}, null);
    }
}
