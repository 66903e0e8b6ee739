/*
 * Checks that an alarm picture for a device already marked as portrait-video opens the portrait
 * playback screen, and that this screen lists the day's recordings and starts playing. The test
 * signs in with a device and sets the portrait flag for its serial number. It builds an alarm
 * stamped yesterday at noon and opens the alarm picture screen with it. It taps the video button,
 * follows the intent that starts, and builds that playback activity.
 */
package com.sydevia.activity.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import app.base.util.SharedPrefs;

import com.lib.sdk.entity.AlarmInfo;
import com.sydevia.TestSession;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device recordings of a portrait-video device, opened from an alarm picture: the day's files are listed and the recording plays. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackPortraitActivityTest {

    @Test
    public void alarmPictureOpensPortraitPlaybackThatPlays() throws Exception {
        String sn = "ta00playbackpor1";
        TestSession.loginWithDevice("taplaybackpor1", sn, 0);
        // what the player stores once it has seen the device's video is portrait
        SharedPrefs.getInstance(RuntimeEnvironment.getApplication()).putBoolean("is_portrait_video" + sn, true);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Locale.US keeps the formatted date in ASCII digits whatever the JVM's default locale is.
        // It must match the "yyyy-MM-dd" part of the alarm's StartTime below.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime());
        AlarmInfo alarm = new AlarmInfo();
        // PicInfo is empty and Channel is 0. StartTime becomes "<yesterday> 12:02:00", which
        // places the alarm inside yesterday's recordings.
        alarm.onParse("{\"ID\":\"a1\",\"PicInfo\":{},\"AlarmInfo\":{\"Channel\":0,\"Event\":\"VideoMotion\","
                + "\"StartTime\":\"" + day + " 12:02:00\"}}");
        Intent picture = new Intent(RuntimeEnvironment.getApplication(), AlarmPicViewActivity.class)
                .putExtra("alarm", alarm).putExtra("devId", sn).putExtra("devType", 0);
        AlarmPicViewActivity view = Robolectric.buildActivity(AlarmPicViewActivity.class, picture).setup().get();
        // Idles so the picture screen finishes loading before its button is tapped.
        TestSession.idle();
        // Clears earlier started intents, so that nextStarted returns the one the video button
        // starts rather than one left over from login or setup.
        SignIn.clearStarted();
        view.findViewById(R.id.pic_view_video).performClick();
        Intent next = SignIn.nextStarted();
        assertEquals(PlayBackPortraitActivity.class.getName(), next.getComponent().getClassName());

        PlayBackPortraitActivity playback = Robolectric.buildActivity(PlayBackPortraitActivity.class, next).setup().get();
        TestSession.idle();
        // A non-empty file list means playback found recordings for the alarm's day.
        assertFalse(playback.fileFragment.getFileManager().files.isEmpty());
        // The test name says the recording plays, and the test takes state 0 of window 0 as that.
        assertEquals(0, playback.player.getVideoWndCtrl().getState(0));
    }
}
