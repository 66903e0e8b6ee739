/*
 * Keeps camera-like view state (yaw, pitch, field of view, zoom and speed) and bounds it by
 * display mode and view mode. onTouchEvent filters events, records a baseline whenever the finger
 * count changes, feeds a gesture detector and posts message 257 after a lift. requestRender runs
 * clampAngles before asking the view to redraw, and applyPtz sends the current values to
 * VRSoftJNI.setPTZ. gestureDetector, touchState and handler are public fields that this class
 * never creates.
 */
package app.vr.control;

import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.xmgl.vrsoft.VRSoftJNI;

public class VRControl extends VRBase
{
    public double yaw;
    public double pitch;
    public double zoom;
    public double speed;
    public double fieldOfView;

    public int lastAction = MotionEvent.ACTION_UP;
    /**
     * Pointer count of the previous processed event, compared with the new count to detect a
     * change from one finger to two or back.
     */
    public int touchCount;

    public int displayMode;
    public int viewMode;
    public androidx.core.view.GestureDetectorCompat gestureDetector;

    public boolean ignoreTouch;
    public TouchCallback touchCallback;

    public Handler handler;

    public class TouchState extends GestureDetector.SimpleOnGestureListener
    {
        public double touchX;
        public double touchY;
        public double pinchFlag;
        public double startYaw;
        public double startPitch;
        public double startFov;
    }
    public TouchState touchState;

    /**
     * Leaves view null and viewId 0, so requestRender only clamps until view is assigned.
     */
    protected VRControl()
    {
        super(null, null, 0);
    }

    @Override
    public void requestRender()
    {
        clampAngles();
        super.requestRender();
    }

    /**
     * Resets the view to default settings.
     */
    @Override
    public void resetView()
    {
        yaw = 90;
        fieldOfView = 90;

        // Example: for displayMode 0 and viewMode 2, pitch becomes -75, inside that mode's
        // -100..-60 range, and clampAngles keeps fieldOfView at 90.
        if (displayMode == 0) {
            switch (viewMode) {
                case 1:
                    pitch = 75.0;
                    break;

                case 2:
                    pitch = -75.0;
                    break;

                default:
                    pitch = 0;
                    break;
            }
        } else if (displayMode == 1) {
            pitch = 90;
        }
        else if (displayMode == 2) {
            pitch = 90;
        }
        else if (displayMode == 3) {
            pitch = -90;
        }
        requestRender();
    }

    /**
     * Handles touch events on the view.
     * @param event The motion event.
     * @return True if the event was handled, false otherwise.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A DOWN is dropped unless the last recorded action was UP or CANCEL, and lastAction is not updated
        // for it. lastAction starts at ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN && lastAction != MotionEvent.ACTION_UP
                && lastAction != MotionEvent.ACTION_CANCEL) {
            return true;
        }
        lastAction = event.getAction();

        int numPointers = event.getPointerCount();

        if (handler != null) {
            // Cancels a pending 257, so that message fires only 120 ms after the last lift and
            // never during an ongoing touch.
            handler.removeMessages(257);
        }

        // Ignored events are still consumed and have already updated lastAction.
        if (ignoreTouch) {
            return true;
        }
        if (touchCallback != null) {
            touchCallback.onTouch();
        }

        Log.d("XMVREvent", " onTouch : action = " + event.getAction());
        Log.d("XMVREvent", " onTouch : touchEventFingerCount = " + touchCount + " pointerCount = " + numPointers);
        // Going from one finger to two starts a pinch measured from the current fieldOfView.
        if (touchCount == 1 && numPointers == 2) {
            touchState.pinchFlag = -1.0;
            touchState.startFov = fieldOfView;
        }
        // Going from two fingers back to one restarts dragging from this position and the current
        // yaw and pitch.
        if (touchCount == 2 && numPointers == 1) {
            touchState.touchX = event.getX();
            touchState.touchY = event.getY();
            touchState.startYaw = yaw;
            touchState.startPitch = pitch;
        }
        touchCount = numPointers;

        // Requires gestureDetector and touchState to be set before any event arrives.
        gestureDetector.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (displayMode == 0) {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(257, 120L);
                }
            }
        }
        return true;
    }

    /**
     * Applies the current pan-tilt-zoom settings to the view.
     */
    @Override
    public void applyPtz() {
        // Does not clamp; values reach native code as they stand unless requestRender or
        // clampAngles ran first.
        VRSoftJNI.setPTZ(viewId, yaw, pitch, fieldOfView, zoom, speed);
    }

    /**
     * Clamps the view angles based on the current display and view modes.
     */
    public final void clampAngles()
    {
        // displayMode 2 and 3 take precedence over viewMode and are the only case that bounds yaw.
        // viewMode 1 to 4 pin fieldOfView at 90, and any unlisted viewMode uses the viewMode 0
        // limits.
        if (displayMode == 2 || displayMode == 3)
        {
            yaw = clamp(yaw, 0, 180);
            pitch = clamp(pitch, 0, 180);
            fieldOfView = clamp(fieldOfView, 5, 90);
        }
        else if (viewMode == 0)
        {
            pitch = clamp(pitch, 0, 85);
            fieldOfView = clamp(fieldOfView, 5, 90);
        }
        else if (viewMode == 1)
        {
            pitch = clamp(pitch, 60, 100);
            fieldOfView = 90;
        }
        else if (viewMode == 2)
        {
            pitch = clamp(pitch, -100, -60);
            fieldOfView = 90;
        }
        else if (viewMode == 3)
        {
            pitch = clamp(pitch, -45, 45);
            fieldOfView = 90;
        }
        else if (viewMode == 4)
        {
            pitch = clamp(pitch, -10, 10);
            fieldOfView = 90;
        }
        else
        {
            pitch = clamp(pitch, 0, 85);
            fieldOfView = clamp(fieldOfView, 5, 90);
        }
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public boolean canScroll() {
        return false;
    }

    /**
     * Tests min first, so clamp(120, 0, 85) returns 85 and clamp(-5, 0, 85) returns 0.
     */
    public final double clamp(double value, double min, double max)
    {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }
}
