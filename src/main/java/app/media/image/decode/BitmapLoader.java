/*
 * decodeSampled first decodes only the bounds, then decodes with a power-of-two sample size.
 * decode adds a disk cache in cacheDir, keyed by the path's hash and the target size. load sizes
 * the picture by the screen width.
 */
package app.media.image.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Decodes pictures scaled down to a size; thumbnails are kept as JPEG files in a cache folder.
 */
public class BitmapLoader {

    public static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while one more halving still covers the target on both sides.
        // Example: for 4000x3000 to 1000x750 the sample goes 1, 2, 4 and stops before 8, since
        // 4000/8 is under 1000, so the result is 1000x750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decode(String cacheDir, String path, int width, int height) {
        if (path == null) {
            return null;
        }
        File cached = cacheDir == null ? null : new File(cacheDir, Integer.toHexString(path.hashCode()) + "_" + width + "x" + height + ".jpg");
        // The cached thumbnail is used only when it is not older than the source file; a cache
        // file that fails to decode falls through to a fresh decode.
        if (cached != null && cached.exists() && cached.lastModified() >= new File(path).lastModified()) {
            Bitmap bitmap = BitmapFactory.decodeFile(cached.getAbsolutePath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        Bitmap bitmap = decodeSampled(path, width, height);
        if (bitmap != null && cached != null) {
            cached.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(cached)) {
                // A failed cache write is printed, and the decoded bitmap is still returned.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static Bitmap load(Context context, String path) {
        if (path == null) {
            return null;
        }
        // Both bounds are the screen width, at least 720 pixels, so sampling never takes either
        // side below that size unless the picture is already smaller.
        int size = Math.max(context.getResources().getDisplayMetrics().widthPixels, 720);
        return decodeSampled(path, size, size);
    }
}
