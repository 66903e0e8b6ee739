package app.ui.ptz;

import com.sydevia.widget.ArrowView;

/**
 * Receives the direction pressed on the PTZ control and the arrow to highlight.
 */
public interface PtzControlListener {

    void onDirectionCommand(ArrowView.Direction direction);

    void onDirectionArrow(int arrow);
}
