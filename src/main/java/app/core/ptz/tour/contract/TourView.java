/*
 * Screen callbacks for the PTZ tour page: progress showing and dismissing, failed replies through
 * showResult, the tracking config through updateTrackBean, and one callback per preset or tour
 * result, such as onTourLoaded, onTourAdded or onTourCleared.
 */
package app.core.ptz.tour.contract;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.tour.PTZTourBean;

/**
 * The screen of the PTZ presets, tour and tracking settings.
 */
public interface TourView {
    boolean isAlive();

    void showProgress(boolean cancelable, String message);

    void dismissProgress();

    void showResult(Message msg, MsgContent ex, String json);

    void updateTrackBean(DetectTrackBean bean);

    void setPresetResult(boolean success);

    void onTourLoaded(PTZTourBean bean);

    void onTourAdded(int preset);

    void onPresetSaved(int index);

    void onTourDeleted(int preset);

    void onTourCleared();

    void onTourStarted();

    void refreshTourView();
}
