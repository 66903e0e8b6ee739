/*
 * Republishes six drawable ids from the generated R class; each field equals the R.drawable field
 * of the same name, so removing or renaming a drawable stops this class from compiling.
 */
package app.resources;

import com.xmtech.anysee.pro.R;

public final class ResourceDrawables {
    public static final int loading_first = R.drawable.loading_first;
    public static final int loading_second = R.drawable.loading_second;
    public static final int loading_third = R.drawable.loading_third;
    public static final int loading_fourth = R.drawable.loading_fourth;
    public static final int marker_background = R.drawable.marker_background;
    public static final int password_dialog_background = R.drawable.password_dialog_background;
}
