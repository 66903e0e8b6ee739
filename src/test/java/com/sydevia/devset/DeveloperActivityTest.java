package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Developer mode: body trigger switched off is written to the device with the other settings. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperActivityTest {

    @Test
    public void bodyTriggerOffSaved() throws Exception {
        String sn = "T4developer00001";
        DevSetTestSupport.loggedInWithDevice(sn, 0);
        DeveloperActivity a = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        DevSetTestSupport.idle();
        // the switch starts unchecked whatever the device holds: on, then off
        a.findViewById(R.id.body_trigger_switch).performClick();
        a.findViewById(R.id.body_trigger_switch).performClick();
        ((XTitleBar) a.findViewById(R.id.developer_title)).rightTv.performClick();
        DevSetTestSupport.idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertFalse(JSON.parseObject(DevSetTestSupport.config(sn, "Alarm.PIR", 0)).getBooleanValue("Enable"));
        assertTrue(a.isFinishing());
    }
}
