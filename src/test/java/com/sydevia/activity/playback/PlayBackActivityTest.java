/*
 * Robolectric tests of the device playback screen. The open helper logs in, opens yesterday at
 * 12:00:00 and drains queued work, so the day's file list and the player are ready. Tests then
 * drive the progress bar, the time ruler, the file gallery and the calendar dialog, and read
 * seekTime, the download queue, or the SDK ids. Tests that change global state, a system property
 * or the default time zone, put it back in a finally block. Tests that need no date open the
 * screen with only devId and devType.
 */
package com.sydevia.activity.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.device.DeviceManager;
import app.devset.alarmtype.CalendarDialog;
import app.fisheye.playback.FishEyeDecoder;

import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.sydevia.TestSession;
import com.sydevia.calendarpageview.CalendarPageView;
import com.sydevia.data.DownloadInfo;
import com.sydevia.fragment.device.SignIn;
import com.sydevia.service.VideoDownLoadService;
import com.xmtech.anysee.pro.R;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Device recordings of a day: the day's files are listed and the recording plays. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackActivityTest {

    private PlayBackActivity open(String user, String sn) throws Exception {
        TestSession.loginWithDevice(user, sn, 0);
        Calendar day = Calendar.getInstance();
        // One day back, so the date is a whole past day.
        day.add(Calendar.DATE, -1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackActivity.class)
                .putExtra("year", day.get(Calendar.YEAR)).putExtra("month", day.get(Calendar.MONTH))
                .putExtra("day", day.get(Calendar.DATE)).putExtra("hour", 12).putExtra("min", 0).putExtra("sec", 0)
                .putExtra("devId", sn).putExtra("devType", 0);
        PlayBackActivity playback = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        TestSession.idle();
        return playback;
    }

    @Test
    public void listsAndPlaysRecordsOfDay() throws Exception {
        PlayBackActivity playback = open("t3playback1", "t3playback00001");
        // The file fragment must have loaded the day's files, and window 0 must be in state 0.
        assertFalse(playback.fileFragment.getFileManager().files.isEmpty());
        assertEquals(0, playback.player.getVideoWndCtrl().getState(0));
    }

    /** The day's last record plays from the time the screen asks; the progress bar dragged halfway and the time ruler moved into another record seek there. */
    @Test
    public void recordPlaysFromTheTimeAsked() throws Exception {
        // the device's clock at 13:00, so its latest record (12:00 today) is not the one asked
        String sn = "i24playtime00001";
        // Locale.US gives a plain yyyy-MM-dd date for the time string.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        com.lib.FunSDK.DevSetConfigByJson(0, sn, "OPTimeSetting", "{\"Name\":\"OPTimeSetting\",\"OPTimeSetting\":\"" + today + " 13:00:00\"}", -1, 8000, 0);
        PlayBackActivity playback = open("i24playtime", sn);
        // the screen asks for yesterday's last record, from its start
        List<H264_DVR_FILE_DATA> files = playback.fileFragment.getFileManager().files;
        H264_DVR_FILE_DATA last = files.get(files.size() - 1);
        // On opening, seekTime must equal the start of the last file of the day.
        assertEquals(last.getLongStartTime(), playback.seekTime);
        // the record list's selection notifies only when it changes, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            // Simulates a user drag: touch start, progress 50 with fromUser true, then touch end.
            playback.onStartTrackingTouch(playback.progressSeekBar);
            playback.onProgressChanged(playback.progressSeekBar, 50, true);
            playback.onStopTrackingTouch(playback.progressSeekBar);
            TestSession.idle();
            // Progress 50 must move seekTime 300 past the record's start.
            assertEquals(last.getLongStartTime() + 300, playback.seekTime);
            assertEquals(50, playback.progressSeekBar.getProgress());
            // the time ruler stops at 12:03:45, within the 12:00 record
            playback.timeFragment.getTimeStateValue().minuteOfDay = 12 * 60 + 3;
            playback.timeFragment.getTimeStateValue().second = 45;
            // The ruler only reports the new time when notifyTimeChanged is called.
            playback.timeFragment.notifyTimeChanged();
            TestSession.idle();
        } finally {
            // Cleared in finally, so later tests never run with the real spinner selection.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        // 12 * 3600 + 3 * 60 + 45 = 43425, the ruler time in seconds of the day.
        assertEquals(12 * 3600 + 3 * 60 + 45, playback.seekTime);
    }

    /** A tapped hour of the time ruler whose first record starts at 12:03 plays from 12:03:00. */
    @Test
    public void tappedHourPlaysFromItsFirstRecordedMinute() throws Exception {
        PlayBackActivity playback = open("i45taphour1", "i45taphour00001");
        PlayBackByTimeFragment ruler = playback.timeFragment;
        // Fills the map that DeviceManager returns: each minute of the day, 0 to 1439, is marked
        // true from 12:03 (minute 723) on.
        java.util.TreeMap<Integer, Boolean> recorded = DeviceManager.getInstance().getAlarmSwitches();
        for (int minute = 0; minute < 24 * 60; minute++) {
            recorded.put(minute, minute >= 12 * 60 + 3);
        }
        // The index of the 12:00 item plus half the visible item count; for instance, with 10
        // minutes per item and 7 visible items this would be 72 + 3 = 75.
        int position = 12 * 60 / ruler.timeState.minutesPerItem + ruler.timeState.visibleItemCount / 2;
        // the record list's selection notifies only when it changes, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            ruler.onItemClick(null, null, position, 0);
            TestSession.idle();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        // 12 * 3600 + 3 * 60 = 43380: the first marked minute of hour 12, at second 0.
        assertEquals(12 * 3600 + 3 * 60, playback.seekTime);
    }

    /** Closing the screen lets the SDK go of its player's record decoder. */
    @Test
    public void closingReleasesTheRecordDecoder() throws Exception {
        String sn = "i45decoder00001";
        TestSession.loginWithDevice("i45decoder1", sn, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackActivity.class)
                .putExtra("devId", sn).putExtra("devType", 0);
        ActivityController<PlayBackActivity> screen = Robolectric.buildActivity(PlayBackActivity.class, intent).setup();
        TestSession.idle();
        // Kept before closing, so its id can still be checked after destroy.
        FishEyeDecoder decoder = screen.get().player.playInfo.decoder;
        screen.pause().stop().destroy();
        // A different id from GetId means the decoder's old id no longer maps to it.
        assertNotEquals(decoder.userId, FunSDK.GetId(decoder.userId, decoder));
    }

    @Test
    public void downloadQueuesSelectedRecord() throws Exception {
        String sn = "rcplaybackdl0001";
        PlayBackActivity playback = open("rcplaybackdl1", sn);
        PlayBackByFileFragment files = playback.fileFragment;
        // A long click on item 0 and then a click on the same item through the adapter; the picked
        // record is file 0.
        files.onItemLongClick(files.gallery, null, 0, 0);
        files.galleryAdapter.onItemClick(files.gallery, null, 0, 0);
        H264_DVR_FILE_DATA picked = files.getFileManager().files.get(0);
        // Cleared just before the click, so exactly one task comes from the download button.
        DeviceManager.getInstance().getDownloadInfos().clear();
        playback.findViewById(R.id.edit_download).performClick();

        List<DownloadInfo> tasks = DeviceManager.getInstance().getDownloadInfos();
        assertEquals(1, tasks.size());
        // The queued task must hold the same file object, not a copy.
        assertSame(picked, tasks.get(0).getObj());
        assertEquals(sn, tasks.get(0).getDevId());
        Intent service;
        // Drains the started-service queue, skipping other services, until VideoDownLoadService is
        // found.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !VideoDownLoadService.class.getName().equals(service.getComponent().getClassName()));
        // The started service must receive the same file in its download_info extra.
        assertSame(tasks.get(0).getObj(), ((DownloadInfo) service.getSerializableExtra("download_info")).getObj());
    }

    /** The title bar's calendar shows this month, and a day tapped on it becomes the day searched and closes it. */
    @Test
    public void calendarPicksADayOfTheMonthShown() throws Exception {
        PlayBackActivity playback = open("i25calendar1", "i25calendar0001");
        // The year is read before the dialog opens and must be the same after the pick.
        int year = playback.calendar.get(Calendar.YEAR);
        playback.titleBar.getRightBtn().performClick();
        CalendarDialog calendar = (CalendarDialog) ShadowDialog.getLatestDialog();
        SignIn.idle();
        CalendarPageView page = calendar.pageViews.get(0);
        assertEquals(year, page.currentMonth.get(Calendar.YEAR));
        // 700 by 600 gives 100-pixel cells, 7 per row.
        page.layout(0, 0, 700, 600);
        long t = SystemClock.uptimeMillis();
        // firstColumn is taken here as the cell of day 1, so index firstColumn + 14 is day 15. For
        // instance, with firstColumn 3 the cell is 17: column 3, row 2, and the tap lands at x =
        // 350, y = 250.
        int cell = page.firstColumn() + 14;
        float x = (cell % 7 + 0.5f) * 100, y = (cell / 7 + 0.5f) * 100;
        // A down then an up at the same point makes the tap.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(year, playback.calendar.get(Calendar.YEAR));
        // The tapped cell must become the 15th of the shown month.
        assertEquals(15, playback.calendar.get(Calendar.DATE));
        // the picked day closes the calendar, which leaves the SDK
        assertNotEquals(calendar.regUserId, FunSDK.GetId(calendar.regUserId, calendar));
    }

    /** Opened from the live view's record entry, with no time: it starts at this hour of the day (an afternoon hour here). */
    @Test
    public void opensWithoutTimeAtTheHourOfTheDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Picks a zone in which the local hour is 18. For instance, UTC hour 20 gives offset
            // 22, and since that is over 12 the zone is GMT-2; UTC hour 10 gives offset 8, so the
            // zone is GMT+8.
            int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
            int offset = (18 - utcHour + 24) % 24;
            TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset > 12 ? "-" + (24 - offset) : "+" + offset)));
            String sn = "i25playhour0001";
            TestSession.loginWithDevice("i25playhour1", sn, 0);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackActivity.class)
                    .putExtra("devId", sn).putExtra("devType", 0).putExtra("is_activity_destroy_sleep_dev", false);
            PlayBackActivity playback = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
            TestSession.idle();
            // startTime[3] is the starting hour; it must be 12 or later.
            assertTrue(playback.startTime[3] >= 12);
            // Must be within one hour of the current hour, which allows for the hour changing
            // during the test.
            assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), playback.startTime[3], 1);
        } finally {
            // Restored in finally, so later tests keep the machine's default zone.
            TimeZone.setDefault(zone);
        }
    }
}
