package app.listener;

import android.view.View;

/**
 * A click on a view inside a list row.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
