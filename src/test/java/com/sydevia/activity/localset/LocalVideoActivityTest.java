/*
 * Writes a 64-byte file named like a saved recording under MyApplication.videoPath and opens
 * LocalVideoActivity on it through the filePath extra. The test then waits until the screen
 * reports its player ready before checking the first window's state.
 */
package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mobile.main.MyApplication;
import com.sydevia.TestSession;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A saved local video opened from the media tab plays. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoActivityTest {

    @Test
    public void playsSavedVideo() throws Exception {
        TestSession.loginWithDevice("t3localvideo", "t3localvideo0001", 0);
        File video = new File(MyApplication.videoPath, "t3localvideo0001_1.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalVideoActivity.class)
                .putExtra("filePath", video.getPath());
        LocalVideoActivity screen = Robolectric.buildActivity(LocalVideoActivity.class, intent).setup().get();
        // Readiness may arrive asynchronously, so the loop sleeps 50 ms and drains the main looper
        // up to 50 times, about 2.5 seconds, and stops early once playerReady is set.
        for (int i = 0; i < 50 && !screen.playerReady; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs anything posted after playerReady flipped.
        TestSession.idle();
        assertTrue(screen.playerReady);
        assertEquals(0, screen.player.getVideoWndCtrl().getState(0));
    }
}
