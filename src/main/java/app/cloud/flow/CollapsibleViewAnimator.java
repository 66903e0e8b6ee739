/*
 * Animates a ViewGroup's layout height between 0 and a stored target height, using one reused 300
 * ms linear AnimatorSet. When a collapse ends, the view is hidden, and the end of either direction
 * is reported to an optional VisibilityListener. initSizes must give a positive target height
 * first: without it, collapse does nothing and expand grows to 0. Each collapse or expand cancels
 * the set and strips the previous height animator's listeners before it builds and starts a new
 * animator.
 */
package app.cloud.flow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

public class CollapsibleViewAnimator {

    public ViewGroup view;
    public int initialHeight;
    /**
     * Height that expand grows to and collapse starts from; set by initSizes only while it is
     * still 0.
     */
    public int targetHeight;
    public ValueAnimator heightAnimator;
    public AnimatorSet animatorSet;
    public VisibilityListener listener;

    /**
     * The duration and interpolator set on the AnimatorSet apply to each animator it plays, so
     * every collapse and expand runs 300 ms at constant speed.
     */
    public CollapsibleViewAnimator(ViewGroup target) {
        this.view = target;
        this.animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());

    }

    public static VisibilityListener getListener(CollapsibleViewAnimator animator) {
        return animator.listener;
    }

    public static ViewGroup getView(CollapsibleViewAnimator animator) {
        return animator.view;
    }

    /**
     * Writes the animated float, truncated to int, into the layout height, so 199.7 becomes 199;
     * requestLayout is needed because changing LayoutParams alone does not re-measure the view.
     */
    private void collapseHeightUpdate(ValueAnimator animator) {
        float y = (float) animator.getAnimatedValue();
        view.getLayoutParams().height = (int) y;
        view.requestLayout();
    }

    private void expandHeightUpdate(ValueAnimator animator) {
        float y = (float) animator.getAnimatedValue();
        view.getLayoutParams().height = (int) y;
        view.requestLayout();
    }

    public void collapse() {
        if (view == null || animatorSet == null) {
            return;
        }
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        if (heightAnimator != null) {
            heightAnimator.removeAllListeners();
            heightAnimator.removeAllUpdateListeners();
        }
        // This return comes after the cancel, so a collapse with no target height still stops a
        // running animation and leaves the view's height and visibility as they are.
        if (targetHeight <= 0) {
            return;
        }

        // Always starts from targetHeight, not from the view's current height.
        heightAnimator = ValueAnimator.ofFloat(targetHeight, 0);

        heightAnimator.addUpdateListener(animator -> collapseHeightUpdate(animator));


        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view is hidden before the listener hears false.
                getView(CollapsibleViewAnimator.this).setVisibility(View.GONE);
                if (getListener(CollapsibleViewAnimator.this) != null) {
                    getListener(CollapsibleViewAnimator.this).onVisibilityChanged(false);
                }
            }
        });


        animatorSet.play(heightAnimator);
        animatorSet.start();

    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    /**
     * Each value is taken only while its field is still 0: initSizes(0, 400) followed by
     * initSizes(0, 600) keeps 400.
     */
    public void initSizes(int initialHeight, int targetHeight) {
        if (this.initialHeight == 0) {
            this.initialHeight = initialHeight;
        }
        if (this.targetHeight == 0) {
            this.targetHeight = targetHeight;
        }
    }

    public void expand() {
        if (view == null || animatorSet == null) {
            return;
        }
        animatorSet.removeAllListeners();
        animatorSet.cancel();

        if (heightAnimator != null) {
            heightAnimator.removeAllListeners();
            heightAnimator.removeAllUpdateListeners();
        }
        // Made visible before the animation starts, so the growing height can be seen; the
        // animation always starts from 0, whatever the current height is.
        view.setVisibility(View.VISIBLE);

        heightAnimator = ValueAnimator.ofFloat(0, targetHeight);

        heightAnimator.addUpdateListener(animator -> expandHeightUpdate(animator));

        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (getListener(CollapsibleViewAnimator.this) != null) {
                    getListener(CollapsibleViewAnimator.this).onVisibilityChanged(true);
                }
            }
        });

        animatorSet.play(heightAnimator);
        animatorSet.start();
    }

    /**
     * Receives false after a collapse ends and true after an expand ends.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
