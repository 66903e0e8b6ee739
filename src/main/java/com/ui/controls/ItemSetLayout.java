package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical group of setting rows; the rows declared inside it in a layout form its main part.
 */
public class ItemSetLayout extends LinearLayout {

    public ItemSetLayout(Context context) {
        this(context, null);
    }

    public ItemSetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ViewGroup getMainLayout() {
        return this;
    }
}
