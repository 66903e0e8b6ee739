package com.galtevik.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.scanner.ScreenUtils;
import app.scan.camera.CameraSource;
import app.vision.api.common.camera.images.PreviewSize;

import java.util.ArrayList;
import java.util.List;

/**
 * A view which renders a series of custom graphics to be overlaid on top of an associated preview
 * (i.e., the camera preview). The creator can add graphics objects and remove them, triggering
 * the appropriate drawing and invalidation within the view.
 *
 * <p>Supports scaling of the graphics relative the camera's preview properties. The idea is that
 * detection items are expressed in terms of a preview size, but need to be scaled up to the full
 * view size.
 *
 * <p>{@link #scaleX(float)}, {@link #scaleY(float)} and {@link #toViewRect(Rect)} convert
 * preview coordinates to view coordinates.
 */
// 一个自定义的view，可以根据相机预览的实际大小和屏幕的实际大小绘制或者画图
public class GraphicOverlay extends View {

    public float scaleX = 1.0f;
    public float scaleY = 1.0f;
    /**
     * Guards graphics, since add and clear may run on other threads while onDraw iterates the
     * list.
     */
    public final Object lock = new Object();
    public int cameraWidth;
    public int cameraHeight;

    public final List<Graphic> graphics = new ArrayList<>();

    /**
     * Base class for a custom graphics object to be rendered within the graphic overlay. Subclass
     * this and implement the {@link Graphic#draw(Canvas)} method to define the graphics element. Add
     * instances to the overlay using {@link GraphicOverlay#addGraphic(Graphic)}.
     */
    public static abstract class Graphic {
        public final GraphicOverlay overlay;

        public final Context context;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
            context = overlay.getContext();
        }

        /**
         * Draw the graphic on the supplied canvas.
         */
        public abstract void draw(Canvas canvas);

    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes all graphics from the overlay.
     */
    public void clearGraphics() {
        synchronized (lock) {
            graphics.clear();
        }
        // postInvalidate can be called from a non-UI thread.
        postInvalidate();
    }

    /**
     * Does not invalidate, so a new graphic appears only on the next redraw.
     */
    public void addGraphic(Graphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
    }

    // 当前相机的预览尺寸与实际屏幕的尺寸比例
    public void setCameraInfo(CameraSource cameraSource) {
        // In portrait the preview sides are swapped so cameraWidth follows the view's horizontal
        // axis. A 1280x720 preview gives cameraWidth 720 and cameraHeight 1280.
        PreviewSize previewSize = cameraSource.getPreviewSize();
        if (ScreenUtils.isLandscape(getContext())) { // 横屏
            cameraWidth = previewSize.getWidth();  // 获取宽度
            cameraHeight = previewSize.getHeight(); // 获取高度
        } else {
            cameraWidth = previewSize.getHeight();
            cameraHeight = previewSize.getWidth();
        }
    }

    /**
     * Uses the scale factors computed in the most recent onDraw. Before the first draw they are
     * 1.0.
     */
    public RectF toViewRect(Rect rect) {
        final float left = scaleX(rect.left);
        final float top = scaleY(rect.top);
        final float right = scaleX(rect.right);
        final float bottom = scaleY(rect.bottom);
        return new RectF(left, top, right, bottom);
    }

    public float scaleX(float horizontal) {
        // 比例****实际的数值
        return horizontal * scaleX;
    }

    public float scaleY(float vertical) {
        return vertical * scaleY;
    }

    /**
     * Draws the overlay with its associated graphic objects.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Scales are recomputed on every draw once setCameraInfo has supplied a positive size. For
        // example, a 1080x1920 view over a 720x1280 camera gives 1.5 on both axes.
        if (cameraWidth > 0 && cameraHeight > 0) {
            scaleX = (float) getWidth() / (float) cameraWidth;
            scaleY = (float) getHeight() / (float) cameraHeight;
        }

        synchronized (lock) {
            // Drawn in insertion order, so later graphics paint over earlier ones.
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }

}
