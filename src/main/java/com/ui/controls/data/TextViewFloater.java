/*
 * Provides a TextView as the floating marker of the Floater base class, white centered text on a
 * resource background, and fills it with free text or a percentage.
 */
package com.ui.controls.data;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import app.resources.ResourceDrawables;

public class TextViewFloater extends Floater<TextView> {
    @Override public void createMarker(Context context) {
        mMarker = new TextView(context);
        mMarker.setTextColor(Color.WHITE);
        mMarker.setGravity(Gravity.CENTER);
        mMarker.setBackgroundColor(getResources().getColor(ResourceDrawables.marker_background));
    }


    /**
     * 设置标签背景色
     *
     * @param color 颜色
     */
    @Override
    public void setBackgroundColor(int color) {
        if(mMarker != null){
            mMarker.setBackgroundColor(color);
            // A caller-set background also turns the text black, and only when the marker already
            // exists.
            mMarker.setTextColor(Color.BLACK);
        }
    }

    public TextViewFloater(Context context, AttributeSet attrs, int defStyleAttr, String key) {
        super(context, attrs, defStyleAttr, key);
    }

    public void setOtherContent(String comment) {
        mMarker.setText(comment);
    }

    public void setProgressText(int progress){
        // Appends a percent sign, so 42 shows as "42%".
        mMarker.setText(progress+"%");
    }

}
