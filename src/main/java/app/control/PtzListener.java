package app.control;

import android.view.MotionEvent;
import android.view.View;

import app.ui.ptz.PtzControlListener;
import com.sydevia.widget.ArrowView;

/**
 * A screen that drives PTZ by touching the video: it gets the play state, shows the arrow of the
 * direction being moved and hands touches on to the direction control.
 */
public interface PtzListener extends PtzControlListener {

    void onPlayStateChanged(boolean isPlaying, boolean isPausing);

    void showArrow(int dir);

    void setArrowListener(ArrowView.ArrowListener listener);

    void handlePtzTouch(float lastFactor, View view, MotionEvent event);

    @Override
    default void onDirectionCommand(ArrowView.Direction direction) {
    }

    @Override
    default void onDirectionArrow(int arrow) {
        showArrow(arrow);
    }
}
