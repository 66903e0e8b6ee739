/*
 * Drives the basic settings screen against the simulated device: it logs in with a fresh device,
 * ticks the left-right flip, saves from the title bar, then reads the channel 0 camera config back
 * through FunSDK.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Basic settings: a flipped image saved to the device. */
@RunWith(RobolectricTestRunner.class)
public class DevBasicSettingActivityTest {

    @Test
    public void mirrorSaved() throws Exception {
        String sn = "T4basic000000001";
        DevSetTestSupport.loggedInWithDevice(sn, 0);
        DevBasicSettingActivity a = Robolectric.buildActivity(DevBasicSettingActivity.class).setup().get();
        DevSetTestSupport.idle();
        a.findViewById(R.id.set_flip_lr).performClick();
        a.titleBar.getRightBtn().performClick();
        DevSetTestSupport.idle();
        String mirror = JSON.parseObject(DevSetTestSupport.config(sn, "Camera.Param", 0)).getString("PictureMirror");
        // Integer.decode reads both decimal and 0x-prefixed hex text, so the check holds whichever
        // form the device stores PictureMirror in.
        assertEquals(1, (int) Integer.decode(mirror));
    }
}
