/*
 * Builds a white vertical dialog entirely in code: a title bar, a centered header text, a content
 * frame that stays hidden until content is set, and a bottom row of two equal buttons split by a
 * thin divider. The constructor drops the window title and then runs attach, which creates every
 * view, keeps them in a Frame and installs the root through the superclass. The overridden
 * setContentView puts caller views into the content frame instead of replacing the whole layout.
 * Either button dismisses the dialog through onClick until setButtonListener swaps in another
 * listener.
 */
package app.devset.alarmtype;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

/**
 * Dialog laid out as a frame: title bar, header text, content area and a row of two buttons.
 * Subclasses fill the frame in attach, which the constructor runs.
 */
public class BaseFrameDialog extends Dialog implements View.OnClickListener {

    /**
     * Holds the views that attach creates, so subclasses and callers can set texts, visibility and
     * listeners on them directly.
     */
    public static class Frame {
        public XTitleBar titleBar;
        public TextView header;
        public FrameLayout contentLayout;
        public TextView leftButton;
        public View buttonDivider;
        public TextView rightButton;
    }

    public Activity activity;
    public Frame frame;
    public LinearLayout rootContainer;

    public BaseFrameDialog(Activity context) {
        super(context);
        // Must come before attach, because attach sets the content view and Android rejects window
        // feature requests made after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        attach(context);
    }

    public void attach(Activity context) {
        activity = context;
        // 14 dp converted to pixels and used for every padding; at a density of 2.0 this gives 28
        // px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        frame = new Frame();
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        rootContainer.setBackgroundColor(Color.WHITE);
        frame.titleBar = new XTitleBar(context, null);
        rootContainer.addView(frame.titleBar);
        frame.header = new TextView(context);
        frame.header.setPadding(pad, pad, pad, pad);
        frame.header.setGravity(Gravity.CENTER);
        rootContainer.addView(frame.header);
        frame.contentLayout = new FrameLayout(context);
        // Hidden until setContentView fills it, so a dialog without content shows no empty gap.
        frame.contentLayout.setVisibility(View.GONE);
        rootContainer.addView(frame.contentLayout);
        LinearLayout buttons = new LinearLayout(context);
        frame.leftButton = new TextView(context);
        frame.rightButton = new TextView(context);
        // Fixed ids let a shared listener set through setButtonListener tell the two buttons apart
        // with getId.
        frame.leftButton.setId(R.id.left_btn);
        frame.rightButton.setId(R.id.right_btn);
        frame.buttonDivider = new View(context);
        frame.buttonDivider.setBackgroundColor(0xFFDDDDDD);
        for (TextView button : new TextView[]{frame.leftButton, frame.rightButton}) {
            button.setGravity(Gravity.CENTER);
            button.setPadding(pad, pad, pad, pad);
            button.setTextColor(0xFF2D8CF0);
            button.setOnClickListener(this);
        }
        // Width 0 with weight 1 on each button splits the row evenly; the divider between them is
        // 1 px wide and as tall as the row.
        buttons.addView(frame.leftButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(frame.buttonDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(frame.rightButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        rootContainer.addView(buttons);
        // Goes to the superclass because the override below would try to place rootContainer
        // inside its own content frame.
        super.setContentView(rootContainer);
    }

    /**
     * Returns the view itself when it is already a ViewGroup; any other view is put into a new
     * FrameLayout, so the caller always gets a container.
     */
    public ViewGroup wrapContent(View view) {
        if (view instanceof ViewGroup) {
            return (ViewGroup) view;
        }
        FrameLayout wrapper = new FrameLayout(getContext());
        wrapper.addView(view);
        return wrapper;
    }

    @Override
    public void setContentView(View view) {
        // Only one content view is kept, so earlier content is dropped first.
        frame.contentLayout.removeAllViews();
        // A view that still has a parent would make addView throw, so it is detached from its old
        // parent first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        frame.contentLayout.addView(view);
        frame.contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title bar takes a String, so the CharSequence is converted; null passes through as
        // null, and styled text loses its spans.
        frame.titleBar.setTitleText(title == null ? null : title.toString());
    }

    /**
     * Replaces this dialog as the listener on both buttons, so taps no longer dismiss it unless
     * the new listener does.
     */
    public void setButtonListener(View.OnClickListener listener) {
        frame.leftButton.setOnClickListener(listener);
        frame.rightButton.setOnClickListener(listener);
    }

    public void initWindow(ViewGroup root) {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog is 90% of the screen width; on a 1080 px wide screen lp.width becomes
            // 972.
            lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9f);
            window.setAttributes(lp);
        }
    }

    public void setSize(int width, int height) {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
    }

    /**
     * Frees both buttons for input again.
     */
    public void release() {
        frame.leftButton.setEnabled(true);
        frame.rightButton.setEnabled(true);
    }

    public boolean isAttached() {
        // True only while attach has stored an activity and that activity is not finishing.
        return activity != null && !activity.isFinishing();
    }

    @Override
    public void onClick(View v) {
        // Reference checks limit dismissal to the two frame buttons; any other view using this
        // listener is ignored.
        if (v == frame.leftButton || v == frame.rightButton) {
            dismiss();
        }
    }
}
