package app.util;

import android.os.Handler;
import android.os.Looper;

import com.app.util.MediaLoader;

/**
 * Tells the media tab about a picture (type 0) or video (other types) that was saved, so it can
 * show the new file without reloading its folders.
 */
public class FileStateManager {

    public static FileStateManager instance;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized FileStateManager getInstance() {
        if (instance == null) {
            instance = new FileStateManager();
        }
        return instance;
    }

    public void notifyFileSaved(final int type, final String path) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                MediaLoader loader = MediaLoader.getInstance();
                if (type == 0) {
                    if (loader.pictureListener != null) {
                        loader.pictureListener.onResult(0, path);
                    }
                } else if (loader.videoListener != null) {
                    loader.videoListener.onResult(0, path);
                }
            }
        });
    }

    public void notifyFileDownloaded(int type, String path) {
        notifyFileSaved(type, path);
    }
}
