/*
 * Models a single ad request whose load always ends in failure. cancel sets a flag that load
 * checks, and the name and duration are empty and zero.
 */
package app.core.cloud.ad;

import android.app.Activity;

/**
 * Stand-in for one ad request: the ad service has no ad, so every load reports failure.
 */
public class AdRequest {

    public enum RequestType {
        BOOT
    }

    public enum AdItem {
        PIC, PIC_GIF, VIDEO
    }

    public interface RequestListener {
        void onResult(boolean success, String path, AdItem adItem);
    }

    public final Activity activity;
    public final RequestType type;
    public boolean cancelled;

    public AdRequest(Activity activity, RequestType type) {
        this.activity = activity;
        this.type = type;
    }

    public void load(int width, int height, RequestListener listener) {
        // After cancel the listener is never called; otherwise it is told of failure at once, with
        // a null path and item.
        if (!cancelled && listener != null) {
            listener.onResult(false, null, null);
        }
    }

    public String getName() {
        return "";
    }

    public long getDuration() {
        return 0;
    }

    public void cancel() {
        cancelled = true;
    }
}
