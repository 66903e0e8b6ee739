/*
 * Opens the peephole settings hub for a logged-in peephole device and clicks four entries in turn.
 * Each must start its own screen: basic settings, password and permissions, human detection, and
 * about. The ids and screens arrays are paired by index.
 */
package com.sydevia.devset.peephole;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.devicetype.DeviceTypeUtils;

import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.devset.idr.PassAndPermActivity;
import com.sydevia.devset.idr.basicset.BasicSetActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The peephole settings hub: each entry opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class PeepholeMainSetActivityTest {

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        Application app = DevSetTestSupport.loggedInWithDevice("T4peephole000001", DeviceTypeUtils.TYPE_PEEPHOLE);
        Intent intent = new Intent(app, PeepholeMainSetActivity.class)
                .putExtra("storage", Integer.MIN_VALUE).putExtra("is_activity_destroy_sleep_dev", true);
        PeepholeMainSetActivity hub = Robolectric.buildActivity(PeepholeMainSetActivity.class, intent).setup().get();
        DevSetTestSupport.idle();
        // Intents started during setup are cleared, so each read below matches the click just
        // made.
        shadowOf(app).clearNextStartedActivities();
        int[] ids = {R.id.basic_set, R.id.pwd_set, R.id.human_detection_set, R.id.about_set};
        Class<?>[] screens = {BasicSetActivity.class, PassAndPermActivity.class, HumanDetectionActivity.class, DevAboutSettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            hub.findViewById(ids[i]).performClick();
            // getNextStartedActivity also removes the intent from the queue, so each pass reads
            // only what its own click started.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
