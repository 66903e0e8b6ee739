/*
 * Covers the human detection screen for an IDR doorbell and for a WBS base station, plus its
 * cleanup. Each save test flips one switch through the row's right image, saves with the title
 * bar's right button, and reads the stored config back as JSON. For the doorbell that is Alarm.PIR
 * with Enable false; for the base station it is Detect.HumanDetection with Enable true. The last
 * test destroys the screen and checks that its presenter is gone from the shared ability manager's
 * listeners.
 */
package com.sydevia.devset.idr.humandetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.device.share.SystemFunctionManager;
import app.devicetype.DeviceTypeUtils;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.sydevia.devset.DevSetTestSupport;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Human detection (PIR): the alarm switched off is saved to the device; so is the human detection switch of a base station channel. */
@RunWith(RobolectricTestRunner.class)
public class HumanDetectionActivityTest {

    @Test
    public void alarmOffSaved() throws Exception {
        String sn = "T4pir00000000001";
        DevSetTestSupport.loggedInWithDevice(sn, DeviceTypeUtils.TYPE_IDR);
        // The screen is built with no intent and relies on the session the helper set up.
        HumanDetectionActivity a = Robolectric.buildActivity(HumanDetectionActivity.class).setup().get();
        DevSetTestSupport.idle();
        ((ListSelectItem) a.findViewById(R.id.detection_alarm)).rightImage.performClick();
        ((XTitleBar) a.findViewById(R.id.dev_set_title)).getRightBtn().performClick();
        DevSetTestSupport.idle();
        // The toast is checked first, confirming the save completed before the device config is
        // read.
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertFalse(JSON.parseObject(DevSetTestSupport.config(sn, "Alarm.PIR", 0)).getBooleanValue("Enable"));
    }

    @Test
    public void baseStationHumanDetectionOnSaved() throws Exception {
        String sn = "RDhumanwbs000001";
        DevSetTestSupport.loggedInWithDevice(sn, DeviceTypeUtils.TYPE_WBS);
        // The ability is declared before the screen is built, so setup already sees it.
        DevSetTestSupport.ability(sn, "AlarmFunction", "PEAInHumanPed");
        HumanDetectionActivity a = Robolectric.buildActivity(HumanDetectionActivity.class).setup().get();
        DevSetTestSupport.idle();
        ((ListSelectItem) a.findViewById(R.id.lsi_detect_switch)).rightImage.performClick();
        ((XTitleBar) a.findViewById(R.id.dev_set_title)).getRightBtn().performClick();
        DevSetTestSupport.idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        // Here Enable must be true under Detect.HumanDetection, a different config from the
        // doorbell's Alarm.PIR.
        assertTrue(JSON.parseObject(DevSetTestSupport.config(sn, "Detect.HumanDetection", 0)).getBooleanValue("Enable"));
    }

    @Test
    public void closedScreenLeavesTheSharedAbilityManager() throws Exception {
        DevSetTestSupport.loggedInWithDevice("T4pir00000000003", DeviceTypeUtils.TYPE_IDR);
        // The controller is kept, not just the activity, so its lifecycle can be driven through to
        // destroy.
        ActivityController<HumanDetectionActivity> screen = Robolectric.buildActivity(HumanDetectionActivity.class).setup();
        DevSetTestSupport.idle();
        // The presenter is read before destroy so it can be looked for in the listener map
        // afterwards.
        Object presenter = screen.get().presenter;
        screen.pause().stop().destroy();
        // containsValue searches the map's values, so the presenter must be gone whatever key it
        // was registered under.
        assertFalse(SystemFunctionManager.getInstance().abilityListeners.containsValue(presenter));
    }
}
