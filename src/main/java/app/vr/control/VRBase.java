package app.vr.control;

import android.content.Context;
import android.view.MotionEvent;

import com.xmgl.vrsoft.VRSoftGLView;

/**
 * Base for per-view touch controllers. viewId is what subclasses pass to native calls.
 */
public abstract class VRBase
{
    public VRSoftGLView view = null;

    public int viewId = -1;

    /**
     * context is not stored here.
     */
    public VRBase(Context context, VRSoftGLView view, int viewId)
    {
        this.view = view;
        this.viewId = viewId;
    }

    /**
     * Abstract method to be implemented by subclasses to handle touch events.
     * @param event MotionEvent object containing details of the touch event.
     * @return true if the event was handled, otherwise false.
     */
    public abstract boolean onTouchEvent(MotionEvent event);


    public abstract void applyPtz();

    public void requestRender()
    {
        // view may be null, for instance through VRControl's no-arg constructor. In that case the
        // render request is dropped.
        if (this.view != null) {
            this.view.requestRender();
        }
    }
    public abstract void resetView();

    public abstract boolean canScroll();
}
