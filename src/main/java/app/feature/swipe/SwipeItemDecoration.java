package app.feature.swipe;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.xmtech.anysee.pro.R;

/**
 * Thin divider between the rows of a swipe menu list.
 */
public class SwipeItemDecoration extends DividerItemDecoration {

    public SwipeItemDecoration(Context context, int orientation) {
        super(context, orientation);
        setDrawable(ContextCompat.getDrawable(context, R.drawable.alarm_list_divider));
    }
}
