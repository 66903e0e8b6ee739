/*
 * Drives MainActivity under Robolectric after a sign-in through FunSDK, and checks the exit and
 * logout sequences through the shadows' queues of started and stopped intents.
 */
package com.sydevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lib.FunSDK;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.fragment.device.SignIn;
import com.sydevia.service.push.AlarmPushService;
import com.xmtech.anysee.pro.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Main screen: Back leaves for the home screen only when pressed twice within two seconds; logout waits for the push service to stop. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void secondBackWithinTwoSecondsGoesHome() throws Exception {
        MainActivity main = TestSession.loginWithDevice("t3back1", "t3back0000000001", 0);
        SignIn.clearStarted();
        main.onBackPressed();
        // The first press shows only the exit tip, the toast text looked up through FunSDK.TS, and
        // starts no activity.
        assertEquals(FunSDK.TS("exist_tip"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onBackPressed();
        // The second press comes at once, inside the two-second window, so it starts the
        // home-screen intent.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void logoutWaitsForThePushServiceToStopThenReturnsToLogin() throws Exception {
        // Signs in with SignIn.account's intent only, with no device added, unlike
        // TestSession.loginWithDevice.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, SignIn.account("ralogout1")).setup().get();
        SignIn.idle();
        // the alarm push service that the login started is running
        ActivityManager.RunningServiceInfo push = new ActivityManager.RunningServiceInfo();
        // ActivityManager's shadow reports the push service as running, so that logout finds it
        // among the running services.
        push.service = new ComponentName(main, AlarmPushService.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(push));
        // The logout button sits on the personal tab, so that tab is opened first.
        main.findViewById(R.id.personal).performClick();
        SignIn.idle();
        main.findViewById(R.id.logout_account).performClick();
        SignIn.idle();
        // Logout's request to stop the service lands in the application shadow's stopped-service
        // queue.
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(AlarmPushService.class.getName(), stop.getComponent().getClassName());
        // the system stops it as asked
        Robolectric.buildService(AlarmPushService.class).create().destroy();
        Intent next = SignIn.nextStarted();
        assertEquals(LoginPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
