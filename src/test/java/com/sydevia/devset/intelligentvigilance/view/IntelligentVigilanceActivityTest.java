package com.sydevia.devset.intelligentvigilance.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.sydevia.devset.DevSetTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Intelligent vigilance: switched on, it is stored in the device's Alarm.IntellAlertAlarm. */
@RunWith(RobolectricTestRunner.class)
public class IntelligentVigilanceActivityTest {

    @Test
    public void switchedOnSaved() throws Exception {
        String sn = "TBvigilance00001";
        DevSetTestSupport.loggedInWithDevice(sn, 0);
        IntelligentVigilanceActivity a = Robolectric.buildActivity(IntelligentVigilanceActivity.class).setup().get();
        DevSetTestSupport.idle();
        assertTrue(a.enableBox.isEnabled());
        a.enableBox.performClick();
        DevSetTestSupport.idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(JSON.parseObject(DevSetTestSupport.config(sn, "Alarm.IntellAlertAlarm", 0)).getBooleanValue("Enable"));
    }
}
