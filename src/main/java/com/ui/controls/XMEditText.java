/*
 * A row built in code: a hidden prefix label, then a single-line EditText that takes the remaining
 * width. Only android:hint is copied from XML onto the inner field. The other methods pass text,
 * input type and editability through to that field: getEditText returns the text trimmed,
 * setEditText leaves the cursor at the end, and setHintAndFlashing clears the text so the new hint
 * can be seen.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A single-line input with an optional prefix label in front of it (for example a country code).
 */
public class XMEditText extends LinearLayout {

    public TextView prefixView;
    public EditText editText;

    public XMEditText(Context context) {
        this(context, null);
    }

    public XMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        prefixView = new TextView(context);
        prefixView.setVisibility(GONE);
        prefixView.setPadding(0, 0, 16, 0);
        addView(prefixView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setSingleLine(true);
        if (attrs != null) {
            // Reads just the hint attribute; every other XML attribute applies to this layout and
            // not to the inner field. The TypedArray is recycled straight after use.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
            CharSequence hint = a.getText(0);
            a.recycle();
            if (hint != null) {
                editText.setHint(hint);
            }
        }
        // A width of 0 with weight 1 gives the field all the space left after the prefix.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public String getEditText() {
        return editText.getText().toString().trim();
    }

    public void setEditText(String text) {
        // null becomes an empty string, so setSelection always gets a valid end position.
        editText.setText(text == null ? "" : text);
        editText.setSelection(editText.getText().length());
    }

    public void setEditable(boolean editable) {
        // Turning focusability off as well keeps a disabled field from taking focus; passing true
        // restores all three settings.
        editText.setEnabled(editable);
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    /**
     * Shows text as the label in front of the input, hidden when empty.
     */
    public void setEditAfterAnimationHint(String text) {
        prefixView.setText(text);
        prefixView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Replaces the hint; with flashing the input blinks a few times to draw the eye.
     */
    public void setHintAndFlashing(String hint, boolean flashing) {
        editText.setText("");
        editText.setHint(hint);
        if (flashing) {
            // Fades from 1 to 0.2 in 250 ms; a repeat count of 5 in reverse mode gives six runs,
            // 1.5 s in all, ending back at full opacity.
            AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
            blink.setDuration(250);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(5);
            editText.startAnimation(blink);
        }
    }
}
