/*
 * A FrameLayout that starts and stops a CameraSource. start stores the source before starting it,
 * so stop can reach it later, even when start threw an IOException. stop before any start does
 * nothing.
 */
package com.galtevik.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.scan.camera.CameraSource;

import java.io.IOException;

/**
 * The area that shows the camera preview.
 */
public class CameraSourcePreview extends FrameLayout {
    private CameraSource cameraSource;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(CameraSource cameraSource) throws IOException {
        this.cameraSource = cameraSource;
        cameraSource.start();
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }
}
