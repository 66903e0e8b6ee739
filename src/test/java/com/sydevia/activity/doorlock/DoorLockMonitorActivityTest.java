/*
 * Tests the peephole door lock live view, opened with the four-slot extras the device list uses.
 * The open helper signs in with device type 26 and can set the device's password to empty before
 * show builds the activity. The tests check that the stream plays and plays again after reopening,
 * that an empty password blocks it until a new one is entered in the dialog, and that unlocking
 * accepts only the temporary password written into the lock's configuration.
 */
package com.sydevia.activity.doorlock;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.lib.FunSDK;
import com.sydevia.TestSession;
import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.devset.doorlock.DoorlockUnlockDialog;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.ui.controls.XMPwdEditText;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Live view of a peephole door lock, opened as the device list opens it: the device is woken and plays; an empty device password stops it until a new one is set. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockMonitorActivityTest {

    /**
     * emptyPassword switches on the case where the device password is replaced with an empty one
     * before the screen opens.
     */
    private DoorLockMonitorActivity open(String user, String sn, boolean emptyPassword) throws Exception {
        TestSession.loginWithDevice(user, sn, 26);
        if (emptyPassword) {
            TestSession.devicePassword(sn, TestSession.DEVICE_PWD, "");
        }
        return show(sn);
    }

    private DoorLockMonitorActivity show(String sn) {
        // Four slots are passed, and only the first holds the lock; the other serials are null
        // with type 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorLockMonitorActivity.class)
                .putExtra("devIds", new String[]{sn, null, null, null})
                .putExtra("devTypes", new int[]{26, 0, 0, 0})
                .putExtra("reviewHandles", new int[]{0, 0, 0, 0});
        DoorLockMonitorActivity monitor = Robolectric.buildActivity(DoorLockMonitorActivity.class, intent).setup().get();
        TestSession.idle();
        return monitor;
    }

    @Test
    public void wakesAndPlays() throws Exception {
        DoorLockMonitorActivity monitor = open("t3bdoorlock1", "t3bdoorlock00001", false);
        // State 0 of window 0 is the state the stream has while it plays.
        assertEquals(0, monitor.monitorViews[0].getVideoWndCtrl().getState(0));
        // closed and opened again, the device still awake, it plays again
        monitor.finish();
        TestSession.idle();
        assertEquals(0, show("t3bdoorlock00001").monitorViews[0].getVideoWndCtrl().getState(0));
    }

    @Test
    public void emptyPasswordStopsStreamUntilANewOneIsSet() throws Exception {
        String sn = "t3bdoorlock00002";
        DoorLockMonitorActivity monitor = open("t3bdoorlock2", sn, true);
        // With the empty password the window ends in state 4, not 0, and the password dialog is
        // the last dialog shown.
        assertEquals(4, monitor.monitorViews[0].getVideoWndCtrl().getState(0));
        Window dialog = ShadowDialog.getLatestDialog().getWindow();
        ((XMPwdEditText) dialog.findViewById(R.id.et_modify_new_pwd)).setEditText("Door7lock2x");
        ((XMPwdEditText) dialog.findViewById(R.id.et_modify_sure_pwd)).setEditText("Door7lock2x");
        // a tap on the OK text goes to the row that holds it
        ((View) dialog.findViewById(R.id.tv_dialog_positive).getParent()).performClick();
        TestSession.idle();
        // The new password is stored as the local device password.
        assertEquals("Door7lock2x", FunSDK.DevGetLocalPwd(sn));
        // The stream in the same window resumes once the password is set, without reopening the
        // screen.
        assertEquals(0, monitor.monitorViews[0].getVideoWndCtrl().getState(0));
    }

    @Test
    public void unlockOpensOnlyWithTheLocksTemporaryPassword() throws Exception {
        String sn = "t24doorlock00003";
        TestSession.loginWithDevice("t24doorlock3", sn, 26);
        // The door-lock ability has to be set before the screen is built, and both configurations
        // below are written to the device before show.
        DevSetTestSupport.ability(sn, "OtherFunction", "SupportDoorLock");
        FunSDK.DevSetConfigByJson(0, sn, "Consumer.IsDoorLockAdded", "{\"ADD\":true,\"DoorLockID\":[\"L1\"]}", -1, 8000, 0);
        // The temporary password 135790 is valid from 2020 to 2099, so it is within its window on
        // any run date, and VaildNum is 1.
        FunSDK.DevSetConfigByJson(0, sn, "DoorLockTempPasswd", "{\"Passwd\":\"135790\",\"StartTime\":\"2020-01-01 00:00:00\","
                + "\"EndTime\":\"2099-01-01 00:00:00\",\"VaildNum\":1}", -1, 8000, 0);
        DoorLockMonitorActivity monitor = show(sn);
        DoorLockFragment lock = (DoorLockFragment) monitor.doorLockFragment;
        lock.unlockButton.performClick();
        TestSession.idle();
        DoorlockUnlockDialog unlock = lock.unlockDialog;
        // A wrong six-digit code must produce the failure toast and not open the lock.
        unlock.passwordView.setPassword("000000");
        TestSession.idle();
        assertEquals(FunSDK.TS("Unlock_Failed"), ShadowToast.getTextOfLatestToast());
        unlock.passwordView.setPassword("135790");
        TestSession.idle();
        // The correct code produces the success toast.
        assertEquals(FunSDK.TS("Unlock_Succeed"), ShadowToast.getTextOfLatestToast());
        // a second unlock waits for the code to be typed again
        lock.unlockButton.performClick();
        TestSession.idle();
        // The dialog opened by the second unlock tap must start with an empty code, not the one
        // typed before.
        assertEquals("", lock.unlockDialog.passwordView.getPassword());
    }
}
