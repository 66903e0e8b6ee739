/*
 * A FrameLayout that draws three concentric rings and, while an animator exists, a beam line that
 * turns around the centre. setSearching(true) creates a repeating 2-second ValueAnimator from 0 to
 * 360 degrees, whose updates store the angle and request a redraw. onDraw reads that angle, and a
 * non-null animator is what decides whether the beam is drawn. Detaching from the window stops
 * searching, so the animation ends with the view.
 */
package com.sydevia.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * Radar picture shown while searching: rings with a turning beam; still when not searching.
 */
public class RadarSearchLayout extends FrameLayout {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float angle;

    public RadarSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this the rings and beam would never be
        // painted.
        setWillNotDraw(false);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(0x6600A0E9);
        beamPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        beamPaint.setColor(0xFF00A0E9);
    }

    public void setSearching(boolean searching) {
        if (searching) {
            // A second call with true keeps the running animator instead of starting another.
            if (animator == null) {
                animator = ValueAnimator.ofFloat(0f, 360f);
                animator.setDuration(2000);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(a -> {
                    angle = (Float) a.getAnimatedValue();
                    invalidate();
                });
                animator.start();
            }
        } else if (animator != null) {
            animator.cancel();
            // Clearing the reference makes onDraw leave out the beam, and the redraw shows the
            // rings alone.
            animator = null;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        setSearching(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Radius is 90% of half the shorter side: a 200x100 view gives centre (100, 50), radius
        // 45, and rings at 15, 30 and 45.
        float radius = Math.min(cx, cy) * 0.9f;
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        if (animator != null) {
            // Angle 0 points right, and since canvas y grows downward the beam turns clockwise.
            double rad = Math.toRadians(angle);
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), beamPaint);
        }
    }
}
