package com.ui.controls.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a marker view under a key; subclasses create the marker.
 */
public abstract class Floater<T extends View> extends FrameLayout {

    public T mMarker;
    public String key;

    public Floater(Context context, AttributeSet attrs, int defStyleAttr, String key) {
        super(context, attrs, defStyleAttr);
        this.key = key;
        createMarker(context);
        if (mMarker != null) {
            addView(mMarker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public abstract void createMarker(Context context);
}
