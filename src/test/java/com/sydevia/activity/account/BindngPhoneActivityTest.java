/*
 * Binds a new e-mail address or phone number to a freshly registered, logged-in account, then
 * proves the binding by logging in with the new address. open registers, logs in and builds
 * BindngPhoneActivity. sendCodeAndBind types the target, requests a code, types back the code that
 * FunSDK.stubLastVerifyCode reports and confirms. Success means the bindingSuccess toast, a
 * finishing activity and a non-negative login answer for the new target. An address already held
 * by another account is refused at the code request with the EE_USER_REGISTERED message.
 */
package com.sydevia.activity.account;

import static com.sydevia.activity.account.AccountTestSupport.idle;
import static com.sydevia.activity.account.AccountTestSupport.latestDialog;
import static com.sydevia.activity.account.AccountTestSupport.login;
import static com.sydevia.activity.account.AccountTestSupport.loginAnswer;
import static com.sydevia.activity.account.AccountTestSupport.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.ui.ErrorCodeHelper;

import com.lib.EFUN_ERROR;
import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Bind an e-mail address or a phone number to the logged-in account. */
@RunWith(RobolectricTestRunner.class)
public class BindngPhoneActivityTest {

    /**
     * Registration must come before login, and both before the screen is built, so that the screen
     * opens on an account that exists and is logged in.
     */
    private BindngPhoneActivity open(String name, String email) {
        register(name, "Kq7wMz4p", email);
        login(name, "Kq7wMz4p");
        BindngPhoneActivity bind = Robolectric.buildActivity(BindngPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindngPhoneActivity.class)).setup().get();
        idle();
        return bind;
    }

    private void sendCodeAndBind(BindngPhoneActivity bind, String target) {
        bind.mobileInput.setText(target);
        bind.captchaButton.performClick();
        idle();
        // The code is read only after idle() has run the request, so it is the one just sent for
        // this target.
        bind.captchaInput.setText(FunSDK.stubLastVerifyCode());
        bind.okButton.performClick();
        idle();
    }

    @Test
    public void bindEmail() {
        BindngPhoneActivity bind = open("bindmail", "bind.mail@example.com");
        bind.emailTab.performClick();
        sendCodeAndBind(bind, "bind.mail2@example.com");
        assertEquals(FunSDK.TS("bindingSuccess"), ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        // A non-negative login answer counts as success in these tests and a negative one as
        // failure, so this shows the new address now logs in with the old password.
        assertTrue(loginAnswer("bind.mail2@example.com", "Kq7wMz4p") >= 0);
    }

    @Test
    public void bindPhone() {
        BindngPhoneActivity bind = open("bindphone", "bind.phone@example.com");
        bind.phoneTab.performClick();
        // The same mobileInput field takes both kinds of target; the tab clicked first decides
        // which kind is sent.
        sendCodeAndBind(bind, "5550004567");
        assertEquals(FunSDK.TS("bindingSuccess"), ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        assertTrue(loginAnswer("5550004567", "Kq7wMz4p") >= 0);
    }

    @Test
    public void emailOfAnotherAccountIsRefused() {
        // The address is first registered to a different account, so the request to bind it to
        // bindtaken must be refused.
        register("bindother", "Kq7wMz4p", "bind.other@example.com");
        BindngPhoneActivity bind = open("bindtaken", "bind.taken@example.com");
        bind.emailTab.performClick();
        bind.mobileInput.setText("bind.other@example.com");
        // Only the code request is made: the refusal comes before any code is entered, and the
        // activity must stay open.
        bind.captchaButton.performClick();
        idle();
        String shown = latestDialog().messageView.getText().toString();
        assertTrue(shown, shown.contains(ErrorCodeHelper.getErrorMessage(EFUN_ERROR.EE_USER_REGISTERED)));
        assertFalse(bind.isFinishing());
    }
}
