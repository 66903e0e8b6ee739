package com.sydevia.devset.doorlock.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.sydevia.TestSession;
import com.sydevia.activity.share.view.UserQueryActivityTest;
import com.sydevia.fragment.device.DeviceFragmentTest;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Messages of a peephole door lock, opened from its alarm notification on an account it is shared with: the lock's alarms are listed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DoorLockMsgPreActivityTest {

    @Test
    public void sharedPeepholesNotificationListsItsAlarms() throws Exception {
        String sn = "ta00doorlockmsg1";
        TestSession.loginWithDevice("tadoorlockmsg1", sn, 26);
        // shared to another account, which has no cloud service for it, its alarm notification opens the lock's messages
        UserQueryActivityTest.sharedWith("tadoorlockmsg2", sn);
        Intent next = DeviceFragmentTest.fromNotification(sn);
        assertEquals(DoorLockMsgPreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sn, next.getStringExtra("devId"));

        ActivityController<DoorLockMsgPreActivity> c = Robolectric.buildActivity(DoorLockMsgPreActivity.class, next).setup();
        c.windowFocusChanged(true);
        TestSession.idle();
        DoorLockMsgPreActivity screen = c.get();
        assertTrue(screen.alarmAdapter.getItemCount() > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rv_alarm_pic_video).getVisibility());
    }
}
