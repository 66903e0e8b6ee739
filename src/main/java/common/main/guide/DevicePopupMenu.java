/*
 * Builds a white-on-dark text tip in a PopupWindow and drops it below the anchor view each time
 * show() is called; no popup is kept afterwards, so every call makes a new one.
 */
package common.main.guide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * First-use guide over the device list: a tip under the add button; a tap closes it.
 */
public class DevicePopupMenu {
    private final Activity activity;
    private final View anchor;
    private final View listView;

    public DevicePopupMenu(Activity activity, View anchor, View listView) {
        this.activity = activity;
        this.anchor = anchor;
        this.listView = listView;
    }

    public void show() {
        // A popup can only be shown through an attached window, so a finishing activity or an
        // anchor without a window token ends the call with nothing shown.
        if (activity == null || activity.isFinishing() || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        TextView tip = new TextView(activity);
        // 12 dp turned into pixels, e.g. density 2.0 gives 24 px of padding on every side.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        tip.setPadding(pad, pad, pad, pad);
        tip.setTextColor(Color.WHITE);
        tip.setText(FunSDK.TS("TR_Add_Device_Guide_Tip"));
        final PopupWindow window = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0xCC000000));
        window.setOutsideTouchable(true);
        tip.setOnClickListener(v -> window.dismiss());
        window.showAsDropDown(anchor);
    }
}
