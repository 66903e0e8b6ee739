/*
 * Keeps at most one watcher of the UserPassTextWatcher type attached. Setting a new one detaches
 * the previous one first, and null only detaches. Watchers added through addTextChangedListener
 * directly are not touched.
 */
package com.ui.controls;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Edit field for a user name or password with one replaceable text watcher.
 */
public class UserPassEditText extends EditText {

    public interface UserPassTextWatcher extends TextWatcher {
    }

    public UserPassTextWatcher userPassTextWatcher;

    public UserPassEditText(Context context) {
        super(context);
    }

    public UserPassEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserPassTextWatcher(UserPassTextWatcher watcher) {
        // Without this removal the old and new watchers would both fire on every edit.
        if (userPassTextWatcher != null) {
            removeTextChangedListener(userPassTextWatcher);
        }
        userPassTextWatcher = watcher;
        if (watcher != null) {
            addTextChangedListener(watcher);
        }
    }
}
