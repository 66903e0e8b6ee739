/*
 * Registers an account through AccountTestSupport, then sends and checks an e-mail code through
 * FunSDK. It enters a new password twice in ResetUserPsdActivity, then checks the tip, the screen
 * closing and that the account server accepts the new password.
 */
package com.sydevia.activity;

import static com.sydevia.activity.account.AccountTestSupport.appStarted;
import static com.sydevia.activity.account.AccountTestSupport.idle;
import static com.sydevia.activity.account.AccountTestSupport.loginAnswer;
import static com.sydevia.activity.account.AccountTestSupport.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.FunSDK;
import com.xmtech.anysee.pro.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reset the login password of an account whose e-mail code was checked. */
@RunWith(RobolectricTestRunner.class)
public class ResetUserPsdActivityTest {

    @Test
    public void checkedCodeLetsTheNewPasswordIn() {
        register("resetok", "Kq7wMz4p", "reset.ok@example.com");
        FunSDK.SysSendCodeForEmail(0, "reset.ok@example.com", 0);
        // The code checked is the last one FunSDK issued, read back by stubLastVerifyCode, so the
        // reset screen starts with an already checked code.
        FunSDK.SysCheckCodeForEmail(0, "reset.ok@example.com", FunSDK.stubLastVerifyCode(), 0);
        // appStarted clears the shared settings and the tap and dialog filters, and returns the
        // application used as the intent's context.
        Intent intent = new Intent(appStarted(), ResetUserPsdActivity.class)
                .putExtra("user", "resetok").putExtra("number", "reset.ok@example.com");
        ResetUserPsdActivity reset = Robolectric.buildActivity(ResetUserPsdActivity.class, intent).setup().get();
        ((EditText) reset.findViewById(R.id.reset_psd)).setText("Nw4pQz8u");
        ((EditText) reset.findViewById(R.id.reset_psd_sure)).setText("Nw4pQz8u");
        reset.resetButton.performClick();
        // idle runs only the main-looper tasks that are already due, so the success tip shows; the
        // screen is checked for finishing only after the clock moves on three seconds.
        idle();
        assertEquals(FunSDK.TS("Reset_S"), ((TextView) reset.findViewById(R.id.tip)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(reset.isFinishing());
        // loginAnswer gives the server's arg1, Integer.MIN_VALUE when no answer came; zero or more
        // counts as the new password being accepted.
        assertTrue(loginAnswer("resetok", "Nw4pQz8u") >= 0);
    }
}
