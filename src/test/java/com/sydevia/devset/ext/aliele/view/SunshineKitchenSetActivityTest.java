/*
 * Opens the kitchen-service settings with a device id and flips the access switch. It then checks
 * that the hidden settings layout appears, that a data-sync toast is shown, and that the stored
 * NetWork.GB28181 config has bCsEnable set to true.
 */
package com.sydevia.devset.ext.aliele.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.sydevia.devset.DevSetTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Kitchen service settings: switching the device's GB28181 access on stores it and syncs the service data. */
@RunWith(RobolectricTestRunner.class)
public class SunshineKitchenSetActivityTest {

    @Test
    public void accessSwitchedOnStored() throws Exception {
        String sn = "TBkitchen0000001";
        Application app = DevSetTestSupport.loggedInWithDevice(sn, 0);
        // DevSettingActivity opens this screen with the device id once the service is paid for
        Intent in = new Intent(app, SunshineKitchenSetActivity.class).putExtra("devId", sn);
        SunshineKitchenSetActivity a = Robolectric.buildActivity(SunshineKitchenSetActivity.class, in).setup().get();
        DevSetTestSupport.idle();
        // Before the switch is flipped the layout is GONE; the idle call after the click lets the
        // save and sync finish before the checks below.
        assertEquals(View.GONE, a.sunshineKitchenLayout.getVisibility());
        a.switchItem.rightImage.performClick();
        DevSetTestSupport.idle();
        assertEquals(View.VISIBLE, a.sunshineKitchenLayout.getVisibility());
        assertEquals(FunSDK.TS("TR_Synchronous_Data_S"), ShadowToast.getTextOfLatestToast());
        // getBooleanValue gives false for a missing key, so true shows the flag was written.
        assertTrue(JSON.parseObject(DevSetTestSupport.config(sn, "NetWork.GB28181", -1)).getBooleanValue("bCsEnable"));
    }
}
