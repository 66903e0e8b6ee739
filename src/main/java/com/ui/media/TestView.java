/*
 * An ImageView that draws a filled red rectangle over its image once setPoints has supplied
 * coordinates; each setPoints call redraws the view.
 */
package com.ui.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressWarnings("unused")
public class TestView extends ImageView {
    public Paint paint;
    public float[] points;

    public TestView(Context context) {
        super(context);
        initPaint();
    }

    public TestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points != null)
            canvas.drawRect(points[0], points[1], points[2], points[3], paint);
    }

    /**
     * drawRect reads the third and fourth values as the right and bottom edges, not as sizes, so
     * setPoints(10, 10, 50, 50) fills a 40 by 40 square.
     */
    public void setPoints(float left, float top, float width, float height) {
        if (points == null) {
            points = new float[4];
        }
        points[0] = left;
        points[1] = top;
        points[2] = width;
        points[3] = height;
        invalidate();
    }
}
