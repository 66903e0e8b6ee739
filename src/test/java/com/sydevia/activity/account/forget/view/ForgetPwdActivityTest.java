/*
 * Runs ForgetPwdActivity's fragment steps: e-mail or phone entry, then code verification, then the
 * new password. setUp builds a fresh activity for each test and keeps its controller so a test can
 * drive the lifecycle. enterCode types a code and advances the main looper clock 400 ms;
 * setNewPassword submits matching passwords, expects the Forget_input_pwd_alarm toast and advances
 * 4 s until the activity finishes. Other tests check the wrong-code and unknown-address errors,
 * that CodeCheckPresenter ids are released on resend and on destroy, and that a recreated activity
 * shows the e-mail step.
 */
package com.sydevia.activity.account.forget.view;

import static com.sydevia.activity.account.AccountTestSupport.appStarted;
import static com.sydevia.activity.account.AccountTestSupport.idle;
import static com.sydevia.activity.account.AccountTestSupport.latestDialog;
import static com.sydevia.activity.account.AccountTestSupport.loginAnswer;
import static com.sydevia.activity.account.AccountTestSupport.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.register.reset.presenter.CodeCheckPresenter;
import app.ui.ErrorCodeHelper;

import com.lib.EFUN_ERROR;
import com.lib.FunSDK;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password by e-mail or phone: code sent, code checked, new password set. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {
    /**
     * The controller is kept so that one test can pause, stop and destroy this same activity.
     */
    private ActivityController<ForgetPwdActivity> screen;
    private ForgetPwdActivity forget;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(ForgetPwdActivity.class, new Intent(appStarted(), ForgetPwdActivity.class)).setup();
        forget = screen.get();
        idle();
    }

    private void enterCode(String code) {
        assertTrue(forget.verificationFragment.isVisible());
        forget.verificationFragment.codeView.setPassword(code);
        // idleFor moves the main looper clock forward by 400 ms, which also runs tasks posted with
        // delays up to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private void setNewPassword(String pwd) {
        assertTrue(forget.passwordFragment.isVisible());
        forget.passwordFragment.passwordEdit.setEditText(pwd);
        forget.passwordFragment.confirmPasswordEdit.setEditText(pwd);
        forget.passwordFragment.submitButton.performClick();
        idle();
        assertEquals(FunSDK.TS("Forget_input_pwd_alarm"), ShadowToast.getTextOfLatestToast());
        // The activity is expected to finish within 4 s of looper time after the toast, which the
        // next line asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(forget.isFinishing());
    }

    @Test
    public void newPasswordByEmail() {
        register("fgmail", "Kq7wMz4p", "fg.mail@example.com");
        forget.emailFragment.emailEditText.setEditText("fg.mail@example.com");
        forget.emailFragment.okButton.performClick();
        idle();
        enterCode(FunSDK.stubLastVerifyCode());
        // the set-password step names the account whose password is set
        assertEquals("fgmail", forget.passwordFragment.usernameEdit.getEditText());
        setNewPassword("Nw4pQz8r");
        assertTrue(loginAnswer("fgmail", "Nw4pQz8r") >= 0);
    }

    @Test
    public void newPasswordByPhone() {
        // The phone account is made directly through FunSDK: a code is sent to +1:5550003456, then
        // that code registers fgphone.
        FunSDK.SysSendGlobalPhoneCode(0, "+1:5550003456", "re", 0);
        FunSDK.SysRegUserToXM(0, "fgphone", "Kq7wMz4p", FunSDK.stubLastVerifyCode(), "+1:5550003456", 0);
        idle();
        // Switching to the phone step must run before phoneFragment is touched, hence the idle()
        // after the click.
        forget.phoneButton.performClick();
        idle();
        // The number is typed without the +1 that was used at registration.
        forget.phoneFragment.phoneEditText.setEditText("5550003456");
        forget.phoneFragment.okButton.performClick();
        idle();
        enterCode(FunSDK.stubLastVerifyCode());
        setNewPassword("Nw4pQz8s");
        assertTrue(loginAnswer("fgphone", "Nw4pQz8s") >= 0);
    }

    @Test
    public void wrongCodeShowsTheErrorAndStaysOnTheCode() {
        register("fgcode", "Kq7wMz4p", "fg.code@example.com");
        forget.emailFragment.emailEditText.setEditText("fg.code@example.com");
        forget.emailFragment.okButton.performClick();
        idle();
        String right = FunSDK.stubLastVerifyCode();
        // Picks a code that surely differs from the one sent: if the sent code is 000000 it uses
        // 111111, otherwise 000000.
        enterCode(right.equals("000000") ? "111111" : "000000");
        idle();
        String shown = latestDialog().messageView.getText().toString();
        assertTrue(shown, shown.contains(ErrorCodeHelper.getErrorMessage(EFUN_ERROR.EE_VERIFY_CODE_ERROR)));
        // passwordFragment may not exist yet, hence the null check before isVisible.
        assertFalse(forget.passwordFragment != null && forget.passwordFragment.isVisible());
    }

    @Test
    public void resendAndClosingReleaseTheCodePresenters() {
        register("fgrelease", "Kq7wMz4p", "fg.release@example.com");
        forget.emailFragment.emailEditText.setEditText("fg.release@example.com");
        forget.emailFragment.okButton.performClick();
        idle();
        // first is the presenter made by the first send; resend returns to the e-mail step, and
        // the second send below makes the presenter kept as second.
        CodeCheckPresenter first = forget.verificationFragment.presenter;
        forget.verificationFragment.resendText.performClick();
        idle();
        forget.emailFragment.okButton.performClick();
        idle();
        CodeCheckPresenter second = forget.verificationFragment.presenter;
        // GetId with the presenter's own requestId must give a different value once that presenter
        // has been replaced.
        assertNotEquals(first.requestId, FunSDK.GetId(first.requestId, first));
        screen.pause().stop().destroy();
        // second stays in use until the activity is destroyed, and the same check shows that
        // destroying the activity releases it.
        assertNotEquals(second.requestId, FunSDK.GetId(second.requestId, second));
    }

    @Test
    public void unknownEmailGetsNoCode() {
        forget.emailFragment.emailEditText.setEditText("fg.nobody@example.com");
        forget.emailFragment.okButton.performClick();
        idle();
        String shown = latestDialog().messageView.getText().toString();
        assertTrue(shown, shown.contains(ErrorCodeHelper.getErrorMessage(EFUN_ERROR.EE_USER_NOT_EXIST)));
        // No code is sent, so the verification step may never be created or else stays hidden.
        assertTrue(forget.verificationFragment == null || !forget.verificationFragment.isVisible());
    }

    @Test
    public void recreatedScreenShowsEmailStep() {
        // A separate controller is used, not the one from setUp, so the recreate affects only this
        // activity.
        ActivityController<ForgetPwdActivity> c = Robolectric.buildActivity(ForgetPwdActivity.class, new Intent(appStarted(), ForgetPwdActivity.class)).setup();
        idle();
        // recreate destroys the activity and builds it again, and the e-mail step must be the one
        // shown afterwards.
        c.recreate();
        idle();
        assertTrue(c.get().emailFragment.isVisible());
    }
}
