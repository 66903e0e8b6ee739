/*
 * Turns touch gestures on a VRSoftGLView into VRSoftJNI calls and shape changes. onTouchEvent
 * passes every event to a GestureDetectorCompat driven by GestureAdapter, which forwards down,
 * scroll, pinch and fling to native code and then to an optional outside listener. A Handler runs
 * delayed work: 257 auto-adjusts and redraws, 258 makes the view touchable again, and 259 advances
 * the shape after a double tap using the ShapeIds lists.
 */
package app.vr.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.xmgl.vrsoft.VRSoftGLView;
import com.xmgl.vrsoft.VRSoftJNI;

import java.util.List;

public class VRShapeControl extends VRBase
{
    public GestureAdapter gestureAdapter = null;
    public androidx.core.view.GestureDetectorCompat gestureDetector = null;

    /**
     * Only setCurrentShape changes this. Message 259 reads it but never updates it, so the caller
     * must report the shape the view now shows.
     */
    public int currentShape = 0;
    public int shapeGroup = 0;
    public boolean doubleTapEnabled = true;
    public boolean alternateCycle;
    public boolean altShapes;
    public GestureDetector.OnDoubleTapListener doubleTapListener;
    public GestureDetector.OnGestureListener gestureListener;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * these cases run on that thread.
     */
    public Handler handler = new Handler()
    {
        @Override public void handleMessage(Message msg)
        {
            switch (msg.what) {
                // auto adjust
                case 257:
                    VRSoftJNI.autoAdjust(viewId);
                    requestRender();
                    break;

                // allow touch again
                case 258:
                    if (view != null) {
                        view.setTouchable(true);
                    }
                    break;

                // double tap: switch to the next shape
                case 259: {
                    if (view != null) {
                        switch (view.getType()) {
                            case 0:
                                // Moves to the entry after currentShape, wrapping from last to
                                // first. An id missing from the list gives index -1, so the first
                                // entry is chosen. With the extended primary list, 6 goes to 0 and
                                // 9 goes to 2.
                                if (shapeGroup == 0) {
                                    int index = indexOf(Integer.valueOf(currentShape), ShapeIds.primaryShapes);
                                    if (index == ShapeIds.primaryShapes.size() - 1)
                                        view.setShape(ShapeIds.primaryShapes.get(0));
                                    else
                                        view.setShape(ShapeIds.primaryShapes.get(index + 1));
                                } else if (shapeGroup == 1) {
                                    // altShapes selects modeShapes over secondaryShapes. Any
                                    // shapeGroup other than 0 or 1 changes nothing.
                                    if(altShapes) {
                                        int index = indexOf(Integer.valueOf(currentShape), ShapeIds.modeShapes);
                                        if (index == ShapeIds.modeShapes.size() - 1)
                                            view.setShape(ShapeIds.modeShapes.get(0));
                                        else
                                            view.setShape(ShapeIds.modeShapes.get(index + 1));
                                    }
                                    else {
                                        int index = indexOf(Integer.valueOf(currentShape), ShapeIds.secondaryShapes);
                                        if (index == ShapeIds.secondaryShapes.size() - 1)
                                            view.setShape(ShapeIds.secondaryShapes.get(0));
                                        else
                                            view.setShape(ShapeIds.secondaryShapes.get(index + 1));
                                    }
                                }
                                break;

                            case 1:
                                // View type 1 follows fixed cycles instead of the lists. A
                                // currentShape outside the cycle, or any other view type, leaves
                                // the shape unchanged.
                                if(alternateCycle) {
                                    if (currentShape == 0)
                                        view.setShape(5);
                                    else if (currentShape == 5)
                                        view.setShape(0);
                                }
                                else {
                                    if (currentShape == 0)
                                        view.setShape(5);
                                    else if (currentShape == 5)
                                        view.setShape(3);
                                    else if (currentShape == 3)
                                        view.setShape(7);
                                    else if (currentShape == 7)
                                        view.setShape(10);
                                    else if (currentShape == 10)
                                        view.setShape(0);
                                }
                                break;
                        }
                    }
                }
                break;
            }
        }
    };

