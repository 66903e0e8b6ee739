/*
 * A vertical pair of an image and a label, built in code, whose image switches between a normal
 * and a selected resource according to buttonValue. startRipple sets buttonValue to 1, shows the
 * selected image and loops a scale pulse. stopRipple, which activate's counterparts resetState,
 * reset, cancel and stop all call, sets it back to 0, clears the pulse and restores the normal
 * image. The two source setters swap the visible image only when the current state matches, so
 * they can be called in either state. upGestureEnable is only stored here, and stopRipple sets it
 * back to true.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Round talk button with a label below. While rippling its value is 1 and it shows the selected
 * image; with the up gesture disabled, lifting the finger does not end the ripple.
 */
public class RippleButton extends LinearLayout {
    public ImageView imageView;
    public TextView tabText;
    public int normalSrc;
    public int selectedSrc;
    public int buttonValue;
    public boolean upGestureEnable = true;
    public int maxHeight;

    public RippleButton(Context context) {
        this(context, null);
    }

    public RippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tabText = new TextView(context);
        tabText.setTextColor(Color.DKGRAY);
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tabText.setGravity(Gravity.CENTER);
        addView(tabText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTabText(String text) {
        tabText.setText(text);
        // Null or empty text hides the label completely, so the image alone is centred.
        tabText.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public void setNormalSrc(int resId) {
        normalSrc = resId;
        // 0 is the idle state. While rippling the new resource is only stored, and stopRipple
        // shows it later.
        if (buttonValue == 0) {
            imageView.setImageResource(resId);
        }
    }

    public void setSelectedSrc(int resId) {
        selectedSrc = resId;
        if (buttonValue == 1) {
            imageView.setImageResource(resId);
        }
    }

    public void setUpGestureEnable(boolean enable) {
        upGestureEnable = enable;
    }

    /**
     * Resizes the image to a square that fits the limit minus the label, but only when the view is
     * already laid out taller than the limit; before layout getHeight() is 0, so nothing changes.
     * With a limit of 120 and a 30 px label the image becomes 90x90, and the max with 0 keeps the
     * size from going negative when the label alone is taller.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        if (maxHeight > 0 && getHeight() > maxHeight) {
            imageView.getLayoutParams().height = Math.max(0, maxHeight - tabText.getHeight());
            imageView.getLayoutParams().width = imageView.getLayoutParams().height;
            requestLayout();
        }
    }

    public int getButtonValue() {
        return buttonValue;
    }

    public void startRipple() {
        buttonValue = 1;
        // A resource id of 0 means no selected image was set, so the current image stays.
        if (selectedSrc != 0) {
            imageView.setImageResource(selectedSrc);
        }
        // Scales from 1.0 to 1.1 about the image centre, 600 ms each way, reversing until
        // clearAnimation in stopRipple.
        ScaleAnimation ripple = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ripple.setDuration(600);
        ripple.setRepeatCount(Animation.INFINITE);
        ripple.setRepeatMode(Animation.REVERSE);
        imageView.startAnimation(ripple);
    }

    public void activate() {
        startRipple();
    }

    public void stopRipple() {
        buttonValue = 0;
        // Ending a ripple re-arms the up gesture, so disabling it lasts for one ripple at most.
        upGestureEnable = true;
        imageView.clearAnimation();
        if (normalSrc != 0) {
            imageView.setImageResource(normalSrc);
        }
    }

    public void resetState() {
        stopRipple();
    }

    public void reset() {
        stopRipple();
    }

    public void cancel() {
        stopRipple();
    }

    public void stop() {
        stopRipple();
    }
}
