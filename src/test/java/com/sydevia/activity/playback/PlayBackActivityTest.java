package com.sydevia.activity.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.sydevia.T3Session;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device recordings of a day: the day's files are listed and the recording plays. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackActivityTest {

    @Test
    public void listsAndPlaysRecordsOfDay() throws Exception {
        String sn = "t3playback00001";
        T3Session.loginWithDevice("t3playback1", sn, 0);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackActivity.class)
                .putExtra("year", day.get(Calendar.YEAR)).putExtra("month", day.get(Calendar.MONTH))
                .putExtra("day", day.get(Calendar.DATE)).putExtra("hour", 12).putExtra("min", 0).putExtra("sec", 0)
                .putExtra("devId", sn).putExtra("devType", 0);
        PlayBackActivity playback = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        T3Session.idle();
        assertFalse(playback.fileFragment.getFileManager().files.isEmpty());
        assertEquals(0, playback.player.getVideoWndCtrl().getState(0));
    }
}
