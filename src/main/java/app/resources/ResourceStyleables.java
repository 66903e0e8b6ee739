/*
 * Maps the generated styleable ids of two custom views onto shorter names: the R fields carry an
 * lv or xtb prefix on each attribute name, while these constants drop it. Each int[] field lists
 * the attribute ids a view reads, and each int field is a position in that array, so a TypedArray
 * obtained with LoadingView must be read with the LoadingView_ indices, and likewise for
 * XTitleBar.
 */
package app.resources;

import com.xmtech.anysee.pro.R;

public final class ResourceStyleables {
    /**
     * Attribute set for the loading view; pass it to obtainStyledAttributes and read the result
     * with the four LoadingView_ indices below, which are positions in this array, not attribute
     * ids.
     */
    public static final int[] LoadingView = R.styleable.LoadingView;
    public static final int LoadingView_text = R.styleable.LoadingView_lvText;
    public static final int LoadingView_font = R.styleable.LoadingView_lvFont;
    public static final int LoadingView_mode = R.styleable.LoadingView_lvMode;
    public static final int LoadingView_animating = R.styleable.LoadingView_lvAnimating;
    /**
     * Attribute set for the title bar; every XTitleBar_ constant that follows indexes the
     * TypedArray obtained with it, e.g. XTitleBar_titleSize reads the xtbTitleSize attribute.
     */
    public static final int[] XTitleBar = R.styleable.XTitleBar;
    public static final int XTitleBar_titleText = R.styleable.XTitleBar_xtbTitleText;
    public static final int XTitleBar_titleColor = R.styleable.XTitleBar_xtbTitleColor;
    public static final int XTitleBar_titleSize = R.styleable.XTitleBar_xtbTitleSize;
    public static final int XTitleBar_initialValue = R.styleable.XTitleBar_xtbInitialValue;
    public static final int XTitleBar_leftNormal = R.styleable.XTitleBar_xtbLeftNormal;
    public static final int XTitleBar_leftSelected = R.styleable.XTitleBar_xtbLeftSelected;
    public static final int XTitleBar_leftText = R.styleable.XTitleBar_xtbLeftText;
    public static final int XTitleBar_leftTextColor = R.styleable.XTitleBar_xtbLeftTextColor;
    public static final int XTitleBar_leftTextSize = R.styleable.XTitleBar_xtbLeftTextSize;
    public static final int XTitleBar_rightNormal = R.styleable.XTitleBar_xtbRightNormal;
    public static final int XTitleBar_rightSelected = R.styleable.XTitleBar_xtbRightSelected;
    public static final int XTitleBar_secondRightNormal = R.styleable.XTitleBar_xtbSecondRightNormal;
    public static final int XTitleBar_secondRightSelected = R.styleable.XTitleBar_xtbSecondRightSelected;
    public static final int XTitleBar_rightText = R.styleable.XTitleBar_xtbRightText;
    public static final int XTitleBar_rightTextColor = R.styleable.XTitleBar_xtbRightTextColor;
    public static final int XTitleBar_rightTextSize = R.styleable.XTitleBar_xtbRightTextSize;
    public static final int XTitleBar_leftLayout = R.styleable.XTitleBar_xtbLeftLayout;
    public static final int XTitleBar_rightLayout = R.styleable.XTitleBar_xtbRightLayout;
    public static final int XTitleBar_showBottomLine = R.styleable.XTitleBar_xtbShowBottomLine;
    public static final int XTitleBar_minHeight = R.styleable.XTitleBar_xtbMinHeight;
    /**
     * The array field refers to the same int[] object as R, so nothing here guards it against
     * writes.
     */
    public static final int XTitleBar_clickGuard = R.styleable.XTitleBar_xtbClickGuard;
    public static final int XTitleBar_showTitleArrow = R.styleable.XTitleBar_xtbShowTitleArrow;
}
