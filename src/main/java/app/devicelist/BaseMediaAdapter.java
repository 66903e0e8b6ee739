package app.devicelist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.BaseAdapter;

/**
 * List adapter base that keeps decoded thumbnails in memory, keyed by the record's start time.
 */
public abstract class BaseMediaAdapter extends BaseAdapter {

    public final LruCache<Long, Bitmap> bitmapCache = new LruCache<Long, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 16, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(Long key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public Bitmap getCachedBitmap(long key) {
        return bitmapCache.get(key);
    }

    public void cacheBitmap(long key, Bitmap bitmap) {
        if (bitmap != null) {
            bitmapCache.put(key, bitmap);
        }
    }

    /** Decodes a thumbnail file, or gives null when it cannot be read. */
    public Bitmap decodeBitmap(Activity activity, String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }
}
