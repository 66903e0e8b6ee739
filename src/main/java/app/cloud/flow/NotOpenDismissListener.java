/*
 * Dismiss button of the not-opened cloud service dialog: stores a per-device never-show flag,
 * which NotOpenTipCallback honours until the app version changes.
 */
package app.cloud.flow;

import android.view.View;

import app.base.util.SharedPrefs;

public class NotOpenDismissListener implements View.OnClickListener {
    public final NotOpenTipCallback owner;
    public NotOpenDismissListener(NotOpenTipCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SharedPrefs.getInstance(owner.context)
                .putBoolean("cs_not_open_never_show_tips_" + owner.devId, true);
    }
}
