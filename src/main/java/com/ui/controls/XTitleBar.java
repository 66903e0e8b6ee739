/*
 * Builds a title bar from a fixed inflated layout: the constructor reads styled attributes into
 * public fields, and onFinishInflate binds the child views, applies those fields and wires the
 * click handlers. The constructor stores values before any child view is looked up, so setters
 * that touch views work only after bindViews has run. The image buttons hold a 0/1 value that
 * picks one of two drawable ids and flips on each click before the matching listener is told. The
 * value fields and resource arrays are shared by the click handlers and the public setters.
 */
package com.ui.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.util.ClickFilter;
import app.base.util.StringUtils2;
import app.resources.ResourceIds;
import app.resources.ResourceStyleables;
import app.resources.ResourceLayouts;

/**
 * 目前左右图片按钮设置了值的改变，如果无值请自行对值进行控制。
 */
public class XTitleBar<T> extends RelativeLayout {

    /**
     * View fields stay null until bindViews runs, and findViewById gives null for any id the
     * inflated layout lacks, which the null checks in onFinishInflate allow for.
     */
    public ImageView leftBtn;
    public TextView titleView;
    public FrameLayout leftContainer;

    public ImageView rightBtn;
    public FrameLayout rightContainer;
    public ImageView secondRightBtn;

    public TextView rightTv;
    public TextView leftTv;
    public TextView tipView;
    public View bottomLine;
    public ButtonCheck titleArrow;

    /**
     * Attribute values read once in the constructor and held until onFinishInflate copies them
     * onto the views.
     */
    public String titleText;
    public String leftTitleText;
    public String rightTitleText;
    public int titleColor = 0;
    public float titleSize = 0;

    /**
     * Slot 0 holds the normal drawable id and slot 1 the selected one. A 0 in slot 0 means no icon
     * was given, and onFinishInflate then leaves that button's background alone.
     */
    public int[] leftResources = new int[2];
    public int leftTvColor = 0;
    public float leftTvSize = 0;
    /**
     * Layout resource inflated into left_container; 0 means none.
     */
    public int leftContainerLayoutRes;

    public int[] rightResources = new int[2];
    public int[] secondRightResources = new int[2];
    public int rightTvColor = 0;
    public float rightTvSize = 0;
    public int rightContainerLayoutRes;

    public boolean showBottomLine;

    /**
     * leftClick is shared by leftBtn and leftTv, and rightClick by rightBtn and rightTv, so one
     * listener serves both views on a side.
     */
    public RightClickListener rightClick;
    public LeftClickListener leftClick;
    public SecondRightClickListener secondRightClick;

    /**
     * 值设置
     */
    public int leftValue = 0;
    /**
     * Each value must be 0 or 1 because it indexes a two-slot resource array; any other value
     * throws ArrayIndexOutOfBoundsException where it is used. rightValue is not seeded from
     * initialValue, so it starts at 0.
     */
    public int rightValue = 0;
    public int secondRightValue = 0;

    /**
     * Minimum height in pixels, applied to titleBarLayout in onFinishInflate.
     */
    public int titleBarMinHeight = 0;
    public RelativeLayout titleBarLayout;
    /**
     * Only the two right image buttons consult this; the left button and both text views fire on
     * every click.
     */
    public boolean clickGuardEnabled;
    /**
     * Final because it is assigned once, from the attributes, in the constructor.
     */
    public final boolean showTitleArrow;

    public interface LeftClickListener {
        void onLeftClick();
    }

    public interface RightClickListener {
        void onRightClick();
    }

    public interface SecondRightClickListener {
        void onSecondRightClick();
    }

    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views are added under this bar before any
        // attribute is read.
        LayoutInflater.from(context).inflate(ResourceLayouts.title_bar, this, true);
        // With null attrs the array yields every default given below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceStyleables.XTitleBar);

        titleText = typedArray.getString(ResourceStyleables.XTitleBar_titleText);
        // A missing color attribute yields the layout's title color (#333333), so text styled from
        // these fields shows.
        titleColor = typedArray.getColor(ResourceStyleables.XTitleBar_titleColor, 0xFF333333);
        // The 17 default goes through StringUtils2.toPixels, so titleSize is always a pixel value.
        titleSize = typedArray.getDimension(ResourceStyleables.XTitleBar_titleSize, StringUtils2.toPixels(getContext(), 17.0F));

