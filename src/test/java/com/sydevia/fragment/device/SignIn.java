package com.sydevia.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.base.util.ClickFilter;
import app.share.model.ShareInfo;
import app.devset.alarmtype.MessageDialog;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.dialog.AppPrivacyDlg;
import com.xmtech.anysee.pro.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test support: an account registered through the SDK calls of the registration screens, logged in through the login screen. */
public final class SignIn {
    public static final String PWD = "Kq7wMz4p";

    private SignIn() {
    }

    /** Registers the account, logs in with the login screen's account login and returns the intent of the main screen. */
    public static Intent account(String name) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // each test starts the app afresh, with a clock that starts again: taps of earlier tests are forgotten
        ClickFilter.getInstance().clicks.clear();
        forgetEarlierShareScreens();
        String email = name + "@example.com";
        FunSDK.SysSendEmailCode(0, email, 0);
        FunSDK.SysRegisteByEmail(0, name, PWD, email, FunSDK.stubLastVerifyCode(), 0);
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class, new Intent(app, WelcomePageActivity.class)).setup().get();
        idle();
        AppPrivacyDlg privacy = (AppPrivacyDlg) welcome.getSupportFragmentManager().findFragmentByTag(AppPrivacyDlg.class.getSimpleName());
        if (privacy != null && privacy.getView() != null) {
            privacy.getView().findViewById(R.id.tv_sure).performClick();
        }
        idle();
        welcome.skipButton.performClick();
        Intent toLogin = nextStarted();
        assertEquals(LoginPageActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class, toLogin).setup().get();
        idle();
        login.usernameEdit.setText(name);
        login.passwordEdit.setText(PWD);
        login.loginBtn.performClick();
        MessageDialog privacyTips = (MessageDialog) ShadowDialog.getLatestDialog();
        privacyTips.positiveButton.performClick();
        idle();
        if (ShadowDialog.getLatestDialog() != privacyTips && ShadowDialog.getLatestDialog().isShowing()) {
            // the phone seems to be on a device's access point: the account login is still taken
            ((MessageDialog) ShadowDialog.getLatestDialog()).negativeButton.performClick();
        }
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        clearStarted();
        return main;
    }

    /**
     * A new process has no screens waiting for share replies: those that earlier tests left open stop
     * listening. Robolectric also empties the main looper between tests, and a share reply that
     * reached EventBus's main-thread poster just then leaves it waiting for a message that is gone;
     * a new message lets it deliver again.
     */
    static void forgetEarlierShareScreens() {
        try {
            EventBus bus = EventBus.getDefault();
            Field byType = EventBus.class.getDeclaredField("subscriptionsByEventType");
            byType.setAccessible(true);
            List<?> subscriptions = ((Map<?, List<?>>) byType.get(bus)).get(ShareInfo.class);
            for (Object subscription : subscriptions == null ? new ArrayList<>() : new ArrayList<>(subscriptions)) {
                Field subscriber = subscription.getClass().getDeclaredField("subscriber");
                subscriber.setAccessible(true);
                bus.unregister(subscriber.get(subscription));
            }
            Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
            poster.setAccessible(true);
            ((Handler) poster.get(bus)).sendEmptyMessage(0);
            idle();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Makes an SDK request on a handle of its own, as the app does, and returns the answer: {arg1, text of the data}. */
    public static Object[] ask(java.util.function.IntConsumer request) {
        final Object[] answer = new Object[2];
        IFunSDKResult r = (msg, ex) -> {
            answer[0] = msg.arg1;
            answer[1] = ex.pData == null ? null : new String(ex.pData, java.nio.charset.StandardCharsets.UTF_8).trim();
            return 0;
        };
        int handle = FunSDK.RegUser(r);
        request.accept(handle);
        idle();
        FunSDK.UnRegUser(handle);
        return answer;
    }

    /** Forgets the activities started so far. */
    public static void clearStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** A tap a second after the last one (the app drops quick repeated taps). */
    public static void tap(android.view.View v) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        v.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until an activity is started. */
    public static Intent nextStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 150; i++) {
            idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        assertNotNull("no activity started", null);
        return null;
    }
}
