/*
 * Shows a device clock: it takes a device timestamp in milliseconds and adds the real time that
 * has passed since, measured with SystemClock.elapsedRealtime, so changes to the phone's own clock
 * do not shift it. start posts a Runnable that reformats the text and reposts itself every second
 * while running is true. Detaching from the window clears the flag and the pending post.
 * setDevSysTime is meant to come before start; without it the count starts from a device time of
 * 0.
 */
package com.ui.controls;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a device's clock and keeps it ticking once a second from the time last given with
 * setDevSysTime.
 */
public class TimeTextView extends AppCompatTextView {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private long devSysTime;
    private long baseElapsed;
    private boolean running;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            refreshText();
            if (running) {
                postDelayed(this, 1000);
            }
        }
    };

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDevSysTime(long time) {
        devSysTime = time;
        baseElapsed = SystemClock.elapsedRealtime();
    }

    public void start() {
        // Removing any pending ticker first keeps a single once-a-second chain when start or
        // refreshSyncTime is called again.
        removeCallbacks(ticker);
        running = true;
        post(ticker);
    }

    public void refreshSyncTime() {
        start();
    }

    private void refreshText() {
        // If the device time T was set when elapsed time was 5000 and elapsed time is now 8000,
        // the text shows T plus 3000 ms.
        setText(format.format(new Date(devSysTime + SystemClock.elapsedRealtime() - baseElapsed)));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag as well stops a tick that is already running from posting itself
        // again.
        running = false;
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
