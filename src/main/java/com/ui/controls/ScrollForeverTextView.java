/*
 * A one-line label that marquees its text endlessly; TextView only runs a marquee on a focused or
 * selected view, so isFocused always answers true. setUnderLine toggles only the underline paint
 * flag and keeps every other flag.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line label that keeps scrolling its text when it is too long, optionally underlined.
 */
public class ScrollForeverTextView extends TextView {

    public ScrollForeverTextView(Context context) {
        this(context, null);
    }

    public ScrollForeverTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee loop forever.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    public void setUnderLine(boolean underLine) {
        int flags = getPaintFlags();
        setPaintFlags(underLine ? flags | Paint.UNDERLINE_TEXT_FLAG : flags & ~Paint.UNDERLINE_TEXT_FLAG);
    }
}
