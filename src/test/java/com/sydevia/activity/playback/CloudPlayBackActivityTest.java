/*
 * Tests of the cloud playback screen. One test opens today's date for an account without cloud
 * recordings and expects the not-found toast. The other opens the screen with only the device
 * extras, keeps its player, and closes it. After destroy, FunSDK.GetId asked with an old id and
 * the same object must return a different id, and that is how the test sees the player and its
 * decoder released.
 */
package com.sydevia.activity.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import app.fisheye.playback.CloudPlaybackPage;

import com.lib.FunSDK;
import com.sydevia.TestSession;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Cloud recordings of a day: an account without cloud storage is told that no recording was found. */
@RunWith(RobolectricTestRunner.class)
public class CloudPlayBackActivityTest {

    @Test
    public void dayWithoutCloudRecordings() throws Exception {
        String sn = "t3cloudplay0001";
        TestSession.loginWithDevice("t3cloudplay1", sn, 0);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based and is passed unchanged; the time extras start the day at
        // 00:00:00.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudPlayBackActivity.class)
                .putExtra("year", now.get(Calendar.YEAR)).putExtra("month", now.get(Calendar.MONTH))
                .putExtra("day", now.get(Calendar.DATE)).putExtra("hour", 0).putExtra("min", 0).putExtra("sec", 0)
                .putExtra("devId", sn).putExtra("devType", 0);
        Robolectric.buildActivity(CloudPlayBackActivity.class, intent).setup();
        TestSession.idle();
        // With no cloud recording for the day, the last toast is the translated Video_Not_Found
        // text.
        assertEquals(FunSDK.TS("Video_Not_Found"), ShadowToast.getTextOfLatestToast());
    }

    /** Closing the screen lets the SDK go of its cloud player and its record decoder. */
    @Test
    public void closingReleasesThePlayerAndItsDecoder() throws Exception {
        String sn = "i45clouddec0001";
        TestSession.loginWithDevice("i45clouddec1", sn, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudPlayBackActivity.class)
                .putExtra("devId", sn).putExtra("devType", 0);
        ActivityController<CloudPlayBackActivity> screen = Robolectric.buildActivity(CloudPlayBackActivity.class, intent).setup();
        TestSession.idle();
        // Kept before closing, so its SDK ids can still be checked after destroy.
        CloudPlaybackPage player = screen.get().playbackManager;
        // Runs the rest of the lifecycle in its usual order, which ends with destroy.
        screen.pause().stop().destroy();
        // A different id from GetId means the player's old id no longer maps to this object.
        assertNotEquals(player.playInfo.userId, FunSDK.GetId(player.playInfo.userId, player));
        // The same check for the decoder under playInfo, which has its own id.
        assertNotEquals(player.playInfo.decoder.userId, FunSDK.GetId(player.playInfo.decoder.userId, player.playInfo.decoder));
    }
}
