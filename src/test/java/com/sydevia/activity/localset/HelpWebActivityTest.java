package com.sydevia.activity.localset;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The help page of the personal tab loads in the WebView with the language and app type, and closes cleanly. */
@RunWith(RobolectricTestRunner.class)
public class HelpWebActivityTest {

    @Test
    public void loadsHelpPageForApp() {
        ActivityController<HelpWebActivity> controller = Robolectric.buildActivity(HelpWebActivity.class).setup();
        HelpWebActivity screen = controller.get();
        String url = shadowOf(screen.webView).getLastLoadedUrl();
        assertTrue(url, url.contains("?lan=en&os=&appType=" + screen.getPackageName()));
        controller.pause().stop().destroy();
        assertTrue(screen.isDestroyed());
    }
}
