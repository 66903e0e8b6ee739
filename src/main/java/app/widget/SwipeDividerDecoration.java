package app.widget;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A thin divider between the rows of a swipe-menu list.
 */
public class SwipeDividerDecoration extends DividerItemDecoration {

    public SwipeDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
