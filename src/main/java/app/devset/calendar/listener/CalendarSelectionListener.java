/*
 * Callbacks for a chosen calendar day and for a tap on a day's view.
 */
package app.devset.calendar.listener;

import android.view.View;

import java.util.Calendar;

public interface CalendarSelectionListener {
    void onDaySelected(Calendar calendar);

    void onDayViewClicked(View v, Calendar calendar);
}
