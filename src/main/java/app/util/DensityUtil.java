/*
 * Converts dp and sp sizes to whole pixels with the display metrics, rounding to nearest by adding
 * 0.5 before truncating.
 */
package app.util;

import android.content.Context;

public class DensityUtil {

    public static int dp2px(Context context, int dp) {
        // At density 2.75, 10dp gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
