/*
 * Draws an animated loading indicator: either four colored circles whose colors rotate, or four
 * squares around the center that appear one by one. The mode attribute is read with the colors in
 * initAttributes, called from the constructor, and picks the drawing in onDraw. Each draw method
 * paints the frame named by shape and then moves shape on, so every onDraw, whatever triggered it,
 * advances the animation one step. While animating is true, onDraw posts one redraw 300 ms later
 * on the main looper, which keeps the loop going; detaching clears the flag so no further frame is
 * scheduled.
 */
package com.ui.controls.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import app.resources.ResourceDrawables;
import app.resources.ResourceStyleables;

public class LoadingView extends View {

    /**
     * Animation frames; the bar drawing uses all five, while the circle drawing treats SHAPE_FIVE
     * like SHAPE_ONE and cycles through four.
     */
    public enum Shape {
        SHAPE_ONE,
        SHAPE_TWO,
        SHAPE_THREE,
        SHAPE_FOUR,
        SHAPE_FIVE;
    }

    /**
     * Frame to draw next; both draw methods read and advance it, so it is state shared between the
     * two drawings.
     */
    public Shape shape = Shape.SHAPE_ONE;

    /**
     * Colors from resources, set in initAttributes; each drawn shape sets the paint to one of
     * these first.
     */
    public int firstColor;
    public int secondColor;
    public int thirdColor;
    public int fourthColor;

    /**
     * Shared paint, anti-aliased and filled; its color is overwritten before every circle or
     * square.
     */
    public Paint paint;
    /**
     * 0 draws bars, 1 draws circles, and any other value falls back to bars.
     */
    public int mode = 0;
    /**
     * Checked only in onDraw; setting it true has no effect until the view is drawn again.
     */
    public boolean animating;
    /**
     * Frames are posted to the main thread's looper, so each redraw request runs on the UI thread.
     */
    private final Handler frameHandler = new Handler(Looper.getMainLooper());
    private final Runnable frameRunnable = () -> redraw();

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes and colors are read before the first draw, since onDraw relies on paint and the
     * color fields being set.
     */
    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * postInvalidate asks for a fresh onDraw, which draws the next frame and may schedule another.
     */
    private void redraw() {
        postInvalidate();
    }

    // Draws the current frame and advances to the next one
    public final void drawCircles(Canvas canvas) {
        // Four circles sit at 17%, 39%, 61% and 83% of the width, centered vertically, with a
        // radius of 5.5% of the width; with width 200 the centers are at x 34, 78, 122 and 166 and
        // the radius is 11. Each frame shifts the four colors one place to the right, so a color
        // appears to travel along the row.
        switch (shape) {
            // SHAPE_FIVE is only reached after the bar cycle; without this case, switching mode to
            // circles at that moment would draw nothing and shape would never advance.
            case SHAPE_FIVE:
            case SHAPE_ONE:
                shape = Shape.SHAPE_TWO;
                paint.setColor(fourthColor);
                canvas.drawCircle(scaleWidth(0.17F), scaleHeight(0.5F), scaleWidth(0.11F) / 2, paint);
                paint.setColor(firstColor);
                canvas.drawCircle(scaleWidth(0.39F), scaleHeight(0.5F), scaleWidth(0.11F) / 2, paint);
                paint.setColor(secondColor);
                canvas.drawCircle(scaleWidth(0.61F), scaleHeight(0.5F), scaleWidth(0.11F) / 2, paint);
                paint.setColor(thirdColor);
                canvas.drawCircle(scaleWidth(0.83F), scaleHeight(0.5F), scaleWidth(0.11F) / 2, paint);
                break;
            case SHAPE_TWO:
                shape = Shape.SHAPE_THREE;
                paint.setColor(thirdColor);
                canvas.drawCircle(scaleWidth(0.17F), scaleHeight(0.5F), scaleWidth(0.11F) / 2, paint);
                paint.setColor(fourthColor);
                canvas.drawCircle(scaleWidth(0.39F), scaleHeight(0.5F), scaleWidth(0.11F) / 2, paint);
                paint.setColor(firstColor);
                canvas.drawCircle(scaleWidth(0.61F), scaleHeight(0.5F), scaleWidth(0.11F) / 2, paint);
                paint.setColor(secondColor);
                canvas.drawCircle(scaleWidth(0.83F), scaleHeight(0.5F), scaleWidth(0.11F) / 2, paint);
                break;
            case SHAPE_THREE:
                shape = Shape.SHAPE_FOUR;
                paint.setColor(secondColor);
                canvas.drawCircle(scaleWidth(0.17F), scaleHeight(0.5F), scaleWidth(0.11F) / 2, paint);
                paint.setColor(thirdColor);
                canvas.drawCircle(scaleWidth(0.39F), scaleHeight(0.5F), scaleWidth(0.11F) / 2, paint);
                paint.setColor(fourthColor);
                canvas.drawCircle(scaleWidth(0.61F), scaleHeight(0.5F), scaleWidth(0.11F) / 2, paint);
                paint.setColor(firstColor);
                canvas.drawCircle(scaleWidth(0.83F), scaleHeight(0.5F), scaleWidth(0.11F) / 2, paint);
                break;
            case SHAPE_FOUR:
                shape = Shape.SHAPE_ONE;
                paint.setColor(firstColor);
                canvas.drawCircle(scaleWidth(0.17F), scaleHeight(0.5F), scaleWidth(0.11F) / 2, paint);
                paint.setColor(secondColor);
                canvas.drawCircle(scaleWidth(0.39F), scaleHeight(0.5F), scaleWidth(0.11F) / 2, paint);
                paint.setColor(thirdColor);
                canvas.drawCircle(scaleWidth(0.61F), scaleHeight(0.5F), scaleWidth(0.11F) / 2, paint);
                paint.setColor(fourthColor);
                canvas.drawCircle(scaleWidth(0.83F), scaleHeight(0.5F), scaleWidth(0.11F) / 2, paint);
                break;
        }
    }

