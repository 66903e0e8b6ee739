/*
 * Builds one full-width bottom popup from live_popup_media in the constructor and labels its four
 * items through FunSDK.TS. The owner registers one click listener for all the items, may hide the
 * cloud item, then calls show and dismiss. The same window is reused for every show.
 */
package app.main.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lib.FunSDK;
import com.xmtech.anysee.pro.R;

import android.widget.TextView;

/**
 * Bottom popup of the live view with record, album, cloud and cancel items. A click on an item
 * goes to the listener with the item's id.
 */
public class PopupWindowHolder {
    public Activity activity;
    public PopupWindow popupWindow;
    public View contentView;

    public PopupWindowHolder(Activity activity) {
        this.activity = activity;
        // Inflated without a parent, so the popup window sets the content's size: full width, and
        // the height of its content.
        contentView = LayoutInflater.from(activity).inflate(R.layout.live_popup_media, null);
        ((TextView) contentView.findViewById(R.id.popup_record)).setText(FunSDK.TS("Video_Playback"));
        ((TextView) contentView.findViewById(R.id.popup_album)).setText(FunSDK.TS("Album"));
        ((TextView) contentView.findViewById(R.id.popup_cloud)).setText(FunSDK.TS("Cloud_Storage"));
        ((TextView) contentView.findViewById(R.id.popup_cancel)).setText(FunSDK.TS("Cancel"));
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background, so outside touches can close the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * One listener serves all four items, so it must tell them apart by the clicked view's id.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.popup_record).setOnClickListener(listener);
        contentView.findViewById(R.id.popup_album).setOnClickListener(listener);
        contentView.findViewById(R.id.popup_cloud).setOnClickListener(listener);
        contentView.findViewById(R.id.popup_cancel).setOnClickListener(listener);
    }

    public void setClickListener(View.OnClickListener listener) {
        setOnItemClickListener(listener);
    }

    /**
     * Shows or hides the cloud item.
     */
    public void setTalkEnabled(boolean enabled) {
        contentView.findViewById(R.id.popup_cloud).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setCloudEnabled(boolean enabled) {
        setTalkEnabled(enabled);
    }

    public void show() {
        // A finishing activity's window cannot host a new popup, so show does nothing then.
        if (activity.isFinishing()) {
            return;
        }
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        // Dismiss does nothing when the popup is already hidden.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
