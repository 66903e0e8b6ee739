/*
 * A View that draws a battery outline with a terminal nub and a fill bar sized by level, all
 * scaled from the view's height and width. With showPercent the battery takes the left half of the
 * width and the percentage is drawn in the right half. The setters clamp or store their value and
 * redraw. onDraw reuses one Paint, changing its style and colour for each part.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery outline filled by level (0-100): green while charging, red at 20 or below, white otherwise,
 * with the percentage beside it when asked for.
 */
public class BatteryView extends View {

    public int level;
    public boolean charging;
    public boolean showPercent;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        // Clamps the value: 150 becomes 100 and -5 becomes 0.
        this.level = Math.max(0, Math.min(100, level));
        invalidate();
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
        invalidate();
    }

    public void setShowPercent(boolean show) {
        showPercent = show;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float w = showPercent ? getWidth() * 0.5f : getWidth();
        // The stroke scales with height but is never below 1 px; a height of 24 gives 2.
        float stroke = Math.max(1, h / 12);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.WHITE);
        canvas.drawRect(stroke, stroke, w - h / 6 - stroke, h - stroke, paint);
        paint.setStyle(Paint.Style.FILL);
        // The nub is h/6 wide at the right edge and covers the middle third of the height.
        canvas.drawRect(w - h / 6 - stroke, h / 3, w, h * 2 / 3, paint);
        // Charging takes priority, so a charging battery at 10% is green, not red.
        paint.setColor(charging ? Color.GREEN : level <= 20 ? Color.RED : Color.WHITE);
        float inner = w - h / 6 - stroke * 4;
        // The bar is inset by three strokes: with w 60, h 24 and stroke 2, inner is 48, so level
        // 50 fills from x 6 to 30.
        canvas.drawRect(stroke * 3, stroke * 3, stroke * 3 + inner * level / 100f, h - stroke * 3, paint);
        if (showPercent) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(h * 0.8f);
            // The text starts two strokes past the battery, with its baseline at 80% of the
            // height.
            canvas.drawText(level + "%", w + stroke * 2, h * 0.8f, paint);
        }
    }
}