        // initialValue seeds the left and second right values only, and must be 0 or 1 once a
        // matching icon is set, or the background lookup in onFinishInflate throws.
        int TBHasPic = typedArray.getInteger(ResourceStyleables.XTitleBar_initialValue, 0);
        leftValue = TBHasPic;
        secondRightValue = TBHasPic;

        leftResources[0] = typedArray.getResourceId(ResourceStyleables.XTitleBar_leftNormal, 0);
        leftResources[1] = typedArray.getResourceId(ResourceStyleables.XTitleBar_leftSelected, 0);

        leftTitleText = typedArray.getString(ResourceStyleables.XTitleBar_leftText);
        leftTvColor = typedArray.getColor(ResourceStyleables.XTitleBar_leftTextColor, 0xFF333333);
        leftTvSize = typedArray.getDimension(ResourceStyleables.XTitleBar_leftTextSize, StringUtils2.toPixels(getContext(), 14.0F));

        rightResources[0] = typedArray.getResourceId(ResourceStyleables.XTitleBar_rightNormal, 0);
        rightResources[1] = typedArray.getResourceId(ResourceStyleables.XTitleBar_rightSelected, 0);

        secondRightResources[0] = typedArray.getResourceId(ResourceStyleables.XTitleBar_secondRightNormal, 0);
        secondRightResources[1] = typedArray.getResourceId(ResourceStyleables.XTitleBar_secondRightSelected, 0);

        rightTitleText = typedArray.getString(ResourceStyleables.XTitleBar_rightText);
        rightTvColor = typedArray.getColor(ResourceStyleables.XTitleBar_rightTextColor, 0xFF333333);
        rightTvSize = typedArray.getDimension(ResourceStyleables.XTitleBar_rightTextSize, StringUtils2.toPixels(getContext(), 14.0F));

        leftContainerLayoutRes = typedArray.getResourceId(ResourceStyleables.XTitleBar_leftLayout, 0);
        rightContainerLayoutRes = typedArray.getResourceId(ResourceStyleables.XTitleBar_rightLayout, 0);

        showBottomLine = typedArray.getBoolean(ResourceStyleables.XTitleBar_showBottomLine, false);

        // The cast truncates, so a dimension of 48.7px becomes 48.
        titleBarMinHeight = (int) typedArray.getDimension(ResourceStyleables.XTitleBar_minHeight, 0);
        clickGuardEnabled = typedArray.getBoolean(ResourceStyleables.XTitleBar_clickGuard, false);

        showTitleArrow = typedArray.getBoolean(ResourceStyleables.XTitleBar_showTitleArrow, false);

