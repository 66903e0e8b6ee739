/*
 * Opens the record settings for a freshly added device, turns recording off through the switch
 * row's right image, saves from the title bar and reads the channel 0 Record config back through
 * FunSDK.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.ui.controls.ListSelectItem;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Record settings: recording switched off is saved to the device's record mask. */
@RunWith(RobolectricTestRunner.class)
public class DevRecordSettingActivityTest {

    @Test
    public void recordingOffSaved() throws Exception {
        String sn = "T4record00000001";
        DevSetTestSupport.loggedInWithDevice(sn, 0);
        DevRecordSettingActivity a = Robolectric.buildActivity(DevRecordSettingActivity.class).setup().get();
        DevSetTestSupport.idle();
        ((ListSelectItem) a.findViewById(R.id.ad_record_switch)).rightImage.performClick();
        a.titleBar.rightTv.performClick();
        DevSetTestSupport.idle();
        // The value is the first entry of the first array in Mask, and Integer.decode accepts
        // decimal or 0x-prefixed hex text.
        String mask = JSON.parseObject(DevSetTestSupport.config(sn, "Record", 0)).getJSONArray("Mask").getJSONArray(0).getString(0);
        assertEquals(6, (int) Integer.decode(mask));
    }
}
