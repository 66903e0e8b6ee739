/*
 * Opens the alarm light time list with the current duration in the intent and checks which row is
 * ticked. It then taps another row and checks the value returned under the same extra key.
 */
package com.sydevia.devset.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Alarm light time: the current duration is ticked and the one picked is handed back to the alarm screen. */
@RunWith(RobolectricTestRunner.class)
public class AlarmLightTimeActivityTest {

    @Test
    public void pickedTimeReturned() throws Exception {
        SignIn.account("tbalarmlight1");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), AlarmLightTimeActivity.class).putExtra("alarmLightTime", 10);
        AlarmLightTimeActivity a = Robolectric.buildActivity(AlarmLightTimeActivity.class, in).setup().get();
        DevSetTestSupport.idle();
        ListView list = a.findViewById(R.id.devset_alarm_light_time_list);
        // With 10 passed in, row 1 is checked, so the incoming duration is matched to a row by its
        // value, not used as an index.
        assertEquals(1, list.getCheckedItemPosition());
        assertTrue(list.getAdapter().getItem(2).toString().startsWith("15"));
        // One tap both picks and closes: right after it the screen is finishing, with RESULT_OK
        // and 15 in its result.
        shadowOf(list).performItemClick(2);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(15, shadowOf(a).getResultIntent().getIntExtra("alarmLightTime", 0));
    }
}