    // Draws the current frame and advances to the next one
    public final void drawBars(Canvas canvas) {
        // Squares have a side of 10% of the width, each set 1% of the width off the center lines
        // in one quadrant; the vertical offsets also use the width, so the squares stay square.
        // With width 200 and height 100 the top-right square spans x 102 to 122 and y 28 to 48.
        // Successive frames add top-right, bottom-right, bottom-left, then top-left, and
        // SHAPE_FIVE leaves only top-left before starting over.
        switch (shape) {
            case SHAPE_ONE:
                shape = Shape.SHAPE_TWO;
                paint.setColor(firstColor);
                canvas.drawRect(
                        (scaleWidth(1) / 2) + scaleWidth(0.01F),
                        (scaleHeight(1) / 2) - scaleWidth(0.01F) - scaleWidth(0.1F),
                        (scaleWidth(1) / 2) + scaleWidth(0.01F) + scaleWidth(0.1F),
                        (scaleHeight(1) / 2) - scaleWidth(0.01F),
                        paint);
                break;
            case SHAPE_TWO:
                shape = Shape.SHAPE_THREE;
                paint.setColor(firstColor);
                canvas.drawRect(
                        (scaleWidth(1) / 2) + scaleWidth(0.01F),
                        (scaleHeight(1) / 2) - scaleWidth(0.01F) - scaleWidth(0.1F),
                        (scaleWidth(1) / 2) + scaleWidth(0.01F) + scaleWidth(0.1F),
                        (scaleHeight(1) / 2) - scaleWidth(0.01F),
                        paint);
                // Bottom-right square: same x span, with y running from just below the center down
                // by one side length.
                paint.setColor(secondColor);
                canvas.drawRect(
                        (scaleWidth(1) / 2) + scaleWidth(0.01F),
                        (scaleHeight(1) / 2) + scaleWidth(0.01F),
                        (scaleWidth(1) / 2) + scaleWidth(0.01F) + scaleWidth(0.1F),
                        (scaleHeight(1) / 2) + scaleWidth(0.01F) + scaleWidth(0.1F),
                        paint);
                break;
            case SHAPE_THREE:
                shape = Shape.SHAPE_FOUR;
                paint.setColor(firstColor);
                canvas.drawRect(
                        (scaleWidth(1) / 2) + scaleWidth(0.01F),
                        (scaleHeight(1) / 2) - scaleWidth(0.01F) - scaleWidth(0.1F),
                        (scaleWidth(1) / 2) + scaleWidth(0.01F) + scaleWidth(0.1F),
                        (scaleHeight(1) / 2) - scaleWidth(0.01F),
                        paint);
                paint.setColor(secondColor);
                canvas.drawRect(
                        (scaleWidth(1) / 2) + scaleWidth(0.01F),
                        (scaleHeight(1) / 2) + scaleWidth(0.01F),
                        (scaleWidth(1) / 2) + scaleWidth(0.01F) + scaleWidth(0.1F),
                        (scaleHeight(1) / 2) + scaleWidth(0.01F) + scaleWidth(0.1F),
                        paint);
                // Bottom-left square, mirrored across the vertical center line.
                paint.setColor(thirdColor);
                canvas.drawRect(
                        (scaleWidth(1) / 2) - scaleWidth(0.01F) - scaleWidth(0.1F),
                        (scaleHeight(1) / 2) + scaleWidth(0.01F),
                        (scaleWidth(1) / 2) - scaleWidth(0.01F),
                        (scaleHeight(1) / 2) + scaleWidth(0.01F) + scaleWidth(0.1F),
                        paint);
                break;
            case SHAPE_FOUR:
                shape = Shape.SHAPE_FIVE;
                paint.setColor(firstColor);
                canvas.drawRect(
                        (scaleWidth(1) / 2) + scaleWidth(0.01F),
                        (scaleHeight(1) / 2) - scaleWidth(0.01F) - scaleWidth(0.1F),
                        (scaleWidth(1) / 2) + scaleWidth(0.01F) + scaleWidth(0.1F),
                        (scaleHeight(1) / 2) - scaleWidth(0.01F),
                        paint);
                paint.setColor(secondColor);
                canvas.drawRect(
                        (scaleWidth(1) / 2) + scaleWidth(0.01F),
                        (scaleHeight(1) / 2) + scaleWidth(0.01F),
                        (scaleWidth(1) / 2) + scaleWidth(0.01F) + scaleWidth(0.1F),
                        (scaleHeight(1) / 2) + scaleWidth(0.01F) + scaleWidth(0.1F),
                        paint);
                paint.setColor(thirdColor);
                canvas.drawRect(
                        (scaleWidth(1) / 2) - scaleWidth(0.01F) - scaleWidth(0.1F),
                        (scaleHeight(1) / 2) + scaleWidth(0.01F),
                        (scaleWidth(1) / 2) - scaleWidth(0.01F),
                        (scaleHeight(1) / 2) + scaleWidth(0.01F) + scaleWidth(0.1F),
                        paint);
                // Top-left square completes the full set of four in this frame.
                paint.setColor(fourthColor);
                canvas.drawRect(
                        (scaleWidth(1) / 2) - scaleWidth(0.01F) - scaleWidth(0.1F),
                        (scaleHeight(1) / 2) - scaleWidth(0.01F) - scaleWidth(0.1F),
                        (scaleWidth(1) / 2) - scaleWidth(0.01F),
                        (scaleHeight(1) / 2) - scaleWidth(0.01F),
                        paint);
                break;
            case SHAPE_FIVE:
                // Only the top-left square remains, and the cycle then returns to SHAPE_ONE.
                shape = Shape.SHAPE_ONE;
                paint.setColor(fourthColor);
                canvas.drawRect(
                        (scaleWidth(1) / 2) - scaleWidth(0.01F) - scaleWidth(0.1F),
                        (scaleHeight(1) / 2) - scaleWidth(0.01F) - scaleWidth(0.1F),
                        (scaleWidth(1) / 2) - scaleWidth(0.01F),
                        (scaleHeight(1) / 2) - scaleWidth(0.01F),
                        paint);
                break;
        }
    }

