/*
 * A numeric text field that limits its length to passwordLength and reports each edit to a
 * listener. passwordLength is 6 unless android:maxLength gives a positive value. A TextWatcher
 * added in the constructor calls onPasswordChanged and onPasswordCheck on every edit, and calls
 * onPasswordComplete once the text reaches the full length. A separate path through onKeyPreIme
 * reports a released Back key as onCancel. Both paths read the one listener field and check it for
 * null, so the listener can be set, changed or cleared at any time.
 */
package com.sydevia.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Entry field for a fixed-length numeric code (6 digits unless android:maxLength says otherwise).
 * Reports each change, whether the code is complete, completion, and Back pressed while typing.
 */
public class PasswordView extends EditText {

    public interface PasswordListener {
        void onPasswordChanged(String password);

        void onPasswordCheck(String password, boolean complete);

        void onPasswordComplete(String password, boolean complete);

        void onCancel();
    }

    public int passwordLength = 6;
    public PasswordListener listener;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // A missing or zero maxLength returns the default 0, which leaves passwordLength at 6;
            // maxLength="4" gives a 4-digit code.
            int max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 0);
            if (max > 0) {
                passwordLength = max;
            }
        }
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces the whole filter array, so this length filter, sized from
        // passwordLength as it stands now, is the one that caps typed and set text.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener the edit is still accepted, just not reported.
                if (listener == null) {
                    return;
                }
                String password = s.toString();
                // With passwordLength 6, "12345" gives false and "123456" gives true, and the true
                // case also fires onPasswordComplete.
                boolean complete = password.length() >= passwordLength;
                listener.onPasswordChanged(password);
                listener.onPasswordCheck(password, complete);
                if (complete) {
                    listener.onPasswordComplete(password, true);
                }
            }
        });
    }

    public void setPasswordListener(PasswordListener listener) {
        this.listener = listener;
    }

    public String getPassword() {
        return getText().toString();
    }

    public void setPassword(String password) {
        // A null password becomes empty text, which still goes through the watcher, so a listener
        // hears the cleared code.
        setText(password == null ? "" : password);
        // Puts the cursor after the last digit so further typing appends.
        setSelection(getText().length());
    }

    public boolean isPasswordComplete() {
        return getText().length() >= passwordLength;
    }

    public void showKeyboard() {
        // Focus comes first so the soft keyboard is opened for this view.
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up of Back reports a cancel, so one press gives one onCancel; the event is
        // not consumed here, so the normal Back handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
            listener.onCancel();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
