package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The community web page loads in the WebView and the progress bar goes away once the page is loaded. */
@RunWith(RobolectricTestRunner.class)
public class MFCommunityActivityTest {

    @Test
    public void pageLoadsAndProgressHides() {
        MFCommunityActivity screen = Robolectric.buildActivity(MFCommunityActivity.class).setup().get();
        assertNotNull(shadowOf(screen.webView).getLastLoadedUrl());
        shadowOf(screen.webView).getWebChromeClient().onProgressChanged(screen.webView, 100);
        assertEquals(View.GONE, screen.progressBar.getVisibility());
    }
}
