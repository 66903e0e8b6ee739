package com.sydevia.devset.alarm;

import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.sydevia.devset.DevSetTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Motion alarm: switching it off is saved to the device at once. */
@RunWith(RobolectricTestRunner.class)
public class DevDyncAlarmActivityTest {

    @Test
    public void motionAlarmOffSaved() throws Exception {
        String sn = "T4motion00000001";
        DevSetTestSupport.loggedInWithDevice(sn, 0);
        DevDyncAlarmActivity a = Robolectric.buildActivity(DevDyncAlarmActivity.class).setup().get();
        DevSetTestSupport.idle();
        a.mCbOpen.performClick();
        DevSetTestSupport.idle();
        assertFalse(JSON.parseObject(DevSetTestSupport.config(sn, "Detect.MotionDetect", 0)).getBooleanValue("Enable"));
    }
}
