/*
 * Robolectric tests that log in with one device, open its live view, and press the talk button
 * with a single touch-down event. The open helper grants microphone permission before it builds
 * MonitorActivity, and both helpers drain queued work through TestSession.idle. This is what lets
 * the toast text and the talkConnected flag of channel 0 be checked right after the press.
 */
package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lib.FunSDK;
import com.sydevia.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Live view talk: pressing the talk button opens the talk to the device, or reports that it failed. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTalkTest {

    private MonitorActivity open(String user, String sn) throws Exception {
        TestSession.loginWithDevice(user, sn, 0);
        // Granted before the activity is built, so the press reaches the talk code rather than
        // stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", new String[]{sn})
                .putExtra("devTypes", new int[]{0});
        // setup() takes the activity through create, start and resume; idle then lets the device
        // login and the stream start finish before any press.
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        TestSession.idle();
        return monitor;
    }

    private void pressTalk(MonitorActivity monitor) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, at (10, 10) with no meta state; no ACTION_UP follows, so the
        // button is still held while the assertions run.
        monitor.talkButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        TestSession.idle();
    }

    @Test
    public void pressingTalkOpensTalk() throws Exception {
        MonitorActivity monitor = open("g1talk1", "g1talk0000000001");
        pressTalk(monitor);
        assertEquals(FunSDK.TS("Open_Talk_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(monitor.channels[0].talkConnected);
    }

    @Test
    public void talkRefusedByDeviceShowsFailure() throws Exception {
        MonitorActivity monitor = open("g1talk2", "g1talk0000000002");
        // Set after the screen has opened, so the live view is already up but the talk request
        // made with this stored admin password fails.
        FunSDK.DevSetLocalPwd("g1talk0000000002", "admin", "wrong-pwd");
        pressTalk(monitor);
        assertEquals(FunSDK.TS("Open_Talk_Failed"), ShadowToast.getTextOfLatestToast());
        assertFalse(monitor.channels[0].talkConnected);
    }
}
