/*
 * Inserts a new entry into a media store collection with the file's name and MIME type, then
 * streams the file's bytes into it and returns the entry's uri as text. saveImage and saveVideo
 * only pick the collection, the MIME type and the folder. On a failure after the insert the entry
 * is deleted again, so no empty item stays in the album.
 */
package app.module.flow.album;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a local picture or video into the phone's album through the media store.
 */
public class AlbumHelper {

    /** Returns the album uri of the copy, or null when the copy failed. */
    public static String saveImage(Context context, String path) {
        return save(context, path, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg", Environment.DIRECTORY_PICTURES);
    }

    public static String saveVideo(Context context, String path) {
        return save(context, path, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4", Environment.DIRECTORY_MOVIES);
    }

    public static String save(Context context, String path, Uri collection, String mimeType, String directory) {
        if (context == null || path == null || !new File(path).isFile()) {
            return null;
        }
        File file = new File(path);
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // The RELATIVE_PATH column exists only from Android 10, so the folder is set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
        }
        Uri uri = null;
        try {
            uri = resolver.insert(collection, values);
            if (uri == null) {
                return null;
            }
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                // openOutputStream may return null; the inserted row is then removed before giving
                // up.
                if (out == null) {
                    resolver.delete(uri, null, null);
                    return null;
                }
                // Copies in 8192-byte chunks until read returns -1 at the end of the file.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return uri.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // uri is still null when insert itself threw, so there is then nothing to delete.
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return null;
        }
    }
}
