package com.vatics.dewarp;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.Sensor;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;

import com.video.opengl.BlankRenderer;

import app.dewarp.params.FecParams;

/**
 * Dewarping video surface (stand-in for the vendor renderer): it keeps the dewarp settings, the
 * source size and the gyroscope angles it is given; the picture itself comes from the device SDK.
 */
public class GL2JNIView extends GLSurfaceView implements SensorEventListener {

    public enum DewarpType {
        NO_DEWARP, GENERAL_180VR, GENERAL_360VR, FISHEYE_360VR
    }

    public DewarpType dewarpType = DewarpType.NO_DEWARP;
    public FecParams fecParams;
    public boolean alwaysScroll = true;
    public int rawWidth;
    public int rawHeight;
    public final float[] rotation = new float[3];

    public GL2JNIView(Context context) {
        this(context, null);
    }

    public GL2JNIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(new BlankRenderer());
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setFecParams(DewarpType type, FecParams params) {
        dewarpType = type;
        fecParams = params;
        requestRender();
    }

    public void setAlwaysScroll(boolean alwaysScroll) {
        this.alwaysScroll = alwaysScroll;
    }

    public void changeRawPictureSize(View view, int width, int height) {
        rawWidth = width;
        rawHeight = height;
    }

    public void cleanUp() {
        fecParams = null;
        dewarpType = DewarpType.NO_DEWARP;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (alwaysScroll || event.values.length < 3) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            rotation[i] += event.values[i];
        }
        requestRender();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
