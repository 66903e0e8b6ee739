/*
 * A RecyclerView that turns swiping on or off for each SwipeMenuLayout row from swipeDirection,
 * and closes open rows on new touches and drags. onChildAttachedToWindow applies the direction to
 * each row as it appears, and setSwipeDirection applies it again to the rows already shown. On
 * ACTION_DOWN every row except the one touched is closed, and when a drag-scroll starts every row
 * is closed. closeMenu animates with closeInterpolator when one is set.
 */
package com.sydevia.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.ui.swipemenulib.SwipeMenuLayout;

/**
 * RecyclerView of swipe menu rows (SwipeMenuLayout): a touch on another row, or a scroll, closes
 * the row whose menu is open. Only direction 1 (menu revealed by a swipe to the left) lets rows
 * swipe.
 */
public class SwipeMenuRecyclerView extends RecyclerView {
    public static final int DIRECTION_LEFT = 1;
    public Interpolator openInterpolator;
    public Interpolator closeInterpolator;
    public int swipeDirection = DIRECTION_LEFT;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        this.openInterpolator = interpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        this.closeInterpolator = interpolator;
    }

    public void setSwipeDirection(int direction) {
        this.swipeDirection = direction;
        // Only current children are updated here; recycled rows get the setting again when they
        // reattach.
        for (int i = 0; i < getChildCount(); i++) {
            applyDirection(getChildAt(i));
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        applyDirection(child);
    }

    public final void applyDirection(View child) {
        // Other child types are left alone.
        if (child instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) child).setSwipeEnable(swipeDirection == DIRECTION_LEFT);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Null when the touch lands outside every row, in which case every row is closed.
            View touched = findChildViewUnder(e.getX(), e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != touched) {
                    closeMenu(child);
                }
            }
        }
        // Closing rows does not consume the touch; the normal intercept decision still lets the
        // list scroll and rows receive clicks.
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Runs only as a drag begins, not while a fling is settling.
        if (state == SCROLL_STATE_DRAGGING) {
            for (int i = 0; i < getChildCount(); i++) {
                closeMenu(getChildAt(i));
            }
        }
    }

    /**
     * Slides an open row back with the close interpolator, or the row's own animation when none is set.
     */
    public final void closeMenu(View child) {
        if (!(child instanceof SwipeMenuLayout) || !((SwipeMenuLayout) child).isOpen()) {
            return;
        }
        final SwipeMenuLayout row = (SwipeMenuLayout) child;
        if (closeInterpolator == null) {
            row.smoothClose();
            return;
        }
        // Animates scrollX from the current offset back to 0; an offset of 300 px returns over 250
        // ms along the interpolator's curve.
        ValueAnimator animator = ValueAnimator.ofInt(row.getScrollX(), 0);
        animator.setInterpolator(closeInterpolator);
        animator.setDuration(250);
        animator.addUpdateListener(animation -> row.scrollTo((Integer) animation.getAnimatedValue(), 0));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the animated scroll reaches 0, the row's quickClose runs so its own close
                // handling still takes place.
                row.quickClose();
            }
        });
        animator.start();
    }
}
