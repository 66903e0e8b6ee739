package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Advanced settings: the frame rate is capped by the chip's encode power, and a lower rate is saved; tracking shows only on a device that has it. */
@RunWith(RobolectricTestRunner.class)
public class DevAdvancedSettingActivityTest {

    @Test
    public void frameRateSaved() throws Exception {
        String sn = "T4advanced000001";
        DevSetTestSupport.loggedInWithDevice(sn, 0);
        DevAdvancedSettingActivity a = Robolectric.buildActivity(DevAdvancedSettingActivity.class).setup().get();
        DevSetTestSupport.idle();
        // The simulated device has no motion tracking, so its switch does not show.
        assertFalse(a.detectTrackItem.isShown());
        assertEquals(24, a.fpsSeekBar.getMax());
        a.fpsSeekBar.setProgress(11);
        a.titleBar.rightTv.performClick();
        DevSetTestSupport.idle();
        String stored = DevSetTestSupport.config(sn, "Simplify.Encode", -1);
        assertEquals(12, JSON.parseArray(stored).getJSONObject(0).getJSONObject("MainFormat").getJSONObject("Video").getIntValue("FPS"));
    }
}
