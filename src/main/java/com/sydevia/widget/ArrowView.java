package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows an arrow at the edge of the view that points the way the camera is turning; none while
 * no direction is set.
 */
public class ArrowView extends View {

    public enum Direction {
        DirectionUp, DirectionDown, DirectionLeft, DirectionRight,
        DirectionLeftUp, DirectionLeftDown, DirectionRightUp, DirectionRightDown
    }

    public Direction direction;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Runnable clear = () -> setDirection(null);

    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setAlpha(180);
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
        removeCallbacks(clear);
        if (direction != null) {
            postDelayed(clear, 1000);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (direction == null) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        float s = Math.min(w, h) / 10;
        float dx = 0;
        float dy = 0;
        switch (direction) {
            case DirectionUp: dy = -1; break;
            case DirectionDown: dy = 1; break;
            case DirectionLeft: dx = -1; break;
            case DirectionRight: dx = 1; break;
            case DirectionLeftUp: dx = -1; dy = -1; break;
            case DirectionLeftDown: dx = -1; dy = 1; break;
            case DirectionRightUp: dx = 1; dy = -1; break;
            case DirectionRightDown: dx = 1; dy = 1; break;
            default: break;
        }
        float tipX = w / 2 + dx * (w / 2 - s);
        float tipY = h / 2 + dy * (h / 2 - s);
        double angle = Math.atan2(dy, dx);
        Path path = new Path();
        path.moveTo(tipX, tipY);
        path.lineTo(tipX - (float) (s * Math.cos(angle - 0.5)), tipY - (float) (s * Math.sin(angle - 0.5)));
        path.lineTo(tipX - (float) (s * Math.cos(angle + 0.5)), tipY - (float) (s * Math.sin(angle + 0.5)));
        path.close();
        canvas.drawPath(path, paint);
    }
}