    public class GestureAdapter extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // This event fires for the down, the moves and the up of the second tap. Removing and
            // reposting 259 merges them into one shape step, taken 120 ms after the last of them.
            if (doubleTapEnabled && handler != null) {
                handler.removeMessages(259);
                handler.sendEmptyMessageDelayed(259, 120L);
            }
            if (doubleTapListener != null) {
                return doubleTapListener.onDoubleTapEvent(e);
            }
            return false;
        }

        /**
         * Always returns true; the outside listener's result is ignored.
         */
        public boolean onDown(MotionEvent e)
        {
            VRSoftJNI.onTouchDown(viewId, e.getX(), e.getY());
            if (gestureListener != null) {
                gestureListener.onDown(e);
            }
            return true;
        }

        /**
         * One pointer drags; two pointers pinch only on view type 0; three or more reach only the
         * outside listener. The two-pointer case reads view, so view must be set.
         */
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            if (e2 != null) {
                int npoints = e2.getPointerCount();
                if (npoints == 1)
                {
                    VRSoftJNI.onTouchMove(viewId, e2.getX(), e2.getY());
                }
                else if (npoints == 2)
                {
                    if (view.getType() == 0)
                    {
                        MotionEvent.PointerCoords coords0 = new MotionEvent.PointerCoords();
                        MotionEvent.PointerCoords coords1 = new MotionEvent.PointerCoords();
                        e2.getPointerCoords(0, coords0);
                        e2.getPointerCoords(1, coords1);
                        VRSoftJNI.onTouchPinch(viewId, coords0.x, coords0.y, coords1.x, coords1.y);
                    }
                }
                if(gestureListener != null) {
                    return gestureListener.onScroll(e1, e2, distanceX, distanceY);
                }
                return true;
            }
            return false;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            VRSoftJNI.onTouchFling(viewId, velocityX, velocityY);
            if(gestureListener != null) {
                return gestureListener.onFling(e1, e2, velocityX, velocityY);
            }
            return true;
        }

        public void onLongPress(MotionEvent e)
        {
            super.onLongPress(e);
            if(gestureListener != null) {
                gestureListener.onLongPress(e);
            }
        }
    };

    public VRShapeControl(Context context, VRSoftGLView view, int viewId) {
        super(context, view, viewId);
        this.gestureAdapter = new GestureAdapter();
        // GestureAdapter extends SimpleOnGestureListener, which also implements
        // OnDoubleTapListener, so the detector delivers double-tap events to it too.
        this.gestureDetector = new androidx.core.view.GestureDetectorCompat(context, this.gestureAdapter);
    }

    /**
     * Matches by int value; a null o looks for a null entry, and a null list counts as empty. With
     * the extended set, indexOf(8, primaryShapes) returns 1.
     */
    public final int indexOf(Object o, List<Integer> list) {
        int size = (list == null) ? 0 : list.size();
        int i = 0;
        if (o != null) {
            while (i < size) {
                if (((Integer) o).intValue() == list.get(i).intValue()) {
                    return i;
                }
                i++;
            }
            return -1;
        }
        while (i < size) {
            if (list.get(i) == null) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public void setShapeGroup(int shapeGroup) {
        this.shapeGroup = shapeGroup;
    }

    public void setAltShapes(boolean altShapes) {
        this.altShapes = altShapes;
    }

    public void setDoubleTapEnabled(boolean doubleTapEnabled) {
        this.doubleTapEnabled = doubleTapEnabled;
    }

    public void setGestureListener(GestureDetector.OnGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setCurrentShape(int currentShape) {
        this.currentShape = currentShape;
    }

    public void setAlternateCycle(boolean alternateCycle) {
        this.alternateCycle = alternateCycle;
    }

    public void setDoubleTapListener(GestureDetector.OnDoubleTapListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any new touch cancels a pending auto-adjust; a pending 258 is left in place.
        if (handler != null) {
            handler.removeMessages(257);
        }
        gestureDetector.onTouchEvent(event);

        // ACTION_UP arrives only when the last pointer lifts. The auto-adjust is then posted at
        // 120 ms and touch is re-enabled at 150 ms, after it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            VRSoftJNI.onTouchUp(viewId, event.getX(), event.getY());
            handler.sendEmptyMessageDelayed(257, 120L);
            handler.sendEmptyMessageDelayed(258, 150L);
        }
        return true;
    }

    @Override
    public void resetView() {
    }

    @Override
    public boolean canScroll() {
        return false;
    }

    @Override
    public void applyPtz() {
    }
}
