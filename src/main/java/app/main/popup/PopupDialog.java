/*
 * Wraps PopupWindow as a focusable dropdown that shows under an anchor view and closes on an
 * outside touch. PopupDialogBuilder collects the content view, size and dismiss listener, and
 * build creates the window in one step. Several builder and show methods are plain aliases of each
 * other.
 */
package app.main.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window that drops down below an anchor view and closes when touched outside. Built with
 * PopupDialogBuilder.
 */
public class PopupDialog extends PopupWindow {

    public PopupDialog(View contentView, int width, int height) {
        // The true makes the window focusable, so it takes key and touch input while it is open.
        super(contentView, width, height, true);
        setOutsideTouchable(true);
        // The transparent background lets outside touches dismiss the window without drawing a
        // frame.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showAt(View anchor, int xOff, int yOff) {
        showAsDropDown(anchor, xOff, yOff);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public static class PopupDialogBuilder {
        public Context context;
        public View contentView;
        /**
         * Both sides default to WRAP_CONTENT, so the popup takes its content's size unless setSize
         * is called.
         */
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public PopupWindow.OnDismissListener dismissListener;

        public PopupDialogBuilder(Context context) {
            this.context = context;
        }

        public PopupDialogBuilder setView(View view) {
            contentView = view;
            return this;
        }

        public PopupDialogBuilder setContentView(View view) {
            return setView(view);
        }

        public PopupDialogBuilder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public PopupDialogBuilder setOnDismiss(PopupWindow.OnDismissListener listener) {
            return setOnDismissListener(listener);
        }

        public PopupDialogBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupDialog build() {
            if (contentView == null) {
                // With no view set, the popup still builds and holds an empty View.
                contentView = new View(context);
            }
            PopupDialog dialog = new PopupDialog(contentView, width, height);
            // A null listener here leaves the popup with no dismiss callback.
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }

        public PopupDialog create() {
            return build();
        }
    }
}
