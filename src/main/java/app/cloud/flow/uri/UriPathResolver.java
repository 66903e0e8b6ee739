/*
 * Copies the content behind a uri into the received-files folder under its display name and
 * returns the new file's path. getDisplayName asks the content provider for the name and otherwise
 * falls back to the uri's last path segment.
 */
package app.cloud.flow.uri;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.mobile.main.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a file shared in by another app into a file of the app's received-files folder
 * (MyApplication.pushToken) and gives its path, or null when it cannot be read.
 */
public class UriPathResolver {

    public static String getFilePath(Context context, Uri uri) {
        if (context == null || uri == null || MyApplication.pushToken == null) {
            return null;
        }
        String name = getDisplayName(context, uri);
        if (name == null || name.isEmpty()) {
            // With no usable name, a timestamped one is made up: "received_" followed by the
            // current milliseconds.
            name = "received_" + System.currentTimeMillis();
        }
        File dir = new File(MyApplication.pushToken);
        dir.mkdirs();
        // getName keeps only the last segment, so a name such as "a/b.jpg" becomes "b.jpg" inside
        // the folder. A file already there with that name is overwritten.
        File target = new File(dir, new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written copy is removed after a read or write error.
            target.delete();
            return null;
        }
        return target.getAbsolutePath();
    }

    public static String getDisplayName(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Used for non-content schemes and when the query fails or returns no row. It can be null,
        // which getFilePath replaces with a generated name.
        return uri.getLastPathSegment();
    }
}