    public final void initAttributes(Context context, AttributeSet attributeSet) {
        // Absent attributes default to mode 0 (bars) and not animating.
        TypedArray array = context.obtainStyledAttributes(attributeSet, ResourceStyleables.LoadingView);

        String text = array.getString(ResourceStyleables.LoadingView_text);
        int fontId = array.getResourceId(ResourceStyleables.LoadingView_font, -1);

        mode = array.getInteger(ResourceStyleables.LoadingView_mode, 0);
        animating = array.getBoolean(ResourceStyleables.LoadingView_animating, false);

        // The TypedArray is recycled only after every needed value has been copied into fields.
        array.recycle();
        paint = new Paint();
        paint.setColor(getResources().getColor(ResourceDrawables.loading_first));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Colors are fixed here; to change them, assign the public fields and redraw.
        firstColor = getResources().getColor(ResourceDrawables.loading_first);
        secondColor = getResources().getColor(ResourceDrawables.loading_second);
        thirdColor = getResources().getColor(ResourceDrawables.loading_third);
        fourthColor = getResources().getColor(ResourceDrawables.loading_fourth);

        Path path = new Path();
        DisplayMetrics displayMetrics = new DisplayMetrics();
    }


    /**
     * Returns a length as a fraction of the current width; before layout the width is 0, so every
     * shape collapses to the origin.
     */
    public final float scaleWidth(float percent) {
        return getWidth() * percent;
    }

    public final float scaleHeight(float percent) {
        return getHeight() * percent;
    }

    public Shape getShape() {
        return shape;
    }

    // Override methods
    // ============================================================================================


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing the flag stops onDraw from posting the next frame; a frame already posted can
        // still cause one more redraw.
        super.onDetachedFromWindow();
        animating = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mode) {
            case 0:
                drawBars(canvas);
                break;
            case 1:
                drawCircles(canvas);
                break;
            default:
                drawBars(canvas);
                break;
        }
        if (animating) {
            // Removing any pending frame first keeps at most one in the queue; without it, extra
            // draws from layout or invalidate would stack callbacks and speed the animation up.
            frameHandler.removeCallbacks(frameRunnable);
            // At 300 ms per frame, the five-frame bar cycle lasts 1.5 s and the four-frame circle
            // cycle lasts 1.2 s.
            frameHandler.postDelayed(frameRunnable, 300L);
        }
    }
}
