/*
 * Opens the settings screen for channel 0 of a base station, identified by the devId extra. It
 * clicks each entry in turn and checks that the started intent names the expected activity.
 */
package com.sydevia.devset.wbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.devicetype.DeviceTypeUtils;

import com.sydevia.devset.DevAboutChannelSettingActivity;
import com.sydevia.devset.DevBasicSettingActivity;
import com.sydevia.devset.DevRecordSettingActivity;
import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings of one base station channel: each entry opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class WbsChannelSettingActivityTest {

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        String sn = "T4wbschn00000001";
        Application app = DevSetTestSupport.loggedInWithDevice(sn, DeviceTypeUtils.TYPE_WBS);
        WbsChannelSettingActivity a = Robolectric.buildActivity(WbsChannelSettingActivity.class,
                new Intent(app, WbsChannelSettingActivity.class).putExtra("devId", sn)).setup().get();
        DevSetTestSupport.idle();
        // ids and screens are parallel arrays. Index i pairs an entry with the activity it must
        // start, so both arrays need the same length and order.
        int[] ids = {R.id.basic_set, R.id.dync_alarm, R.id.record_set, R.id.human_detection_set, R.id.general};
        Class<?>[] screens = {DevBasicSettingActivity.class, DevAlarmPushSetActivity.class, DevRecordSettingActivity.class,
                HumanDetectionActivity.class, DevAboutChannelSettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            // getNextStartedActivity takes one recorded intent per call. Each click is therefore
            // checked against the intent it started, in order.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
