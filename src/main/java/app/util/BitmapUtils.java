/*
 * Decodes pictures from files into Bitmaps, saves Bitmaps back to files and puts pictures into
 * ImageViews. Decoding either goes through BitmapLoader, for thumbnails or for pictures capped
 * near the screen size, or decodes the whole file directly. Saving picks PNG or JPEG from the
 * path, and Glide loads views without any caching.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.media.image.decode.BitmapLoader;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Loads, shows and saves pictures.
 */
public class BitmapUtils {

    public static Bitmap decodeThumbnail(String saveDir, String path, int width, int height) {
        return BitmapLoader.decode(saveDir, path, width, height);
    }

    /**
     * The picture scaled down to at most about the screen size.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        if (path == null) {
            return null;
        }
        // The longer screen side bounds both directions, so a picture fits either orientation; a
        // 1080x2340 screen asks for at most about 2340x2340.
        int max = Math.max(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        return BitmapLoader.decodeSampled(path, max, max);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        // A bare file name has no parent, so no folder is made and the file lands relative to the
        // working directory.
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // endsWith is case-sensitive, so "a.png" is saved as PNG but "a.PNG" is saved as JPEG;
            // quality 100 matters only for JPEG.
            return bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void loadImage(Context context, ImageView imageView, String path) {
        // Turning off both the disk and memory caches makes a file rewritten at the same path show
        // its new content.
        Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageView);
    }

    public static void showImage(Context context, ImageView imageView, String path) {
        // Decodes at full size on the calling thread; when decodeFile gives null the view is
        // cleared.
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
