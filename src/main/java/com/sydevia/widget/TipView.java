/*
 * A TextView that paints a translucent black body below a strip of height triangleSize, and an
 * upward triangle in that strip, then draws its text over them. setTriangleTopPositionInWindow
 * turns a window x into a view-local x for the triangle's tip; until it is called, the tip is
 * centred. show makes the view visible and posts hideTask to hide it after the given time.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text bubble with a small triangle on its top edge that points at another view.
 */
public class TipView extends TextView {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    /**
     * -1 means no position has been set yet, and onDraw then uses the middle of the width.
     */
    public int triangleX = -1;
    public int triangleSize;
    public final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        triangleSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        paint.setColor(Color.argb(204, 0, 0, 0));
        setTextColor(Color.WHITE);
        // The extra top padding keeps the text below the triangle strip: a 6dp triangle gives 12dp
        // left, top and right and 6dp at the bottom.
        setPadding(triangleSize * 2, triangleSize * 2, triangleSize * 2, triangleSize);
    }

    /**
     * x and y are window coordinates of the point to aim at; only x moves the triangle.
     */
    public void setTriangleTopPositionInWindow(int x, int y) {
        int[] location = new int[2];
        getLocationInWindow(location);
        // A target at window x 300 with the view's left edge at 250 puts the tip 50 px from the
        // left; this relies on the view already being laid out where it will be drawn.
        triangleX = x - location[0];
        invalidate();
    }

    public void show(long durationMs) {
        // Cancelling the pending hide makes a repeated show restart the countdown instead of
        // hiding early.
        removeCallbacks(hideTask);
        setVisibility(VISIBLE);
        postDelayed(hideTask, durationMs);
    }

    public void showFor(int durationMs) {
        show(durationMs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int x = triangleX < 0 ? getWidth() / 2 : triangleX;
        canvas.drawRect(0, triangleSize, getWidth(), getHeight(), paint);
        path.reset();
        path.moveTo(x - triangleSize, triangleSize);
        path.lineTo(x, 0);
        path.lineTo(x + triangleSize, triangleSize);
        path.close();
        canvas.drawPath(path, paint);
        // The text is drawn last so it sits on top of the bubble.
        super.onDraw(canvas);
    }
}
