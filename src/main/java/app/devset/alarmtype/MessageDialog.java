/*
 * Builds a white dialog in code with a centered message and a row of three hidden buttons, then
 * shows itself at the end of the constructor, so every setter acts on a dialog that is already on
 * screen. Setting a button's text and listener makes that button visible, and hidden buttons take
 * no room in the row. A timeout is posted as a delayed runnable on the message view and is
 * cancelled on every dismiss and whenever a new timeout is set.
 */
package app.devset.alarmtype;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message with up to three buttons (negative, neutral, positive). It shows itself when created;
 * a timeout, when set, dismisses it.
 */
public class MessageDialog extends Dialog {

    public TextView messageView;
    public LinearLayout buttonLayout;
    public TextView negativeButton;
    public TextView neutralButton;
    public TextView positiveButton;
    /**
     * A single final Runnable instance, so removeCallbacks can find and cancel the same runnable
     * that postDelayed queued.
     */
    public final Runnable timeoutAction = this::dismiss;

    public MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels; the message uses twice this above and below.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        messageView = new TextView(context);
        messageView.setTextColor(Color.BLACK);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(pad, pad * 2, pad, pad * 2);
        root.addView(messageView);
        // Must exist before the addButton calls below, which add into it.
        buttonLayout = new LinearLayout(context);
        root.addView(buttonLayout);
        // The order of creation fixes the left-to-right order: negative, neutral, positive.
        negativeButton = addButton(context, pad);
        neutralButton = addButton(context, pad);
        positiveButton = addButton(context, pad);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        show();
    }

    public TextView addButton(Context context, int pad) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad, pad, pad, pad);
        button.setTextColor(0xFF2D8CF0);
        button.setVisibility(View.GONE);
        // Weight 1 with width 0 lets the visible buttons share the row equally; with two visible,
        // each gets half.
        buttonLayout.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessage(Spanned message) {
        messageView.setText(message);
    }

    public void setMessageStyle(int gravity) {
        messageView.setGravity(gravity);
    }

    /**
     * A message whose dialog ends the screen: it cannot be cancelled by back or outside taps.
     */
    public void setFinishAction(String message) {
        setMessage(message);
        setCancelable(false);
    }

    public static void setButton(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        // Only the given listener runs on a tap, and the dialog stays open unless that listener
        // dismisses it.
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
    }

    public void setNeutralButton(String text, View.OnClickListener listener) {
        setButton(neutralButton, text, listener);
    }

    public void setTimeout(long timeout) {
        // Any pending timeout is dropped first, so each call replaces the last one; zero or a
        // negative value only cancels.
        messageView.removeCallbacks(timeoutAction);
        if (timeout > 0) {
            messageView.postDelayed(timeoutAction, timeout);
        }
    }

    @Override
    public void dismiss() {
        // Cancels a pending timeout so it cannot fire after the dialog has already closed.
        messageView.removeCallbacks(timeoutAction);
        super.dismiss();
    }
}