        // Every read must happen before recycle, since the array is not usable afterwards.
        typedArray.recycle();
        // A bar built in code gets no onFinishInflate call, so its views are bound here.
        if (attrs == null) {
            onFinishInflate();
        }
    }

    public ImageView getLeftBtn() {
        return leftBtn;
    }

    public ImageView getRightBtn() {
        return rightBtn;
    }

    public int getRightBtnValue() {
        return rightValue;
    }

    /**
     * Reads the live text rather than rightTitleText, so text set through setRightTitleText is
     * returned, with surrounding whitespace trimmed.
     */
    public String getRightTitleText() {
        return rightTv.getText().toString().trim();
    }

    public ImageView getSecondRightBtn() {
        return secondRightBtn;
    }

    public int getSecondRightValue() {
        return secondRightValue;
    }

    /**
     * Returns the shown text untrimmed, unlike getRightTitleText.
     */
    public String getTitleText() {
        return titleView.getText().toString();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Must run first: every view field used below is null until bindViews assigns it.
        bindViews();

        // Color and size are applied only when titleText was given, so a bar without it keeps the
        // layout's own title styling.
        if (titleText != null && titleView != null) {
            titleView.setText(titleText);
            titleView.setTextColor(titleColor);
            // titleSize already holds pixels, so the pixel unit stops the platform from scaling it
            // a second time as sp.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }

        if (leftTitleText != null) {
            // Text given in XML forces the view visible, whatever the layout set.
            if (leftTv.getVisibility() != View.VISIBLE) {
                leftTv.setVisibility(View.VISIBLE);
            }
            leftTv.setText(leftTitleText);
            leftTv.setTextColor(leftTvColor);
            leftTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTvSize);
        }
        if (leftResources[0] != 0 && leftBtn != null) {
            // Picks the drawable from the current value, e.g. initialValue 1 shows
            // leftResources[1] from the start.
            leftBtn.setBackgroundResource(leftResources[leftValue]);
        }

        if (rightTitleText != null) {
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(rightTitleText);
            rightTv.setTextColor(rightTvColor);
            rightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTvSize);
            // setFlags replaces all paint flags, anti-aliasing included, which is why
            // anti-aliasing is switched back on in the next line.
            rightTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            rightTv.getPaint().setAntiAlias(true);
        }
        if (rightResources[0] != 0 && rightBtn != null) {
            rightBtn.setBackgroundResource(rightResources[rightValue]);
        }

        if (secondRightResources[0] != 0 && secondRightBtn != null) {
            secondRightBtn.setBackgroundResource(secondRightResources[secondRightValue]);
        }

        if (leftBtn != null) {
            leftBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips 0 to 1 or 1 to 0 and redraws, e.g. a first click from 0 shows
                    // leftResources[1] and then calls the listener.
                    leftValue = leftValue == 0 ? 1 : 0;
                    leftBtn.setBackgroundResource(leftResources[leftValue]);

                    if (leftClick != null) {
                        leftClick.onLeftClick();
                    }
                }
            });
        }

        if (leftTv != null) {
            leftTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (leftClick != null) {
                        leftClick.onLeftClick();
                    }
                }
            });
        }

        if (rightBtn != null) {
            rightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click the filter reports as a repeat for this view's hash code returns
                    // before the value flips, so the icon and listener stay in step.
                    if (clickGuardEnabled) {
                        if (ClickFilter.getInstance().isRepeatClick(v.hashCode())) {
                            return;
                        }
                    }
                    rightValue = rightValue == 0 ? 1 : 0;
                    rightBtn.setBackgroundResource(rightResources[rightValue]);

                    if (rightClick != null) {
                        rightClick.onRightClick();
                    }
                }
            });
        }

        if (secondRightBtn != null) {
            secondRightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickGuardEnabled) {
                        if (ClickFilter.getInstance().isRepeatClick(v.hashCode())) {
                            return;
                        }
                    }
                    // Same toggle as the right button, with its own value and resource pair.
                    secondRightValue = secondRightValue == 0 ? 1 : 0;
                    secondRightBtn.setBackgroundResource(secondRightResources[secondRightValue]);

                    if (secondRightClick != null) {
                        secondRightClick.onSecondRightClick();
                    }
                }
            });
        }

        if (rightTv != null) {
            rightTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightClick != null) {
                        rightClick.onRightClick();
                    }
                }
            });
        }
        // The containers are looked up here rather than in bindViews, so leftContainer and
        // rightContainer stay null for a bar whose onFinishInflate has not run.
        leftContainer = (FrameLayout) findViewById(ResourceIds.left_container);
        if (leftContainerLayoutRes != 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // attachToRoot true makes the inflated views children of the container, which is then
            // shown.
            inflater.inflate(leftContainerLayoutRes, leftContainer, true);
            leftContainer.getChildAt(0);
            leftContainer.setVisibility(VISIBLE);
        }

        rightContainer = (FrameLayout) findViewById(ResourceIds.right_container);
        if (rightContainerLayoutRes != 0) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            inflater.inflate(rightContainerLayoutRes, rightContainer, true);
            rightContainer.getChildAt(0);
            rightContainer.setVisibility(VISIBLE);
        }
        if (bottomLine != null) {
            // Visibility follows the flag both ways, so a false flag hides a line the layout would
            // show.
            bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);
        }

        if (titleBarLayout != null) {
            titleBarLayout.setMinimumHeight(titleBarMinHeight);
        }
        // Arrow visibility follows showTitleArrow both ways, like the bottom line.
        titleArrow.setVisibility(showTitleArrow ? VISIBLE : GONE);
    }

    /**
     * Final, so a subclass cannot replace the lookups that run on the constructor path when attrs
     * is null.
     */
    public final void bindViews() {
        titleBarLayout = (RelativeLayout) findViewById(ResourceIds.title_bar_layout);

        leftBtn = (ImageView) findViewById(ResourceIds.left_btn);
        leftTv = (TextView) findViewById(ResourceIds.left_tv);

        titleView = (TextView) findViewById(ResourceIds.title_tv);

        rightBtn = (ImageView) findViewById(ResourceIds.right_btn);
        rightTv = (TextView) findViewById(ResourceIds.right_tv);

        tipView = (TextView) findViewById(ResourceIds.tip_tv);

        secondRightBtn = (ImageView) findViewById(ResourceIds.second_right_btn);

        bottomLine = findViewById(ResourceIds.bottom_line);

        titleArrow = (ButtonCheck) findViewById(ResourceIds.title_arrow);
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }

    /**
     * Redraws at once with the current value, so the new pair shows without waiting for a click.
     */
    public void setLeftBtnResource(int iconNormal, int iconSelected) {
        leftResources[0] = iconNormal;
        leftResources[1] = iconSelected;
        if (leftBtn != null) {
            leftBtn.setBackgroundResource(leftResources[leftValue]);
        }
    }

    /**
     * The value must be 0 or 1; it sets the state the next click toggles from.
     */
    public void setLeftBtnValue(int leftValue) {
        this.leftValue = leftValue;
        leftBtn.setBackgroundResource(leftResources[leftValue]);
    }

    public void setLeftClick(LeftClickListener listener) {
        leftClick = listener;
    }

    public void setLeftTitleText(String text) {
        leftTv.setText(text);
    }

    /**
     * Sets the same field as setLeftClick, so whichever is called last serves both left views.
     */
    public void setLeftTvClick(LeftClickListener listener) {
        leftClick = listener;
    }

    public void setLeftVisible(int visibility) {
        leftBtn.setVisibility(visibility);
    }

    /**
     * The value must be 0 or 1, as for setLeftBtnValue.
     */
    public void setRightBtnValue(int rightValue) {
        this.rightValue = rightValue;
        rightBtn.setBackgroundResource(rightResources[rightValue]);
    }

    public void setRightIvClick(RightClickListener listener) {
        rightClick = listener;
    }

    /**
     * Always makes the text visible, even when no right text was given in XML.
     */
    public void setRightTitleText(String text) {
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(text);
    }

    /**
     * Sets the same field as setRightIvClick; the last call wins for both right views.
     */
    public void setRightTvClick(RightClickListener listener) {
        rightClick = listener;
    }

    public void setRightVisible(int visibility) {
        rightBtn.setVisibility(visibility);
    }

    public void setSecondRightIvVisible(int visibility) {
        secondRightBtn.setVisibility(visibility);
    }

    public void setSecondRightTvClick(SecondRightClickListener listener) {
        secondRightClick = listener;
    }

    /**
     * The value must be 0 or 1; the next click toggles from it.
     */
    public void setSecondRightValue(int secondRightValue) {
        this.secondRightValue = secondRightValue;
        secondRightBtn.setBackgroundResource(secondRightResources[secondRightValue]);
    }

    /**
     * The flag is stored even before bindViews, so onFinishInflate still applies it later.
     */
    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
        if (bottomLine != null) {
            bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);
        }
    }

    /**
     * Shows the tip only if it is GONE, so an INVISIBLE tip stays hidden while its text changes.
     */
    public void setTip(String tips) {
        if (tipView.getVisibility() == GONE) {
            tipView.setVisibility(VISIBLE);
        }
        tipView.setText(tips);
    }

    public void setTitleColor(int color) {
        titleColor = color;
        titleView.setTextColor(color);
    }

    /**
     * Only the text changes; the color and size applied in onFinishInflate remain.
     */
    public void setTitleText(String text) {
        titleText = text;
        titleView.setText(titleText);
    }

    /**
     * Names the views setViewVisibility can reach; the second right button has its own setter.
     */
    public enum ViewSlot {
        mLeftIv, mLeftTv, mTitle, mRightIv, mRightTv, mTitleArrow
    }

    /**
     * A null slot is ignored and no view changes.
     */
    public void setViewVisibility(ViewSlot type, int visibility) {
        if (type == null) {
            return;
        }
        switch (type) {
            case mLeftIv:
                leftBtn.setVisibility(visibility);
                break;
            case mLeftTv:
                leftTv.setVisibility(visibility);
                break;
            case mTitle:
                titleView.setVisibility(visibility);
                break;
            case mRightIv:
                rightBtn.setVisibility(visibility);
                break;
            case mRightTv:
                rightTv.setVisibility(visibility);
                break;
            case mTitleArrow:
                titleArrow.setVisibility(visibility);
                break;
            default:
                break;
        }

    }

    /**
     * Maps true to 1 and false to 0 for ButtonCheck.setBtnValue.
     */
    public void setmBCTitleArrowChecked(boolean bChecked) {
        titleArrow.setBtnValue(bChecked ? 1 : 0);
    }
}
