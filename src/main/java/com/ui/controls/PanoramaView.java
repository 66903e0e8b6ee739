/*
 * Holds a bitmap that is either set directly or stitched from image files laid left to right. It
 * draws the bitmap scaled to the view height and scrolled by offsetX, and horizontal drags move
 * offsetX. setup gives the number of grid columns, and on touch release the touched point of the
 * full scaled width becomes a column index for OnPanoramaListener. setImagePath reports loading to
 * OnPanoramaViewListener, and setBitmap reports to OnPanoramaListener.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a panorama picture, either one bitmap or pictures stitched side by side from files, and
 * scrolls it horizontally by touch. The touched column is reported as a position of the grid set up.
 */
public class PanoramaView extends View {

    public interface OnPanoramaListener {
        void onLoadStart();

        void onBitmapLoaded(Bitmap bitmap);

        void onLoadFailed();

        void onPositionChanged(int position);
    }

    public interface OnPanoramaViewListener {
        void onLoadStart();

        void onLoadFinish();

        void onPanoramaSnapshot(Bitmap bitmap);

        void onBubbleClick(int bubbleTag);
    }

    public Bitmap bitmap;
    public String filePath;
    public int count = 1;
    public int itemWidth;
    public int itemHeight;
    public int mode;
    public float offsetX;
    public float lastX;
    public boolean showTouchFlag;
    public boolean positiveStitching = true;
    public List<String> imagePaths;
    public OnPanoramaListener panoramaListener;
    public OnPanoramaViewListener viewListener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PanoramaView(Context context) {
        this(context, null);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public static Bitmap decodeBitmap(Context context, String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while half of the current decoded size still reaches the target
        // in either dimension. For a file 4000 px wide and a target width of 1000, 2000 and 1000
        // still reach it but 500 does not, so the sample is 4 unless the height asks for more. A
        // width or height of 0 or less keeps the sample at 1.
        while (width > 0 && height > 0 && (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public void setOnPanormaViewListener(OnPanoramaListener listener) {
        panoramaListener = listener;
    }

    public void setOnPanormaViewListener(OnPanoramaViewListener listener) {
        viewListener = listener;
    }

    public void setup(int count, int width, int height) {
        // Counts below 1 become 1, so the position maths on touch release always has at least one
        // column.
        this.count = Math.max(1, count);
        itemWidth = width;
        itemHeight = height;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new picture starts at the left edge. A null bitmap reports onLoadFailed instead of
        // onBitmapLoaded.
        offsetX = 0;
        refresh();
        if (panoramaListener != null) {
            if (bitmap != null) {
                panoramaListener.onBitmapLoaded(bitmap);
            } else {
                panoramaListener.onLoadFailed();
            }
        }
    }

    public boolean isLoaded() {
        return bitmap != null;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFilePath(String path) {
        filePath = path;
    }

    public void setShowTouchFlag(boolean show) {
        showTouchFlag = show;
        invalidate();
    }

    public void setPositiveStitching(boolean positive) {
        positiveStitching = positive;
        if (imagePaths != null) {
            // Rebuilds the stitched picture from the stored paths in the new order.
            setImagePath(new ArrayList<>(imagePaths));
        }
    }

    public void setImagePath(ArrayList<String> paths) {
        imagePaths = paths;
        if (viewListener != null) {
            viewListener.onLoadStart();
        }
        List<Bitmap> parts = new ArrayList<>();
        int width = 0;
        int height = 0;
        for (int i = 0; i < paths.size(); i++) {
            // With positiveStitching off, the files are placed last to first, which reverses the
            // file order but not the pixels.
            String path = paths.get(positiveStitching ? i : paths.size() - 1 - i);
            Bitmap part = BitmapFactory.decodeFile(path);
            // Files that fail to decode are skipped. The width is the sum of the parts and the
            // height is that of the tallest part, so shorter parts leave a transparent strip below
            // them.
            if (part != null) {
                parts.add(part);
                width += part.getWidth();
                height = Math.max(height, part.getHeight());
            }
        }
        Bitmap stitched = null;
        // If no file decodes, bitmap becomes null and only onLoadFinish is reported, with no
        // snapshot.
        if (width > 0 && height > 0) {
            stitched = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(stitched);
            int x = 0;
            for (Bitmap part : parts) {
                canvas.drawBitmap(part, x, 0, null);
                x += part.getWidth();
            }
        }
        bitmap = stitched;
        offsetX = 0;
        refresh();
        if (viewListener != null) {
            viewListener.onLoadFinish();
            if (stitched != null) {
                viewListener.onPanoramaSnapshot(stitched);
            }
        }
    }

    public void refresh() {
        invalidate();
    }

    public float drawScale() {
        // The scale fits the bitmap height to the view height. A 4000 by 500 bitmap in a 1000 by
        // 250 view gives 0.5, a scaled width of 2000 and a maxOffset of 1000.
        return bitmap == null || bitmap.getHeight() == 0 ? 1 : (float) getHeight() / bitmap.getHeight();
    }

    public float maxOffset() {
        return bitmap == null ? 0 : Math.max(0, bitmap.getWidth() * drawScale() - getWidth());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float scale = drawScale();
        // offsetX is in view pixels, so it is divided by the scale to find the source column. In
        // the example above, offsetX 400 gives srcLeft 800 and srcWidth min(3200, 2000) = 2000,
        // which is drawn into the full 1000 px width.
        int srcLeft = (int) (offsetX / scale);
        int srcWidth = Math.min(bitmap.getWidth() - srcLeft, (int) (getWidth() / scale));
        canvas.drawBitmap(bitmap, new Rect(srcLeft, 0, srcLeft + srcWidth, bitmap.getHeight()),
                new Rect(0, 0, (int) (srcWidth * scale), getHeight()), null);
        if (showTouchFlag) {
            canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag to the left moves the finger by a negative amount and so increases
                // offsetX, which is clamped between 0 and maxOffset.
                offsetX = Math.max(0, Math.min(maxOffset(), offsetX - (event.getX() - lastX)));
                lastX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (bitmap != null && panoramaListener != null) {
                    float total = bitmap.getWidth() * drawScale();
                    // Maps the touched point across the full scaled width to a column. With count
                    // 4, offsetX 400, touch x 600 and a scaled width of 2000, (1000 * 4) / 2000 =
                    // 2. A touch at the very right end would give count, so the result is capped
                    // at count - 1.
                    int position = (int) ((offsetX + event.getX()) * count / Math.max(1, total));
                    panoramaListener.onPositionChanged(Math.min(count - 1, position));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
