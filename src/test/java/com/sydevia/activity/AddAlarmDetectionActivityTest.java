package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.device.DeviceManager;

import com.lib.FunSDK;
import com.sydevia.fragment.device.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adding an alarm accessory to the current device: the accessory found is returned and the device holds it. */
@RunWith(RobolectricTestRunner.class)
public class AddAlarmDetectionActivityTest {

    @Test
    public void accessoryFoundIsReturnedAndKeptByTheDevice() throws Exception {
        String sn = "5b1e7c9a3d0f0801";
        SignIn.account("t2sensor");
        DeviceManager.getInstance().setCurrentDevId(sn);
        AddAlarmDetectionActivity a = Robolectric.buildActivity(AddAlarmDetectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddAlarmDetectionActivity.class).putExtra("type", 0)).setup().get();
        SignIn.idle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String accessory = shadowOf(a).getResultIntent().getStringExtra("DevId");
        assertEquals(sn + "-1", accessory);
        Object[] all = SignIn.ask(h -> FunSDK.DevCmdGeneral(h, sn, 2046, "GetAllDevList", 0, 8000, null, -1, 0));
        assertTrue((String) all[1], ((String) all[1]).contains(accessory));
        // the screen's countdown timer runs on until it reaches 0: end it as its last tick does
        a.handler.sendEmptyMessage(0);
        SignIn.idle();
    }
}
