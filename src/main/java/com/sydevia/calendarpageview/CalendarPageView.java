/*
 * Draws a month as a 7-column, 6-row grid and turns taps into dates. setCurrentMonth pins
 * currentMonth to day 1, and both onDraw and onTouchEvent use firstColumn (the weekday of that
 * 1st) to map between day numbers and cells: cell = firstColumn + day - 1, column = cell % 7, row
 * = cell / 7. onDraw circles the day that equals initCalendar and adds a dot for each day hasFile
 * finds in fileCalendars. A tap reports a Calendar clone set to the tapped day to the listener.
 */
package com.sydevia.calendarpageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import app.devset.calendar.listener.CalendarSelectionListener;

/**
 * One month as a grid of weeks. Days found in the file map (keys "yyyy-MM-dd") carry a dot, the
 * initial day is circled, and a tap on a day reports it.
 */
public class CalendarPageView extends View {

    public Calendar currentMonth = Calendar.getInstance();
    public Calendar initCalendar;
    /**
     * Looked up with "yyyy-MM-dd" strings; only entries holding TRUE give a dot.
     */
    public Map<Object, Boolean> fileCalendars;
    public CalendarSelectionListener listener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Where the last press started, used by ACTION_UP to tell a tap from a drag.
     */
    public float downX;
    public float downY;

    public CalendarPageView(Context context) {
        this(context, null);
    }

    public CalendarPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnDaySelectListener(CalendarSelectionListener listener) {
        this.listener = listener;
    }

    public void setInitCalendar(Calendar calendar) {
        initCalendar = calendar;
        invalidate();
    }

    public void setCurrentMonth(Calendar calendar) {
        // Cloned so that later changes to the caller's Calendar don't move the page.
        currentMonth = (Calendar) calendar.clone();
        currentMonth.set(Calendar.DAY_OF_MONTH, 1);
        invalidate();
    }

    public void setFileCalendars(Map<Object, Boolean> map) {
        fileCalendars = map;
        // postInvalidate so the map can be set from a background thread.
        postInvalidate();
    }

    public int firstColumn() {
        // Sunday is column 0, Saturday 6. Needs currentMonth on the 1st, as setCurrentMonth sets
        // it.
        return currentMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    public boolean hasFile(int day) {
        if (fileCalendars == null) {
            return false;
        }
        // MONTH is zero-based, hence +1. Example: March 2024, day 5 gives "2024-03-05". Locale.US
        // keeps the digits ASCII.
        String key = String.format(Locale.US, "%04d-%02d-%02d", currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH) + 1, day);
        return Boolean.TRUE.equals(fileCalendars.get(key));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is 6/7 of the width so the cells come out square: width 700 gives 600, that is
        // 100 by 100 cells, unless the parent's height spec overrides it.
        setMeasuredDimension(width, resolveSize(width * 6 / 7, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / 6f;
        paint.setTextSize(Math.min(cellW, cellH) * 0.4f);
        int days = currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        int first = firstColumn();
        for (int day = 1; day <= days; day++) {
            // Six rows always suffice: the highest cell is 6 + 31 - 1 = 36, row 5. Example: a
            // month starting on Wednesday (first 3) puts day 5 in cell 7, column 0 of row 1.
            int cell = first + day - 1;
            float cx = (cell % 7 + 0.5f) * cellW;
            float cy = (cell / 7 + 0.5f) * cellH;
            boolean selected = initCalendar != null && initCalendar.get(Calendar.YEAR) == currentMonth.get(Calendar.YEAR)
                    && initCalendar.get(Calendar.MONTH) == currentMonth.get(Calendar.MONTH)
                    && initCalendar.get(Calendar.DAY_OF_MONTH) == day;
            if (selected) {
                paint.setColor(0xFF2D8CF0);
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, paint);
            }
            paint.setColor(selected ? Color.WHITE : Color.BLACK);
            // The baseline is moved down a third of the text size so the digits sit near the
            // cell's centre.
            canvas.drawText(String.valueOf(day), cx, cy + paint.getTextSize() / 3, paint);
            if (hasFile(day)) {
                paint.setColor(selected ? Color.WHITE : 0xFFFF6600);
                // The dot turns white on the filled circle so it stays visible.
                canvas.drawCircle(cx, cy + cellH * 0.3f, cellH * 0.05f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            // Claiming ACTION_DOWN is needed to receive the matching ACTION_UP.
            return true;
        }
        // It counts as a tap only if the finger moved less than half a cell each way (width/14,
        // height/12).
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0
                && Math.abs(event.getX() - downX) < getWidth() / 14f && Math.abs(event.getY() - downY) < getHeight() / 12f) {
            // Row times 7 plus column. Example: 700 by 600 view, tap at (250, 150) gives row 1,
            // column 2, cell 9; with first 3 that is day 7.
            int cell = (int) (event.getY() / (getHeight() / 6f)) * 7 + (int) (event.getX() / (getWidth() / 7f));
            int day = cell - firstColumn() + 1;
            // Taps on the blank cells before day 1 or after the last day fall outside this range
            // and are consumed without a report.
            if (day >= 1 && day <= currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                Calendar calendar = (Calendar) currentMonth.clone();
                calendar.set(Calendar.DAY_OF_MONTH, day);
                if (listener != null) {
                    listener.onDayViewClicked(this, calendar);
                    listener.onDaySelected(calendar);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
