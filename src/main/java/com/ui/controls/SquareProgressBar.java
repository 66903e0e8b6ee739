package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress drawn as a border running clockwise around a square item, from its top left corner.
 */
public class SquareProgressBar extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public int progress;

    /**
     * Tells the owner of the seek bar which thumb fits the state of the selected item: the normal
     * thumb while a record can be sought, a point while it can't.
     */
    public interface ProgressCallback {
        void onSeekThumbDefault();

        void onSeekThumbPoint();
    }

    public SquareProgressBar(Context context) {
        this(context, null);
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(0x2e, 0x9b, 0xf0));
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** progress is 0 to 100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress <= 0) {
            return;
        }
        float s = paint.getStrokeWidth() / 2;
        float w = getWidth() - 2 * s, h = getHeight() - 2 * s;
        float len = 2 * (w + h) * progress / 100f;
        path.reset();
        path.moveTo(s, s);
        float d = Math.min(len, w);
        path.lineTo(s + d, s);
        len -= d;
        if (len > 0) {
            d = Math.min(len, h);
            path.lineTo(s + w, s + d);
            len -= d;
        }
        if (len > 0) {
            d = Math.min(len, w);
            path.lineTo(s + w - d, s + h);
            len -= d;
        }
        if (len > 0) {
            path.lineTo(s, s + h - Math.min(len, h));
        }
        canvas.drawPath(path, paint);
    }
}
