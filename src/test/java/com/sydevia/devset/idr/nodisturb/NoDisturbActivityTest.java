/*
 * Switches on the no-disturb row of an IDR doorbell's screen and saves with the title bar's right
 * button. It then expects the Save_Success toast and Consumer.NoDisturbing read back with Enable
 * true.
 */
package com.sydevia.devset.idr.nodisturb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

/** Doorbell no-disturb: switched on and saved to the device. */
@RunWith(RobolectricTestRunner.class)
public class NoDisturbActivityTest {

    @Test
    public void noDisturbOnSaved() throws Exception {
        String sn = "T4nodisturb00001";
        DevSetTestSupport.loggedInWithDevice(sn, DeviceTypeUtils.TYPE_IDR);
        NoDisturbActivity a = Robolectric.buildActivity(NoDisturbActivity.class).setup().get();
        DevSetTestSupport.idle();
        ((ListSelectItem) a.findViewById(R.id.no_disturb_manager)).rightImage.performClick();
        ((XTitleBar) a.findViewById(R.id.dev_set_title)).getRightBtn().performClick();
        // Idling runs the queued save work before the toast and the stored config are checked.
        DevSetTestSupport.idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(JSON.parseObject(DevSetTestSupport.config(sn, "Consumer.NoDisturbing", -1)).getBooleanValue("Enable"));
    }
}
