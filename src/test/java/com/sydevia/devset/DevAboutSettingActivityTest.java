/*
 * Opens the device's about screen for a signed-in device, then taps one action and confirms its
 * dialog through confirm. It checks the shown software version. A factory reset must empty a
 * config written just before. Syncing the time must set the device clock to today, read back by a
 * direct time query. A reboot must start the main screen.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.devset.alarmtype.MessageDialog;

import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** About the device: its version shown, factory reset and reboot. */
@RunWith(RobolectricTestRunner.class)
public class DevAboutSettingActivityTest {

    private static DevAboutSettingActivity open(String sn) throws Exception {
        DevSetTestSupport.loggedInWithDevice(sn, 0);
        DevAboutSettingActivity a = Robolectric.buildActivity(DevAboutSettingActivity.class).setup().get();
        // Idles so the screen has the device's details before items are read or clicked.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void confirm() {
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsVersion() throws Exception {
        DevAboutSettingActivity a = open("T4about000000001");
        assertEquals("V1.00.R01.000.01", a.softItem.getRightText());
    }

    @Test
    public void factoryResetClearsConfig() throws Exception {
        String sn = "T4about000000002";
        DevAboutSettingActivity a = open(sn);
        // Writes a marker config, so that the reset's effect can be seen. After the reset, reading
        // it returns "{}".
        FunSDK.DevSetConfigByJson(0, sn, "T4.Marker", "{\"V\":7}", -1, 8000, 0);
        a.findViewById(R.id.about_tip).performClick();
        confirm();
        assertEquals("{}", DevSetTestSupport.config(sn, "T4.Marker", -1));
    }

    @Test
    public void syncTimeSetsDeviceClock() throws Exception {
        String sn = "T4about000000004";
        DevAboutSettingActivity a = open(sn);
        // Sets the device clock to a date in the past first, so only the sync can make the query
        // below return today's date.
        FunSDK.DevSetConfigByJson(0, sn, "OPTimeSetting", "{\"Name\":\"OPTimeSetting\",\"OPTimeSetting\":\"2020-01-01 00:00:00\"}", -1, 8000, 0);
        a.findViewById(R.id.auto_synctime).performClick();
        confirm();
        String[] time = new String[1];
        // The handler parses the reply's pData as JSON and keeps its OPTimeQuery string. The
        // one-element array lets the lambda write a value the test reads afterwards.
        int h = FunSDK.RegUser((msg, ex) -> {
            time[0] = JSON.parseObject(new String(ex.pData)).getString("OPTimeQuery");
            return 0;
        });
        // The query goes out with h, the value RegUser returned, so its reply reaches that
        // handler. The idle below delivers it before h is unregistered.
        FunSDK.DevCmdGeneral(h, sn, 1452, "OPTimeQuery", -1, 8000, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        FunSDK.UnRegUser(h);
        // Only the first 10 characters, the yyyy-MM-dd date, are compared. This keeps the check
        // independent of the time of day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), time[0].substring(0, 10));
    }

    @Test
    public void rebootReturnsToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DevAboutSettingActivity a = open("T4about000000003");
        a.findViewById(R.id.reboot_dev).performClick();
        confirm();
        // After the reboot is confirmed, the next started activity must be the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
