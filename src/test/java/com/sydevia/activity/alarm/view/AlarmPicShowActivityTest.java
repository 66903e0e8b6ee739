/*
 * Tests the alarm pictures of one day, starting from the live view. It opens MonitorActivity for a
 * signed-in device and calls the bottom fragment's settings query for yesterday, as the calendar
 * does. The intent this starts is then built as AlarmPicShowActivity. One list item is clicked,
 * and the test checks that the picture screen gets the device serial and the first listed alarm.
 */
package com.sydevia.activity.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.lib.sdk.entity.AlarmInfo;
import com.sydevia.TestSession;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The alarm pictures of a day picked in the live view: the day's alarms are listed and one opens its picture. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPicShowActivityTest {

    @Test
    public void listsTheDaysAlarmsAndOpensOne() throws Exception {
        String sn = "ta00alarmshow001";
        TestSession.loginWithDevice("taalarmshow1", sn, 0);
        Intent live = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", new String[]{sn}).putExtra("devTypes", new int[]{0});
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class, live).setup().get();
        TestSession.idle();
        // Clears the intents recorded while the live view was starting, so nextStarted returns the
        // one started by the day query.
        SignIn.clearStarted();
        MonitorBottomFragment bottom = (MonitorBottomFragment) monitor.getSupportFragmentManager()
                .findFragmentByTag(MonitorBottomFragment.class.getName());
        // what the live view's calendar does when a day of alarm pictures is picked
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        // Yesterday is queried so that the day has passed and its alarms can be listed on any run
        // date.
        MonitorBottomFragment.getSettings(bottom).queryAlarmsOnDay(day.getTime());
        Intent next = SignIn.nextStarted();
        assertEquals(AlarmPicShowActivity.class.getName(), next.getComponent().getClassName());

        AlarmPicShowActivity screen = Robolectric.buildActivity(AlarmPicShowActivity.class, next).setup().get();
        SignIn.idle();
        ListView list = screen.findViewById(R.id.alarm_pic_show_list);
        assertTrue(list.getAdapter().getCount() > 0);
        // A null view and id 0 are enough, since the item at position 0 is what the click handler
        // gets.
        list.performItemClick(null, 0, 0);
        Intent picture = SignIn.nextStarted();
        assertEquals(AlarmPicViewActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(sn, picture.getStringExtra("devId"));
        // The alarm handed on must be the first one in the screen's own list, compared by ID.
        assertEquals(screen.alarms.get(0).getId(), ((AlarmInfo) picture.getSerializableExtra("alarm")).getId());
    }
}
