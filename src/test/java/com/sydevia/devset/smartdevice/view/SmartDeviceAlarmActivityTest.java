/*
 * Tests the smart device alarm screen as it is reached from the settings hub. Two helpers share
 * the setup. sensorList prepares a device with one sensor whose alarm is disabled, then calls
 * sensorScreen. sensorScreen walks from the hub to the screen and checks the single listed row.
 * The tick test calls sensorScreen a second time, so the checked state is read from a freshly
 * opened screen. The accessory test instead logs in through the main activity and adds a detection
 * before listing. The refusal test breaks the password so that the device write fails.
 */
package com.sydevia.devset.smartdevice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.TestSession;
import com.sydevia.activity.AddAlarmDetectionActivity;
import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.alarm.DevDyncAlarmActivity;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Smart device alarm, opened from the settings hub: a paired sensor is listed and ticking it switches its linked alarm on on the device; a refused tick is taken back. */
@RunWith(RobolectricTestRunner.class)
public class SmartDeviceAlarmActivityTest {

    /**
     * Precondition for the tick tests: the device holds exactly one sensor named Window with its
     * alarm disabled, and row 0 starts unticked.
     */
    private static ListView sensorList(String sn) throws Exception {
        DevSetTestSupport.loggedInWithDevice(sn, 0);
        DevSetTestSupport.sensorAlarmCenter(sn);
        // The sensor config is written straight through FunSDK before any screen opens. The screen
        // therefore reads Enable false, and that is why row 0 must start unticked.
        FunSDK.DevSetConfigByJson(0, sn, "Consumer.SensorAlarm", "{\"CurMode\":[],\"DefineName\":[],\"SensorDevCfgList\":"
                + "[{\"DevID\":\"s1\",\"DevName\":\"Window\",\"DevType\":1,\"ConsSensorAlarm\":{\"Enable\":false}}]}", -1, 8000, 0);
        DevSetTestSupport.idle();

        ListView list = sensorScreen(sn);
        assertFalse(list.isItemChecked(0));
        return list;
    }

    /**
     * Each call builds a new hub and a new alarm screen, so the result reflects whatever is stored
     * at that moment. It asserts the hub shows the smart device entry, that the entry starts this
     * screen, and that exactly one row, Window, is listed.
     */
    private static ListView sensorScreen(String sn) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DevSettingActivity hub = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        DevSetTestSupport.idle();
        assertEquals(View.VISIBLE, hub.smartDeviceItem.getVisibility());
        hub.smartDeviceItem.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SmartDeviceAlarmActivity.class.getName(), next.getComponent().getClassName());

        SmartDeviceAlarmActivity screen = Robolectric.buildActivity(SmartDeviceAlarmActivity.class, next).setup().get();
        DevSetTestSupport.idle();
        ListView list = screen.findViewById(R.id.devset_smart_device_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Window", list.getAdapter().getItem(0));
        return list;
    }

    @Test
    public void tickingASensorSwitchesItsAlarmOn() throws Exception {
        String sn = "ta00smartdevalm1";
        ListView list = sensorList(sn);
        // The click uses a null view, position 0 and id 0. This is enough to toggle the row
        // through the list's item click handling.
        list.performItemClick(null, 0, 0);
        DevSetTestSupport.idle();
        // the screen opened again shows the sensor's alarm on
        assertTrue(sensorScreen(sn).isItemChecked(0));
    }

    @Test
    public void accessoryAddedOnTheAlarmScreenIsListed() throws Exception {
        String sn = "ta00smartdevalm3";
        // This test logs in through TestSession and reaches the hub from the menu instead of
        // calling sensorList. The device therefore starts with no sensor written by this test.
        MainActivity m = TestSession.loginWithDevice("tasmartdevalm3", sn, 0);
        DevSetTestSupport.ability(sn, "OtherFunction", "SupportDoorLock");
        DevSetTestSupport.sensorAlarmCenter(sn);
        DevSettingActivity hub = DevSetTestSupport.hubFromMenu(m);
        hub.alarmItem.performClick();
        DevDyncAlarmActivity alarm = Robolectric.buildActivity(DevDyncAlarmActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TestSession.idle();
        alarm.mAlarmDetection.performClick();
        // The add-detection screen is built from the intent the alarm screen started for a result.
        // Setting it up without any clicks is followed by the hub listing one accessory, Lock 1.
        Robolectric.buildActivity(AddAlarmDetectionActivity.class, shadowOf(alarm).getNextStartedActivityForResult().intent).setup();
        TestSession.idle();
        // The hub built earlier is reused, so the smart device screen opened here lists what
        // exists after the detection was added.
        hub.smartDeviceItem.performClick();
        SmartDeviceAlarmActivity screen = Robolectric.buildActivity(SmartDeviceAlarmActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TestSession.idle();
        ListView list = screen.findViewById(R.id.devset_smart_device_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Lock 1", list.getAdapter().getItem(0));
    }

    @Test
    public void tickRefusedByTheDeviceIsTakenBack() throws Exception {
        String sn = "ta00smartdevalm2";
        ListView list = sensorList(sn);
        // The local password for admin is replaced with a wrong one before the tick. The device
        // refuses the write, and the row must end unticked again.
        FunSDK.DevSetLocalPwd(sn, "admin", "not-the-password");
        list.performItemClick(null, 0, 0);
        DevSetTestSupport.idle();
        assertFalse(list.isItemChecked(0));
    }
}
