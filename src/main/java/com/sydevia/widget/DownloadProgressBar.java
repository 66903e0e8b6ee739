/*
 * Draws a rounded track with a bar filled to progress percent, and reports to a listener. start
 * resets the bar to 0 in blue and arms running. setProgress clamps the value and, the first time
 * it reaches 100 after start, reports onFinished. showUpgrading restarts the bar at 0 in orange.
 * setErrorResultState and setSuccessResultState only recolour the bar, and the error one also
 * reports onFailed.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar for a firmware download and upgrade. It reports start, progress and
 * the end (finished at 100 %, or failed) to its listener, and shows the result by colour.
 */
public class DownloadProgressBar extends View {

    public interface OnProgressUpdateListener {
        void onStart();

        void onProgress(float currentProgress);

        void onPause();

        void onResume();

        void onCancel();

        void onFinished();

        void onFailed();
    }

    private static final int COLOR_NORMAL = 0xFF1E88E5;
    private static final int COLOR_UPGRADING = 0xFFFB8C00;
    private static final int COLOR_SUCCESS = 0xFF43A047;
    private static final int COLOR_ERROR = 0xFFE53935;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnProgressUpdateListener listener;
    private float progress;
    /**
     * Set by start and cleared on reaching 100, so onFinished comes once per start.
     */
    private boolean running;

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0xFFE0E0E0);
        barPaint.setColor(COLOR_NORMAL);
    }

    public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        this.listener = listener;
    }

    public void start() {
        progress = 0;
        running = true;
        barPaint.setColor(COLOR_NORMAL);
        invalidate();
        if (listener != null) {
            listener.onStart();
        }
    }

    public void showUpgrading() {
        progress = 0;
        barPaint.setColor(COLOR_UPGRADING);
        invalidate();
    }

    public void setProgress(int value) {
        // Example: 130 becomes 100 and -5 becomes 0.
        progress = Math.max(0, Math.min(100, value));
        invalidate();
        if (listener != null) {
            listener.onProgress(progress);
            // Checked only when a listener is set; with no listener, running stays true.
            if (progress >= 100 && running) {
                running = false;
                listener.onFinished();
            }
        }
    }

    public void setErrorResultState() {
        barPaint.setColor(COLOR_ERROR);
        invalidate();
        if (listener != null) {
            listener.onFailed();
        }
    }

    public void setSuccessResultState() {
        barPaint.setColor(COLOR_SUCCESS);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar is at most 24 px high and is centred vertically.
        float h = Math.min(getHeight(), 24);
        float top = (getHeight() - h) / 2f;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        rect.set(left, top, right, top + h);
        canvas.drawRoundRect(rect, h / 2, h / 2, trackPaint);
        // Example: a width of 220 with padding 10 on each side gives a 200 px track; progress 40
        // fills it to x 90.
        rect.set(left, top, left + (right - left) * progress / 100f, top + h);
        canvas.drawRoundRect(rect, h / 2, h / 2, barPaint);
    }
}
