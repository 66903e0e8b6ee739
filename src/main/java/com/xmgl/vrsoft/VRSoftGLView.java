/*
 * A GLSurfaceView that draws with a blank renderer, only on request, and turns touches and
 * rotation sensor readings into view state and listener calls. Each touch passes through a scale
 * detector, which keeps zoomScale within range, and then a gesture detector, which forwards to the
 * optional gesture and double-tap listeners. Every event then reports the zoom, and a horizontal
 * scroll or a lifted finger reports a turn. Shape and camera mount changes go to
 * OnShapeChangeListener with a kind code. The 180 VR PTZ set here and the sensor both write
 * VRSoftJNI's per-view PTZ array, keyed by viewId.
 */
package com.xmgl.vrsoft;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.vatics.dewarp.GL2JNIView;
import com.video.opengl.BlankRenderer;

import app.dewarp.params.FecParams;

/**
 * VR video surface (stand-in for the vendor renderer). Type 0 is 360 VR, 1 is 180 VR and 3 is a
 * distortion-corrected picture; the shape is the display layout. It keeps the view state it is
 * given and reports gestures, zoom and shape changes to its listeners; the picture itself comes
 * from the device SDK.
 */
public class VRSoftGLView extends GLSurfaceView implements SensorEventListener {

    public interface OnZoomListener {
        void onZoom(float scale, View v, MotionEvent event);

        void onTurn(boolean turnLeft, boolean isEnd);

        void onScaleChanged(float scaleX, float scaleY);
    }

    public interface OnShapeChangeListener {
        void onShapeChanged(int type, int value);
    }

    public interface TouchListener {
        void onTouch2(float scale, View v, MotionEvent event);
    }

    /**
     * Shared by all instances; each new view takes the current value and advances it, so the first
     * view gets 1 and the next gets 2.
     */
    public static int nextViewId = 1;

    /**
     * Key into VRSoftJNI's PTZ and touch arrays, so each view keeps its own PTZ state.
     */
    public final int viewId = nextViewId++;
    public int type;
    public int shape;
    public int cameraMount;
    public boolean doorBellWallMode;
    public boolean doubleTap = true;
    public boolean supportVRFollow;
    public boolean touchable = true;
    /**
     * Holds min, max, width and height, in that order, as passed to setZoomLimit.
     */
    public int[] zoomLimit = new int[4];
    /**
     * Yaw, pitch, field of view and zoom from the last setPTZFor180VR call.
     */
    public double[] ptz180 = new double[]{0, 0, 0, 0};
    /**
     * Pinch zoom factor, held between 1 and 4 by onScale and put back to 1 by cleanUp.
     */
    public float zoomScale = 1.0f;
    public int rawWidth;
    public int rawHeight;
    public GL2JNIView.DewarpType dewarpType;
    public FecParams fecParams;
    public OnZoomListener zoomListener;
    public OnShapeChangeListener shapeListener;
    public GestureDetector.OnGestureListener mGestureListener;
    public GestureDetector.OnDoubleTapListener mDoubleTapListener;
    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;

    public VRSoftGLView(Context context) {
        this(context, null);
    }

