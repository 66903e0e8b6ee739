/*
 * Turns each fling into a single left or right key press, so one fling moves the gallery by at
 * most one item, whatever its speed.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves at most one item per fling, so a fling doesn't skip records.
 */
@SuppressWarnings("deprecation")
public class FixedGallery extends Gallery {

    public FixedGallery(Context context) {
        super(context);
    }

    public FixedGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling to the right (positive velocityX) acts as the left key and moves to the previous
        // item. Any other fling, including one at zero velocity, moves to the next item.
        int keyCode = velocityX > 0 ? KEYCODE_DPAD_LEFT : KEYCODE_DPAD_RIGHT;
        onKeyDown(keyCode, null);
        return true;
    }

    private static final int KEYCODE_DPAD_LEFT = android.view.KeyEvent.KEYCODE_DPAD_LEFT;
    private static final int KEYCODE_DPAD_RIGHT = android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
}
