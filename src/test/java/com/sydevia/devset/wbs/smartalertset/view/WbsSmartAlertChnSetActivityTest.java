/*
 * Sets up a base station with a camera paired into a channel, then opens the smart alert screen
 * for channel 0. It turns the switch on and saves. It then checks the success toast, that the
 * screen closes, and that Enable is true in the channel 0 alert config.
 */
package com.sydevia.devset.wbs.smartalertset.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import app.devicetype.DeviceTypeUtils;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.sydevia.devset.DevSetTestSupport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Smart alert of one base station channel: switched on and saved to that channel's alert config. */
@RunWith(RobolectricTestRunner.class)
public class WbsSmartAlertChnSetActivityTest {

    @Test
    public void channelAlertOnSaved() throws Exception {
        String sn = "TBwbschnalert001";
        Application app = DevSetTestSupport.loggedInWithDevice(sn, DeviceTypeUtils.TYPE_WBS);
        // a camera paired into the station's channel, as the pairing screen does
        FunSDK.DevCmdGeneral(0, sn, 1450, "OPWirelessPairing", -1, 8000,
                "{\"Name\":\"OPWirelessPairing\",\"OPWirelessPairing\":{\"Action\":\"Start\"}}".getBytes(), -1, 0);
        Bundle data = new Bundle();
        // The channel number travels inside a Bundle under the data extra, not as a top-level
        // extra.
        data.putInt("chnId", 0);
        Intent in = new Intent(app, WbsSmartAlertChnSetActivity.class).putExtra("devId", sn).putExtra("data", data);
        ActivityController<WbsSmartAlertChnSetActivity> c = Robolectric.buildActivity(WbsSmartAlertChnSetActivity.class, in).setup();
        WbsSmartAlertChnSetActivity a = c.get();
        // The screen loads its config asynchronously. Two seconds of looper time let that load
        // finish before the switch is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.switchItem.performClick();
        a.titleBar.rightBtn.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The config is read for channel 0, the channel passed in the Bundle. The station-wide
        // test reads channel -1 instead.
        assertTrue(JSON.parseObject(DevSetTestSupport.config(sn, "Alarm.IntellAlertAlarm", 0)).getBooleanValue("Enable"));
        // The activity is destroyed so its lifecycle does not leak into later tests.
        c.pause().stop().destroy();
    }
}
