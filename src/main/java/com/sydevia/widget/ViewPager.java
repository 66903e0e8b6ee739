/*
 * A same-named subclass of the AndroidX ViewPager that only forwards its two constructors and adds
 * no behaviour.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
