/*
 * Text button whose look follows value. A value of 1 uses the select background, top image and
 * text colour; any other value uses the normal ones, and every setter of these calls updateState
 * to reapply them. A click passes this view and the stored position to OnPositionClickListener.
 * onDraw adds up to two small red dots at the right edge.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Text button with a normal and a selected look (value 0 or 1), the list position it stands for,
 * and red dots at its top right corner.
 */
public class ButtonTouch extends TextView {

    public interface OnPositionClickListener {
        void onClick(View view, int position);
    }

    /**
     * Lets callers implement onTouchClick instead; the default onClick forwards to it with the
     * same position.
     */
    public interface OnTouchClickListener extends OnPositionClickListener {
        void onTouchClick(View view, int pos);

        @Override
        default void onClick(View view, int position) {
            onTouchClick(view, position);
        }
    }

    public int normalBackground;
    public int selectBackground;
    public int normalResource;
    public int selectResource;
    public int normalTextColor = Color.BLACK;
    public int selectTextColor = Color.BLACK;
    public int value;
    public int position;
    public boolean showRightTopRedTip;
    public boolean showRightSecondRedTip;
    public OnPositionClickListener onClick;
    public final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ButtonTouch(Context context) {
        this(context, null);
    }

    public ButtonTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        tipPaint.setColor(Color.RED);
        // Nothing happens on click until setOnClick gives a listener. position is read at click
        // time, so a later setPosition changes what is reported.
        setOnClickListener(v -> {
            if (onClick != null) {
                onClick.onClick(this, position);
            }
        });
    }

    public void setOnClick(OnPositionClickListener listener) {
        onClick = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setValue(int value) {
        this.value = value;
        updateState();
    }

    public int getValue() {
        return value;
    }

    public void setNormalBackground(int color) {
        normalBackground = color;
        updateState();
    }

    public void setSelectBackground(int color) {
        selectBackground = color;
        updateState();
    }

    public void setNormalResource(int resId) {
        normalResource = resId;
        updateState();
    }

    public void setSelectResource(int resId) {
        selectResource = resId;
        updateState();
    }

    public void setImageResource(int resId) {
        normalResource = resId;
        selectResource = resId;
        updateState();
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
        updateState();
    }

    public void setSelectTextColor(int color) {
        selectTextColor = color;
        updateState();
    }

    public void updateState() {
        // A resource of 0 clears the background, for example when value becomes 1 and no select
        // background was set.
        setBackgroundResource(value == 1 ? selectBackground : normalBackground);
        // Top drawables are only touched once an image resource is set, so a text-only button
        // keeps any drawables set by other code.
        if (normalResource != 0 || selectResource != 0) {
            setCompoundDrawablesWithIntrinsicBounds(0, value == 1 ? selectResource : normalResource, 0, 0);
        }
        setTextColor(value == 1 ? selectTextColor : normalTextColor);
    }

    public void setShowRightTopRedTip(boolean show) {
        showRightTopRedTip = show;
        invalidate();
    }

    public void setShowRightRecondRedTip(boolean show) {
        showRightSecondRedTip = show;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dots have a radius of 3 dp. With density 2, r is 6 px, so the first dot spans y 0 to 12
        // against the right edge. The second dot, centred at 24, spans 18 to 30, which leaves a
        // gap of one radius between them.
        float r = getResources().getDisplayMetrics().density * 3;
        if (showRightTopRedTip) {
            canvas.drawCircle(getWidth() - r, r, r, tipPaint);
        }
        if (showRightSecondRedTip) {
            canvas.drawCircle(getWidth() - r, r * 4, r, tipPaint);
        }
    }
}
