/*
 * Taps the help row on the personal tab, builds the help screen from the started intent, and reads
 * the URL its WebView loaded.
 */
package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

/** The personal tab's help row opens the help page, which loads with the language and app type. */
@RunWith(RobolectricTestRunner.class)
public class HelpWebActivityTest {

    @Test
    public void helpRowOpensTheHelpPageForTheApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, SignIn.account("t20help")).setup().get();
        SignIn.tap(main.findViewById(R.id.personal));
        View help = main.findViewById(R.id.personal_help);
        // The row is checked as visible before the tap, since tapping a hidden view would not show
        // that the row is offered.
        assertEquals(View.VISIBLE, help.getVisibility());
        SignIn.tap(help);
        Intent next = SignIn.nextStarted();
        assertEquals(HelpWebActivity.class.getName(), next.getComponent().getClassName());
        HelpWebActivity screen = Robolectric.buildActivity(HelpWebActivity.class, next).setup().get();
        String url = shadowOf(screen.webView).getLastLoadedUrl();
        // The expected query carries lan=en under the test's default locale, an empty os value and
        // the package name as appType.
        assertTrue(url, url.contains("?lan=en&os=&appType=" + screen.getPackageName()));
    }
}
