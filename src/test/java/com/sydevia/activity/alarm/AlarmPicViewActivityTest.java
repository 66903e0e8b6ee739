/*
 * Tests the single alarm picture screen. Each test signs in with one device, builds an alarm that
 * started at 12:02 yesterday, and opens AlarmPicViewActivity with it. The activity controller is
 * kept in a field so that a test can run the rest of the lifecycle. The tests then check the
 * picture download, the save button and a toast, the playback intent carrying the alarm hour, the
 * release of record-search decoders, and which live view the monitor button starts for an ordinary
 * device and for the device type given in the last test.
 */
package com.sydevia.activity.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.fisheye.playback.FishEyeDecoder;

import com.lib.FunSDK;
import com.lib.sdk.entity.AlarmInfo;
import com.sydevia.TestSession;
import com.sydevia.fragment.device.SignIn;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.xmtech.anysee.pro.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** One alarm picture: it is downloaded and shown, saved, and opens playback at the alarm time and the live view. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPicViewActivityTest {

    /**
     * Holds the controller of the last opened screen; releasesRecordSearchDecoders uses it to
     * pause, stop and destroy the activity.
     */
    private ActivityController<AlarmPicViewActivity> screen;

    private AlarmPicViewActivity open(String user, String sn) throws Exception {
        return open(user, sn, 0);
    }

    /**
     * The type only affects the login; the intent always carries devType 0.
     */
    private AlarmPicViewActivity open(String user, String sn, int type) throws Exception {
        TestSession.loginWithDevice(user, sn, type);
        Calendar yesterday = Calendar.getInstance();
        // Yesterday is used so the alarm time is a full day in the past on any run date.
        yesterday.add(Calendar.DATE, -1);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime());
        AlarmInfo alarm = new AlarmInfo();
        // The start time 12:02:00 is what later appears as the hour extra 12 on the playback
        // intent.
        alarm.onParse("{\"ID\":\"a1\",\"PicInfo\":{},\"AlarmInfo\":{\"Channel\":0,\"Event\":\"VideoMotion\","
                + "\"StartTime\":\"" + day + " 12:02:00\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmPicViewActivity.class)
                .putExtra("alarm", alarm).putExtra("devId", sn).putExtra("devType", 0);
        screen = Robolectric.buildActivity(AlarmPicViewActivity.class, intent).setup();
        TestSession.idle();
        return screen.get();
    }

    @Test
    public void showsPictureAndOpensPlayback() throws Exception {
        AlarmPicViewActivity view = open("t3alarmpic1", "t3alarmpic000001");
        // The progress bar is gone and picPath is set once the download has finished during idle.
        assertEquals(View.GONE, view.findViewById(R.id.pb_qrcode).getVisibility());
        assertNotNull(view.picPath);

        view.findViewById(R.id.pic_view_video).performClick();
        Intent next = SignIn.nextStarted();
        assertEquals(PlayBackActivity.class.getName(), next.getComponent().getClassName());
        // 12 comes from the alarm's StartTime hour; -1 is the default, so a missing extra fails
        // the test.
        assertEquals(12, next.getIntExtra("hour", -1));
    }

    /** Each record search's decoder is let go by the SDK once another search replaces it or the screen closes. */
    @Test
    public void releasesRecordSearchDecoders() throws Exception {
        AlarmPicViewActivity view = open("i45alarmpic1", "i45alarmpic00001");
        view.findViewById(R.id.pic_view_video).performClick();
        FishEyeDecoder first = view.playBackTask;
        // The second click replaces playBackTask with a new decoder, which should free the first
        // one.
        view.findViewById(R.id.pic_view_video).performClick();
        FishEyeDecoder second = view.playBackTask;
        // Passes only if GetId, asked with the first decoder and its stored userId, no longer
        // returns that id.
        assertNotEquals(first.userId, FunSDK.GetId(first.userId, first));
        // Closing the screen should in the same way free the decoder that is still current.
        screen.pause().stop().destroy();
        assertNotEquals(second.userId, FunSDK.GetId(second.userId, second));
    }

    @Test
    public void savesPicture() throws Exception {
        AlarmPicViewActivity view = open("t3alarmpic2", "t3alarmpic000002");
        view.findViewById(R.id.pic_view_download).performClick();
        // The expected text goes through FunSDK.TS, so the check holds in whatever language the
        // strings are loaded.
        assertEquals(FunSDK.TS("menu_save_success"), ShadowToast.getTextOfLatestToast());
        // savedPicPath must point to a file that exists and is not empty, since length() is 0 for
        // a missing file.
        assertTrue(new File(view.savedPicPath).length() > 0);
    }

    @Test
    public void opensLiveViewThatPlays() throws Exception {
        AlarmPicViewActivity view = open("t3alarmpic3", "t3alarmpic000003");
        view.findViewById(R.id.pic_view_monitor).performClick();
        Intent next = SignIn.nextStarted();
        assertEquals(MonitorActivity.class.getName(), next.getComponent().getClassName());
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class, next).setup().get();
        TestSession.idle();
        // State 0 of window 0 is the state the live view must reach once it plays.
        assertEquals(0, monitor.channels[0].getVideoWndCtrl().getState(0));
    }

    @Test
    public void opensBaseStationLiveViewOnce() throws Exception {
        // The device is registered with this type, and with it the monitor button leads to
        // WbsMonitorActivity.
        AlarmPicViewActivity view = open("t3alarmpic4", "t3alarmpic000004", 305201153);
        SignIn.tap(view.findViewById(R.id.pic_view_monitor));
        assertEquals(WbsMonitorActivity.class.getName(), SignIn.nextStarted().getComponent().getClassName());
        // After the one start is consumed, no second activity may be queued, so a single tap must
        // start the live view only once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
