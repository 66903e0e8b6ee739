/*
 * Holds one stateless SurfaceHolder.Callback in a static field that getCallback hands out. Each
 * surface event only writes a debug log line, with the new size on a change.
 */
package app.player.media.render;

import android.util.Log;
import android.view.SurfaceHolder;

/**
 * The one surface callback every video view shares; it logs the surface life cycle.
 */
public class SurfaceCallbacks {

    /**
     * As it holds no state, the same instance can be added to any number of holders.
     */
    public static final SurfaceHolder.Callback CALLBACK = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d("SurfaceCallbacks", "surfaceCreated");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d("SurfaceCallbacks", "surfaceChanged " + width + "x" + height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d("SurfaceCallbacks", "surfaceDestroyed");
        }
    };

    public static SurfaceHolder.Callback getCallback() {
        return CALLBACK;
    }
}
