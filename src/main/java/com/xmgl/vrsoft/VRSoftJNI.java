/*
 * Keeps each view's PTZ state in a static array keyed by view id and moves it on touch calls. A
 * drag turns yaw and pitch from the last touch point, a pinch sets the field of view from the
 * finger spacing, and a fling turns yaw by its velocity. onTouchDown has to come first, because
 * onTouchMove does nothing without a stored last point. onTouchUp forgets that point.
 */
package com.xmgl.vrsoft;

import android.util.SparseArray;

/**
 * Stand-in for the vendor's native VR library: it keeps each view's PTZ state (yaw, pitch, field
 * of view) as the touch calls move it; rendering is done by the device SDK, absent here.
 */
public class VRSoftJNI {

    /**
     * Each entry is yaw, pitch, field of view, zoom and speed, in that order.
     */
    public static final SparseArray<double[]> PTZ = new SparseArray<>();
    public static final SparseArray<float[]> LAST_TOUCH = new SparseArray<>();

    public static double[] ptz(int viewId) {
        double[] p = PTZ.get(viewId);
        if (p == null) {
            // Created on first use with yaw 0, pitch 0, field of view 90 and zoom 1. Callers get
            // this same array and write into it.
            p = new double[]{0, 0, 90, 1, 0};
            PTZ.put(viewId, p);
        }
        return p;
    }

    public static void setPTZ(int viewId, double yaw, double pitch, double fieldOfView, double zoom, double speed) {
        double[] p = ptz(viewId);
        p[0] = yaw;
        p[1] = pitch;
        p[2] = fieldOfView;
        p[3] = zoom;
        p[4] = speed;
    }

    public static void autoAdjust(int viewId) {
        double[] p = ptz(viewId);
        p[1] = Math.max(-90, Math.min(90, p[1]));
        p[2] = Math.max(30, Math.min(120, p[2]));
    }

    public static void onTouchDown(int viewId, float x, float y) {
        LAST_TOUCH.put(viewId, new float[]{x, y});
    }

    public static void onTouchMove(int viewId, float x, float y) {
        float[] last = LAST_TOUCH.get(viewId);
        if (last != null) {
            double[] p = ptz(viewId);
            // Moves 0.2 per pixel. Example: a 50 px drag to the right adds 10 to yaw. Pitch is
            // clamped to -90..90.
            p[0] = (p[0] + (x - last[0]) * 0.2) % 360;
            p[1] = Math.max(-90, Math.min(90, p[1] + (y - last[1]) * 0.2));
            // Moves the reference point, so the next move adds only the distance covered since
            // this one.
            last[0] = x;
            last[1] = y;
        }
    }

    public static void onTouchUp(int viewId, float x, float y) {
        LAST_TOUCH.remove(viewId);
    }

    public static void onTouchPinch(int viewId, float x0, float y0, float x1, float y1) {
        double[] p = ptz(viewId);
        double distance = Math.hypot(x1 - x0, y1 - y0);
        // Wider spacing narrows the field of view. Example: 600 px gives 120 - 30 = 90, and 1800
        // px or more gives 30, the lowest value.
        p[2] = Math.max(30, Math.min(120, 120 - distance / 20));
    }

    public static void onTouchFling(int viewId, float velocityX, float velocityY) {
        double[] p = ptz(viewId);
        // Only yaw moves, and once per call. Example: a velocity of 1000 adds 10.
        p[0] = (p[0] + velocityX * 0.01) % 360;
    }
}
