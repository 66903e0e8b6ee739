/*
 * Builds a share intent with a translated subject and the message text, optionally attaches the
 * log file, and starts a chooser. The callback always fires, telling whether the chooser was
 * started.
 */
package app.feature.cloud.feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.lib.FunSDK;
import com.mobile.main.MyApplication;

import java.io.File;

/**
 * Hands a feedback message to a mail or messaging app the user picks, with the app's log file
 * attached when the user agreed to send it.
 */
public class FeedbackSender {

    public interface Callback {
        void onFeedbackSent(boolean success);
    }

    public static void send(Context context, String content, String type, boolean withLog, Callback callback) {
        boolean sent = false;
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The subject is the translated "Feedback", plus " [type]" when type is non-empty:
            // type "Video" gives "<translated Feedback> [Video]".
            intent.putExtra(Intent.EXTRA_SUBJECT, FunSDK.TS("Feedback") + (type == null || type.isEmpty() ? "" : " [" + type + "]"));
            intent.putExtra(Intent.EXTRA_TEXT, content);
            if (withLog && MyApplication.logDir != null) {
                File log = new File(MyApplication.logDir, "log.txt");
                if (log.isFile()) {
                    // The log is shared as a content uri from the package's ".fileprovider"
                    // authority, and the receiving app is granted read permission.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", log);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            Intent chooser = Intent.createChooser(intent, FunSDK.TS("Feedback"));
            if (!(context instanceof android.app.Activity)) {
                // Starting an activity from a non-Activity context needs a new task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
            // True means only that the chooser started, not that anything was sent; any exception,
            // such as no matching app, leaves it false.
            sent = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onFeedbackSent(sent);
        }
    }
}
