/*
 * Builds a new-password dialog from an AlertDialog and shows it during construction. The custom
 * layout's views are then bound from its window. Both buttons and the divider start hidden. The
 * fluent setters reveal each button with its listener, and the divider appears once both are
 * visible. onShow picks the positive button's background from which buttons are visible.
 */
package app.devset.alarmtype;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.MsgContent;
import com.ui.controls.XMPwdEditText;
import com.xmtech.anysee.pro.R;

public class ModifyPasswordDialog extends BaseAlarmDialog implements DialogInterface.OnShowListener {

    public TextView titleText;
    public TextView tipText;
    public XMPwdEditText newPwdEdit;
    public XMPwdEditText confirmPwdEdit;
    public RelativeLayout positiveLayout;
    public RelativeLayout negativeLayout;
    public TextView positiveText;
    public TextView negativeText;
    public View dividerView;

    public ModifyPasswordDialog(Context context) {
        // Shown before the content is set, so the custom layout replaces the AlertDialog's own
        // content.
        dialog = new AlertDialog.Builder(context).create();
        dialog.setOnShowListener(this);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_modify_dev_pwd);
        window.setBackgroundDrawableResource(R.color.transparent);
        // Clearing this flag lets the soft keyboard open for the password fields.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        bindViews(window);
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * Returns the text of the new-password field. getConfirmPassword does the same for the second
     * field, and comparing them is up to the caller.
     */
    public String getNewPassword() {
        return newPwdEdit.getEditText();
    }

    public String getConfirmPassword() {
        return confirmPwdEdit.getEditText();
    }

    public final void bindViews(Window window) {
        tipText = window.findViewById(R.id.tv_dialog_tip);
        titleText = window.findViewById(R.id.tv_title);
        newPwdEdit = window.findViewById(R.id.et_modify_new_pwd);
        confirmPwdEdit = window.findViewById(R.id.et_modify_sure_pwd);
        positiveLayout = window.findViewById(R.id.rl_dialog_positive);
        negativeLayout = window.findViewById(R.id.rl_dialog_negative);
        positiveText = window.findViewById(R.id.tv_dialog_positive);
        negativeText = window.findViewById(R.id.tv_dialog_negative);
        dividerView = window.findViewById(R.id.iv_dialog_divider);
        dividerView.setVisibility(View.GONE);
        positiveLayout.setVisibility(View.GONE);
        negativeLayout.setVisibility(View.GONE);
        newPwdEdit.setLinkedPwdEdit(confirmPwdEdit);
        confirmPwdEdit.setLinkedPwdEdit(newPwdEdit);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Covers a call before bindViews has assigned the layouts.
        if (negativeLayout == null || positiveLayout == null) {
            return;
        }

        // A positive button alone gets the centered background. When the negative button is
        // visible, or the positive one is hidden, the right-side background is used.
        if (negativeLayout.getVisibility() == View.GONE && positiveLayout.getVisibility() == View.VISIBLE) {
            positiveLayout.setBackgroundResource(R.drawable.btn_dlg_error_center_corner);
        } else {
            positiveLayout.setBackgroundResource(R.drawable.btn_dlg_error_right);
        }
    }

    @Override
    public void onClick(View v) {

    }

    public ModifyPasswordDialog setCancelable(boolean dismiss) {
        dialog.setCancelable(dismiss);
        return this;
    }

    public ModifyPasswordDialog setTipText(String tip) {
        tipText.setText(tip);
        return this;
    }

    public ModifyPasswordDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeLayout.setVisibility(View.VISIBLE);
        // Both setters make the same check, so the divider shows whichever button is added second.
        if (positiveLayout.getVisibility() == View.VISIBLE && negativeLayout.getVisibility() == View.VISIBLE) {
            dividerView.setVisibility(View.VISIBLE);
        }
        negativeText.setText(text);
        negativeLayout.setOnClickListener(listener);
        return this;
    }

    public ModifyPasswordDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveLayout.setVisibility(View.VISIBLE);
        if (positiveLayout.getVisibility() == View.VISIBLE && negativeLayout.getVisibility() == View.VISIBLE) {
            dividerView.setVisibility(View.VISIBLE);
        }
        positiveText.setText(text);
        positiveLayout.setOnClickListener(listener);
        return this;
    }

    public ModifyPasswordDialog setTitle(String titleStr) {
        // A null or empty title leaves the title view as the layout defines it.
        if (!TextUtils.isEmpty(titleStr)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(titleStr);
        }
        return this;
    }

    public void show() {
        // The constructor has already shown the dialog, so this only shows it again after it has
        // been dismissed.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
