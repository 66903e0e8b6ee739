package com.sydevia.activity.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.sydevia.fragment.device.DeviceFragmentTest;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Alarm messages opened from the device menu: the current device's alarms are listed under its name. */
@RunWith(RobolectricTestRunner.class)
public class AlarmMessActivityTest {

    @Test
    public void menuMessagesListTheDevicesAlarms() throws Exception {
        String sn = "ta00alarmmess001";
        Intent next = DeviceFragmentTest.fromMenu(DeviceFragmentTest.listWith("taalarmmess1", sn, "Porch"), R.id.dev_mess);
        assertEquals(AlarmMessActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<AlarmMessActivity> c = Robolectric.buildActivity(AlarmMessActivity.class, next).setup();
        c.windowFocusChanged(true);
        SignIn.idle();
        AlarmMessActivity screen = c.get();
        assertEquals("Porch", screen.titleBar.getTitleText());
        assertTrue(screen.alarmAdapter.getItemCount() > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rv_alarm_pic_video).getVisibility());
    }
}
