package com.sydevia.devset.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.base.util.SharedPrefs;

import com.alibaba.fastjson.JSON;
import com.sydevia.activity.AddAlarmDetectionActivity;
import com.sydevia.devset.DevSetTestSupport;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Motion alarm: switching it off is saved to the device at once; a detection device that was just added is marked as new. */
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

    @Test
    public void addedDetectionDeviceIsMarkedAsNew() throws Exception {
        DevSetTestSupport.loggedInWithDevice("T4motion00000002", 0);
        DevDyncAlarmActivity a = Robolectric.buildActivity(DevDyncAlarmActivity.class).setup().get();
        DevSetTestSupport.idle();
        a.findViewById(R.id.alarm_detection_dev).performClick();
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddAlarmDetectionActivity.class.getName(), add.getComponent().getClassName());
        // what the add screen returns for the sensor it paired
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("DevId", "sensor0001"));
        assertTrue(SharedPrefs.getInstance(a).getBoolean("sensor_first_add001sensor0001", false));
    }
}