    public VRSoftGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(new BlankRenderer());
        // A frame is drawn only when requestRender is called, which the setters that change the
        // picture do.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return mGestureListener != null && mGestureListener.onDown(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only mostly horizontal drags report a turn. distanceX is the previous x minus
                // the current x, so a drag to the left is positive and gives turnLeft true.
                if (zoomListener != null && Math.abs(distanceX) > Math.abs(distanceY)) {
                    zoomListener.onTurn(distanceX > 0, false);
                }
                return mGestureListener != null && mGestureListener.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return mGestureListener != null && mGestureListener.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mGestureListener != null && mGestureListener.onSingleTapUp(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mGestureListener != null) {
                    mGestureListener.onLongPress(e);
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // With double tap off, the gesture is not consumed and the shape stays as it is.
                if (!doubleTap) {
                    return false;
                }
                // A double-tap listener replaces the built-in toggle entirely; the toggle runs
                // only when no listener is set.
                if (mDoubleTapListener != null) {
                    return mDoubleTapListener.onDoubleTap(e);
                }
                // Toggles between shapes 0 and 1; any other shape goes to 0. Example: shape 2
                // becomes 0.
                setShape(shape == 0 ? 1 : 0);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return mDoubleTapListener != null && mDoubleTapListener.onSingleTapConfirmed(e);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies in this step's factor, then clamps to 1..4. Example: 3.5 times 1.5 is
                // 5.25, kept at 4. The same value is reported as both the X and the Y scale.
                zoomScale = Math.max(1.0f, Math.min(4.0f, zoomScale * detector.getScaleFactor()));
                if (zoomListener != null) {
                    zoomListener.onScaleChanged(zoomScale, zoomScale);
                }
                return true;
            }
        });
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        requestRender();
    }

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        // Setting the current shape again neither notifies the listener nor redraws.
        if (this.shape != shape) {
            this.shape = shape;
            if (shapeListener != null) {
                // Kind 1 marks a shape change; setCameraMount reports kind 0.
                shapeListener.onShapeChanged(1, shape);
            }
            requestRender();
        }
    }

    public int getCameraMount() {
        return cameraMount;
    }

    public void setCameraMount(int cameraMount) {
        this.cameraMount = cameraMount;
        // Unlike setShape, this notifies even when the mount is unchanged, and it does not redraw.
        if (shapeListener != null) {
            shapeListener.onShapeChanged(0, cameraMount);
        }
    }

    public void setDoorBellWallMode(boolean enable) {
        doorBellWallMode = enable;
    }

    public void setDoubleTap(boolean enable) {
        doubleTap = enable;
    }

    public void setSupportVRFollow(boolean support) {
        supportVRFollow = support;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setZoomLimit(int min, int max, int width, int height) {
        zoomLimit = new int[]{min, max, width, height};
    }

    public double[] getPTZFor180VR() {
        // Returns a copy, so changing the returned array leaves the stored values as they are.
        return ptz180.clone();
    }

    public void setPTZFor180VR(double yaw, double pitch, double fov, double zoom) {
        ptz180 = new double[]{yaw, pitch, fov, zoom};
        // Also writes the shared per-view PTZ with speed 0, so onSensorChanged continues from
        // these values; the sensor never updates ptz180 itself.
        VRSoftJNI.setPTZ(viewId, yaw, pitch, fov, zoom, 0);
        requestRender();
    }

    public void setFecParams(GL2JNIView.DewarpType dewarpType, FecParams params) {
        this.dewarpType = dewarpType;
        fecParams = params;
    }

    public void changeRawPictureSize(View view, int width, int height) {
        rawWidth = width;
        rawHeight = height;
    }

    public void cleanUp() {
        zoomScale = 1.0f;
    }

    public void setOnZoomListener(OnZoomListener listener) {
        zoomListener = listener;
    }

    public void setOnShapeChangeListener(OnShapeChangeListener listener) {
        shapeListener = listener;
    }

    public void setmGestureListener(GestureDetector.OnGestureListener listener) {
        mGestureListener = listener;
    }

    public void setmDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mDoubleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false here so the event is left unconsumed.
        if (!touchable) {
            return false;
        }
        // The scale detector runs first so that onZoom below reports the zoomScale already updated
        // by this event.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (zoomListener != null) {
            zoomListener.onZoom(zoomScale, this, event);
            // Lifting the last finger ends any turn, reported as onTurn with isEnd true.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                zoomListener.onTurn(false, true);
            }
        }
        super.onTouchEvent(event);
        // Always consumed while touchable, so this view goes on receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The first value is added to yaw and the second to pitch; a reading with fewer values is
        // ignored.
        if (event.values.length >= 2) {
            double[] p = VRSoftJNI.ptz(viewId);
            // The yaw wraps with %, which keeps the sign. Example: 350 plus 20 gives 10, while -10
            // plus -5 stays -15.
            p[0] = (p[0] + event.values[0]) % 360;
            // Pitch is clamped to -90..90. Example: 80 plus 15 gives 90.
            p[1] = Math.max(-90, Math.min(90, p[1] + event.values[1]));
            requestRender();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
