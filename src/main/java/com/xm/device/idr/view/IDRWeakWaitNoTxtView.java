/*
 * Shows a sleeping device's wake state as an icon. setState stores the state, picks the drawable
 * and starts the frame animation for the waking state. reset clears both. setState swaps the
 * drawable without stopping a running animation; reset is where the animation is stopped.
 */
package com.xm.device.idr.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.xmtech.anysee.pro.R;

/**
 * The wake-up state icon of a sleeping device in the device list (no text); waking is animated.
 */
public class IDRWeakWaitNoTxtView extends AppCompatImageView {

    public enum IDRState {
        IDR_AWAKEN, IDR_WEAK_SUCCESS, IDR_WEAK_FAILURE, IDR_SLEEP, IDR_UN_WEAK_UP, IDR_OFF_LINE
    }

    /**
     * Null until the first setState call, and again after reset.
     */
    public IDRState state;

    public IDRWeakWaitNoTxtView(Context context) {
        super(context);
    }

    public IDRWeakWaitNoTxtView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IDRWeakWaitNoTxtView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IDRState getState() {
        return state;
    }

    public void setState(IDRState state) {
        this.state = state;
        // state must not be null, since a switch on a null enum throws NullPointerException; reset
        // is the way back to no state.
        switch (state) {
            case IDR_AWAKEN:
                setImageResource(R.drawable.anim_idr_awaken_txt);
                // The frames play only once start is called; the check keeps a resource that is
                // not an AnimationDrawable from being cast.
                if (getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) getDrawable()).start();
                }
                break;
            case IDR_WEAK_SUCCESS:
                setImageResource(R.drawable.icon_online);
                break;
            case IDR_SLEEP:
                setImageResource(R.drawable.ic_sleep);
                break;
            case IDR_UN_WEAK_UP:
                setImageResource(R.drawable.ico_un_wake_up);
                break;
            // IDR_WEAK_FAILURE and IDR_OFF_LINE both land here and show the offline icon.
            default:
                setImageResource(R.drawable.icon_offline);
                break;
        }
    }

    /** Back to no state: the icon is cleared and any animation stopped. */
    public void reset() {
        // Stopped while the drawable can still be reached, before setImageDrawable drops it.
        if (getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) getDrawable()).stop();
        }
        state = null;
        setImageDrawable(null);
    }
}
