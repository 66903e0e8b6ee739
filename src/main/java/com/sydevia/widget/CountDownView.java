package com.sydevia.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that counts down whole seconds and reports start, each tick and the end to its listener.
 */
public class CountDownView extends Button {

    public interface XMCountDownListener {
        void onCountDownStart();

        void onCountDownTick(int secondsLeft);

        void onCountDownFinish();
    }

    public XMCountDownListener listener;
    public CountDownTimer timer;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXMCountDownListener(XMCountDownListener listener) {
        this.listener = listener;
    }

    /**
     * Starts again from seconds; a count already running is dropped without a finish report.
     */
    public void startCountDown(int seconds) {
        cancelTimer();
        if (listener != null) {
            listener.onCountDownStart();
        }
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onCountDownTick((int) Math.round(millisUntilFinished / 1000.0));
                }
            }

            @Override
            public void onFinish() {
                timer = null;
                if (listener != null) {
                    listener.onCountDownFinish();
                }
            }
        };
        timer.start();
    }

    /**
     * Ends a running count and reports its finish; does nothing when no count runs.
     */
    public void stopCountDown() {
        if (timer != null) {
            cancelTimer();
            if (listener != null) {
                listener.onCountDownFinish();
            }
        }
    }

    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelTimer();
        super.onDetachedFromWindow();
    }
}
