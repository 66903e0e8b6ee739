/*
 * Logs in and builds MonitorActivity directly from an intent with four device slots. Any
 * OtherFunction abilities are registered on the first device beforehand, and the session is idled
 * so the live view and its bottom fragment are set up. The tests drive the split spinner's three
 * entries, the PTZ page's preset panel, the tour button, and the white light switch with its mode
 * and colour lists. They also trigger the dialog shown when the device refuses a preview. Results
 * are read from shared preferences, toasts, layout params and the device configs kept by the test
 * support.
 */
package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.base.util.SharedPrefs;
import app.common.ByteUtils;
import app.device.DeviceManager;
import app.devset.alarmtype.MessageDialog;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.TestSession;
import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.devset.tour.view.TourFragment;
import com.sydevia.fragment.device.SignIn;

import devset.whitelight.WhiteLightSettingsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Live view controls: the scale/split spinner, the PTZ page's presets, the tour page and the light page; a preview the device blocks. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityControlsTest {

    /** The live view as the device list opens it: four slots, the devices of the account first. */
    private MonitorActivity open(String[] devIds, String... abilities) throws Exception {
        // Abilities are written before the activity is built, so they are in place when the screen
        // is created.
        for (String a : abilities) {
            DevSetTestSupport.ability(devIds[0], "OtherFunction", a);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", devIds)
                .putExtra("devTypes", new int[4]);
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        TestSession.idle();
        return monitor;
    }

    private MonitorActivity openPtzCamera(String user, String sn, String... abilities) throws Exception {
        TestSession.loginWithDevice(user, sn, 0);
        // The camera takes the first slot; the other three slots are null.
        return open(new String[]{sn, null, null, null}, abilities);
    }

    /** What the spinner's drop-down does when an entry is touched. */
    private static void choose(MonitorActivity m, int position) {
        long now = SystemClock.uptimeMillis();
        m.splitSpinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        m.splitSpinner.setSelection(position);
        TestSession.idle();
    }

    @Test
    public void spinnerKeepsRatioStretchesAndSplitsIntoFour() throws Exception {
        String sn = "tcmonitor0000001";
        TestSession.loginWithDevice("tcmon1", sn, 0);
        SDBDeviceInfo second = new SDBDeviceInfo();
        ByteUtils.setString(second.st_0_Devmac, "tcmonitor0000002");
        ByteUtils.setString(second.st_4_loginName, "admin");
        second.isOnline = true;
        // The second device is added both to the SDK and to DeviceManager, so the live view has
        // two devices and the spinner offers its split entry.
        FunSDK.SysAddDevice(0, ByteUtils.toByteArray(second), "", "", 0);
        DeviceManager.getInstance().addDevice(second);
        MonitorActivity m = open(new String[]{sn, "tcmonitor0000002", null, null});
        assertTrue(m.splitSpinner.isShown());
        // Three entries, used below as 0 keep ratio, 1 stretch and 2 split into four.
        assertEquals(3, m.splitSpinner.getCount());
        choose(m, 0);
        assertTrue(SharedPrefs.getInstance(m).getBoolean("video_scale" + sn, false));
        // Keeping the ratio sizes the first window to the saved width and height.
        assertEquals(m.savedWidth, m.channels[0].getVideoWndCtrl().getLayoutParams().width);
        assertEquals(m.savedHeight, m.channels[0].getVideoWndCtrl().getLayoutParams().height);
        choose(m, 1);
        // Stretching stores false under the same key; reading with default true makes a missing
        // key fail too.
        assertFalse(SharedPrefs.getInstance(m).getBoolean("video_scale" + sn, true));
        choose(m, 2);
        assertEquals(4, m.windowCount);
        // a tap on a window of the four selects it and frames it
        View wnd = m.channels[0].getVideoWndCtrl().getPlayVideoWnd(0);
        long now = SystemClock.uptimeMillis();
        // A down followed by an up 50 ms later forms a tap on the first of the four windows.
        wnd.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        wnd.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        TestSession.idle();
        assertEquals(0, m.multiWinLayout.selectedIndex);
        // The frame of the selected window is checked as the window having a background.
        assertNotNull(wnd.getBackground());
    }

    @Test
    public void presetIsSetAndCalledFromThePtzPage() throws Exception {
        String sn = "tcmonitor0000003";
        MonitorActivity m = openPtzCamera("tcmon3", sn, "SupportBallTelescopic", "SupportDetectTrack", "SupportSetDetectTrackWatchPoint");
        MonitorBottomFragment b = m.bottomFragment;
        // With these abilities, the bottom pager opens on the PTZ page.
        assertSame(b.ptzPage, b.pagerAdpter.getPageView(b.viewPager.getCurrentItem()));
        SignIn.tap(b.addPtzPresetText);
        assertTrue(b.presetPanel.dialog.isShowing());
        // Keys 1 then 2 enter preset 12, which the PTZPreset config then holds as "Id":12.
        SignIn.tap(b.presetPanel.keypadButtons[1]);
        SignIn.tap(b.presetPanel.keypadButtons[2]);
        SignIn.tap(b.presetPanel.addButton);
        assertEquals(FunSDK.TS("TR_Set_Success"), ShadowToast.getTextOfLatestToast());
        // The config is passed as the message, so a failure prints it.
        assertTrue(DevSetTestSupport.config(sn, "Uart.PTZPreset", 0), DevSetTestSupport.config(sn, "Uart.PTZPreset", 0).contains("\"Id\":12"));
        SignIn.tap(b.presetPanel.gotoButton);
        assertEquals(FunSDK.TS("TR_Call_Success"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void presetNumberPastTheRangeIsRefused() throws Exception {
        MonitorActivity m = openPtzCamera("tcmon4", "tcmonitor0000004", "SupportBallTelescopic", "SupportDetectTrack", "SupportSetDetectTrackWatchPoint");
        MonitorBottomFragment.PresetPanel panel = m.bottomFragment.presetPanel;
        SignIn.tap(m.bottomFragment.addPtzPresetText);
        // Keys 2 and 5 give 25; adding 6 would make 256, which is refused with the range toast and
        // leaves the input at 25.
        SignIn.tap(panel.keypadButtons[2]);
        SignIn.tap(panel.keypadButtons[5]);
        SignIn.tap(panel.keypadButtons[6]);
        assertEquals("25", panel.inputEdit.getText().toString());
        assertEquals(FunSDK.TS("TR_Preset_Range"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewBlockedByTheDeviceLeadsToTheScreenThatLiftsTheBlock() throws Exception {
        String sn = "rbmonitor0000002";
        TestSession.loginWithDevice("rbmon2", sn, 0);
        // the device's one-key mask is on: it refuses the stream
        FunSDK.DevSetConfigByJson(0, sn, "General.EldaVikVideo", "{\"Enable\":true}", 0, 5000, 0);
        // Opening the four-slot view asks for the preview that the masked device refuses.
        open(new String[]{sn, null, null, null});
        MessageDialog tip = null;
        // The tip is found among all dialogs shown by its text, the format string filled with the
        // serial, and it must still be showing.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof MessageDialog && shown.isShowing() && String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), sn)
                    .equals(((MessageDialog) shown).messageView.getText().toString())) {
                tip = (MessageDialog) shown;
            }
        }
        assertNotNull("no tip offered", tip);
        SignIn.clearStarted();
        // Confirming starts NotPreviewActivity for this device, with the serial in the devId
        // extra.
        tip.positiveButton.performClick();
        Intent next = SignIn.nextStarted();
        assertEquals(NotPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sn, next.getStringExtra("devId"));
    }

    @Test
    public void tourButtonOpensTheTourPage() throws Exception {
        MonitorActivity m = openPtzCamera("tcmon5", "tcmonitor0000005", "SupportBallTelescopic", "SupportDetectTrack", "SupportSetDetectTrackWatchPoint");
        MonitorBottomFragment b = m.bottomFragment;
        assertEquals(View.VISIBLE, b.tour.getVisibility());
        SignIn.tap(b.tour);
        // The tour page is added as a child fragment of the bottom fragment, tagged with its class
        // name.
        TourFragment tour = (TourFragment) b.getChildFragmentManager().findFragmentByTag(TourFragment.class.getName());
        assertNotNull(tour);
        assertTrue(tour.isVisible());
        assertEquals(View.VISIBLE, tour.tourLayout.getVisibility());
        assertNotNull(tour.tour);
    }

    @Test
    public void lightSwitchOpensTheLightPage() throws Exception {
        MonitorActivity m = openPtzCamera("tcmon6", "tcmonitor0000006", "SupportCameraWhiteLight");
        MonitorBottomFragment b = m.bottomFragment;
        assertEquals(View.VISIBLE, m.lightSwitch.getVisibility());
        m.lightSwitch.setPressed(true);
        m.lightSwitch.performClick();
        TestSession.idle();
        // The light switch moves the pager to the light page, whose single child is the light
        // control.
        assertSame(b.lightPage, b.pagerAdpter.getPageView(b.viewPager.getCurrentItem()));
        assertEquals(1, b.lightPage.getChildCount());
        // the device's light mode is shown; timing shows the device's own period
        WhiteLightSettingsView light = (WhiteLightSettingsView) m.channels[0].getLightControl();
        assertEquals(FunSDK.TS("Auto_model"), light.whiteLightModeItem.getRightText());
        SignIn.tap(light.whiteLightModeItem);
        // The drop-down list has no size in the test; measuring and laying it out at 1080 by 1920
        // creates the view holders, so position 3 can be found and tapped.
        light.modeSpinner.recyclerView.measure(1080, 1920);
        light.modeSpinner.recyclerView.layout(0, 0, 1080, 1920);
        SignIn.tap(light.modeSpinner.recyclerView.findViewHolderForAdapterPosition(3).itemView);
        assertEquals("18:00", light.openTimeText.getText().toString());
        // Picking entry 3 switches to Timing, and the device's Camera.WhiteLight config then
        // records WorkMode Timing.
        assertTrue(DevSetTestSupport.config("tcmonitor0000006", "Camera.WhiteLight", -1).contains("\"WorkMode\":\"Timing\""));
        // the colour mode picked is written to the camera's parameters
        SignIn.tap(light.expertColorItem);
        light.colorSpinner.recyclerView.measure(1080, 1920);
        light.colorSpinner.recyclerView.layout(0, 0, 1080, 1920);
        // Entry 2 shows as Setting_White_Black and writes DayNightColor 0x00000002 into the
        // channel's Camera.Param.
        SignIn.tap(light.colorSpinner.recyclerView.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(FunSDK.TS("Setting_White_Black"), light.expertColorItem.getRightText());
        assertTrue(DevSetTestSupport.config("tcmonitor0000006", "Camera.Param", 0), DevSetTestSupport.config("tcmonitor0000006", "Camera.Param", 0).contains("\"DayNightColor\":\"0x00000002\""));
    }
}
