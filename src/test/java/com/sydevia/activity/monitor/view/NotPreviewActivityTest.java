/*
 * Checks the screen shown for a device whose video is masked. Two config writes give the device
 * the masking function and turn the mask on. The screen is then built from devId, devIds and
 * devTypes and must show the mask as on. A click on the relieve button must write the mask off,
 * and TestSession.readConfig reads the device config back to check it.
 */
package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lib.FunSDK;
import com.sydevia.TestSession;
import com.ui.controls.ButtonCheck;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A device whose video is masked: the screen tells so and the relieve button lifts the mask on the device. */
@RunWith(RobolectricTestRunner.class)
public class NotPreviewActivityTest {

    @Test
    public void liftsVideoMask() throws Exception {
        String sn = "t3notpreview0001";
        TestSession.loginWithDevice("t3notprev1", sn, 0);
        // Marks the masking function as supported in the device's SystemFunction config.
        FunSDK.DevSetConfigByJson(0, sn, "SystemFunction", "{\"OtherFunction\":{\"SupportEldaVikVideo\":true}}", -1, 5000, 0);
        // Turns the mask on at index 0, the same index readConfig reads at the end.
        FunSDK.DevSetConfigByJson(0, sn, "General.EldaVikVideo", "{\"Enable\":true}", 0, 5000, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotPreviewActivity.class)
                .putExtra("devId", sn).putExtra("devIds", new String[]{sn}).putExtra("devTypes", new int[]{0});
        NotPreviewActivity screen = Robolectric.buildActivity(NotPreviewActivity.class, intent).setup().get();
        TestSession.idle();
        // A value of 1 on the check button shows that the mask is on.
        assertEquals(1, ((ButtonCheck) screen.findViewById(R.id.not_preview_video)).getBtnValue());

        screen.findViewById(R.id.relieve_btn).performClick();
        TestSession.idle();
        // After idle, the stored config must hold Enable false.
        assertTrue(TestSession.readConfig(sn, "General.EldaVikVideo", 0).contains("\"Enable\":false"));
    }
}
