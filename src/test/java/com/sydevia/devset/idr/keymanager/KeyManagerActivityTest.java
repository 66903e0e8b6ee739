/*
 * Turns on recording for a short press of an IDR doorbell's key and saves it with the title bar's
 * right button. Consumer.KeySwitchManager is then read back, and the screen must be finishing.
 */
package com.sydevia.devset.idr.keymanager;

import static org.junit.Assert.assertTrue;

import app.devicetype.DeviceTypeUtils;

import com.alibaba.fastjson.JSON;
import com.sydevia.devset.DevSetTestSupport;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Doorbell key manager: recording on a short press is saved to the device and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class KeyManagerActivityTest {

    @Test
    public void shortPressRecordSaved() throws Exception {
        String sn = "T4keys0000000001";
        DevSetTestSupport.loggedInWithDevice(sn, DeviceTypeUtils.TYPE_IDR);
        KeyManagerActivity a = Robolectric.buildActivity(KeyManagerActivity.class).setup().get();
        DevSetTestSupport.idle();
        ((ListSelectItem) a.findViewById(R.id.short_press_record)).rightImage.performClick();
        ((XTitleBar) a.findViewById(R.id.key_manager_title)).getRightBtn().performClick();
        DevSetTestSupport.idle();
        // RecordEnable sits inside the nested ShortPress object, not at the top level of the
        // config.
        assertTrue(JSON.parseObject(DevSetTestSupport.config(sn, "Consumer.KeySwitchManager", -1))
                .getJSONObject("ShortPress").getBooleanValue("RecordEnable"));
        assertTrue(a.isFinishing());
    }
}
