/*
 * Shows a translucent white triangle pointing in a Direction, then clears itself SHOW_TIME
 * milliseconds after the last setDirection call. setDirection stores the direction and schedules
 * clearTask. onDraw draws one triangle pointing up and rotates the canvas by angle() to aim it.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay that shows for a moment an arrow pointing in the direction of a PTZ move.
 */
public class ArrowView extends View {

    public enum Direction {
        DirectionUp, DirectionDown, DirectionLeft, DirectionRight,
        DirectionLeftUp, DirectionLeftDown, DirectionRightUp, DirectionRightDown
    }

    public interface ArrowListener extends app.main.listener.ArrowListener {
    }

    public static final long SHOW_TIME = 800L;
    public Direction direction;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    /**
     * Clearing direction makes onDraw draw nothing on the next pass.
     */
    public final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            direction = null;
            invalidate();
        }
    };

    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(160, 255, 255, 255));
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
        // Dropping the pending clear first means repeated calls keep the arrow up until 800 ms
        // after the last call.
        removeCallbacks(clearTask);
        postDelayed(clearTask, SHOW_TIME);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (direction == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: in a 200 x 100 view, cx is 100, cy is 50 and r is 50, so the apex is at (100,
        // 0) and the base runs from (75, 50) to (125, 50).
        float r = Math.min(cx, cy);
        canvas.save();
        canvas.rotate(angle(direction), cx, cy);
        path.reset();
        path.moveTo(cx, cy - r);
        path.lineTo(cx - r / 2, cy);
        path.lineTo(cx + r / 2, cy);
        path.close();
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    /**
     * Returns degrees clockwise from straight up, because the unrotated triangle points up. A null
     * direction never reaches here, since onDraw returns first.
     */
    private static float angle(Direction direction) {
        switch (direction) {
            case DirectionRight:
                return 90;
            case DirectionDown:
                return 180;
            case DirectionLeft:
                return 270;
            case DirectionRightUp:
                return 45;
            case DirectionRightDown:
                return 135;
            case DirectionLeftDown:
                return 225;
            case DirectionLeftUp:
                return 315;
            default:
                return 0;
        }
    }
}
