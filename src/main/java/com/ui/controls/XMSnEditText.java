package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Box around a {@link SnEditText}.
 */
public class XMSnEditText extends FrameLayout {
    private final SnEditText editView;

    public XMSnEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editView = new SnEditText(context);
        editView.setSingleLine(true);
        addView(editView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public SnEditText getEditView() {
        return editView;
    }
}
