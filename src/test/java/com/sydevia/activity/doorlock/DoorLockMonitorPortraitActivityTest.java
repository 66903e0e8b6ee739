/*
 * Goes from the device list of a logged-in session to a peephole's live view under Robolectric,
 * for a device already flagged as having portrait video. Each test writes the portrait flag into
 * shared preferences before the list is tapped. It then builds the activity from the intent that
 * tap produced and idles the session so queued work runs before anything is checked. The second
 * test also gives the device door-lock support and one added lock. This lets the portrait screen's
 * button fragment open the temporary-code screen, whose saved code is read back from the device
 * config.
 */
package com.sydevia.activity.doorlock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import app.base.util.SharedPrefs;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.TestSession;
import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.devset.doorlock.menu.DoorLockPortraitFragment;
import com.sydevia.devset.doorlock.temppwd.TempPwdActivity;
import com.sydevia.fragment.device.DeviceFragmentTest;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Live view of a peephole whose video is portrait, opened from the device list: the sleeping device is woken, the portrait screen opens and plays. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockMonitorPortraitActivityTest {

    @Test
    public void portraitPeepholeOpensThePortraitLiveViewThatPlays() throws Exception {
        String sn = "ta00peepholepor1";
        MainActivity m = TestSession.loginWithDevice("tapeepholepor1", sn, 26);
        // what the player stores once it has seen the device's video is portrait
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putBoolean("is_portrait_video" + sn, true);
        // The tap must come after the flag is written, because the intent's target class, checked
        // next, depends on it.
        Intent live = DeviceFragmentTest.tapDevice(DeviceFragmentTest.listOf(m), 0);
        assertEquals(DoorLockMonitorPortraitActivity.class.getName(), live.getComponent().getClassName());
        // The serial travels in the devIds string array, with the tapped device first.
        assertEquals(sn, live.getStringArrayExtra("devIds")[0]);

        DoorLockMonitorPortraitActivity monitor = Robolectric.buildActivity(DoorLockMonitorPortraitActivity.class, live).setup().get();
        // Idling after setup lets work queued during creation finish before the orientation and
        // the first window's state are read.
        TestSession.idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, monitor.getRequestedOrientation());
        assertEquals(0, monitor.monitorViews[0].getVideoWndCtrl().getState(0));
    }

    @Test
    public void portraitLiveViewOfALockHolderSetsATemporaryLockCode() throws Exception {
        String sn = "ta00peepholepor2";
        MainActivity m = TestSession.loginWithDevice("tapeepholepor2", sn, 26);
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putBoolean("is_portrait_video" + sn, true);
        DevSetTestSupport.ability(sn, "OtherFunction", "SupportDoorLock");
        // Records one added lock in the device's Consumer.IsDoorLockAdded config before the live
        // view opens, so the lock's controls are present when the fragment is built.
        FunSDK.DevSetConfigByJson(0, sn, "Consumer.IsDoorLockAdded", "{\"ADD\":true,\"DoorLockID\":[\"lock01\"]}", -1, 8000, 0);
        Intent live = DeviceFragmentTest.tapDevice(DeviceFragmentTest.listOf(m), 0);
        DoorLockMonitorPortraitActivity monitor = Robolectric.buildActivity(DoorLockMonitorPortraitActivity.class, live).setup().get();
        TestSession.idle();
        DoorLockPortraitFragment buttons = (DoorLockPortraitFragment) monitor.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Clears earlier started activities so the next one read is the one the temporary-code
        // button starts.
        SignIn.clearStarted();
        buttons.tempPwdButton.performClick();
        TempPwdActivity code = Robolectric.buildActivity(TempPwdActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TestSession.idle();
        // Setting the text is all the test does to save the code; after idling, the device's
        // DoorLockTempPasswd config must hold it under Passwd.
        code.passwordView.setText("246801");
        TestSession.idle();
        assertEquals("246801", JSON.parseObject(DevSetTestSupport.config(sn, "DoorLockTempPasswd", -1)).getString("Passwd"));
    }
}
