/*
 * Wraps a Dialog without a title, built from devset_upgrade_prompt. The order of calls matters.
 * setPositiveText and setNegativeText work only before create, because create copies them onto the
 * buttons. setMessage and setTitle need create first, because they look up views in rootView,
 * which is null until then. Both buttons share one handler, so the listener tells them apart by
 * the clicked view's id.
 */
package com.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.xmtech.anysee.pro.R;

/**
 * Prompt asking whether to upgrade the firmware now (R.id.right_btn) or later (R.id.left_btn).
 * Both buttons report to the listener given with setButtonListener.
 */
public class UpgradePromptDialog {
    private final Context context;
    private Dialog dialog;
    private View rootView;
    private View.OnClickListener buttonListener;
    private String positiveText;
    private String negativeText;

    public UpgradePromptDialog(Context context) {
        this.context = context;
    }

    /**
     * The listener is read at click time, so it may be set before or after create. When a listener
     * is set the dialog is not dismissed for it, so the listener must call dismiss itself.
     */
    public void setButtonListener(View.OnClickListener listener) {
        this.buttonListener = listener;
    }

    public void setPositiveText(String text) {
        this.positiveText = text;
    }

    public void setNegativeText(String text) {
        this.negativeText = text;
    }

    public void create() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(context).inflate(R.layout.devset_upgrade_prompt, null);
        Button left = rootView.findViewById(R.id.left_btn);
        Button right = rootView.findViewById(R.id.right_btn);
        if (negativeText != null) {
            left.setText(negativeText);
        }
        if (positiveText != null) {
            right.setText(positiveText);
        }
        View.OnClickListener l = v -> {
            if (buttonListener != null) {
                buttonListener.onClick(v);
            } else {
                dismiss();
            }
        };
        left.setOnClickListener(l);
        right.setOnClickListener(l);
        dialog.setContentView(rootView);
    }

    public void setMessage(String message) {
        ((TextView) rootView.findViewById(R.id.devset_upgrade_message)).setText(message);
    }

    public void setTitle(String title) {
        ((TextView) rootView.findViewById(R.id.devset_upgrade_title)).setText(title);
    }

    public void setSize(int width, int height) {
        // Zero or negative sizes are ignored, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) cannot be
        // passed here; nothing happens before create.
        if (dialog != null && dialog.getWindow() != null && width > 0 && height > 0) {
            dialog.getWindow().setLayout(width, height);
        }
    }

    public void show(Activity activity) {
        // The dialog was built with the constructor's context; the activity is used only to skip
        // showing while it is finishing.
        if (dialog != null && activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Does nothing before create or when the dialog is not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
