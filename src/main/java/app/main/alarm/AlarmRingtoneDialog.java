/*
 * Shows four ring choices and marks the stored one. Picking one of the first three stores the
 * flag, title and ring URI in prefs, prepares that ring through RingtonePlayer and updates the
 * ring row of the host screen. Picking the custom choice opens the system ringtone picker instead.
 * titleText shows the stored custom ring title above the choices and is re-read at each show and
 * in onCancelled.
 */
package app.main.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;
import com.xmtech.anysee.pro.R;

import app.base.util.SharedPrefs;
import app.ringtone.RingtonePlayer;

/**
 * Chooses the phone's alarm ring: 1 default tone, 2 buzz, 3 alarm, 4 a tone from the system
 * picker (opened for result with request code 1; the host stores that pick and fills titleText).
 * The choice is kept in the prefs ring_selcet_flag, ring_title and RingTongUri.
 */
public class AlarmRingtoneDialog {
    public Activity activity;
    public AlertDialog dialog;
    public TextView titleText;

    public AlarmRingtoneDialog(Activity activity) {
        this.activity = activity;
        titleText = new TextView(activity);
        // Converts 16 dp to pixels. At density 2 this gives 32 px on the sides and 16 px on top.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        titleText.setPadding(pad, pad / 2, pad, 0);
        refreshTitle();
    }

    private void refreshTitle() {
        SharedPrefs prefs = SharedPrefs.getInstance(activity);
        // Defaults to 0 here, so with nothing stored the title stays hidden.
        if (prefs.getInt("ring_selcet_flag", 0) == 4) {
            titleText.setText(prefs.getString("ring_title", ""));
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
    }

    public void show() {
        refreshTitle();
        String[] items = {FunSDK.TS("ring_sys_default"), FunSDK.TS("ring_buzz"), FunSDK.TS("ring_alarm"),
                FunSDK.TS("ring_custom")};
        // Defaults to 1 here; Math.max below also maps a stored 0 to index 0. A stored 3 marks
        // index 2.
        int flag = SharedPrefs.getInstance(activity).getInt("ring_selcet_flag", 1);
        LinearLayout content = new LinearLayout(activity);
        // The same titleText is reused across shows, and a view can have only one parent. It is
        // detached from the previous dialog's layout first; otherwise addView throws
        // IllegalStateException.
        if (titleText.getParent() != null) {
            ((LinearLayout) titleText.getParent()).removeView(titleText);
        }
        content.addView(titleText);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(FunSDK.TS("alarm_ring"))
                .setView(content)
                .setSingleChoiceItems(items, Math.max(0, flag - 1), (d, which) -> {
                    d.dismiss();
                    // Turns the 0-based item index into the 1-based flag, so index 3 becomes flag
                    // 4.
                    select(which + 1, items[which]);
                })
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .create();
        dialog.show();
    }

    private void select(int flag, String title) {
        // Prefs are left untouched for the custom choice; the stored flag and title stay as they
        // are until the host handles the picker result.
        if (flag == 4) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, title);
            activity.startActivityForResult(intent, 1);
            return;
        }
        // Flag 2 takes the default notification sound and flag 3 the default alarm sound. Flag 1
        // stores a null URI and skips RingtonePlayer.
        Uri uri = flag == 2 ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                : flag == 3 ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) : null;
        SharedPrefs prefs = SharedPrefs.getInstance(activity);
        prefs.putInt("ring_selcet_flag", flag);
        prefs.putString("ring_title", title);
        prefs.putString("RingTongUri", uri == null ? null : uri.toString());
        if (uri != null) {
            RingtonePlayer.getInstance(activity).createRingtoneFromString(uri.toString());
        }
        // The right text is updated only when the host's layout contains this row as a
        // ListSelectItem; otherwise nothing changes.
        View item = activity.findViewById(R.id.alarm_mess_ring);
        if (item instanceof ListSelectItem) {
            ((ListSelectItem) item).setRightText(title);
        }
    }

    public void onCancelled() {
        refreshTitle();
    }

    public void release() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
