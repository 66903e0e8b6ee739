/*
 * Opens the start and end time screen the way its callers do, through startForResult, taps OK
 * without changing anything and checks what comes back. Both tests pass 22:00 to 6:30, where the
 * end is earlier in the day than the start, so only the next-day flag decides whether the range is
 * accepted.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.sydevia.fragment.device.SignIn;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Start and end time: the range is handed back to the caller, an overnight range refused where the next day is not allowed. */
@RunWith(RobolectricTestRunner.class)
public class StartEndTimeSetActivityTest {

    /** Opens the screen as its callers do (startForResult) after a log-in and taps OK. */
    private StartEndTimeSetActivity confirm(boolean nextDayAllowed, String user) throws Exception {
        SignIn.account(user);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Times are {hour, minute} pairs, so this range runs from 22:00 to 6:30 and crosses
        // midnight.
        StartEndTimeSetActivity.startForResult(caller, "TBstartend000001", new int[]{22, 0}, new int[]{6, 30}, nextDayAllowed);
        Intent in = shadowOf(caller).getNextStartedActivity();
        StartEndTimeSetActivity a = Robolectric.buildActivity(StartEndTimeSetActivity.class, in).setup().get();
        // The title bar is found by position, as the first child of the layout root under
        // android.R.id.content.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        ((XTitleBar) root.getChildAt(0)).rightTv.performClick();
        DevSetTestSupport.idle();
        return a;
    }

    @Test
    public void overnightRangeReturned() throws Exception {
        StartEndTimeSetActivity a = confirm(true, "tbstartend1");
        assertTrue(a.isFinishing());
        Intent data = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertArrayEquals(new int[]{22, 0}, data.getIntArrayExtra("startTime"));
        assertArrayEquals(new int[]{6, 30}, data.getIntArrayExtra("endTime"));
        // interDay set to true marks that the end falls on the following day.
        assertTrue(data.getBooleanExtra("interDay", false));
    }

    @Test
    public void overnightRangeRefusedWithoutNextDay() throws Exception {
        StartEndTimeSetActivity a = confirm(false, "tbstartend2");
        // A refused range keeps the screen open and shows a toast saying the end must be later
        // than the start.
        assertFalse(a.isFinishing());
        assertEquals(FunSDK.TS("End_Time_Must_Later_Start_Time"), ShadowToast.getTextOfLatestToast());
    }
}
