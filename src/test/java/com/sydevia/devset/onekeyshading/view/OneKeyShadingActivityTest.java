/*
 * Switches on the open_shelter row of a type 0 device's one-key shading screen and saves through
 * the title bar's right text. After idling, General.EldaVikVideo must read back with Enable true
 * and the latest toast must be Save_Success. The screen must also be finishing.
 */
package com.sydevia.devset.onekeyshading.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

/** One-key mask: switched on, saved to the device, and the screen closes with the saved message. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyShadingActivityTest {

    @Test
    public void maskOnSaved() throws Exception {
        String sn = "T4mask0000000001";
        DevSetTestSupport.loggedInWithDevice(sn, 0);
        OneKeyShadingActivity a = Robolectric.buildActivity(OneKeyShadingActivity.class).setup().get();
        DevSetTestSupport.idle();
        ((ListSelectItem) a.findViewById(R.id.open_shelter)).rightImage.performClick();
        ((XTitleBar) a.findViewById(R.id.one_key_shading_title)).rightTv.performClick();
        DevSetTestSupport.idle();
        // The config is checked before the toast, and both come from the single idle after the
        // save click.
        assertTrue(JSON.parseObject(DevSetTestSupport.config(sn, "General.EldaVikVideo", 0)).getBooleanValue("Enable"));
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
