/*
 * Goes from the personal tab to the feedback web page, makes its web client report a host-lookup
 * error, and follows the app into its own feedback form. The form is checked twice. An empty send
 * shows the content_is_null toast. A filled send, with a log file written and the log box ticked,
 * asks for confirmation and then starts an intent wrapping the mail intent, which carries the text
 * and the log file.
 */
package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;

import app.devset.alarmtype.MessageDialog;

import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal tab's feedback: when the feedback page can't be loaded, the app's own form takes the text and hands it to a mail app, with the app's log when "send log" is ticked. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void pageThatFailsGivesTheFormWhichWantsTextThenSendsIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, SignIn.account("t20feedback")).setup().get();
        SignIn.tap(main.findViewById(R.id.personal));
        SignIn.tap(main.findViewById(R.id.personal_feedback));
        Intent toPage = SignIn.nextStarted();
        assertEquals(FeedbackWebViewActivity.class.getName(), toPage.getComponent().getClassName());
        FeedbackWebViewActivity page = Robolectric.buildActivity(FeedbackWebViewActivity.class, toPage).setup().get();
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // The error is raised for the URL the page itself loaded, so the activity's own error
        // handling is what starts the form and finishes the page.
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        Intent toForm = SignIn.nextStarted();
        assertEquals(FeedbackActivity.class.getName(), toForm.getComponent().getClassName());
        assertTrue(page.isFinishing());
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class, toForm).setup().get();
        SignIn.tap(form.sendButton);
        // With no text typed, the send is refused with a toast.
        assertEquals(FunSDK.TS("content_is_null"), ShadowToast.getTextOfLatestToast());
        form.informationEdit.setText("No picture at night");
        // an entry of the SDK's log file, sent with the form once "send log" is ticked
        Files.write(new File(MyApplication.logDir, "log.txt").toPath(), "log line".getBytes());
        // Tapping the checkbox row ticks "send log", which makes the log file the mail's attached
        // stream.
        SignIn.tap(form.checkboxLayout);
        SignIn.tap(form.sendButton);
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        SignIn.idle();
        // The started intent wraps the mail intent under EXTRA_INTENT, so it is unwrapped before
        // its extras are read.
        Intent mail = SignIn.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The body starts with the typed text and a newline, followed by account details beginning
        // with UserName:.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("No picture at night\nUserName:"));
        assertTrue(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/log/log.txt"));
        assertEquals(FunSDK.TS("feedback_send_success"), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }
}
