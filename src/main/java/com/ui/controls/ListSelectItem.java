/*
 * Builds a settings row from an inflated layout and configures it from attributes. The left image
 * and the right image can each act as a switch, with the state held in leftValue or rightValue and
 * -1 meaning the image is not a switch; clicks toggle them only while the row is enabled. Below
 * the row sits an extra panel holding a spinner, a seek bar or child views from the layout. The
 * panel's visibility is the expanded state, and many alias methods open, close or test that same
 * panel. setEnable dims the row and closes the panel.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xmtech.anysee.pro.R;

import app.ui.select.SelectListAdapter;

/**
 * Settings row: left toggle image, title, tip, right text, right switch image or custom right view,
 * and an extra panel below (spinner or seek bar) that expands and collapses.
 */
public class ListSelectItem extends LinearLayout {

    public interface OnRightClickListener {
        void onRightClick(ListSelectItem item, View view);
    }

    public static final int EXTRA_NONE = 0;
    public static final int EXTRA_SPINNER = 1;
    public static final int EXTRA_SEEKBAR = 2;

    public View topLine;
    public View bottomLine;
    public ImageView imageLeft;
    public TextView titleView;
    public TextView tipView;
    public FrameLayout tipExLayout;
    public View tipExView;
    public TextView rightTextView;
    public ImageView rightImage;
    public FrameLayout rightExtraLayout;
    public View rightExtraView;
    public LinearLayout extraLayout;
    public ExtraSpinner extraSpinner;
    public SeekBar extraSeekbar;

    /**
     * A value of -1 means the image is not a switch, so clicks do not toggle it. setLeftImage, and
     * setRightImage with 0 or 1, make it one.
     */
    public int leftValue = -1;
    public int rightValue = -1;
    /**
     * enable gates every click and expand, while rightClickEnable gates only the right-side
     * clicks.
     */
    public boolean enable = true;
    public boolean rightClickEnable = true;
    public OnRightClickListener onRightClick;

    public ListSelectItem(Context context) {
        this(context, null);
    }

