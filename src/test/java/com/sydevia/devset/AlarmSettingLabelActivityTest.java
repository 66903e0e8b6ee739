/*
 * Enters a label on the alarm label screen and presses sure. A non-empty label must come back to
 * the caller as the RESULT_OK "Label" extra. An empty one must bring up the label_tip toast and
 * leave the screen open.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.lib.FunSDK;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Alarm label: an entered label goes back to the caller; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingLabelActivityTest {

    private static AlarmSettingLabelActivity open(String label) throws Exception {
        DevSetTestSupport.loggedInWithDevice("T4label000000001", 0);
        // Built with no intent extras, so the label comes only from the text field.
        AlarmSettingLabelActivity a = Robolectric.buildActivity(AlarmSettingLabelActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.set_label)).setText(label);
        a.findViewById(R.id.tv_sure).performClick();
        return a;
    }

    @Test
    public void labelReturned() throws Exception {
        AlarmSettingLabelActivity a = open("Gate");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result carries the label under the "Label" key, unchanged.
        assertEquals("Gate", shadowOf(a).getResultIntent().getStringExtra("Label"));
    }

    @Test
    public void emptyLabelRefused() throws Exception {
        AlarmSettingLabelActivity a = open("");
        assertEquals(FunSDK.TS("label_tip"), ShadowToast.getTextOfLatestToast());
        // After refusing an empty label, the screen stays open so another label can be entered.
        assertFalse(a.isFinishing());
    }
}
