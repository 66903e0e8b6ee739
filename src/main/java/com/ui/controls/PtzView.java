/*
 * A round pad that turns a touch into one of four direction commands and reports the press and the
 * release to a single listener. On a down event onTouchEvent picks the quarter with commandAt and
 * stores it in pressedCommand. On an up or cancel event it reports that stored command again with
 * stop true, so the release always matches the press even if the finger has moved. onDraw reads
 * the same field to paint the pressed arrow blue.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round direction pad. Pressing a quarter sends its PTZ command (0 up, 1 down, 2 left, 3 right)
 * with stop false; lifting the finger sends the same command with stop true.
 */
public class PtzView extends View {
    public static final int CMD_UP = 0;
    public static final int CMD_DOWN = 1;
    public static final int CMD_LEFT = 2;
    public static final int CMD_RIGHT = 3;

    public interface OnPtzViewListener {
        void onPtzControl(int command, boolean stop);
    }

    public OnPtzViewListener listener;
    /**
     * -1 means no direction is held; touch handling checks for values of 0 or more, and drawing
     * compares each arrow against this value.
     */
    public int pressedCommand = -1;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public PtzView(Context context) {
        this(context, null);
    }

    public PtzView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPtzViewListener(OnPtzViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // commandAt always returns one of the four commands, so after a down event the
                // check below in effect only guards against a missing listener.
                pressedCommand = commandAt(event.getX(), event.getY());
                if (pressedCommand >= 0 && listener != null) {
                    listener.onPtzControl(pressedCommand, false);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedCommand >= 0 && listener != null) {
                    listener.onPtzControl(pressedCommand, true);
                }
                pressedCommand = -1;
                invalidate();
                return true;
            // Move events are consumed but never change the command, so dragging into another
            // quarter keeps the first direction.
            default:
                return true;
        }
    }

    /**
     * Chooses the axis with the larger offset from the centre, and ties go to the vertical axis.
     * In a 100x100 view, a touch at (80,40) gives dx 30 and dy -10, so RIGHT; a touch at (60,40)
     * gives dx 10 and dy -10, a tie, so UP.
     */
    private int commandAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx < 0 ? CMD_LEFT : CMD_RIGHT;
        }
        return dy < 0 ? CMD_UP : CMD_DOWN;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        float a = r / 5;
        for (int cmd = 0; cmd < 4; cmd++) {
            paint.setColor(cmd == pressedCommand ? Color.BLUE : Color.DKGRAY);
            // Each arrow's tip point sits 0.7 of the radius out from the centre, along its own
            // direction.
            float tx = cx + (cmd == CMD_LEFT ? -r * 0.7f : cmd == CMD_RIGHT ? r * 0.7f : 0);
            float ty = cy + (cmd == CMD_UP ? -r * 0.7f : cmd == CMD_DOWN ? r * 0.7f : 0);
            float dx = cmd == CMD_LEFT ? -a : cmd == CMD_RIGHT ? a : 0;
            float dy = cmd == CMD_UP ? -a : cmd == CMD_DOWN ? a : 0;
            path.reset();
            // Builds the triangle with its apex pushed outward by (dx,dy) and its base corners
            // pulled back, spread along the perpendicular. For RIGHT with a = 10 the corners are
            // (tx+10,ty), (tx-10,ty+10) and (tx-10,ty-10).
            path.moveTo(tx + dx, ty + dy);
            path.lineTo(tx - dx + dy, ty - dy + dx);
            path.lineTo(tx - dx - dy, ty - dy - dx);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
