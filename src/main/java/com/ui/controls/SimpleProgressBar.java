/*
 * A text view that paints a full-width rounded track, then a rounded bar as wide as the progress
 * fraction, and only then lets TextView draw the text, so the text stays on top. setProgress
 * clamps its input and setPbColorId changes the bar colour from a resource; both trigger a redraw.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * Button-like bar whose background fills from the left with the progress (0..1) under its text.
 */
public class SimpleProgressBar extends AppCompatTextView {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;

    public SimpleProgressBar(Context context) {
        this(context, null);
    }

    public SimpleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFF212121);
        trackPaint.setColor(0xFFE0E0E0);
        barPaint.setColor(0xFF1E88E5);
    }

    public void setPbColorId(int colorRes) {
        barPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    public void setProgress(float progress) {
        // Keeps the fraction in 0..1, so 1.5 becomes 1 and -0.2 becomes 0. In a 200 px wide view,
        // 0.25 fills 50 px.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives both the track and the bar pill-shaped ends.
        float r = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, r, r, trackPaint);
        rect.set(0, 0, getWidth() * progress, getHeight());
        canvas.drawRoundRect(rect, r, r, barPaint);
        // The text is drawn last; calling super first would let the bars paint over it.
        super.onDraw(canvas);
    }
}
