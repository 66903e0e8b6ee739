/*
 * Opens the wireless channel manager of a base station, switches automatic channel selection off
 * and saves. It checks that BestchEnable is false in the stored config and that the screen closes.
 */
package com.sydevia.devset.wbs.wirelesschnmanager.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.devicetype.DeviceTypeUtils;

import com.alibaba.fastjson.JSON;
import com.sydevia.devset.DevSetTestSupport;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Wireless channel manager of a base station: automatic channel switched off and saved. */
@RunWith(RobolectricTestRunner.class)
public class WirelessChnManagerActivityTest {

    @Test
    public void manualChannelSaved() throws Exception {
        String sn = "T4wifichn0000001";
        DevSetTestSupport.loggedInWithDevice(sn, DeviceTypeUtils.TYPE_WBS);
        WirelessChnManagerActivity a = Robolectric.buildActivity(WirelessChnManagerActivity.class).setup().get();
        DevSetTestSupport.idle();
        // The click toggles automatic channel selection from its loaded state. The assertion
        // expects it to end off.
        a.findViewById(R.id.lsi_auto_chn).performClick();
        a.titleBar.rightTv.performClick();
        DevSetTestSupport.idle();
        // The config name is used exactly as the device code spells it. Reading under another
        // spelling would not find the saved value.
        assertFalse(JSON.parseObject(DevSetTestSupport.config(sn, "WIFINVR.Channnel", -1)).getBooleanValue("BestchEnable"));
        assertTrue(a.isFinishing());
    }
}
