/*
 * Draws one cell of the time axis: a tick and the start label in the top part, and a coloured bar
 * in the lower 55% for each minute that holds a recording. onDraw walks data row by row and
 * unpacks each char into two 4-bit codes for consecutive minute slots. Each slot is the width
 * divided by timeUnit/60. A null row skips 10 minutes, the length of a full 5-char row. show set
 * to false draws nothing, and lastTime adds a closing tick on the right edge.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One cell of the playback time axis. The data rows hold 5 chars each; every char holds two
 * minutes, the earlier one in its low 4 bits. A non-zero value is a recording: 1 a regular one,
 * any other value an alarm one. The cell is timeUnit seconds wide and labelled with its start time.
 */
public class XMRecordView extends View {

    public static final int COLOR_REGULAR = Color.rgb(0x2e, 0x9b, 0xf0);
    public static final int COLOR_ALARM = Color.rgb(0xf0, 0x4e, 0x3c);

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public char[][] data;
    public String showTime = "";
    public int timeUnit = 3600;
    public boolean show = true;
    public boolean lastTime;

    public XMRecordView(Context context) {
        this(context, null);
    }

    public XMRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    public int getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(int timeUnit) {
        this.timeUnit = timeUnit;
        invalidate();
    }

    public void setData(char[][] data) {
        this.data = data;
        invalidate();
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime == null ? "" : showTime;
        invalidate();
    }

    public void setLastTime(boolean lastTime) {
        this.lastTime = lastTime;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!show) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        float barTop = h * 0.45f;
        // The minute count is at least 1, so the width division never divides by zero. A timeUnit
        // of 3600 gives 60 minutes, so a 600 px cell has 10 px per minute; any timeUnit under 120
        // gives 1.
        int minutes = Math.max(1, timeUnit / 60);
        float minuteWidth = (float) w / minutes;
        if (data != null) {
            // The counter runs on across rows, so with full rows row k starts at minute 10k; a
            // shorter or longer row shifts every row after it.
            int minute = 0;
            for (char[] row : data) {
                if (row == null) {
                    minute += 10;
                    continue;
                }
                for (char c : row) {
                    // For the char 0x21, the low nibble 1 draws a regular bar at minute m and the
                    // high nibble 2 draws an alarm bar at m+1. Bits above the low 8 are never
                    // read.
                    drawMinute(canvas, minute++, c & 0xf, minuteWidth, barTop, h);
                    drawMinute(canvas, minute++, (c >> 4) & 0xf, minuteWidth, barTop, h);
                }
            }
        }
        paint.setColor(Color.GRAY);
        // The start tick runs from 60% of the bar top down to the bar top, with the label baseline
        // at half the bar top.
        canvas.drawLine(0, barTop * 0.6f, 0, barTop, paint);
        canvas.drawText(showTime, 2, barTop * 0.5f, paint);
        if (lastTime) {
            canvas.drawLine(w - 1, barTop * 0.6f, w - 1, barTop, paint);
        }
    }

    private void drawMinute(Canvas canvas, int minute, int type, float minuteWidth, float top, int bottom) {
        // Code 0 means no recording, so that slot keeps the background.
        if (type == 0) {
            return;
        }
        paint.setColor(type == 1 ? COLOR_REGULAR : COLOR_ALARM);
        canvas.drawRect(minute * minuteWidth, top, (minute + 1) * minuteWidth, bottom, paint);
    }
}
