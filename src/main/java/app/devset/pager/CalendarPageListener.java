/*
 * Supplies the view of a calendar page for a given position.
 */
package app.devset.pager;

import android.view.View;

public interface CalendarPageListener {
    View createPage(int position);
}
