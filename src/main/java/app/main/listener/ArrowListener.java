package app.main.listener;

import com.sydevia.widget.ArrowView;

/**
 * Told the direction a PTZ drag points to, so the arrow overlay can show it.
 */
public interface ArrowListener {
    void onArrowDirection(ArrowView.Direction direction);
}
