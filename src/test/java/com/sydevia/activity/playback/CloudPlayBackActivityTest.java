package com.sydevia.activity.playback;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lib.FunSDK;
import com.sydevia.TestSession;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Cloud recordings of a day: an account without cloud storage is told that no recording was found. */
@RunWith(RobolectricTestRunner.class)
public class CloudPlayBackActivityTest {

    @Test
    public void dayWithoutCloudRecordings() throws Exception {
        String sn = "t3cloudplay0001";
        TestSession.loginWithDevice("t3cloudplay1", sn, 0);
        Calendar now = Calendar.getInstance();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudPlayBackActivity.class)
                .putExtra("year", now.get(Calendar.YEAR)).putExtra("month", now.get(Calendar.MONTH))
                .putExtra("day", now.get(Calendar.DATE)).putExtra("hour", 0).putExtra("min", 0).putExtra("sec", 0)
                .putExtra("devId", sn).putExtra("devType", 0);
        Robolectric.buildActivity(CloudPlayBackActivity.class, intent).setup();
        TestSession.idle();
        assertEquals(FunSDK.TS("Video_Not_Found"), ShadowToast.getTextOfLatestToast());
    }
}
