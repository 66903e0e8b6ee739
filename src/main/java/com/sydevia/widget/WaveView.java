/*
 * A View that draws a circle outline and, clipped to it, a filled shape whose top edge is a sine
 * wave at the height given by level. setLevel only stores the clamped value, and invalidateWave
 * moves the wave's phase on and redraws. A caller therefore animates the wave by calling
 * invalidateWave repeatedly, and a new level appears at the next redraw.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round gauge filled with water up to a level (0 empty .. 1 full), the surface drawn as a wave.
 */
public class WaveView extends View {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float level;
    private float phase;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
        borderPaint.setColor(0xFF1E88E5);
        wavePaint.setColor(0x991E88E5);
    }

    public void setLevel(float level) {
        // Clamps the value: 1.4 becomes 1 and -0.2 becomes 0.
        this.level = Math.max(0f, Math.min(1f, level));
    }

    public void invalidateWave() {
        phase += 0.6f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // Taking 2 px off the radius keeps the 4 px border stroke inside the view.
        float r = Math.min(w, h) / 2f - 2;
        float cx = w / 2f;
        float cy = h / 2f;
        Path clip = new Path();
        clip.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        // Clipping keeps the water's square corners inside the circle; save and restore lift the
        // clip again before the border is drawn.
        canvas.clipPath(clip);
        // Level 0 puts the surface at the bottom (cy + r) and 1 at the top (cy - r); with r 100,
        // cy 100 and level 0.25 the surface is at 150.
        float top = cy + r - 2 * r * level;
        path.reset();
        path.moveTo(cx - r, cy + r);
        for (float x = cx - r; x <= cx + r; x += 4) {
            // Amplitude is 6% of r, sampled every 4 px; x / r * 2π repeats every r pixels, so two
            // waves span the circle's width.
            path.lineTo(x, top + (float) (r * 0.06 * Math.sin(x / r * Math.PI * 2 + phase)));
        }
        path.lineTo(cx + r, cy + r);
        path.close();
        canvas.drawPath(path, wavePaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, r, borderPaint);
    }
}
