/*
 * Tests the guide shown after a device is added: a record mode and then an alarm setting are
 * chosen, and each must reach the device. The first test drives the activity through both guide
 * pages. After each page it reads the stored configuration back through the SDK with the config
 * helper. The second test calls the alarm presenter on its own. It checks that saving, when no
 * alarm configuration has been fetched first, reports failure to the view.
 */
package com.sydevia.activity.adddevice.guide.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import app.device.presenter.AlarmPresenter;
import app.device.view.DeviceAlarmView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guide after adding: the record mode, then the alarm, written to the device. */
@RunWith(RobolectricTestRunner.class)
public class AfterAddDevGuideActivityTest {

    /**
     * Reads one named configuration from the device and parses it as JSON. SignIn.ask supplies the
     * handle and returns the SDK result code in read[0] and the JSON text in read[1]. A negative
     * code fails the test here, before any parsing. The caller picks the channel, which is -1 for
     * Record and 0 for Detect.MotionDetect.
     */
    static JSONObject config(String sn, String name, int channel) {
        Object[] read = SignIn.ask(h -> FunSDK.DevGetConfigByJson(h, sn, name, 1024, channel, 8000, 0));
        assertTrue((Integer) read[0] >= 0);
        JSONObject o = JSON.parseObject((String) read[1]);
        return o;
    }

    @Test
    public void alarmRecordingAndMotionAlarmAreSetOnTheDevice() throws Exception {
        SignIn.account("t2guide");
        String sn = "5b1e7c9a3d0f0301";
        AfterAddDevGuideActivity a = Robolectric.buildActivity(AfterAddDevGuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AfterAddDevGuideActivity.class).putExtra("devId", sn)).setup().get();
        SignIn.idle();
        // The record-alarm choice is clicked directly on the record fragment's view, and only then
        // is the guide's complete button tapped, so the choice is what gets saved.
        a.recordSetFragment.getView().findViewById(R.id.btn_record_alarm).performClick();
        SignIn.tap(a.findViewById(R.id.btn_guide_complete));
        SignIn.idle();
        JSONObject record = config(sn, "Record", -1);
        // Integer.decode also accepts a hex string, so a mask stored as "0x6" still compares equal
        // to 6.
        assertEquals(6, (int) Integer.decode(record.getJSONArray("Record").getJSONObject(0)
                .getJSONArray("Mask").getJSONArray(0).getString(0)));
        // The alarm page must exist before the second complete tap, which finishes the guide and
        // starts MainActivity.
        assertNotNull(a.alarmSetFragment.getView());
        SignIn.tap(a.findViewById(R.id.btn_guide_complete));
        SignIn.idle();
        assertEquals(MainActivity.class.getName(), SignIn.nextStarted().getComponent().getClassName());
        JSONObject motion = config(sn, "Detect.MotionDetect", 0);
        // The reply keeps its body under the key given by its own Name field, so the body is
        // looked up by that value and not by a fixed string.
        JSONObject detect = motion.getJSONObject(motion.getString("Name"));
        assertTrue(detect.getBooleanValue("Enable"));
        assertTrue(detect.getJSONObject("EventHandler").getBooleanValue("MessageEnable"));
    }

    @Test
    public void savingTheAlarmWithoutAFetchedConfigIsNoSuccess() {
        // Starts true so that the final assertion passes only if onAlarmSaved is actually called
        // with false; with no callback at all the test fails.
        boolean[] saved = {true};
        AlarmPresenter presenter = new AlarmPresenter(new DeviceAlarmView() {
            public void onPushResult(boolean result, int code) { }
            public void onMotionResult(boolean result, int code) { }
            public void onAlarmSaved(boolean result, int code) { saved[0] = result; }
            public Context getContext() { return RuntimeEnvironment.getApplication(); }
        });
        presenter.setDeviceSn("5b1e7c9a3d0f0301");
        // No configuration was fetched for this serial before the save.
        presenter.saveAlarmConfig();
        assertFalse(saved[0]);
    }
}
