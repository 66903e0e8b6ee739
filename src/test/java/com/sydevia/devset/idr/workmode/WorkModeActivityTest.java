/*
 * Picks the smart mode row on an IDR doorbell's work mode screen and saves with the title bar's
 * right text. It then expects LPDev.WorkMode read back with ModeType 1 and the screen finishing.
 */
package com.sydevia.devset.idr.workmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.devicetype.DeviceTypeUtils;

import com.alibaba.fastjson.JSON;
import com.sydevia.devset.DevSetTestSupport;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Doorbell work mode: the smart mode chosen is saved to the device and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class WorkModeActivityTest {

    @Test
    public void smartModeSaved() throws Exception {
        String sn = "T4workmode000001";
        DevSetTestSupport.loggedInWithDevice(sn, DeviceTypeUtils.TYPE_IDR);
        WorkModeActivity a = Robolectric.buildActivity(WorkModeActivity.class).setup().get();
        DevSetTestSupport.idle();
        a.findViewById(R.id.lsi_smart_mode).performClick();
        // Saving here uses the title bar's right text view rather than a right button.
        a.titleBar.rightTv.performClick();
        DevSetTestSupport.idle();
        // Choosing smart mode is stored as ModeType 1.
        assertEquals(1, JSON.parseObject(DevSetTestSupport.config(sn, "LPDev.WorkMode", -1)).getIntValue("ModeType"));
        assertTrue(a.isFinishing());
    }
}
