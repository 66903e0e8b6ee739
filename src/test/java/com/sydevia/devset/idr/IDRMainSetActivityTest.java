/*
 * Clicks every entry of the doorbell settings hub and compares the activity each one starts with
 * the class at the same index. The hub is launched with storage set to Integer.MIN_VALUE and the
 * destroy-sleep flag set to true. The record of started activities is cleared after setup. Each
 * getNextStartedActivity call returns and removes one intent, so each click must start exactly one
 * activity or the pairs go out of step.
 */
package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.devicetype.DeviceTypeUtils;

import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;
import com.sydevia.devset.idr.keymanager.KeyManagerActivity;
import com.sydevia.devset.idr.nodisturb.NoDisturbActivity;
import com.sydevia.devset.idr.notice.NoticeActivity;
import com.sydevia.devset.idr.reservation.CallListActivity;
import com.sydevia.devset.idr.workmode.WorkModeActivity;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The doorbell settings hub: each entry opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class IDRMainSetActivityTest {

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        Application app = DevSetTestSupport.loggedInWithDevice("T4idrhub00000001", DeviceTypeUtils.TYPE_IDR);
        Intent intent = new Intent(app, IDRMainSetActivity.class)
                .putExtra("storage", Integer.MIN_VALUE).putExtra("is_activity_destroy_sleep_dev", true);
        IDRMainSetActivity hub = Robolectric.buildActivity(IDRMainSetActivity.class, intent).setup().get();
        DevSetTestSupport.idle();
        // Clearing discards anything started during setup, so the first intent read belongs to the
        // first click.
        shadowOf(app).clearNextStartedActivities();
        // ids and screens are parallel arrays of ten entries each, and must keep the same length
        // and order.
        int[] ids = {R.id.basic_set, R.id.pwd_set, R.id.advanced_set, R.id.alarm_set, R.id.no_disturb, R.id.human_detection_set,
                R.id.interval_manager, R.id.notice_call_reservation, R.id.key_mananger, R.id.work_mode};
        // The basicset and advanced classes are fully qualified to keep them apart from same-named
        // classes in other packages, such as the door lock's BasicSetActivity.
        Class<?>[] screens = {com.sydevia.devset.idr.basicset.BasicSetActivity.class, PassAndPermActivity.class,
                com.sydevia.devset.idr.advanced.AdvancedActivity.class, NoticeActivity.class, NoDisturbActivity.class,
                HumanDetectionActivity.class, IntervalManagerActivity.class, CallListActivity.class, KeyManagerActivity.class,
                WorkModeActivity.class};
        for (int i = 0; i < ids.length; i++) {
            hub.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
