/*
 * Opens the feedback web page from the personal tab of a session with one device and checks what
 * the page's script can read through getAppDeviceData. The helper logs in and clears started
 * intents before the feedback row is tapped, so nextStarted returns that row's intent. It then
 * builds the screen from that intent. pageStarts fires the web client's onPageStarted by hand,
 * because the data handed out depends on which URL has started. A third test builds the screen
 * straight from an intent carrying a jump path and checks the URL ends with it.
 */
package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydevia.MainActivity;
import com.sydevia.TestSession;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Feedback from the personal tab: the feedback page loads and its script gets the app's and the account's devices through the JS bridge, other pages get nothing. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackWebViewActivityTest {

    FeedbackWebViewActivity openFromPersonalTab(String user, String sn) throws Exception {
        MainActivity main = TestSession.loginWithDevice(user, sn, 0);
        main.findViewById(R.id.personal).performClick();
        // Idling after the tab switch lets queued work finish before the feedback row is clicked.
        SignIn.idle();
        SignIn.clearStarted();
        main.findViewById(R.id.personal_feedback).performClick();
        Intent next = SignIn.nextStarted();
        assertEquals(FeedbackWebViewActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FeedbackWebViewActivity.class, next).setup().get();
    }

    static void pageStarts(WebView web, String url) {
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    }

    @Test
    public void feedbackPageGetsAppAndDevices() throws Exception {
        FeedbackWebViewActivity screen = openFromPersonalTab("tcfeedback1", "tcfeedback000001");
        String url = shadowOf(screen.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://support.example/h5/index.html#/?lang="));
        // The data is read after the page's own URL has started; the next test shows that another
        // URL yields null.
        pageStarts(screen.webView, url);
        JSONObject data = JSON.parseObject(screen.getAppDeviceData());
        assertEquals(screen.getPackageName(), data.getString("packageName"));
        // One device was logged in, so devList holds exactly one entry, with that serial as devId.
        assertEquals(1, data.getJSONArray("devList").size());
        assertEquals("tcfeedback000001", data.getJSONArray("devList").getJSONObject(0).getString("devId"));
    }

    @Test
    public void otherPageGetsNoData() throws Exception {
        FeedbackWebViewActivity screen = openFromPersonalTab("tcfeedback2", "tcfeedback000002");
        // A URL on another host, after which getAppDeviceData returns null instead of the app's
        // data.
        pageStarts(screen.webView, "https://elsewhere.example/h5/index.html");
        assertNull(screen.getAppDeviceData());
    }

    @Test
    public void feedbackFromErrorDialogOpensFeedbackPath() throws Exception {
        MainActivity main = TestSession.loginWithDevice("tcfeedback3", "tcfeedback000003", 0);
        // the intent of the error dialog's feedback button (DialogHelper.showFeedbackDialog)
        Intent fromError = new Intent(main, FeedbackWebViewActivity.class).putExtra("feedback_jump_path_name", "feedback");
        FeedbackWebViewActivity screen = Robolectric.buildActivity(FeedbackWebViewActivity.class, fromError).setup().get();
        String url = shadowOf(screen.webView).getLastLoadedUrl();
        // The path from the extra is appended last, as the pathName query parameter.
        assertTrue(url, url.endsWith("&pathName=feedback"));
    }
}
