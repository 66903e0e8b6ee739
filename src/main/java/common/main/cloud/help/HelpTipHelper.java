package common.main.cloud.help;

import android.app.AlertDialog;
import android.content.Context;

import com.lib.FunSDK;

/**
 * Shows a help tip: a title, with an optional message and picture given by resource ids (0 for
 * none).
 */
public class HelpTipHelper {
    private final Context context;

    private HelpTipHelper(Context context) {
        this.context = context;
    }

    public static HelpTipHelper getInstance(Context context) {
        return new HelpTipHelper(context);
    }

    public void show(String title, int messageId, int iconId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
                .setPositiveButton(FunSDK.TS("OK"), null);
        if (messageId != 0) {
            builder.setMessage(messageId);
        }
        if (iconId != 0) {
            builder.setIcon(iconId);
        }
        builder.show();
    }
}
