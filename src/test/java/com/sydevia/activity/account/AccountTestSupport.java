package com.sydevia.activity.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.base.util.ClickFilter;
import app.base.util.SharedPrefs;
import app.devset.alarmtype.DialogHelper;
import app.devset.alarmtype.MessageDialog;
import app.util.PrivacyUtils;

import app.startup.StartupStatus;

import com.lib.FunSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the account tests: the state the welcome page leaves, an account, a login through the login screen. */
public final class AccountTestSupport {
    private AccountTestSupport() {
    }

    /** What the welcome page leaves behind (privacy agreed, start-up status set), with the settings, tap and dialog filters that earlier tests left in the JVM cleared. */
    public static Application appStarted() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefs.instance = null;
        DialogHelper.throttleTimes.clear();
        ClickFilter.getInstance().clicks.clear();
        PrivacyUtils.setPrivacyAgreed(app, true);
        StartupStatus.getInstance().setStatus(1);
        return app;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static MessageDialog latestDialog() {
        return (MessageDialog) ShadowDialog.getLatestDialog();
    }

    /** The next activity of the app started (permission requests skipped), or null. */
    public static Intent nextScreen(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null && intent.getComponent() == null) {
            // a permission request
        }
        return intent;
    }

    /** Registers an account by e-mail through the stand-in, as the registration screens do. */
    public static void register(String name, String pwd, String email) {
        FunSDK.SysSendEmailCode(0, email, 0);
        FunSDK.SysRegisteByEmail(0, name, pwd, email, FunSDK.stubLastVerifyCode(), 0);
        idle();
    }

    /** Logs in through the login screen as the user does; returns the screen. */
    public static LoginPageActivity login(String name, String pwd) {
        Application app = appStarted();
        Intent intent = new Intent(app, LoginPageActivity.class).putExtra("fromActivity", "WelcomePageActivity");
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class, intent).setup().get();
        idle();
        login.usernameEdit.setText(name);
        login.passwordEdit.setText(pwd);
        login.loginBtn.performClick();
        latestDialog().positiveButton.performClick();
        idle();
        return login;
    }

    /** The answer (arg1) of the stand-in's account server to a login with these credentials. */
    public static int loginAnswer(String name, String pwd) {
        int[] answer = {Integer.MIN_VALUE};
        int id = FunSDK.GetId(0, (msg, ex) -> {
            answer[0] = msg.arg1;
            return 0;
        });
        FunSDK.SysGetDevList(id, name, pwd, 0);
        idle();
        FunSDK.UnRegUser(id);
        return answer[0];
    }
}
