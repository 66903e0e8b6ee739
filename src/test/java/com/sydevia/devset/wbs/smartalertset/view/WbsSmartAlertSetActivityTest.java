/*
 * Turns on the station-wide smart alert of a base station and saves it. It checks the success
 * toast and that Enable is true in the alert config read back for channel -1.
 */
package com.sydevia.devset.wbs.smartalertset.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.devicetype.DeviceTypeUtils;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.sydevia.devset.DevSetTestSupport;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Smart alert of a base station: switched on and saved to the device. */
@RunWith(RobolectricTestRunner.class)
public class WbsSmartAlertSetActivityTest {

    @Test
    public void smartAlertOnSaved() throws Exception {
        String sn = "T4wbsalert000001";
        DevSetTestSupport.loggedInWithDevice(sn, DeviceTypeUtils.TYPE_WBS);
        // The IntellAlertAlarm ability is declared for the device before the screen is built, so
        // the screen sees it on its first load.
        DevSetTestSupport.ability(sn, "AlarmFunction", "IntellAlertAlarm");
        WbsSmartAlertSetActivity a = Robolectric.buildActivity(WbsSmartAlertSetActivity.class).setup().get();
        DevSetTestSupport.idle();
        // Clicking the switch toggles it from the loaded value. The assertion expects it to end
        // enabled.
        a.findViewById(R.id.lsi_smart_alert_switch).performClick();
        a.titleBar.rightTv.performClick();
        DevSetTestSupport.idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        // Channel -1 reads the whole-device config, unlike the per-channel test, which reads
        // channel 0.
        assertTrue(JSON.parseObject(DevSetTestSupport.config(sn, "Alarm.IntellAlertAlarm", -1)).getBooleanValue("Enable"));
    }
}
