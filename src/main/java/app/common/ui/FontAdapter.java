package app.common.ui;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Undoes the system font scale on the texts of a view tree, so rows keep their designed size.
 */
public class FontAdapter {

    public static void adapt(ViewGroup group) {
        if (group == null) {
            return;
        }
        float fontScale = group.getResources().getConfiguration().fontScale;
        if (fontScale == 1.0f) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                TextView text = (TextView) child;
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() / fontScale);
            } else if (child instanceof ViewGroup) {
                adapt((ViewGroup) child);
            }
        }
    }
}
