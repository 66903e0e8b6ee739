/*
 * Extends the platform number picker so that value-change callbacks also receive its text field,
 * found among the picker's direct children.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * Platform number picker whose change listener also receives the picker's input field.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText);
    }

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditText getInputText() {
        // Returns the first direct child that is an EditText, or null if there is none.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return null;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        // A null listener clears the platform listener. Otherwise the wrapper looks up the text
        // field again on each change.
        super.setOnValueChangedListener(listener == null ? null
                : (picker, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal, getInputText()));
    }
}
