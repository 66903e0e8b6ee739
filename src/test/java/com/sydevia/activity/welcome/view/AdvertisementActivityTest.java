/*
 * Opens the ad page with an adUrl extra. It checks that the WebView's last loaded URL is exactly
 * that link, and that the title bar's left button finishes the activity.
 */
package com.sydevia.activity.welcome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad page: the ad link its callers pass loads in the WebView, and the title bar's back closes it. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {

    @Test
    public void showsTheAdLinkAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertisementActivity.class);
        intent.putExtra("adUrl", "https://ad.example/tc/offer");
        AdvertisementActivity screen = Robolectric.buildActivity(AdvertisementActivity.class, intent).setup().get();
        assertEquals("https://ad.example/tc/offer", shadowOf(screen.webView).getLastLoadedUrl());
        // Finishing is checked with isFinishing, since the controller does not destroy the
        // activity here.
        screen.titleBar.leftBtn.performClick();
        assertTrue(screen.isFinishing());
    }
}
