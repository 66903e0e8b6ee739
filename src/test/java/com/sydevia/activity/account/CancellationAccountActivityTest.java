/*
 * Walks account cancellation from PersonalSettingActivity to CancellationAccountActivity and
 * checks both outcomes. openCancellation registers and logs in, clears the started-screen queue,
 * taps cancel_account_btn and confirms the dialog. It then builds the next screen from the started
 * intent, which must target CancellationAccountActivity and carry the account's e-mail as
 * code_info. confirmCode enters a code and accepts the confirmation dialog. A right code ends with
 * the Cancel_Account_Success dialog, a finishing activity and a failing login; a wrong code shows
 * EE_VERIFY_CODE_ERROR and the account still logs in.
 */
package com.sydevia.activity.account;

import static com.sydevia.activity.account.AccountTestSupport.appStarted;
import static com.sydevia.activity.account.AccountTestSupport.idle;
import static com.sydevia.activity.account.AccountTestSupport.latestDialog;
import static com.sydevia.activity.account.AccountTestSupport.login;
import static com.sydevia.activity.account.AccountTestSupport.loginAnswer;
import static com.sydevia.activity.account.AccountTestSupport.nextScreen;
import static com.sydevia.activity.account.AccountTestSupport.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.ui.ErrorCodeHelper;

import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.sydevia.activity.localset.PersonalSettingActivity;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cancel the account: the personal settings ask for it, a code is sent, the code confirms it. */
@RunWith(RobolectricTestRunner.class)
public class CancellationAccountActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private CancellationAccountActivity openCancellation(String name, String email) {
        register(name, "Kq7wMz4p", email);
        login(name, "Kq7wMz4p");
        // Drains the screen the login started, so that the nextScreen call further down returns
        // the intent started from the settings screen and not this one.
        nextScreen(app);
        appStarted();
        PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class,
                new Intent(app, PersonalSettingActivity.class)).setup().get();
        settings.findViewById(R.id.cancel_account_btn).performClick();
        // The cancel button first asks for confirmation; only its positive button leads on to the
        // code step.
        latestDialog().positiveButton.performClick();
        idle();
        Intent next = nextScreen(app);
        assertEquals(CancellationAccountActivity.class.getName(), next.getComponent().getClassName());
        // code_info must be the e-mail given at registration, the address the cancellation code
        // goes to.
        assertEquals(email, next.getStringExtra("code_info"));
        return Robolectric.buildActivity(CancellationAccountActivity.class, next).setup().get();
    }

    private void confirmCode(CancellationAccountActivity cancel, String code) {
        cancel.codeView.setPassword(code);
        cancel.okButton.performClick();
        // The OK button opens a confirmation dialog too, and only its positive button sends the
        // entered code.
        latestDialog().positiveButton.performClick();
        idle();
    }

    @Test
    public void codeCancelsTheAccount() {
        CancellationAccountActivity cancel = openCancellation("cancelok", "cancel.ok@example.com");
        confirmCode(cancel, FunSDK.stubLastVerifyCode());
        assertEquals(FunSDK.TS("Cancel_Account_Success"), latestDialog().messageView.getText().toString());
        // Closing the success dialog is what finishes the screen, so isFinishing is checked after
        // this click.
        latestDialog().positiveButton.performClick();
        assertTrue(cancel.isFinishing());
        // After cancellation, logging in with the old name and password must fail.
        assertTrue(loginAnswer("cancelok", "Kq7wMz4p") < 0);
    }

    @Test
    public void wrongCodeShowsTheErrorAndKeepsTheAccount() {
        CancellationAccountActivity cancel = openCancellation("cancelbad", "cancel.bad@example.com");
        String right = FunSDK.stubLastVerifyCode();
        // Picks a code that surely differs from the one sent: if the sent code is 000000 it uses
        // 111111, otherwise 000000.
        confirmCode(cancel, right.equals("000000") ? "111111" : "000000");
        String shown = latestDialog().messageView.getText().toString();
        assertTrue(shown, shown.contains(ErrorCodeHelper.getErrorMessage(EFUN_ERROR.EE_VERIFY_CODE_ERROR)));
        assertFalse(cancel.isFinishing());
        // The account still logging in shows that the wrong code cancelled nothing.
        assertTrue(loginAnswer("cancelbad", "Kq7wMz4p") >= 0);
    }
}
