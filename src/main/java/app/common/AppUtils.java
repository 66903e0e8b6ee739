package app.common;

import android.content.Context;

/**
 * Screen size of the given context, in pixels.
 */
public class AppUtils {

    public static int getThemeId(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getLanguageId(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
