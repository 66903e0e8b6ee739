/*
 * Shows one picture file fitted into the view. When gestures are enabled, the user can zoom it
 * between 1x and 4x with a pinch and drag it while zoomed. The zoom lives in matrix and scale:
 * applyMatrix combines a fit-to-view matrix with matrix and hands the result to the ImageView, and
 * resetZoom drops back to plain FIT_CENTER. setImagePath decodes a sampled-down bitmap and resets
 * the zoom.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows one picture file scaled to fit; with gestures on, it can be zoomed by pinching and moved
 * by dragging.
 */
public class DisplayImageView extends FrameLayout {
    public ImageView imageView;
    public Bitmap bitmap;
    public boolean hasGestureOperate;
    public ScaleGestureDetector scaleDetector;
    public final Matrix matrix = new Matrix();
    /**
     * Current zoom, kept between 1.0 and 4.0; 1.0 means no zoom and no offset.
     */
    public float scale = 1.0f;
    public float lastX, lastY;

    public DisplayImageView(Context context) {
        this(context, null);
    }

    public DisplayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The factor is worked out again from the clamped result, so matrix gets only the
                // change actually made. Example: at scale 3.5, a factor of 1.5 gives 4.0 and an
                // applied factor of about 1.143.
                float next = Math.max(1.0f, Math.min(4.0f, scale * factor));
                factor = next / scale;
                scale = next;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * Loads the picture at path, scaled down to the screen size; null or a missing file clears it.
     */
    public void setImagePath(String path) {
        resetZoom();
        bitmap = null;
        if (path != null && new File(path).isFile()) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the sample while the image at half the next size still covers the screen in
            // both width and height. Example: a 4000 x 4000 file on a 1080 x 1920 screen gives
            // sample 2 and a 2000 x 2000 bitmap. A file that can't be read as an image leaves
            // bitmap null.
            while (options.outWidth / (sample * 2) >= dm.widthPixels && options.outHeight / (sample * 2) >= dm.heightPixels) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        imageView.setImageBitmap(bitmap);
    }

    public void setHasGestureOperate(boolean hasGestureOperate) {
        this.hasGestureOperate = hasGestureOperate;
        if (!hasGestureOperate) {
            resetZoom();
        }
    }

    /**
     * True once a picture is shown.
     */
    public boolean isAvailable() {
        return bitmap != null;
    }

    public ImageView getGeneralImageView() {
        return imageView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasGestureOperate || bitmap == null) {
            return super.onTouchEvent(event);
        }
        // The pinch detector sees every event first; the switch then handles single-finger drags.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging moves only a zoomed picture, and not while a pinch is running.
                if (!scaleDetector.isInProgress() && scale > 1.0f) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the drag goes on from a finger still down, so the picture
                // doesn't jump.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_UP:
                // A tap on an unzoomed picture counts as a click.
                if (scale <= 1.0f) {
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    public final void applyMatrix() {
        if (scale <= 1.0f) {
            resetZoom();
            return;
        }
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Rebuilds the fit-center placement each time, since MATRIX scale type uses only the
        // matrix it is given. Example: a 1000 x 500 view and a 2000 x 2000 bitmap give fit 0.25,
        // so the picture is drawn 500 x 500 at x offset 250. The user matrix is applied after
        // this, in view coordinates.
        Matrix base = new Matrix();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            float fit = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            base.postScale(fit, fit);
            base.postTranslate((getWidth() - bitmap.getWidth() * fit) / 2, (getHeight() - bitmap.getHeight() * fit) / 2);
        }
        base.postConcat(matrix);
        imageView.setImageMatrix(base);
    }

    public final void resetZoom() {
        scale = 1.0f;
        matrix.reset();
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