    public ListSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.list_select_item, this, true);
        topLine = findViewById(R.id.lsi_top_line);
        bottomLine = findViewById(R.id.lsi_bottom_line);
        imageLeft = findViewById(R.id.lsi_left_image);
        titleView = findViewById(R.id.lsi_title);
        tipView = findViewById(R.id.lsi_tip);
        tipExLayout = findViewById(R.id.lsi_tip_ex);
        rightTextView = findViewById(R.id.lsi_right_text);
        rightImage = findViewById(R.id.lsi_right_image);
        rightExtraLayout = findViewById(R.id.lsi_right_extra);
        extraLayout = findViewById(R.id.lsi_extra);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListSelectItem);
        setTitle(a.getString(R.styleable.ListSelectItem_lsiTitle));
        setTip(a.getString(R.styleable.ListSelectItem_lsiTip));
        setRightText(a.getString(R.styleable.ListSelectItem_lsiRightText));
        int leftRes = a.getResourceId(R.styleable.ListSelectItem_lsiLeftImage, 0);
        if (leftRes != 0) {
            imageLeft.setImageResource(leftRes);
            imageLeft.setVisibility(VISIBLE);
        }
        // A missing attribute reads as -1, which hides the right image.
        setRightImage(a.getInt(R.styleable.ListSelectItem_lsiRightImage, -1));
        int rightLayout = a.getResourceId(R.styleable.ListSelectItem_lsiRightLayout, 0);
        if (rightLayout != 0) {
            rightExtraView = LayoutInflater.from(context).inflate(rightLayout, rightExtraLayout, false);
            rightExtraLayout.addView(rightExtraView);
            rightExtraLayout.setVisibility(VISIBLE);
        }
        int tipExRes = a.getResourceId(R.styleable.ListSelectItem_lsiTipExLayout, 0);
        if (tipExRes != 0) {
            tipExView = LayoutInflater.from(context).inflate(tipExRes, tipExLayout, false);
            tipExLayout.addView(tipExView);
            tipExLayout.setVisibility(VISIBLE);
        }
        // At most one of the spinner or the seek bar is built here; the getters below can add the
        // other later.
        int extra = a.getInt(R.styleable.ListSelectItem_lsiExtraMode, EXTRA_NONE);
        if (extra == EXTRA_SPINNER) {
            extraSpinner = new ExtraSpinner(context);
            extraLayout.addView(extraSpinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else if (extra == EXTRA_SEEKBAR) {
            extraSeekbar = new SeekBar(context);
            extraLayout.addView(extraSeekbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setShowTopLine(a.getBoolean(R.styleable.ListSelectItem_lsiShowTopLine, false));
        // By default the bottom divider is shown and the top one hidden.
        setShowBottomLine(a.getBoolean(R.styleable.ListSelectItem_lsiShowBottomLine, true));
        a.recycle();

        imageLeft.setOnClickListener(v -> {
            // Toggling works only after setLeftImage has set a value of 0 or more.
            if (enable && leftValue >= 0) {
                setLeftImage(leftValue == 1 ? 0 : 1);
            }
        });
        // Shared by the right image and the right text. A click on the text never toggles the
        // switch but still reaches the listener.
        OnClickListener rightListener = v -> {
            if (!enable || !rightClickEnable) {
                return;
            }
            if (v == rightImage && rightValue >= 0) {
                setRightImage(rightValue == 1 ? 0 : 1);
            }
            // The listener runs after the toggle, so getRightValue already holds the new state.
            if (onRightClick != null) {
                onRightClick.onRightClick(this, v);
            }
        };
        rightImage.setOnClickListener(rightListener);
        rightTextView.setOnClickListener(rightListener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTip(String tip) {
        tipView.setText(tip);
        // Null or empty text hides the tip. setRightText below hides only on null and shows an
        // empty string as a blank view.
        tipView.setVisibility(tip == null || tip.isEmpty() ? GONE : VISIBLE);
    }

    public TextView getTip() {
        return tipView;
    }

    public View getTipExView() {
        return tipExView;
    }

    public void setRightText(CharSequence text) {
        rightTextView.setText(text);
        rightTextView.setVisibility(text == null ? GONE : VISIBLE);
    }

    public void setRightText(Object text) {
        // Non-text objects show their String.valueOf form; for example, an Integer 5 shows "5".
        setRightText(text == null ? null : (CharSequence) String.valueOf(text));
    }

    /**
     * Java picks this overload for String arguments and for a bare null, since String is the most
     * specific of the three types.
     */
    public void setRightText(String text) {
        setRightText((CharSequence) text);
    }

    public void setRightTextColor(int color) {
        rightTextView.setTextColor(color);
    }

    public String getRightText() {
        return rightTextView.getText().toString();
    }

    /**
     * 0 and 1 show the switch off and on; a negative value hides it; any other value is a drawable.
     */
    public void setRightImage(int value) {
        if (value < 0) {
            rightValue = -1;
            rightImage.setVisibility(GONE);
            return;
        }
        rightImage.setVisibility(VISIBLE);
        // Values 0 and 1 share one switch drawable and show off or on through its selected state.
        if (value == 0 || value == 1) {
            rightValue = value;
            rightImage.setImageResource(R.drawable.lsi_switch);
            rightImage.setSelected(value == 1);
        } else {
            // Values above 1 are used as a drawable resource. rightValue keeps its earlier value,
            // as it does with the bitmap overload below.
            rightImage.setImageResource(value);
        }
    }

    public void setRightImage(Bitmap bitmap) {
        rightImage.setVisibility(VISIBLE);
        rightImage.setImageBitmap(bitmap);
    }

    public int getRightValue() {
        return rightValue;
    }

    public void setSwitchState(int state) {
        setRightImage(state);
    }

    public int getSwitchState() {
        return rightValue;
    }

    public void setLeftImage(int value) {
        // Any value is stored, but only 1 shows as checked. A negative value still shows the image
        // but turns off click toggling.
        leftValue = value;
        imageLeft.setVisibility(VISIBLE);
        imageLeft.setImageResource(R.drawable.lsi_check);
        imageLeft.setSelected(value == 1);
    }

    public void setLeftImageResource(int resId) {
        imageLeft.setImageResource(resId);
        imageLeft.setVisibility(VISIBLE);
    }

    public void setLeftImgRadius(final float radius) {
        imageLeft.setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(View view, android.graphics.Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Clipping is turned on only for a positive radius, so a radius of 0 gives the image
        // square corners again.
        imageLeft.setClipToOutline(radius > 0);
    }

    public int getLeftValue() {
        return leftValue;
    }

    public ImageView getImageLeft() {
        return imageLeft;
    }

    public View getRightExtraView() {
        return rightExtraView;
    }

    public void setOnRightClick(OnRightClickListener listener) {
        onRightClick = listener;
    }

    public void setRightClickEnable(boolean enable) {
        rightClickEnable = enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        setEnabled(enable);
        setAlpha(enable ? 1.0f : 0.5f);
        // Also closes the panel, so a disabled row does not stay expanded; expand also refuses to
        // open it while disabled.
        if (!enable) {
            collapse(false);
        }
    }

    public void setShowTopLine(boolean show) {
        topLine.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowBottomLine(boolean show) {
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }

    public ExtraSpinner getExtraSpinner() {
        // Created on first use when the attribute did not create one. It is added to the panel
        // after any views already there.
        if (extraSpinner == null) {
            extraSpinner = new ExtraSpinner(getContext());
            extraLayout.addView(extraSpinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return extraSpinner;
    }

    public SeekBar getExtraSeekbar() {
        if (extraSeekbar == null) {
            extraSeekbar = new SeekBar(getContext());
            extraLayout.addView(extraSeekbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return extraSeekbar;
    }

    public void setOnExtraSpinnerItemListener(SelectListAdapter.OnItemSelectedListener listener) {
        getExtraSpinner().setOnExtraSpinnerItemListener(listener);
    }

    public boolean isExpanded() {
        // The panel's visibility is the only expanded state, and the methods below are aliases
        // that read or change it.
        return extraLayout.getVisibility() == VISIBLE;
    }

    public void expand() {
        if (enable) {
            extraLayout.setVisibility(VISIBLE);
        }
    }

    public void collapse(boolean animate) {
        extraLayout.setVisibility(GONE);
    }

    public void toggleExpand() {
        if (isExpanded()) {
            collapse(true);
        } else {
            expand();
        }
    }

    public boolean isExtraViewShown() {
        return isExpanded();
    }

    public boolean isExtraViewOpen() {
        return isExpanded();
    }

    public boolean isExtraSpinnerShowing() {
        return isExpanded();
    }

    public void toggleExtraView() {
        toggleExpand();
    }

    public void toggleExtraSpinner() {
        toggleExpand();
    }

    public void close(boolean animate) {
        collapse(animate);
    }

    public void closeExtraView(boolean animate) {
        collapse(animate);
    }

    public void hideExtraView(boolean animate) {
        collapse(animate);
    }

    public void foldExtraView(boolean animate) {
        collapse(animate);
    }

    public void hideExtraSpinner(boolean animate) {
        collapse(animate);
    }

    public void setExtraSpinnerHidden(boolean hidden) {
        if (hidden) {
            collapse(false);
        } else {
            expand();
        }
    }

    public boolean isEditing() {
        return isExpanded();
    }

    /**
     * Ends the edit: the extra panel closes.
     */
    public void setEditing(boolean animate) {
        collapse(animate);
    }

    /**
     * Child views given in the layout go into the extra panel.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Index 4 is read on each pass because removing a child shifts the later ones down. Every
        // child from the fifth on moves into the panel in order, and the first four stay in place.
        while (getChildCount() > 4) {
            View child = getChildAt(4);
            removeViewAt(4);
            extraLayout.addView(child);
        }
    }

    /**
     * Takes a view out of the extra panel and puts it right below this item, so it no longer
     * opens and closes with the panel.
     */
    public void detachExtraView(View view) {
        // Acts only when the view is currently in the panel and this item sits in a ViewGroup;
        // otherwise nothing changes.
        if (view != null && view.getParent() == extraLayout && getParent() instanceof android.view.ViewGroup) {
            extraLayout.removeView(view);
            android.view.ViewGroup parent = (android.view.ViewGroup) getParent();
            // Inserting at this item's index plus one puts the view directly after it.
            parent.addView(view, parent.indexOfChild(this) + 1);
        }
    }
}
