/*
 * Tests the cloud alarm screen that the Messages entry opens for a device the account owns. The
 * messages helper signs in, fires the menu item and checks where it leads. The open helper builds
 * the screen, gives it window focus, idles and lays out the list at 800 by 1600 so rows exist. The
 * tests cover listing and opening a picture, deletions that remain after reopening, a late day
 * request after all alarms are deleted, and selecting the alarm named by an alarmTime extra.
 */
package com.sydevia.activity.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.devset.alarmtype.MessageDialog;

import com.sydevia.TestSession;
import com.sydevia.fragment.device.DeviceFragmentTest;
import com.xmtech.anysee.pro.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The cloud alarm screen of a device the account owns, opened by its Messages: today's alarms are listed, one opens its picture, deleted ones stay gone. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPicVideoShowActivityTest {

    /** The screen that the Messages of a device the account owns open. */
    static Intent messages(String user, String sn) throws Exception {
        // loginWithDevice returns the main activity, listOf gives its device list, and fromMenu
        // returns the intent the Messages item fires.
        Intent intent = DeviceFragmentTest.fromMenu(DeviceFragmentTest.listOf(TestSession.loginWithDevice(user, sn, 0)), R.id.dev_mess);
        assertEquals(AlarmPicVideoShowActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private AlarmPicVideoShowActivity open(Intent intent) {
        ActivityController<AlarmPicVideoShowActivity> controller =
                Robolectric.buildActivity(AlarmPicVideoShowActivity.class, intent).setup();
        // Focus is given before idling, so work the screen does once focused has run before
        // anything is checked.
        controller.windowFocusChanged(true);
        TestSession.idle();
        AlarmPicVideoShowActivity screen = controller.get();
        // Without this pass the RecyclerView has no children, and getChildAt(0) in the tests would
        // be null.
        screen.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        screen.recyclerView.layout(0, 0, 800, 1600);
        return screen;
    }

    @Test
    public void listsTodaysAlarmsAndShowsPicture() throws Exception {
        AlarmPicVideoShowActivity screen = open(messages("t3balarmvideo1", "t3balarmvideo001"));
        assertTrue(screen.alarmAdapter.getItemCount() > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rv_alarm_pic_video).getVisibility());

        screen.recyclerView.getChildAt(0).findViewById(R.id.rl_pic_item).performClick();
        TestSession.idle();
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        // picturePath must name a non-empty file once the picture has been fetched, and the
        // progress bar must be hidden by then.
        assertTrue(new File(screen.picturePath).length() > 0);
    }

    @Test
    public void deletedAlarmsStayDeleted() throws Exception {
        Intent messages = messages("t3balarmvideo2", "t3balarmvideo002");
        AlarmPicVideoShowActivity screen = open(messages);
        screen.titleBar.getRightBtn().performClick();
        screen.findViewById(R.id.edit_select).performClick();
        // The delete needs the confirm dialog's positive button; ShadowDialog returns the last
        // dialog shown.
        screen.findViewById(R.id.edit_delete).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        TestSession.idle();
        // The count drops to 0, so the selection covered every listed alarm.
        assertEquals(0, screen.alarmAdapter.getItemCount());

        // Reopening with the same intent shows that the deletion was not only removed from the
        // adapter but is also missing from what the screen loads next time.
        AlarmPicVideoShowActivity again = open(messages);
        assertEquals(0, again.alarmAdapter.getItemCount());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_alarm_pic_video_no_msg_tip).getVisibility());
    }

    @Test
    public void dayPageArrivingAfterItsAlarmsAreAllDeletedShowsNoAlarms() throws Exception {
        AlarmPicVideoShowActivity screen = open(messages("t3balarmvideo4", "t3balarmvideo004"));
        screen.titleBar.getRightBtn().performClick();
        screen.findViewById(R.id.edit_select).performClick();
        screen.findViewById(R.id.edit_delete).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        TestSession.idle();

        // Runs the day request again after the delete, as a page arriving late would, and the
        // screen must still show no alarms and the no-message tip.
        screen.presenter.startDayRequest();
        TestSession.idle();
        assertEquals(0, screen.alarmAdapter.getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_alarm_pic_video_no_msg_tip).getVisibility());
    }

    @Test
    public void alarmOpenedByItsTimeIsTheSelectedOne() throws Exception {
        Intent messages = messages("t3balarmvideo3", "t3balarmvideo003");
        // The first opening is only used to read the second alarm's time, so the day must have at
        // least two alarms.
        String second = open(messages).alarmAdapter.items.get(1).getAlarmTime();
        // new Intent(messages) copies the original's extras, and only alarmTime is added.
        AlarmPicVideoShowActivity screen = open(new Intent(messages).putExtra("alarmTime", second));
        assertEquals(second, screen.alarmAdapter.getSelectedItem().getAlarmTime());
    }
}
