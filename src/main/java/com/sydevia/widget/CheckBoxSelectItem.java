/*
 * A horizontal row with a title that takes the spare width and a check box at the end; the title
 * can come from the cbsiTitle layout attribute. Every check change goes to one listener. The
 * fromCode flag, set by setChecked, lets that listener tell changes made in code from taps.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xmtech.anysee.pro.R;

/**
 * Setting row with a title and a check box. The listener hears each change and whether the user
 * made it (byUser false for setChecked from code).
 */
public class CheckBoxSelectItem extends LinearLayout {

    public interface OnCheckChangeListener {
        void onCheckChanged(ViewGroup parent, View view, boolean isChecked, boolean byUser);
    }

    public TextView titleView;
    public CheckBox checkBox;
    private OnCheckChangeListener listener;
    /**
     * True only while setChecked runs; the check box calls its listener inside setChecked, so the
     * listener sees byUser false then.
     */
    private boolean fromCode;

    public CheckBoxSelectItem(Context context) {
        this(context, null);
    }

    public CheckBoxSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        checkBox = new CheckBox(context);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(checkBox);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxSelectItem);
        // A missing attribute gives null, which leaves the title empty.
        titleView.setText(a.getString(R.styleable.CheckBoxSelectItem_cbsiTitle));
        a.recycle();
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (listener != null) {
                listener.onCheckChanged(CheckBoxSelectItem.this, buttonView, isChecked, !fromCode);
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnCheckedChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        // A call that doesn't change the state makes the check box call no listener at all.
        fromCode = true;
        checkBox.setChecked(checked);
        fromCode = false;
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }
}
