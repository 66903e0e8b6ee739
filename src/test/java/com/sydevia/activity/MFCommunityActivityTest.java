/*
 * Opens the personal tab of a signed-in MainActivity and taps the community row. It then builds
 * the started activity from its intent and drives the WebView's chrome client by hand.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sydevia.MainActivity;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The personal tab's community row: the community web page loads in the WebView and the progress bar goes away once the page is loaded. */
@RunWith(RobolectricTestRunner.class)
public class MFCommunityActivityTest {

    @Test
    public void pageLoadsAndProgressHides() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, SignIn.account("t20community")).setup().get();
        SignIn.tap(main.findViewById(R.id.personal));
        SignIn.tap(main.findViewById(R.id.personal_community));
        // Robolectric records started activities without launching them, so the test builds the
        // community screen itself from the recorded intent.
        Intent toCommunity = SignIn.nextStarted();
        assertEquals(MFCommunityActivity.class.getName(), toCommunity.getComponent().getClassName());
        MFCommunityActivity screen = Robolectric.buildActivity(MFCommunityActivity.class, toCommunity).setup().get();
        assertEquals("http://community.example", shadowOf(screen.webView).getLastLoadedUrl());
        // The shadowed WebView loads no page and reports no progress, so progress 100 is handed to
        // the chrome client directly to make the bar hide.
        shadowOf(screen.webView).getWebChromeClient().onProgressChanged(screen.webView, 100);
        assertEquals(View.GONE, screen.progressBar.getVisibility());
    }
}
