/*
 * Checks that each entry row in the door-lock settings hub starts the expected activity. The hub
 * is launched with storage set to Integer.MIN_VALUE and the destroy-sleep flag set to true. The
 * record of started activities is cleared after setup. Then each view id is clicked in turn and
 * matched with the class at the same index. Each getNextStartedActivity call returns and removes
 * one intent, so every click must start exactly one activity; otherwise the later comparisons
 * shift.
 */
package com.sydevia.devset.doorlock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.devicetype.DeviceTypeUtils;

import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.devset.DevStorageSettingActivity;
import com.sydevia.devset.doorlock.BasicSet.BasicSetActivity;
import com.sydevia.devset.doorlock.advanced.DoorlockAdvancedActivity;
import com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity;
import com.sydevia.devset.doorlock.notice.DoorLockNoticeActivity;
import com.sydevia.devset.idr.PassAndPermActivity;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The door lock settings hub: each entry opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockMainSetActivityTest {

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        Application app = DevSetTestSupport.loggedInWithDevice("T4lockhub0000001", DeviceTypeUtils.TYPE_DOORLOCK);
        Intent intent = new Intent(app, DoorLockMainSetActivity.class)
                .putExtra("storage", Integer.MIN_VALUE).putExtra("is_activity_destroy_sleep_dev", true);
        DoorLockMainSetActivity hub = Robolectric.buildActivity(DoorLockMainSetActivity.class, intent).setup().get();
        DevSetTestSupport.idle();
        // Clearing discards anything started during setup, so the intent read after the first
        // click belongs to that click.
        shadowOf(app).clearNextStartedActivities();
        // ids and screens are parallel arrays and must keep the same length and order; a new entry
        // has to be added to both.
        int[] ids = {R.id.basic_set, R.id.pwd_set, R.id.advanced_set, R.id.storage_set, R.id.alarm_set, R.id.door_lock_power, R.id.about_set};
        Class<?>[] screens = {BasicSetActivity.class, PassAndPermActivity.class, DoorlockAdvancedActivity.class,
                DevStorageSettingActivity.class, DoorLockNoticeActivity.class, ContactsPowerActivity.class, DevAboutSettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            hub.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
