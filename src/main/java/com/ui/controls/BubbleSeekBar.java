/*
 * Draws a rounded dark label with white text above the thumb while it is shown. showBubble turns
 * the label on, setBubbleText changes its text, and hideBubble turns it off and clears the text.
 * Each of them calls invalidate so onDraw repaints, and onDraw draws nothing unless the label is
 * on and its text is not empty.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar that shows a bubble with a text (e.g. the time under the thumb) while it is dragged.
 */
public class BubbleSeekBar extends SeekBar {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bubble = new RectF();
    public String bubbleText = "";
    public boolean bubbleShown;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setBubbleText(String text) {
        // A null text is stored as empty, which keeps the label from being drawn in onDraw.
        bubbleText = text == null ? "" : text;
        invalidate();
    }

    /**
     * Shows the bubble; the text starts with the given progress until setBubbleText replaces it.
     */
    public void showBubble(int progress) {
        bubbleShown = true;
        if (bubbleText.isEmpty()) {
            bubbleText = String.valueOf(progress);
        }
        invalidate();
    }

    public void hideBubble() {
        bubbleShown = false;
        // Clearing the text here makes the next showBubble start again from the progress value.
        bubbleText = "";
        invalidate();
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!bubbleShown || bubbleText.isEmpty()) {
            return;
        }
        // Clamping to 1 avoids dividing by zero when the maximum is 0. x is the thumb position
        // along the padded track: width 500, paddings of 20 and progress 50 of 100 give 20 + 460 *
        // 50 / 100 = 250.
        int max = Math.max(1, getMax());
        float trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + trackWidth * getProgress() / max;
        float textWidth = paint.measureText(bubbleText);
        float pad = paint.getTextSize() / 3;
        // Centres the label on x but keeps it inside the view at both edges.
        float left = Math.max(0, Math.min(x - textWidth / 2 - pad, getWidth() - textWidth - 2 * pad));
        bubble.set(left, 0, left + textWidth + 2 * pad, paint.getTextSize() + 2 * pad);
        paint.setColor(Color.argb(200, 0, 0, 0));
        canvas.drawRoundRect(bubble, pad, pad, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(bubbleText, left + pad, pad + paint.getTextSize() * 0.85f, paint);
    }
}
