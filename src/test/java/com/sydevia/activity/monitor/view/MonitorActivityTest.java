/*
 * Robolectric tests of the live view on one device channel. Each test logs in, builds
 * MonitorActivity with a one-element devIds and devTypes pair, drains queued work, then clicks
 * buttons or fills dialogs and checks channels[0]. open derives the account name from the serial
 * and then calls build. Tests that must change the device password or the stored password first
 * call loginWithDevice themselves and then call build. Window state 0 of the first video window is
 * the state the playing checks expect.
 */
package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.EFUN_ERROR;
import com.lib.Engine;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.TestSession;
import com.ui.controls.XMPwdEditText;
import com.xmtech.anysee.pro.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Live view of a device: the stream plays, a snapshot is saved, the stream and sound buttons switch stream and sound, a recording is saved, an empty device password stops the stream until a new one is set, a wrong kept one is asked for. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {

    private MonitorActivity open(String sn) throws Exception {
        // The account name is t3mon plus the serial's last three characters, so t3monitor00000001
        // gives t3mon001.
        TestSession.loginWithDevice("t3mon" + sn.substring(sn.length() - 3), sn, 0);
        return build(sn);
    }

    private MonitorActivity build(String sn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", new String[]{sn})
                .putExtra("devTypes", new int[]{0});
        // build does not log in, so the caller must already have a session that holds the device.
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        TestSession.idle();
        return monitor;
    }

    @Test
    public void playsAndSnapshots() throws Exception {
        MonitorActivity monitor = open("t3monitor00000001");
        assertEquals(0, monitor.channels[0].getVideoWndCtrl().getState(0));
        File dir = new File(MyApplication.snapshotPath);
        // The folder may not exist before the first snapshot, so the count starts at 0 then; the
        // click must add exactly one file.
        int before = dir.exists() ? dir.list().length : 0;
        // The snapshot button sits in the bottom fragment, which is looked up by its class name
        // used as the tag.
        monitor.getSupportFragmentManager().findFragmentByTag(MonitorBottomFragment.class.getName())
                .getView().findViewById(R.id.monitor_snapshot).performClick();
        TestSession.idle();
        assertEquals(before + 1, dir.list().length);
    }

    @Test
    public void streamButtonSwitchesStreamAndKeepsPlaying() throws Exception {
        MonitorActivity monitor = open("t3monitor00000003");
        int before = monitor.channels[0].getStreamType();
        monitor.findViewById(R.id.monitor_type).performClick();
        TestSession.idle();
        // The stream type is expected to flip between 0 and 1: 1 - before turns 0 into 1 and 1
        // into 0, and the window must still be in state 0 after the switch.
        assertEquals(1 - before, monitor.channels[0].getStreamType());
        assertEquals(0, monitor.channels[0].getVideoWndCtrl().getState(0));
    }

    @Test
    public void soundButtonTurnsSoundOnAndOff() throws Exception {
        MonitorActivity monitor = open("t3monitor00000002");
        boolean before = monitor.channels[0].isSoundEnabled();
        // No idle between the two clicks: the sound flag changes at once, and the second click
        // brings back the first value.
        monitor.findViewById(R.id.monitor_voice).performClick();
        assertEquals(!before, monitor.channels[0].isSoundEnabled());
        monitor.findViewById(R.id.monitor_voice).performClick();
        assertEquals(before, monitor.channels[0].isSoundEnabled());
    }

    @Test
    public void recordButtonRecordsAtLeastFourSecondsToAFile() throws Exception {
        MonitorActivity monitor = open("t3monitor00000004");
        monitor.findViewById(R.id.monitor_montage).performClick();
        assertTrue(monitor.channels[0].isRecording());
        // A stop click this early is answered with the minimum-time toast, and the recording goes
        // on.
        monitor.findViewById(R.id.monitor_montage).performClick();
        assertEquals(FunSDK.TS("Minimum_recording_time"), ShadowToast.getTextOfLatestToast());
        assertTrue(monitor.channels[0].isRecording());
        // Polls every 100 ms of real time, with no limit, until the channel reports the recording
        // long enough to stop.
        while (!monitor.channels[0].isRecordLongEnough()) {
            Thread.sleep(100);
        }
        monitor.findViewById(R.id.monitor_montage).performClick();
        assertFalse(monitor.channels[0].isRecording());
        // The path is the failure message; the file must end in .mp4 and exist on disk.
        assertTrue(monitor.capturePath, monitor.capturePath.endsWith(".mp4") && new File(monitor.capturePath).exists());
    }

    @Test
    public void emptyDevicePasswordStopsTheStreamUntilANewOneIsSet() throws Exception {
        String sn = "t3monitor00000005";
        TestSession.loginWithDevice("t3mon005", sn, 0);
        // Changes the device's password from the session's one to empty before the screen opens.
        TestSession.devicePassword(sn, TestSession.DEVICE_PWD, "");
        MonitorActivity monitor = build(sn);
        // With the empty password the window sits in state 4 instead of the playing state 0.
        assertEquals(4, monitor.channels[0].getVideoWndCtrl().getState(0));
        // the set-password dialog (a loading dialog came after it)
        Window dialog = null;
        // Keeps the last showing dialog that holds the new-password field.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.getWindow().findViewById(R.id.et_modify_new_pwd) != null) {
                dialog = shown.getWindow();
            }
        }
        ((XMPwdEditText) dialog.findViewById(R.id.et_modify_new_pwd)).setEditText("Gate7lock3x");
        ((XMPwdEditText) dialog.findViewById(R.id.et_modify_sure_pwd)).setEditText("Gate7lock3x");
        // a tap on the OK text goes to the row that holds it
        ((View) dialog.findViewById(R.id.tv_dialog_positive).getParent()).performClick();
        TestSession.idle();
        // The typed password is stored locally for the device, and the stream reaches state 0
        // afterwards.
        assertEquals("Gate7lock3x", FunSDK.DevGetLocalPwd(sn));
        assertEquals(0, monitor.channels[0].getVideoWndCtrl().getState(0));
    }

    @Test
    public void wrongKeptPasswordIsAskedForAndOkPlaysWithTheOneTyped() throws Exception {
        String sn = "ramonitor0000001";
        TestSession.loginWithDevice("ramon001", sn, 0);
        // A wrong stored password makes the first login fail, and that brings up the password
        // dialog.
        FunSDK.DevSetLocalPwd(sn, "admin", "Wrong7pass");
        MonitorActivity monitor = build(sn);
        // the device password dialog
        Window dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.getWindow().findViewById(R.id.password_input) != null) {
                dialog = shown.getWindow();
            }
        }
        ((EditText) dialog.findViewById(R.id.password_input)).setText(TestSession.DEVICE_PWD);
        dialog.findViewById(R.id.password_ok).performClick();
        TestSession.idle();
        // OK must keep the screen open, store the typed password and let the stream play.
        assertFalse(monitor.isFinishing());
        assertEquals(TestSession.DEVICE_PWD, FunSDK.DevGetLocalPwd(sn));
        assertEquals(0, monitor.channels[0].getVideoWndCtrl().getState(0));
    }

    @Test
    public void unauthorizedReplyShowsTheAuthorizingTip() throws Exception {
        MonitorActivity monitor = open("t3monitor00000005");
        // Posts a reply carrying EE_DVR_CONNECT_DEVICE_ERROR to the channel player's SDK id; idle
        // then delivers it to the screen.
        Engine.post(monitor.channels[0].playInfo.userId, 5501, EFUN_ERROR.EE_DVR_CONNECT_DEVICE_ERROR, 0, "", null, 0);
        TestSession.idle();
        TextView tip = monitor.channels[0].getVideoWndCtrl().getPlayVideoWnd(0).stateText;
        // The first window's state text must read the authorizing tip string.
        assertEquals(monitor.getString(R.string.auth_tips), tip.getText().toString());
    }
}
