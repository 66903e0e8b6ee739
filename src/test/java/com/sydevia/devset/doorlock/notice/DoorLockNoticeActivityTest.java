/*
 * Exercises the door-lock notice screen and its two reservation fragments. The first test flips
 * the alarm-notice switch and saves from the title bar. It then expects a success toast and the
 * opposite AlarmEnable value in the stored Consumer.DoorLockNotice config. The other two tests use
 * the activity only as a host: they give a CallTimeFragment or a CallModeFragment its data before
 * attaching it, add it over android.R.id.content with commitNow, and read what its rows display.
 * Because the data is set before the commit, each fragment has to keep it and show it once its
 * view exists.
 */
package com.sydevia.devset.doorlock.notice;

import static org.junit.Assert.assertEquals;

import app.devicetype.DeviceTypeUtils;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.devset.doorlock.notice.reservation.CallModeFragment;
import com.sydevia.devset.doorlock.notice.reservation.CallTimeFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Door lock notices: the alarm notice switched and saved to the lock. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockNoticeActivityTest {

    @Test
    public void alarmNoticeSaved() throws Exception {
        String sn = "T4locknotice0001";
        DevSetTestSupport.loggedInWithDevice(sn, DeviceTypeUtils.TYPE_DOORLOCK);
        DoorLockNoticeActivity a = Robolectric.buildActivity(DoorLockNoticeActivity.class).setup().get();
        DevSetTestSupport.idle();
        ListSelectItem alarm = a.findViewById(R.id.notice_alarm);
        // The starting state is read rather than assumed, so the check works whatever value the
        // stored config starts with; a right value of 1 counts as on.
        boolean before = alarm.getRightValue() == 1;
        alarm.rightImage.performClick();
        ((XTitleBar) a.findViewById(R.id.doorlock_notice_title)).getRightBtn().performClick();
        DevSetTestSupport.idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        // The save must store the inverted value; for example, off before the tap gives
        // AlarmEnable true.
        assertEquals(!before, JSON.parseObject(DevSetTestSupport.config(sn, "Consumer.DoorLockNotice", -1)).getBooleanValue("AlarmEnable"));
    }

    @Test
    public void callTimeShowsTheTimeItIsGiven() throws Exception {
        DevSetTestSupport.loggedInWithDevice("T4locknotice0002", DeviceTypeUtils.TYPE_DOORLOCK);
        DoorLockNoticeActivity a = Robolectric.buildActivity(DoorLockNoticeActivity.class).setup().get();
        CallTimeFragment time = new CallTimeFragment();
        // The assertions read the array as year, month, day, hour and minute, giving 2024-03-05
        // and 09:07 with one-digit parts zero-padded.
        time.updateTime(new int[]{2024, 3, 5, 9, 7});
        // commitNow runs the fragment lifecycle synchronously, so getView is non-null on the next
        // line.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, time).commitNow();
        assertEquals("2024-03-05", ((ListSelectItem) time.getView().findViewById(R.id.call_set_date)).getRightText());
        assertEquals("09:07", ((ListSelectItem) time.getView().findViewById(R.id.call_set_time)).getRightText());
    }

    @Test
    public void callModeShowsTheModesItIsGiven() throws Exception {
        DevSetTestSupport.loggedInWithDevice("T4locknotice0003", DeviceTypeUtils.TYPE_DOORLOCK);
        DoorLockNoticeActivity a = Robolectric.buildActivity(DoorLockNoticeActivity.class).setup().get();
        CallModeFragment mode = new CallModeFragment();
        // The assertions link the first flag to the bell row, the second to capture and the third
        // to message push; the fourth flag is not checked.
        mode.setCallMode(true, false, true, false);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mode).commitNow();
        assertEquals(1, ((ListSelectItem) mode.getView().findViewById(R.id.call_mode_bell)).getRightValue());
        assertEquals(0, ((ListSelectItem) mode.getView().findViewById(R.id.call_mode_capture)).getRightValue());
        assertEquals(1, ((ListSelectItem) mode.getView().findViewById(R.id.call_mode_msg_push)).getRightValue());
    }
}
