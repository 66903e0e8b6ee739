package com.sydevia.activity.wbs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.devset.alarmtype.MessageDialog;

import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.TestSession;
import com.xmtech.anysee.pro.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Base-station live view: the base-station panel is shown and its snapshot button saves a picture. */
@RunWith(RobolectricTestRunner.class)
public class WbsMonitorActivityTest {

    /** The live view of a base station whose camera is paired into its channel 0, its windows given the channels chnIds. */
    private static WbsMonitorActivity open(String user, String sn, int... chnIds) throws Exception {
        int type = 305201153;
        TestSession.loginWithDevice(user, sn, type);
        FunSDK.DevCmdGeneral(0, sn, 1450, "OPWirelessPairing", -1, 8000,
                "{\"Name\":\"OPWirelessPairing\",\"OPWirelessPairing\":{\"Action\":\"Start\"}}".getBytes(), -1, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WbsMonitorActivity.class)
                .putExtra("devChnIds", chnIds)
                .putExtra("devChnStates", new int[4])
                .putExtra("devIds", new String[]{sn, sn, sn, sn})
                .putExtra("devTypes", new int[]{type, type, type, type});
        WbsMonitorActivity monitor = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup().get();
        TestSession.idle();
        return monitor;
    }

    @Test
    public void showsBaseStationPanelAndSnapshots() throws Exception {
        WbsMonitorActivity monitor = open("g2wbs001", "g2wbs00000000001", 0, 1, 2, 3);
        WbsMonitorBottomFragment panel = (WbsMonitorBottomFragment) monitor.getSupportFragmentManager()
                .findFragmentByTag(WbsMonitorBottomFragment.class.getName());
        assertTrue(panel.isVisible());
        assertTrue(monitor.bottomFragment.isHidden());
        File dir = new File(MyApplication.snapshotPath);
        int before = dir.exists() ? dir.list().length : 0;
        panel.getView().findViewById(R.id.monitor_snapshot).performClick();
        TestSession.idle();
        assertEquals(before + 1, dir.list().length);
    }

    /** Split into four windows, each window plays its own channel of the base station: the paired one plays, the empty slots stop with no error dialog. */
    @Test
    public void fourWindowsPlayTheirChannels() throws Exception {
        int[] chnIds = {3, 2, 1, 0};
        WbsMonitorActivity monitor = open("i25wbs001", "i25wbs0000000001", chnIds);
        long now = SystemClock.uptimeMillis();
        monitor.splitSpinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        monitor.splitSpinner.setSelection(2);
        TestSession.idle();
        assertEquals(4, monitor.channels.length);
        for (int i = 0; i < 4; i++) {
            assertEquals(chnIds[i], monitor.channels[i].getChannel());
            // the paired channel 0 plays (state 0); an empty slot refuses its stream and stops (state 4)
            assertEquals(chnIds[i] == 0 ? 0 : 4, monitor.channels[i].getPlayState());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && dialog instanceof MessageDialog
                    && ((MessageDialog) dialog).messageView.getText().toString().startsWith("Error"));
        }
    }
}
