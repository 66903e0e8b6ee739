/*
 * Tests the alarm message list that the alarm query leaves in DeviceManager. The helper signs in,
 * stores one alarm with the ID m1 in the manager and opens MessageNotificationActivity for that
 * day. It then measures and lays out the list so that rows exist. One test opens the row's
 * picture. The other deletes the only row and expects the list to be empty and the activity to
 * finish.
 */
package com.sydevia.activity.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.device.DeviceManager;

import com.lib.sdk.entity.AlarmInfo;
import com.sydevia.TestSession;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The alarm messages of a device, as the alarm query leaves them: one opens its picture, the last deleted closes the list. */
@RunWith(RobolectricTestRunner.class)
public class MessageNotificationActivityTest {

    private MessageNotificationActivity open(String user, String sn) throws Exception {
        TestSession.loginWithDevice(user, sn, 0);
        AlarmInfo alarm = new AlarmInfo();
        alarm.onParse("{\"ID\":\"m1\",\"PicInfo\":{},\"AlarmInfo\":{\"Channel\":0,\"Event\":\"VideoMotion\","
                + "\"StartTime\":\"2026-01-05 10:00:00\"}}");
        List<AlarmInfo> alarms = new ArrayList<>();
        alarms.add(alarm);
        // The alarms are stored in the shared manager before the activity is built, because the
        // screen reads them from there and not from the intent.
        DeviceManager.getInstance().setAlarmInfos(alarms);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageNotificationActivity.class)
                .putExtra("time", "2026-01-05").putExtra("devId", sn);
        MessageNotificationActivity screen = Robolectric.buildActivity(MessageNotificationActivity.class, intent).setup().get();
        TestSession.idle();
        // Robolectric does not lay out views by itself; without this measure and layout pass,
        // getChildAt(0) would return null.
        screen.alarmList.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.alarmList.layout(0, 0, 800, 800);
        return screen;
    }

    @Test
    public void opensAlarmPicture() throws Exception {
        MessageNotificationActivity screen = open("t3msglist1", "t3msglist0000001");
        screen.alarmList.getChildAt(0).findViewById(R.id.alarm_msg_item_content).performClick();
        Intent next = SignIn.nextStarted();
        assertEquals(AlarmPicViewActivity.class.getName(), next.getComponent().getClassName());
        // The picture screen gets the alarm object itself as a serializable extra, and its ID must
        // be m1.
        assertEquals("m1", ((AlarmInfo) next.getSerializableExtra("alarm")).getId());
    }

    @Test
    public void deletingLastAlarmClosesList() throws Exception {
        MessageNotificationActivity screen = open("t3msglist2", "t3msglist0000002");
        screen.alarmList.getChildAt(0).findViewById(R.id.alarm_msg_item_delete).performClick();
        TestSession.idle();
        // Deleting the only alarm empties alarmInfos, and the screen then finishes.
        assertTrue(screen.alarmInfos.isEmpty());
        assertTrue(screen.isFinishing());
    }
}
