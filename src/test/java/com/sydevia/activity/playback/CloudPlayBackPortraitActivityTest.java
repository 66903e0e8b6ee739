/*
 * Tests of the portrait cloud playback screen, opened with year, month, day, devId and chnId
 * extras. An account without cloud recordings must get the not-found toast, and the screen must
 * keep the devId extra as its deviceId. A second test opens the screen with only devId and chnId,
 * keeps its playback controller, and runs the lifecycle to destroy. After that, FunSDK.GetId with
 * the old ids and the same objects must give different ids for both the player and its decoder.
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

/** Cloud recordings of a day for a portrait-video device, opened as the cloud tab's calendar opens it: an account without cloud storage is told that no recording was found. */
@RunWith(RobolectricTestRunner.class)
public class CloudPlayBackPortraitActivityTest {

    @Test
    public void dayWithoutCloudRecordings() throws Exception {
        String sn = "ta00cloudplaypo1";
        TestSession.loginWithDevice("tacloudplaypo1", sn, 0);
        Calendar now = Calendar.getInstance();
        // DAY_OF_MONTH is the same field as DATE; the month stays zero-based as Calendar gives it,
        // and no time-of-day extras are sent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudPlayBackPortraitActivity.class)
                .putExtra("year", now.get(Calendar.YEAR)).putExtra("month", now.get(Calendar.MONTH))
                .putExtra("day", now.get(Calendar.DAY_OF_MONTH)).putExtra("devId", sn).putExtra("chnId", 0);
        CloudPlayBackPortraitActivity playback = Robolectric.buildActivity(CloudPlayBackPortraitActivity.class, intent).setup().get();
        TestSession.idle();
        assertEquals(FunSDK.TS("Video_Not_Found"), ShadowToast.getTextOfLatestToast());
        // The devId extra must end up as the screen's deviceId.
        assertEquals(sn, playback.deviceId);
    }

    /** Closing the screen lets the SDK go of its cloud player and its record decoder. */
    @Test
    public void closingReleasesThePlayerAndItsDecoder() throws Exception {
        String sn = "i45clouddec0002";
        TestSession.loginWithDevice("i45clouddec2", sn, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudPlayBackPortraitActivity.class)
                .putExtra("devId", sn).putExtra("chnId", 0);
        ActivityController<CloudPlayBackPortraitActivity> screen = Robolectric.buildActivity(CloudPlayBackPortraitActivity.class, intent).setup();
        TestSession.idle();
        // Kept before closing, because the ids are read from it after destroy.
        CloudPlaybackPage player = screen.get().playbackController;
        // Runs pause, stop and destroy in order, as the system would when the screen closes.
        screen.pause().stop().destroy();
        // A different id back from GetId means the old id is no longer tied to this player.
        assertNotEquals(player.playInfo.userId, FunSDK.GetId(player.playInfo.userId, player));
        // The same check for the record decoder held in playInfo.
        assertNotEquals(player.playInfo.decoder.userId, FunSDK.GetId(player.playInfo.decoder.userId, player.playInfo.decoder));
    }
}
