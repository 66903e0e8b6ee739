/*
 * Checks the alarm push path from app start to the screen an alarm opens. startedPushService logs
 * an account in with one device, finds the AlarmPushService start among the started services and
 * runs it. arrive posts an alarm result to the push client's SDK handle, and the tests then read
 * the activities started, the notifications posted and the unread counts stored in shared prefs. A
 * posted notification is followed through tap, which sends its broadcast pending intent to
 * NotificationClick and returns the activity that is started.
 */
package com.sydevia.service.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.base.util.SharedPrefs;
import app.cloud.flow.PushLinkManager;
import app.device.DeviceManager;
import app.devicetype.DeviceTypeUtils;

import com.lib.Engine;
import com.lib.FunSDK;
import com.sydevia.TestSession;
import com.sydevia.activity.AlarmDetectionMsg;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.log.AlarmPushLogActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.fragment.device.SignIn;
import com.sydevia.service.NotificationClick;
import com.xm.device.idr.ui.visitor.view.IDRVisitorActivity;
import com.xmtech.anysee.pro.R;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPendingIntent;

/** The app's start runs the push service, which starts the push client: links are logged, and the alarms it hands on are shown and open their messages. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushServiceTest {

    @Test
    public void appStartStartsThePushClientSoLinksAreLogged() throws Exception {
        String sn = "g3pushsvc000001";
        startedPushService("g3pushsvc1", sn, 0);
        Application app = RuntimeEnvironment.getApplication();

        new PushLinkManager(app, null).linkDevice(sn, "", 0);
        TestSession.idle();

        AlarmPushLogActivity log = Robolectric.buildActivity(AlarmPushLogActivity.class).setup().get();
        HashMap<String, String> row = null;
        // Linking the device writes a row that the push log screen lists; the loop keeps the last
        // row whose devId matches this device.
        for (HashMap<String, String> item : log.logItems) {
            if (sn.equals(item.get("devId"))) {
                row = item;
            }
        }
        // If no row for the device was logged, row is still null here and the test fails with a
        // NullPointerException.
        assertTrue(row.get("tokenId").length() > 0);
        assertEquals(1, DeviceManager.getInstance().getNetType());
    }

    @Test
    public void doorbellCallOpensTheIncomingCallScreenAndItsNotificationTapOpensTheApp() throws Exception {
        String sn = "g3pushcall00001";
        AlarmPushService push = startedPushService("g3pushcall1", sn, DeviceTypeUtils.TYPE_DOORBELL);
        Application app = RuntimeEnvironment.getApplication();
        // Starts left over from the login are cleared, so the first start read below is the one
        // the alarm causes.
        shadowOf(app).clearNextStartedActivities();

        // The device was logged in with the doorbell type, and this LocalAlarm event makes the
        // service start the incoming call screen instead of only posting a notification.
        arrive(push, sn, "{\"ID\":\"call1\",\"AlarmInfo\":{\"Channel\":0,\"Event\":\"LocalAlarm\",\"StartTime\":\"2026-12-15 10:00:00\"}}");

        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(IDRVisitorActivity.class.getName(), call.getComponent().getClassName());
        IDRVisitorActivity visitor = Robolectric.buildActivity(IDRVisitorActivity.class, call).setup().get();
        // The call screen's views are read by position: the content root's first child holds the
        // caller text, and its second child is the answer button clicked below.
        ViewGroup screen = (ViewGroup) ((ViewGroup) visitor.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(sn + "\n" + FunSDK.TS("Have_Visitor"), ((TextView) screen.getChildAt(0)).getText().toString());
        // The arrival already marks the device as having a new push message, before the call is
        // answered.
        assertTrue(PushLinkManager.hasNewPushMsg(app, sn));
        // answered, the doorbell's live view opens, the doorbell being the device that its buttons act on
        ((Button) screen.getChildAt(1)).performClick();
        assertEquals(DoorLockMonitorPortraitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(sn, DeviceManager.getInstance().getCurrentDevId());

        // Finds the notification by its translated title; postedNotification returns the last
        // notification with that title, or null if none matches.
        Notification posted = postedNotification(FunSDK.TS("Caller"));
        Intent opened = tap(posted);
        assertEquals(WelcomePageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("xm.intent.action.Push", opened.getAction());
        assertEquals(sn, opened.getStringExtra("alarmSn"));
        assertEquals("call1", opened.getStringExtra("alarmId"));
        // the launch screen hands the alarm to the running main screen, whose device list opens the owned device's cloud alarms
        Robolectric.buildActivity(WelcomePageActivity.class, opened).setup();
        TestSession.idle();
        Intent messages = SignIn.nextStarted();
        assertEquals(AlarmPicVideoShowActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(sn, messages.getStringExtra("devId"));
    }

    @Test
    public void callFromAnotherDoorbellTakesTheRingingScreensPlace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // launch only queues an activity start, which the next line takes as the intent of the
        // ringing screen.
        IDRVisitorActivity.launch(app, "g3pushcallA0001", "", "", 0, "");
        ActivityController<IDRVisitorActivity> ringing = Robolectric.buildActivity(IDRVisitorActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Forty simulated seconds pass with the first call ringing; the second call's intent then
        // reaches the same activity through newIntent instead of creating a second one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        IDRVisitorActivity.launch(app, "g3pushcallB0001", "", "", 0, "");
        ringing.newIntent(shadowOf(app).getNextStartedActivity());
        // Thirty more seconds make seventy since the first call but only thirty since the second,
        // and the screen must still be open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        IDRVisitorActivity visitor = ringing.get();
        assertFalse(visitor.isFinishing());
        ViewGroup screen = (ViewGroup) ((ViewGroup) visitor.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) screen.getChildAt(1)).performClick();
        // Answering acts on the doorbell of the latest call, B, not the first caller A.
        assertEquals("g3pushcallB0001", DeviceManager.getInstance().getCurrentDevId());
    }

    @Test
    public void detectionAlarmIsCountedAndItsNotificationTapOpensTheDetectionMessages() throws Exception {
        String sn = "g3pushdet00001";
        String sensor = "sensor01";
        AlarmPushService push = startedPushService("g3pushdet1", sn, 0);
        Application app = RuntimeEnvironment.getApplication();
        // Stores a sensor list naming sensor01 with DevType 1 in the device's Consumer.SensorAlarm
        // config before the alarm arrives; the alarm below names the same sensor as its SubSn.
        FunSDK.DevSetConfigByJson(0, sn, "Consumer.SensorAlarm", "{\"SensorDevCfgList\":[{\"DevID\":\"" + sensor + "\",\"DevType\":1}]}", -1, 8000, 0);
        shadowOf(app).clearNextStartedActivities();

        arrive(push, sn, "{\"ID\":\"det1\",\"AlarmInfo\":{\"Channel\":0,\"Event\":\"ConsSensorAlarm\",\"StartTime\":\"2026-12-15 10:00:00\","
                + "\"LinkCenterExt\":{\"SubSn\":\"" + sensor + "\"}}}");

        // no call screen for a detection alarm, one unread message for the sensor
        assertNull(shadowOf(app).getNextStartedActivity());
        // The unread count is kept under "sensor_push" + serial + sensor id, here the key
        // sensor_push g3pushdet00001sensor01 with no space, and it must drop back to 0 once the
        // detection messages have been opened.
        assertEquals(1, SharedPrefs.getInstance(app).getInt("sensor_push" + sn + sensor, 0));

        Intent opened = tap(postedNotification(FunSDK.TS("TR_Alarm_Cons_Sensor")));
        assertEquals(AlarmDetectionMsg.class.getName(), opened.getComponent().getClassName());
        AlarmDetectionMsg messages = Robolectric.buildActivity(AlarmDetectionMsg.class, opened).setup().get();
        TestSession.idle();
        // The notification's intent carries both the device serial and the sensor id into the
        // messages screen.
        assertEquals(sn, messages.deviceSn);
        assertEquals(sensor, messages.subSn);
        // the sensor's alarms of today are listed
        ListView list = messages.findViewById(R.id.msg_list_view);
        // A ListView adapter counts header rows first, so the first message row sits at position
        // getHeaderViewsCount().
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(FunSDK.TS("TR_Alarm_Cons_Sensor"), ((TextView) row.findViewById(R.id.alarm_detection_item_event)).getText().toString());
        assertEquals(0, SharedPrefs.getInstance(app).getInt("sensor_push" + sn + sensor, 0));
    }

    /** Logs in with the device as the app starts, and runs the push service that the start asked for. */
    private static AlarmPushService startedPushService(String user, String sn, int type) throws Exception {
        DeviceManager.getInstance().setSmcInitInfo(null);
        TestSession.loginWithDevice(user, sn, type);
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Pulls started services one by one, skipping any others, until the push service's start
        // is found; if it was never started, the queue runs dry, getNextStartedService returns
        // null and the loop fails with a NullPointerException.
        while (!AlarmPushService.class.getName().equals((started = shadowOf(app).getNextStartedService()).getComponent().getClassName())) {
            // another service
        }
        // Delivers the saved intent with flags 0 and start id 1, as for a first start.
        return Robolectric.buildService(AlarmPushService.class, started).create().startCommand(0, 1).get();
    }

    /** The alarm as the push client hands it on: a result to its handle. */
    private static void arrive(AlarmPushService push, String sn, String json) {
        // The serial goes as the result's text and the alarm JSON as its UTF-8 bytes;
        // TestSession.idle then runs what the post queued on the main looper.
        Engine.post(push.pushClient.sdkId, AlarmPushService.ALARM_ARRIVED, 0, 0, sn, json.getBytes(StandardCharsets.UTF_8), 0);
        TestSession.idle();
    }

    private static Notification postedNotification(String title) {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification found = null;
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                found = n;
            }
        }
        return found;
    }

    /** Taps the notification: its intent goes to NotificationClick, which opens the screen. */
    private static Intent tap(Notification notification) throws Exception {
        ShadowPendingIntent pending = shadowOf(notification.contentIntent);
        // The content intent must be a broadcast to NotificationClick, not a direct activity
        // start; send fires it, and idling lets the started activity reach the queue read below.
        assertTrue(pending.isBroadcast());
        assertEquals(NotificationClick.class.getName(), pending.getSavedIntent().getComponent().getClassName());
        notification.contentIntent.send();
        TestSession.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
