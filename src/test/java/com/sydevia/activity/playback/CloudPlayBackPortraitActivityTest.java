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

/** Cloud recordings of a day for a portrait-video device, opened as the cloud tab's calendar opens it: an account without cloud storage is told that no recording was found. */
@RunWith(RobolectricTestRunner.class)
public class CloudPlayBackPortraitActivityTest {

    @Test
    public void dayWithoutCloudRecordings() throws Exception {
        String sn = "ta00cloudplaypo1";
        TestSession.loginWithDevice("tacloudplaypo1", sn, 0);
        Calendar now = Calendar.getInstance();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudPlayBackPortraitActivity.class)
                .putExtra("year", now.get(Calendar.YEAR)).putExtra("month", now.get(Calendar.MONTH))
                .putExtra("day", now.get(Calendar.DAY_OF_MONTH)).putExtra("devId", sn).putExtra("chnId", 0);
        CloudPlayBackPortraitActivity playback = Robolectric.buildActivity(CloudPlayBackPortraitActivity.class, intent).setup().get();
        TestSession.idle();
        assertEquals(FunSDK.TS("Video_Not_Found"), ShadowToast.getTextOfLatestToast());
        assertEquals(sn, playback.deviceId);
    }
}
