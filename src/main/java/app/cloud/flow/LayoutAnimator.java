/*
 * Keeps a set of overlay views, each with an enter and an exit animation resource, and switches
 * them all together between visible and gone. show and hide walk the views in the order they were
 * first added, play each animation, set the visibility, and then tell the single listener once per
 * actual change. A runnable posted on the main-thread handler calls hide after HIDE_DELAY whenever
 * auto-hide is on. Every show restarts that countdown, so the group disappears five seconds after
 * the last show.
 */
package app.cloud.flow;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows and hides a group of overlay views with their in/out animations. While auto-hide is on,
 * shown views hide again after a delay.
 */
public class LayoutAnimator {
    /**
     * Milliseconds, i.e. 5 seconds.
     */
    public static final long HIDE_DELAY = 5000L;

    public interface AnimationListener {
        default void onVisibilityChanged(boolean visible) {
        }
    }

    public interface Callback extends AnimationListener {
    }

    public interface OnVisibilityListener extends AnimationListener {
    }

    /**
     * The value array is {inAnim, outAnim}, where 0 means no animation. Adding a view again
     * replaces its pair but keeps its place in the iteration order.
     */
    public final Map<View, int[]> views = new LinkedHashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts true, so the first show call plays nothing and only arms the timer; hide must run
     * before show animates anything.
     */
    public boolean showing = true;
    public boolean autoHide = true;
    public AnimationListener listener;
    public final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Null views are ignored. The view's current visibility is left as it is until the next show
     * or hide.
     */
    public void animate(View view, int inAnim, int outAnim) {
        if (view != null) {
            views.put(view, new int[]{inAnim, outAnim});
        }
    }

    public void addAnimView(View view, int inAnim, int outAnim) {
        animate(view, inAnim, outAnim);
    }

    /**
     * Handles the view without animations.
     */
    public void register(View view) {
        animate(view, 0, 0);
    }

    /**
     * Stops handling the view and leaves it visible.
     */
    public void restore(View view) {
        if (view != null && views.remove(view) != null) {
            view.clearAnimation();
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops handling the view and leaves it hidden.
     */
    public void drop(View view) {
        if (view != null && views.remove(view) != null) {
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
    }

    public void removeAnimView(View view) {
        restore(view);
    }

    public void setEnabled(boolean enabled) {
        setAutoHide(enabled);
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
        // Any pending hide is cancelled first, so turning auto-hide off stops a countdown that is
        // already running. Turning it on while showing starts a fresh 5-second countdown.
        handler.removeCallbacks(hideTask);
        if (autoHide && showing) {
            handler.postDelayed(hideTask, HIDE_DELAY);
        }
    }

    /**
     * A locked group does not hide by itself.
     */
    public void setLocked(boolean locked) {
        setAutoHide(!locked);
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        // Cancelling first means repeated show calls never leave two hides queued; for example,
        // show at t=0 and again at t=3s hides at t=8s.
        handler.removeCallbacks(hideTask);
        if (!showing) {
            showing = true;
            for (Map.Entry<View, int[]> entry : views.entrySet()) {
                play(entry.getKey(), entry.getValue()[0], View.VISIBLE);
            }
            if (listener != null) {
                listener.onVisibilityChanged(true);
            }
        }
        if (autoHide) {
            handler.postDelayed(hideTask, HIDE_DELAY);
        }
    }

    public void hide() {
        // Hide also works when called directly: it runs regardless of autoHide and cancels the
        // timer, and a second call while hidden does nothing.
        handler.removeCallbacks(hideTask);
        if (!showing) {
            return;
        }
        showing = false;
        for (Map.Entry<View, int[]> entry : views.entrySet()) {
            play(entry.getKey(), entry.getValue()[1], View.GONE);
        }
        if (listener != null) {
            listener.onVisibilityChanged(false);
        }
    }

    private void play(View view, int animRes, int visibility) {
        // Clearing stops an animation still running from the previous show or hide before the new
        // one starts. A resource that fails to load is only logged; the visibility is still set,
        // so the view ends in the right state.
        view.clearAnimation();
        if (animRes != 0) {
            try {
                Animation animation = AnimationUtils.loadAnimation(view.getContext(), animRes);
                view.startAnimation(animation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        view.setVisibility(visibility);
    }
}
