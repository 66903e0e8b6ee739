/*
 * A loading spinner that draws a 270-degree arc in a square centred in the view. Each draw
 * advances the start angle by 12 degrees and schedules the next frame 40 ms later, which is one
 * turn every 1.2 s (30 frames). The loop lives only in onDraw, so it pauses once the view is not
 * VISIBLE and resumes on its next draw.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small spinning arc shown while something loads; it turns while visible.
 */
public class RotateView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float angle;

    public RotateView(Context context) {
        this(context, null);
    }

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(0xFF1E88E5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The 8 px inset leaves room for half of the 6 px stroke on each side, so the arc is not
        // clipped at the edges.
        float s = Math.min(getWidth(), getHeight()) - 8;
        float l = (getWidth() - s) / 2f;
        float t = (getHeight() - s) / 2f;
        rect.set(l, t, l + s, t + s);
        canvas.drawArc(rect, angle, 270, false, paint);
        if (getVisibility() == VISIBLE) {
            angle = (angle + 12) % 360;
            postInvalidateDelayed(40);
        }
    }
}
