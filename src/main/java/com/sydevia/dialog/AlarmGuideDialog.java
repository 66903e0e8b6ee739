/*
 * Shows a guide dialog that the user cannot cancel. Each of its two buttons closes it, copies a
 * fixed text to the clipboard with a toast, and then reports which button was pressed through
 * AlarmGuideListener. The activity saved in onAttach supplies the clipboard service in onCreate
 * and the context for inflation and toasts. It must be attached before those run, and the fragment
 * lifecycle ensures that.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;
import com.xmtech.anysee.pro.R;

public class AlarmGuideDialog extends BaseDialogFragment {
    public Activity activity;
    /**
     * Optional. It can be set at any time before a button is tapped, and a null listener is
     * skipped.
     */
    public AlarmGuideListener listener;
    public ClipboardManager clipboardManager;

    public void setListener(AlarmGuideListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is non-null here because onAttach runs before onCreate in the fragment
        // lifecycle.
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        setStyle(STYLE_NORMAL, R.style.DialogFragment_style);
        // With cancelling disabled, back presses and outside taps do not close the dialog, so only
        // the two buttons end it.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so no container layout parameters are applied
        // to its root. rootView is set before the superclass call.
        rootView = LayoutInflater.from(activity).inflate(R.layout.alarm_guide_dialog, null, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() runs first, then the copy, then the listener. The listener is optional and
                // skipped when unset.
                dismiss();
                if (clipboardManager != null) {
                    ClipData clip = ClipData.newPlainText("SampleApp", "示例公众号");
                    clipboardManager.setPrimaryClip(clip);
                    Toast.makeText(activity, FunSDK.TS("WeChat_Alarm_Follow_public_Tip"), Toast.LENGTH_LONG).show();
                }
                if (listener != null) {
                    listener.onAcknowledged();
                }
            }
        });
        // Follows the same steps as the i_know button but reports onNotReminded instead.
        view.findViewById(R.id.not_reminded).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clipboardManager != null) {
                    ClipData clip = ClipData.newPlainText("SampleApp", "示例公众号");
                    clipboardManager.setPrimaryClip(clip);
                    Toast.makeText(activity, FunSDK.TS("WeChat_Alarm_Follow_public_Tip"), Toast.LENGTH_LONG).show();
                }
                if (listener != null) {
                    listener.onNotReminded();
                }
            }
        });
    }

    /**
     * Tells the owner which of the two buttons closed the dialog.
     */
    public interface AlarmGuideListener {
        void onAcknowledged();

        void onNotReminded();
    }
}
