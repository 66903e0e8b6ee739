/*
 * Checks the interval wake-up screen of an IDR doorbell that has the SupportIntervalWakeUp
 * ability. One test turns the function on and saves, then expects Consumer.IntervalWakeUp read
 * back with Enable true. The other first writes a TimeInterval of 90 straight to the device, then
 * opens the screen and saves without changes. It expects 90 to survive that round trip.
 */
package com.sydevia.devset.idr.intervalmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.devicetype.DeviceTypeUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.sydevia.devset.DevSetTestSupport;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Interval wake-up of a doorbell: switched on and saved to the device. */
@RunWith(RobolectricTestRunner.class)
public class IntervalManagerActivityTest {

    @Test
    public void intervalWakeUpOnSaved() throws Exception {
        String sn = "T4interval000001";
        DevSetTestSupport.loggedInWithDevice(sn, DeviceTypeUtils.TYPE_IDR);
        // The ability is declared before the screen is built, so setup already sees it.
        DevSetTestSupport.ability(sn, "OtherFunction", "SupportIntervalWakeUp");
        IntervalManagerActivity a = Robolectric.buildActivity(IntervalManagerActivity.class).setup().get();
        DevSetTestSupport.idle();
        ((ListSelectItem) a.findViewById(R.id.adv_interval_function)).rightImage.performClick();
        ((XTitleBar) a.findViewById(R.id.interval_manager_title)).getRightBtn().performClick();
        DevSetTestSupport.idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(JSON.parseObject(DevSetTestSupport.config(sn, "Consumer.IntervalWakeUp", -1)).getBooleanValue("Enable"));
    }

    @Test
    public void intervalOfNinetyMinutesKeptOnSave() throws Exception {
        String sn = "T4interval000002";
        DevSetTestSupport.loggedInWithDevice(sn, DeviceTypeUtils.TYPE_IDR);
        DevSetTestSupport.ability(sn, "OtherFunction", "SupportIntervalWakeUp");
        // The device's current config is read and only TimeInterval is changed, keeping its other
        // fields as they were.
        JSONObject c = JSON.parseObject(DevSetTestSupport.config(sn, "Consumer.IntervalWakeUp", -1));
        c.put("TimeInterval", 90);
        // The changed JSON is written back through the SDK before the screen opens, so the screen
        // loads 90 from the device.
        FunSDK.DevSetConfigByJson(0, sn, "Consumer.IntervalWakeUp", c.toJSONString(), -1, 8000, 0);
        IntervalManagerActivity a = Robolectric.buildActivity(IntervalManagerActivity.class).setup().get();
        DevSetTestSupport.idle();
        ((XTitleBar) a.findViewById(R.id.interval_manager_title)).getRightBtn().performClick();
        DevSetTestSupport.idle();
        // Saving without touching anything must write back 90, not a default or adjusted value.
        assertEquals(90, JSON.parseObject(DevSetTestSupport.config(sn, "Consumer.IntervalWakeUp", -1)).getIntValue("TimeInterval"));
    }
}
