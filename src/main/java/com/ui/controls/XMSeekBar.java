/*
 * Hosts a TextSeekBar that fills the width and forwards progress reads and writes to it.
 * TextSeekBar adds top padding of 1.6 times its text size, so a label box fits above the track.
 * After the normal seek bar drawing, it centres progressText over the thumb position, clamped to
 * stay inside the view. Empty text draws no label. setTextBackground picks between a drawable
 * behind the whole bar and a fill colour for the label box.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * A seek bar row that shows a text (e.g. the value) above the thumb.
 */
public class XMSeekBar extends FrameLayout {

    public TextSeekBar seekBar;

    public XMSeekBar(Context context) {
        this(context, null);
    }

    public XMSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = new TextSeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TextSeekBar getSeekBar() {
        return seekBar;
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public static class TextSeekBar extends SeekBar {
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final RectF textRect = new RectF();
        public String progressText = "";
        public int textBackgroundColor = Color.TRANSPARENT;

        public TextSeekBar(Context context) {
            super(context);
            paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
            // The padding depends on the text size, so it is set after it. At 12sp with scaled
            // density 2 the text is 24 px and the top padding is 38 px (38.4 truncated).
            setPadding(getPaddingLeft(), (int) (paint.getTextSize() * 1.6f), getPaddingRight(), getPaddingBottom());
        }

        public void setProgressText(String text) {
            progressText = text == null ? "" : text;
            invalidate();
        }

        /**
         * A non-zero resId sets a drawable behind the whole bar; otherwise color fills the box
         * behind the text.
         */
        public void setTextBackground(int resId, int color) {
            if (resId != 0) {
                setBackgroundResource(resId);
            }
            // The colour is stored even when a resource is given. The default, transparent, leaves
            // the label box invisible.
            textBackgroundColor = color;
            invalidate();
        }

        @Override
        public synchronized void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (progressText.isEmpty()) {
                return;
            }
            // A max of at least 1 avoids dividing by zero when the bar's max is 0.
            int max = Math.max(1, getMax());
            float trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            // Places the thumb linearly along the padded track. With a left padding of 20, a 400
            // px track and progress 25 of 100, x is 120.
            float x = getPaddingLeft() + trackWidth * getProgress() / max;
            float textWidth = paint.measureText(progressText);
            float pad = paint.getTextSize() / 4;
            // Centres the box on x, then clamps it. The right-edge limit is applied first, so on a
            // view narrower than the box, the box sticks to the left edge. With 24 px text, a 60
            // px text width, a pad of 6 and x 120, the box spans 84 to 156.
            float left = Math.max(0, Math.min(x - textWidth / 2 - pad, getWidth() - textWidth - 2 * pad));
            textRect.set(left, 0, left + textWidth + 2 * pad, paint.getTextSize() + 2 * pad);
            paint.setColor(textBackgroundColor);
            canvas.drawRect(textRect, paint);
            paint.setColor(Color.DKGRAY);
            // The baseline sits 0.85 of the text size below the top pad, which keeps the glyphs
            // inside the box.
            canvas.drawText(progressText, left + pad, pad + paint.getTextSize() * 0.85f, paint);
        }
    }
}
