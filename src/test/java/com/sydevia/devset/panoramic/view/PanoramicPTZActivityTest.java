/*
 * A click on the progress bar of the panorama capture screen is expected to take nine snapshots.
 * It then starts the panorama viewer with their file paths in imgList and finishes itself. Every
 * path must name a non-empty file, and the bar must read 9/9.
 */
package com.sydevia.devset.panoramic.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.fragment.device.SignIn;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Panorama capture: a tap on the progress bar takes the nine device snapshots and opens the panorama with them. */
@RunWith(RobolectricTestRunner.class)
public class PanoramicPTZActivityTest {

    @Test
    public void nineSnapshotsOpenPanorama() throws Exception {
        String sn = "TBpanoptz0000001";
        DevSetTestSupport.loggedInWithDevice(sn, 0);
        PanoramicPTZActivity a = Robolectric.buildActivity(PanoramicPTZActivity.class).setup().get();
        DevSetTestSupport.idle();
        a.progressBar.performClick();
        // No idle follows the click, so the next started intent is read at once.
        Intent next = SignIn.nextStarted();
        assertEquals(ShowPanormicActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<String> images = next.getStringArrayListExtra("imgList");
        assertEquals(9, images.size());
        for (String path : images) {
            // The path is the assertion message, so a failing file is named in the report.
            assertTrue(path, new File(path).length() > 0);
        }
        assertEquals("9/9", a.progressBar.getText().toString());
        assertTrue(a.isFinishing());
    }
}
