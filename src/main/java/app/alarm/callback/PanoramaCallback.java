/*
 * View-side operations the panorama presenter calls: showing the panorama with its step count and
 * current step, showing loading and failure states, and saving a snapshot to a given path. The
 * other methods expose view state and PTZ or detect-track actions.
 */
package app.alarm.callback;

import android.graphics.Bitmap;
import android.view.ViewGroup;

public interface PanoramaCallback {
    boolean canPlay();

    boolean isAvailable();

    void showPanorama(boolean available, Bitmap preview, int totalSteps, int currentStep);

    void hideLoading();

    void showLoading();

    void onLoadFailed();

    void resetView();

    void saveSnapshot(String path);

    void onMove(int step, boolean isVr);

    boolean isVisible();

    void attachView(ViewGroup container, boolean isSmall);

    void onPtzChanged(int index, boolean show);

    boolean isBusy();

    boolean isChannelOperable();

    boolean hasSdCard();

    void startDetectTrack();
}
