/*
 * Republishes four styleable attribute arrays from the generated R class; each field refers to the
 * same array as the R.styleable field it names.
 */
package app.res.attrs;

import com.xmtech.anysee.pro.R;

public final class Styleables {
    public static final int[] INDICATOR_VIEW = R.styleable.IndicatorView;
    public static final int[] MARQUEE_VIEW = R.styleable.MarqueeView;
    public static final int[] MORE_SELECT_SWITCH = R.styleable.MoreSelectSwitch;
    public static final int[] MULTI_WIN_LAYOUT = R.styleable.MultiWinLayout;
}
