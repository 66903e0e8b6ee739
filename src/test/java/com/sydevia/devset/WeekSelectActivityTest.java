/*
 * Starts the week selection as its callers do, passing a mask of days that are already ticked. The
 * test then ticks one more day, confirms, and checks the WeekMask in the result bit by bit.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.sydevia.fragment.device.SignIn;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Week selection: the given days are ticked and the days ticked are handed back as the week mask. */
@RunWith(RobolectricTestRunner.class)
public class WeekSelectActivityTest {

    @Test
    public void tickedDaysReturned() throws Exception {
        SignIn.account("tbweekselect1");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WeekSelectActivity.startForResult(caller, 0b0000010, 255);
        Intent in = shadowOf(caller).getNextStartedActivity();
        WeekSelectActivity a = Robolectric.buildActivity(WeekSelectActivity.class, in).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // Under the root, child 0 is the title bar and children 1 to 7 are the days, with child n
        // standing for bit n-1: mask 0b0000010 sets bit 1, so child 2 starts ticked.
        assertTrue(((CheckBox) root.getChildAt(2)).isChecked());
        root.getChildAt(7).performClick();
        ((XTitleBar) root.getChildAt(0)).rightTv.performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Ticking child 7 adds bit 6, which is 64, to the 2 passed in; 66 is 0b1000010.
        assertEquals(0b1000010, shadowOf(a).getResultIntent().getIntExtra("WeekMask", 0));
    }
}
