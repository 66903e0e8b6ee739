package com.sydevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lib.FunSDK;
import com.sydevia.fragment.device.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Main screen: Back leaves for the home screen only when pressed twice within two seconds. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void secondBackWithinTwoSecondsGoesHome() throws Exception {
        MainActivity main = T3Session.loginWithDevice("t3back1", "t3back0000000001", 0);
        SignIn.clearStarted();
        main.onBackPressed();
        assertEquals(FunSDK.TS("exist_tip"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onBackPressed();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
