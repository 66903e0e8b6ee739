/*
 * Runs the first launch of the app and the privacy dialog's lifecycle on the welcome page. The
 * first test accepts the privacy dialog and reaches login. It then registers an account on the
 * password screen and logs in, ending on the main screen with a visible device list. The other two
 * tests leave and return, or recreate, while the dialog is open. Each test nulls
 * SharedPrefs.instance, so the welcome page behaves as on a first start. nextStarted polls for
 * each started activity because the ad countdown runs on a real timer.
 */
package com.sydevia.activity.welcome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebSettings;

import androidx.fragment.app.Fragment;

import app.base.util.ClickFilter;
import app.base.util.SharedPrefs;
import app.devset.alarmtype.DialogHelper;
import app.devset.alarmtype.MessageDialog;

import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.account.register.view.RegisterSetPwdActivity;
import com.sydevia.dialog.AppPrivacyDlg;
import com.sydevia.fragment.device.DeviceFragment;
import com.ui.controls.XMEditText;
import com.ui.controls.XMPwdEditText;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start: launcher, privacy dialog, login, an account registered through the app, the device list. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherToLoginToDeviceList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A first start: no settings, taps or dialogs kept in the JVM by earlier tests.
        SharedPrefs.instance = null;
        // Clears recorded dialog and click times left by earlier tests in the same JVM, so that
        // the taps below are not filtered out as repeats.
        DialogHelper.throttleTimes.clear();
        ClickFilter.getInstance().clicks.clear();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The package's launcher intent must resolve to the welcome page.
        assertEquals(WelcomePageActivity.class.getName(), launch.getComponent().getClassName());
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class, launch).setup().get();
        // Lets the welcome page add its privacy dialog fragment before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        AppPrivacyDlg privacy = (AppPrivacyDlg) welcome.getSupportFragmentManager()
                .findFragmentByTag(AppPrivacyDlg.class.getSimpleName());
        // The page's scripts run on a secure page: no insecure content is loaded into it.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, privacy.webView.getSettings().getMixedContentMode());
        // tv_sure accepts the privacy terms. The welcome page then goes on to login.
        privacy.getView().findViewById(R.id.tv_sure).performClick();
        Intent toLogin = nextStarted(app);
        assertEquals(LoginPageActivity.class.getName(), toLogin.getComponent().getClassName());
        ActivityController<LoginPageActivity> login = Robolectric.buildActivity(LoginPageActivity.class, toLogin).setup();
        // Idles so the login screen finishes its setup before registration starts.
        shadowOf(Looper.getMainLooper()).idle();

        // Registration: the code that the e-mail screen sends, then the password screen with the extras it gets.
        String email = "start.test@example.com";
        // Asks FunSDK to send an e-mail code first, so that stubLastVerifyCode has a code to
        // return for the next screen's extras.
        FunSDK.SysSendEmailCode(0, email, 0);
        Intent toSetPwd = new Intent(app, RegisterSetPwdActivity.class)
                .putExtra("accountName", email)
                .putExtra("code", FunSDK.stubLastVerifyCode())
                .putExtra("isRegisterByPhoneNum", false);
        RegisterSetPwdActivity setPwd = Robolectric.buildActivity(RegisterSetPwdActivity.class, toSetPwd).setup().get();
        ((XMEditText) setPwd.findViewById(R.id.et_reg_username)).setEditText("starter");
        ((XMPwdEditText) setPwd.findViewById(R.id.et_reg_pwd)).setEditText("Kq7wMz4p");
        ((XMPwdEditText) setPwd.findViewById(R.id.et_reg_pwd_sure)).setEditText("Kq7wMz4p");
        // Submits the username and the two matching passwords. On success, the screen starts the
        // login page again.
        setPwd.findViewById(R.id.btn_sure_enter_code).performClick();
        Intent back = nextStarted(app);
        assertEquals(LoginPageActivity.class.getName(), back.getComponent().getClassName());
        // Hands the returned intent to the already open login screen as a new intent, instead of
        // building a second login activity.
        login.newIntent(back);

        login.get().loginBtn.performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        Intent toMain = nextStarted(app);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        boolean deviceList = false;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The loop ORs over all fragments, so the test passes if any fragment is a visible
            // DeviceFragment.
            deviceList |= f instanceof DeviceFragment && f.isVisible();
        }
        assertTrue(deviceList);
    }

    @Test
    public void leavingAndReturningWhileThePrivacyDialogIsOpenKeepsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefs.instance = null;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<WelcomePageActivity> welcome = Robolectric.buildActivity(WelcomePageActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Goes through the full leave-and-return sequence, so the dialog must survive stop and
        // restart.
        welcome.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(welcome.get().getSupportFragmentManager().findFragmentByTag(AppPrivacyDlg.class.getSimpleName()));
    }

    @Test
    public void rotatingWhileThePrivacyDialogIsOpenIsNoRefusal() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefs.instance = null;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<WelcomePageActivity> welcome = Robolectric.buildActivity(WelcomePageActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WelcomePageActivity before = welcome.get();
        // recreate destroys the current instance and builds a new one. A finishing old instance
        // would mean the rotation was treated as refusing the dialog.
        welcome.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(before.isFinishing());
    }

    /** Runs the main looper (the ad countdown ticks on a real timer) until an activity of the app is started. */
    private static Intent nextStarted(Application app) throws InterruptedException {
        // Each step runs pending main-looper work and takes one started intent. The loop allows at
        // most 100 steps.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            // An intent with no component does not name an app activity. It is skipped without
            // sleeping, so the next queued intent is read at once.
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
            if (intent == null) {
                // Sleeps only when nothing was started. This lets the real-time countdown advance,
                // for at most 100 × 100 ms = 10 s in total.
                Thread.sleep(100);
            }
        }
        // Always fails here, with "no activity started" as the message. The return after it exists
        // only so the method compiles.
        assertNotNull("no activity started", null);
        return null;
    }
}
