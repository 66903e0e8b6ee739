/*
 * A row of a password EditText and a text toggle. setPwdVisible switches the input type between
 * visible and hidden password and relabels the toggle. A click on the toggle flips this field and
 * pushes the new state to the linked field in one direction only; the other field's toggle reaches
 * this one only if it was linked back. All the link setters just store that one reference.
 */
package com.ui.controls;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Password field with a show/hide toggle. Linked fields show and hide together.
 */
public class XMPwdEditText extends LinearLayout {

    public EditText editText;
    public TextView eyeView;
    public boolean showPwd;
    public XMPwdEditText linked;

    public XMPwdEditText(Context context) {
        this(context, null);
    }

    public XMPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Passing attrs lets the inner field pick up XML settings such as hint and text size. Its
        // id is cleared because it would otherwise take the same android:id as this container.
        editText = new EditText(context, attrs);
        editText.setId(NO_ID);
        editText.setBackground(null);
        eyeView = new TextView(context);
        eyeView.setText("Show");
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(eyeView);
        // Starts hidden, which also replaces any input type the XML attributes gave the inner
        // field.
        setPwdVisible(false);
        eyeView.setOnClickListener(v -> {
            setPwdVisible(!showPwd);
            if (linked != null) {
                // This calls setPwdVisible rather than the other field's click handler, so the
                // change stops there, and two fields linked to each other do not bounce back and
                // forth.
                linked.setPwdVisible(showPwd);
            }
        });
    }

    public void setPwdVisible(boolean visible) {
        showPwd = visible;
        // The variation only takes effect when combined with TYPE_CLASS_TEXT.
        editText.setInputType(InputType.TYPE_CLASS_TEXT
                | (visible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Puts the cursor back at the end after the input type changes.
        editText.setSelection(editText.getText().length());
        eyeView.setText(visible ? "Hide" : "Show");
    }

    public String getEditText() {
        return editText.getText().toString();
    }

    public void setEditText(String text) {
        editText.setText(text);
    }

    public void setErrorState(boolean error) {
        editText.setTextColor(error ? Color.RED : Color.BLACK);
    }

    public void setFlashing(boolean flashing) {
        if (flashing) {
            // Alpha steps through 1, 0.2, 1, 0.2, 1 over 800 ms, giving two blinks that end fully
            // opaque.
            ObjectAnimator.ofFloat(this, "alpha", 1f, 0.2f, 1f, 0.2f, 1f).setDuration(800).start();
        }
    }

    public void linkEditText(XMPwdEditText other) {
        linked = other;
    }

    public void setLinkedEdit(XMPwdEditText other) {
        linkEditText(other);
    }

    public void setLinkedEditText(XMPwdEditText other) {
        linkEditText(other);
    }

    public void setLinkedPwdEdit(XMPwdEditText other) {
        linkEditText(other);
    }

    public void setPairPwdEdit(XMPwdEditText other) {
        linkEditText(other);
    }
}
