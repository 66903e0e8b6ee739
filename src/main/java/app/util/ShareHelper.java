/*
 * Builds ACTION_SEND or ACTION_SEND_MULTIPLE intents for text or files, and start always opens
 * them through a chooser titled with the translated "Share" string. toUri turns file paths into
 * content URIs and drops paths that are not existing regular files, so sharing a missing file does
 * nothing. getInstance and with each return a new instance that only wraps the given context.
 * saveImage copies a picture into the MediaStore instead and toasts the outcome.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lib.FunSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares texts, links and files with other apps through the system chooser; files go through the
 * app's FileProvider ("<package>.fileprovider").
 */
public class ShareHelper {
    private final Context context;

    private ShareHelper(Context context) {
        this.context = context;
    }

    public static ShareHelper getInstance(Context context) {
        return new ShareHelper(context);
    }

    public static ShareHelper with(Context context) {
        return new ShareHelper(context);
    }

    public void shareText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(intent);
    }

    public void shareUrl(String url) {
        shareText(url);
    }

    public void shareImage(String path) {
        shareFile(path, "image/*");
    }

    public void sharePicture(String path) {
        shareImage(path);
    }

    public void shareVideo(String path) {
        shareFile(path, "video/*");
    }

    public void share(String path) {
        shareFile(path);
    }

    public void shareFile(String path) {
        String lower = path == null ? "" : path.toLowerCase();
        shareFile(path, lower.endsWith(".mp4") ? "video/*" : lower.endsWith(".jpg") || lower.endsWith(".png") ? "image/*" : "*/*");
    }

    public void shareImages(List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            Uri uri = toUri(path);
            if (uri != null) {
                uris.add(uri);
            }
        }
        // When no path resolved to a URI, no empty share sheet is shown.
        if (uris.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // The read grant lets the receiving app open the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent);
    }

    /**
     * Copies the picture into the phone's gallery.
     */
    public void saveImage(String path) {
        try {
            // insertImage returns the new item's URI string or null, so null counts as failure; an
            // exception, for example from an unreadable file, also shows the failure toast.
            String saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), path, new File(path).getName(), null);
            Toast.makeText(context, FunSDK.TS(saved != null ? "Save_Success" : "Save_Failed"), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
        }
    }

    private void shareFile(String path, String type) {
        Uri uri = toUri(path);
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent);
    }

    private Uri toUri(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            // The authority must match the FileProvider declared as "<package>.fileprovider". If
            // the path lies outside its roots, getUriForFile throws and a plain file URI is used
            // instead.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        } catch (Exception e) {
            return Uri.fromFile(new File(path));
        }
    }

    private void start(Intent intent) {
        Intent chooser = Intent.createChooser(intent, FunSDK.TS("Share"));
        // Starting an activity from a context that is not an activity needs NEW_TASK; an activity
        // context keeps the chooser in its own task.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
