/*
 * Feeds the panorama viewer nine small PNG files written to the app's cache directory and passed
 * in imgList. After setup the view must report loaded, and a file named after the serial with
 * _Panoramic.jpg must exist under MyApplication.cloudKey. Clicking the direction button flips the
 * isPositiveSitching preference from whatever it held. The preview button starts live view for
 * this one device and finishes the viewer.
 */
package com.sydevia.devset.panoramic.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import app.base.util.SharedPrefs;

import com.mobile.main.MyApplication;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.fragment.device.SignIn;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Panorama: the captured pictures are stitched and kept for the device, the direction flips, and preview opens live view. */
@RunWith(RobolectricTestRunner.class)
public class ShowPanormicActivityTest {

    @Test
    public void panoramaShownAndPreviewOpensLiveView() throws Exception {
        String sn = "TBshowpano000001";
        Application app = DevSetTestSupport.loggedInWithDevice(sn, 0);
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            File f = new File(app.getCacheDir(), "tb_pano_" + i + ".png");
            // try-with-resources closes each stream before the path is listed, so the file is
            // fully written when the viewer reads it.
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each picture is a blank 16 by 12 ARGB bitmap compressed to PNG at quality 100.
                Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images.add(f.getAbsolutePath());
        }
        Intent in = new Intent(app, ShowPanormicActivity.class).putStringArrayListExtra("imgList", images);
        ShowPanormicActivity a = Robolectric.buildActivity(ShowPanormicActivity.class, in).setup().get();
        DevSetTestSupport.idle();
        assertTrue(a.panoramaView.isLoaded());
        assertTrue(new File(MyApplication.cloudKey, sn + "_Panoramic.jpg").exists());
        // The stored value is read first, defaulting to true when unset, so the flip is checked
        // against it rather than a fixed value.
        boolean positive = SharedPrefs.getInstance(a).getBoolean("isPositiveSitching", true);
        a.directionButton.performClick();
        assertEquals(!positive, SharedPrefs.getInstance(a).getBoolean("isPositiveSitching", true));
        a.previewButton.performClick();
        Intent next = SignIn.nextStarted();
        assertEquals(MonitorActivity.class.getName(), next.getComponent().getClassName());
        // devIds must hold only this serial.
        assertArrayEquals(new String[]{sn}, next.getStringArrayExtra("devIds"));
        assertTrue(a.isFinishing());
    }
}
