package com.ui.controls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import app.base.util.StringUtils2;

/**
 * Serial number field: keeps the serial, the device password and the device type that come with
 * it.
 */
public class SnEditText extends EditText {
    private String devSn;
    private String devPsd;
    private int type;
    private boolean invalid;

    public SnEditText(Context context) {
        super(context);
    }

    public SnEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when the text is empty or a serial number.
     */
    public boolean isValid() {
        String text = getText().toString();
        return !invalid && (TextUtils.isEmpty(text) || StringUtils2.isValidSn(text));
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public String getDevSn() {
        return TextUtils.isEmpty(devSn) ? getText().toString().trim() : devSn;
    }

    public void setDevSn(String devSn) {
        this.devSn = devSn;
    }

    public String getDevPsd() {
        return devPsd == null ? "" : devPsd;
    }

    public void setDevPsd(String devPsd) {
        this.devPsd = devPsd;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
