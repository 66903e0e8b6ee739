/*
 * Follows one device's alarm messages along two paths: the owner's device-menu Messages entry
 * opens the cloud alarm screen, while a second account the device is shared with reaches
 * AlarmMessActivity through an alarm notification. The second path is then built in Robolectric,
 * and the test checks that the device name is the title and that a non-empty alarm list is shown.
 */
package com.sydevia.activity.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.share.view.UserQueryActivityTest;
import com.sydevia.fragment.device.DeviceFragmentTest;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** A device's alarm messages: its owner's Messages open the cloud alarms; shared to another account, which has no cloud service for it, its alarm notification lists its alarms here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AlarmMessActivityTest {

    @Test
    public void ownerOpensTheCloudAlarmsASharedAccountThisList() throws Exception {
        String sn = "ta00alarmmess001";
        // listWith signs in the owner, gives the device the name Porch, and returns the intent
        // fired by the Messages menu item.
        Intent owned = DeviceFragmentTest.fromMenu(DeviceFragmentTest.listWith("taalarmmess1", sn, "Porch"), R.id.dev_mess);
        assertEquals(AlarmPicVideoShowActivity.class.getName(), owned.getComponent().getClassName());

        // sharedWith moves the session to the second account with the device shared to it, so the
        // notification below is handled for that account.
        UserQueryActivityTest.sharedWith("taalarmmess2", sn);
        Intent next = DeviceFragmentTest.fromNotification(sn);
        assertEquals(AlarmMessActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<AlarmMessActivity> c = Robolectric.buildActivity(AlarmMessActivity.class, next).setup();
        // Window focus is given before idling, as in the other alarm-list tests in this document,
        // before the list is checked.
        c.windowFocusChanged(true);
        SignIn.idle();
        AlarmMessActivity screen = c.get();
        // The title is the name the owner gave the device, which shows the shared account sees the
        // same device name.
        assertEquals("Porch", screen.titleBar.getTitleText());
        assertTrue(screen.alarmAdapter.getItemCount() > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rv_alarm_pic_video).getVisibility());
    }
}
