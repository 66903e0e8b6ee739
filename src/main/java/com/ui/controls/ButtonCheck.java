/*
 * Builds a vertical button: a row of left text, image and right text, with a bottom text below it.
 * btnValue holds the state, and 1 means checked. Each setter that changes the state or an image
 * calls updateImage, which picks the image and sets the selected flag. Clicks go through onClick,
 * which asks OnButtonClickListener before toggling.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xmtech.anysee.pro.R;

/**
 * Two-state image button with optional left, right and bottom texts. A click asks the listener with
 * the state before the click; the state toggles when there is no listener or the listener returns true.
 */
public class ButtonCheck extends LinearLayout implements View.OnClickListener {

    public interface OnButtonClickListener {
        /**
         * Receives the state from before the click. Returning true lets the button toggle;
         * returning false keeps it as it is.
         */
        boolean onButtonClick(ButtonCheck button, boolean checked);
    }

    public ImageView imageView;
    public TextView leftText;
    public TextView rightText;
    public TextView bottomText;
    public int normalBg;
    public int selectedBg;
    public int btnValue;
    public OnButtonClickListener onButtonClick;

    public ButtonCheck(Context context) {
        this(context, null);
    }

    public ButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        leftText = new TextView(context);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        rightText = new TextView(context);
        bottomText = new TextView(context);
        row.addView(leftText);
        row.addView(imageView);
        row.addView(rightText);
        addView(row);
        addView(bottomText);

        // Reads the backgrounds, texts and starting state from layout attributes. Missing
        // resources read as 0 and missing texts as null.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonCheck);
        normalBg = a.getResourceId(R.styleable.ButtonCheck_bcNormalBg, 0);
        selectedBg = a.getResourceId(R.styleable.ButtonCheck_bcSelectedBg, 0);
        setText(leftText, a.getString(R.styleable.ButtonCheck_bcLeftText));
        setText(rightText, a.getString(R.styleable.ButtonCheck_bcRightText));
        setText(bottomText, a.getString(R.styleable.ButtonCheck_bcBottomText));
        btnValue = a.getBoolean(R.styleable.ButtonCheck_bcChecked, false) ? 1 : 0;
        a.recycle();
        // Applies the attribute state before the button is shown, because the fields were set
        // directly rather than through setBtnValue.
        updateImage();
        setOnClickListener(this);
    }

    /**
     * A null text hides the view, while an empty string keeps it visible but blank.
     */
    public static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null ? GONE : VISIBLE);
    }

    public void updateImage() {
        // The selected image is used only when the button is checked and that image is set, so a
        // checked button with no selected image falls back to the normal one. When both are 0, the
        // current image is left in place.
        int res = btnValue == 1 && selectedBg != 0 ? selectedBg : normalBg;
        if (res != 0) {
            imageView.setImageResource(res);
        }
        imageView.setSelected(btnValue == 1);
        setSelected(btnValue == 1);
    }

    @Override
    public void onClick(View v) {
        boolean checked = isChecked();
        if (onButtonClick == null || onButtonClick.onButtonClick(this, checked)) {
            // Any value other than 1 counts as unchecked. A value of 2 set through setBtnValue
            // shows the normal look, and a click then turns it to 1.
            setBtnValue(checked ? 0 : 1);
        }
    }

    public void setOnButtonClick(OnButtonClickListener listener) {
        onButtonClick = listener;
    }

    public int getBtnValue() {
        return btnValue;
    }

    public void setBtnValue(int value) {
        btnValue = value;
        updateImage();
    }

    public boolean isChecked() {
        return btnValue == 1;
    }

    public void setChecked(boolean checked) {
        setBtnValue(checked ? 1 : 0);
    }

    public void setNormalBg(int res) {
        normalBg = res;
        updateImage();
    }

    public void setSelectedBg(int res) {
        selectedBg = res;
        updateImage();
    }

    public void setLeftText(String text) {
        setText(leftText, text);
    }

    public void setRightText(String text) {
        setText(rightText, text);
    }

    public String getRightText() {
        return rightText.getText().toString();
    }

    public void setBottomText(String text) {
        setText(bottomText, text);
    }

    public void setBottomTextVisible(int visibility) {
        bottomText.setVisibility(visibility);
    }

    public void setMaxHeight(int height) {
        imageView.setMaxHeight(height);
    }
}
