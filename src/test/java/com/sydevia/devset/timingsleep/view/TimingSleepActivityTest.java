/*
 * Opens the timed sleep screen for a logged-in device and turns manual wake-up on. It saves, then
 * checks both the success toast and the ManualWakeUp flag read back from the device's stored
 * config.
 */
package com.sydevia.devset.timingsleep.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.sydevia.devset.DevSetTestSupport;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Timed sleep: manual wake-up ticked and saved is stored in the device's General.TimingSleep. */
@RunWith(RobolectricTestRunner.class)
public class TimingSleepActivityTest {

    @Test
    public void manualWakeUpSaved() throws Exception {
        String sn = "TBtimingsleep001";
        DevSetTestSupport.loggedInWithDevice(sn, 0);
        TimingSleepActivity a = Robolectric.buildActivity(TimingSleepActivity.class).setup().get();
        DevSetTestSupport.idle();
        // The click toggles manual wake-up from the value loaded from the device. The assertion
        // below expects it to end up true.
        a.findViewById(R.id.devset_timing_sleep_manual_wakeup).performClick();
        a.findViewById(R.id.devset_timing_sleep_save).performClick();
        DevSetTestSupport.idle();
        // The toast text is compared with the localized string from FunSDK.TS, so the check holds
        // in any language.
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(JSON.parseObject(DevSetTestSupport.config(sn, "General.TimingSleep", 0)).getBooleanValue("ManualWakeUp"));
    }
}
