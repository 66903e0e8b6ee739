/*
 * Tests the motion alarm screen from two entry points: opened directly for the current device, or
 * reached from the main screen through the settings hub's alarm row. The screen adds door lock
 * accessories by starting AddAlarmDetectionActivity for a result, and the list adapter's row views
 * rename or delete them. The tests prove that changes are kept by rebuilding the screen from the
 * same intent and by reading configs and the device's list back through FunSDK.
 */
package com.sydevia.devset.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import app.base.util.SharedPrefs;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.TestSession;
import com.sydevia.activity.AddAlarmDetectionActivity;
import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Motion alarm: switching it off is saved to the device at once; a detection device that was just added is marked as new; a renamed or deleted one stays so. */
@RunWith(RobolectricTestRunner.class)
public class DevDyncAlarmActivityTest {

    @Test
    public void motionAlarmOffSaved() throws Exception {
        String sn = "T4motion00000001";
        DevSetTestSupport.loggedInWithDevice(sn, 0);
        DevDyncAlarmActivity a = Robolectric.buildActivity(DevDyncAlarmActivity.class).setup().get();
        DevSetTestSupport.idle();
        // The check box writes the config as soon as it is tapped, with no save pressed, and
        // idling lets that write finish before the read below.
        a.mCbOpen.performClick();
        DevSetTestSupport.idle();
        assertFalse(JSON.parseObject(DevSetTestSupport.config(sn, "Detect.MotionDetect", 0)).getBooleanValue("Enable"));
    }

    @Test
    public void lockHolderAlarmRowOfTheSettingsAddsAnAccessoryToTheDevice() throws Exception {
        String sn = "ta00motionlock01";
        MainActivity m = TestSession.loginWithDevice("tamotionlock1", sn, 0);
        // The door lock ability is written to the device's SystemFunction before any settings
        // screen opens.
        DevSetTestSupport.ability(sn, "OtherFunction", "SupportDoorLock");
        DevSettingActivity hub = DevSetTestSupport.hubFromMenu(m);
        hub.alarmItem.performClick();
        Intent alarm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DevDyncAlarmActivity.class.getName(), alarm.getComponent().getClassName());
        DevDyncAlarmActivity a = Robolectric.buildActivity(DevDyncAlarmActivity.class, alarm).setup().get();
        TestSession.idle();
        // The list holds one entry before anything is added, so the new accessory is expected at
        // index 1.
        assertEquals(1, a.doorLocks.size());
        a.mAlarmDetection.performClick();
        // The add screen is started for a result, so its intent comes from the alarm activity's
        // own shadow and not from the application's queue.
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        AddAlarmDetectionActivity adding = Robolectric.buildActivity(AddAlarmDetectionActivity.class, add).setup().get();
        TestSession.idle();
        String accessory = shadowOf(adding).getResultIntent().getStringExtra("DevId");
        // Robolectric does not pass results between activities by itself, so the add screen's
        // result code and intent are handed to the alarm screen's onActivityResult here.
        shadowOf(a).receiveResult(add, shadowOf(adding).getResultCode(), shadowOf(adding).getResultIntent());
        TestSession.idle();
        // A SharedPrefs flag keyed by the accessory's DevId marks it as newly added.
        assertTrue(SharedPrefs.getInstance(a).getBoolean("sensor_first_add001" + accessory, false));
        // The device's own list, requested with GetAllDevList, must name the new accessory as well
        // as the screen's list.
        assertTrue(SignIn.ask(h -> FunSDK.DevCmdGeneral(h, sn, 2046, "GetAllDevList", 0, 8000, null, -1, 0))[1].toString().contains(accessory));
        assertEquals(accessory, a.doorLocks.get(1).DoorLockID);
    }

    @Test
    public void accessoryRenamedAndDeletedOnTheAlarmScreenStaysSoWhenItOpensAgain() throws Exception {
        String sn = "ta00motionlock02";
        MainActivity m = TestSession.loginWithDevice("tamotionlock2", sn, 0);
        DevSetTestSupport.ability(sn, "OtherFunction", "SupportDoorLock");
        DevSetTestSupport.hubFromMenu(m).alarmItem.performClick();
        Intent alarm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DevDyncAlarmActivity a = Robolectric.buildActivity(DevDyncAlarmActivity.class, alarm).setup().get();
        TestSession.idle();
        a.mAlarmDetection.performClick();
        // Only the setup matters here: building the add screen adds the accessory to the device,
        // and its result is never handed back, which is why the list below holds two entries.
        Robolectric.buildActivity(AddAlarmDetectionActivity.class, shadowOf(a).getNextStartedActivityForResult().intent).setup();
        TestSession.idle();
        // Each rebuild uses the same intent, so the lists checked afterwards come from the device
        // and not from an earlier instance.
        a = Robolectric.buildActivity(DevDyncAlarmActivity.class, alarm).setup().get();
        TestSession.idle();
        assertEquals(2, a.doorLocks.size());
        // getView builds the row for index 1, the added accessory, so its rename button can be
        // clicked without laying out the list.
        a.doorLockAdapter.getView(1, null, a.detectionDevListView).findViewById(R.id.devset_lock_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dev_name)).setText("Front door");
        rename.findViewById(R.id.modify_ok).performClick();
        TestSession.idle();
        a = Robolectric.buildActivity(DevDyncAlarmActivity.class, alarm).setup().get();
        TestSession.idle();
        assertEquals("Front door", a.doorLocks.get(1).DoorLockName);
        a.doorLockAdapter.getView(1, null, a.detectionDevListView).findViewById(R.id.devset_lock_delete).performClick();
        TestSession.idle();
        a = Robolectric.buildActivity(DevDyncAlarmActivity.class, alarm).setup().get();
        TestSession.idle();
        assertEquals(1, a.doorLocks.size());
    }

    @Test
    public void flashingLightSwitchedOnInTheAlarmTypeIsSavedAndShown() throws Exception {
        String sn = "T4motionlight001";
        DevSetTestSupport.loggedInWithDevice(sn, 0);
        DevSetTestSupport.ability(sn, "OtherFunction", "AlarmOutUsedAsLed");
        DevDyncAlarmActivity a = Robolectric.buildActivity(DevDyncAlarmActivity.class).setup().get();
        DevSetTestSupport.idle();
        a.mAlarmType.performClick();
        a.mAlarmTypeDialog.flashLightItem.getImageLeft().performClick();
        // the change is seen: back asks whether to save
        assertTrue(a.mAlarmTypeDialog.hasChanges());
        // saveAndClose writes the change to the device's motion detection config; in the last
        // check, the row's right text doubles as the failure message.
        a.mAlarmTypeDialog.saveAndClose();
        DevSetTestSupport.idle();
        assertTrue(JSON.parseObject(DevSetTestSupport.config(sn, "Detect.MotionDetect", 0)).getJSONObject("EventHandler").getBooleanValue("AlarmOutEnable"));
        assertTrue(a.mAlarmType.getRightText(), a.mAlarmType.getRightText().endsWith(FunSDK.TS("TR_Alarm_Flashing_Light")));
    }
}
