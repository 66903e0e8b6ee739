/*
 * An ImageView that, while running, draws a red arc around its edge, starting at the top, growing
 * clockwise and wrapping every RING_PERIOD. start records the start time, marks the view selected
 * and redraws. onDraw works out the arc from the elapsed time and schedules another redraw 200 ms
 * later, so the ring moves on without an outside timer. stop clears running, which makes onDraw
 * return early and ends that loop. The other start- and stop-named methods all call one of these
 * two.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Record button that draws a ring filling up over a minute while recording runs.
 */
public class RingProgressView extends ImageView {
    public static final long RING_PERIOD = 60000L;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public boolean running;
    public long startTime;
    public int cutTimes;

    public RingProgressView(Context context) {
        this(context, null);
    }

    public RingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void start() {
        running = true;
        // Counts every start call, including calls made while already running.
        cutTimes++;
        startTime = SystemClock.elapsedRealtime();
        setSelected(true);
        invalidate();
    }

    public void startProgress() {
        start();
    }

    public void startCutMontage() {
        start();
    }

    public void stop() {
        running = false;
        setSelected(false);
        invalidate();
    }

    public void stopProgress() {
        stop();
    }

    public void stopCutMontage() {
        stop();
    }

    public void resetProgress() {
        stop();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * How many recordings this button started.
     */
    public int getCutTimes() {
        return cutTimes;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        float stroke = paint.getStrokeWidth();
        // Insetting by half the stroke keeps the whole ring width inside the view.
        rect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        // The modulo wraps the sweep: 90000 ms elapsed leaves 30000, half the period, so the arc
        // spans 180 degrees.
        long elapsed = (SystemClock.elapsedRealtime() - startTime) % RING_PERIOD;
        canvas.drawArc(rect, -90, 360f * elapsed / RING_PERIOD, false, paint);
        // Self-scheduled redraw; it stops once running is false, because onDraw then returns
        // before reaching this line.
        postInvalidateDelayed(200);
    }
}
