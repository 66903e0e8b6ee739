package com.video.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Plain video surface (stand-in for the vendor renderer) that can be pinch-zoomed. Zoom changes
 * are reported to the zoom and scale listeners.
 */
public class GLSurfaceView20 extends GLSurfaceView {

    public interface OnZoomListener {
        void onZoom(float scale, View v, MotionEvent event);

        void onZoomTouch(float distanceX, View v, MotionEvent event);
    }

    public interface ScaleListener {
        void onScaleChanged(float curFactor, float lastFactor);
    }

    public float zoomScale = 1.0f;
    public int rawWidth;
    public int rawHeight;
    public OnZoomListener zoomListener;
    public ScaleListener scaleListener;
    public ScaleGestureDetector scaleDetector;

    public GLSurfaceView20(Context context) {
        this(context, null);
    }

    public GLSurfaceView20(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(new BlankRenderer());
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float last = zoomScale;
                zoomScale = Math.max(1.0f, Math.min(4.0f, zoomScale * detector.getScaleFactor()));
                if (scaleListener != null) {
                    scaleListener.onScaleChanged(zoomScale, last);
                }
                return true;
            }
        });
    }

    public void setOnZoomListener(OnZoomListener listener) {
        zoomListener = listener;
    }

    public void setScaleListener(ScaleListener listener) {
        scaleListener = listener;
    }

    public void Change_RawPicture_Size(View view, int width, int height) {
        rawWidth = width;
        rawHeight = height;
    }

    public void cleanUp() {
        zoomScale = 1.0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (zoomListener != null) {
            if (event.getPointerCount() > 1) {
                zoomListener.onZoom(zoomScale, this, event);
            } else {
                zoomListener.onZoomTouch(zoomScale, this, event);
            }
        }
        return zoomListener != null || super.onTouchEvent(event);
    }
}
