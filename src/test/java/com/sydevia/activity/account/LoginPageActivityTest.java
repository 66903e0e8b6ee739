/*
 * Covers LoginPageActivity's login and its ways out, using the AccountTestSupport helpers
 * register, login and nextScreen. Right credentials start MainActivity and finish the page. A
 * wrong password keeps the page open with the EE_ACCOUNT_OR_PASSWORD_ERROR dialog, and an empty
 * password is refused by toast with no screen started. Coming back from MainActivity refills the
 * account name, and refills the password only while remember-password was on at the last login.
 * The register and forgot links each pass a confirmation dialog, and the Facebook sign-in shows
 * the unavailable toast.
 */
package com.sydevia.activity.account;

import static com.sydevia.activity.account.AccountTestSupport.latestDialog;
import static com.sydevia.activity.account.AccountTestSupport.login;
import static com.sydevia.activity.account.AccountTestSupport.nextScreen;
import static com.sydevia.activity.account.AccountTestSupport.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.ui.ErrorCodeHelper;

import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.forget.view.ForgetPwdActivity;
import com.sydevia.activity.account.register.view.RegisterAccountActivity;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in with account and password, the links to registration and forgotten password, third-party sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rightPasswordOpensTheDeviceList() {
        register("loginok", "Kq7wMz4p", "loginok@example.com");
        LoginPageActivity login = login("loginok", "Kq7wMz4p");
        assertEquals(MainActivity.class.getName(), nextScreen(app).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    /**
     * Three pages in a row: the first login leaves the password remembered, and the second, made
     * with remember-password switched off, must leave only the name for the third page.
     */
    @Test
    public void backFromTheDeviceListFillsTheAccountAndOnlyARememberedPassword() {
        register("loginrem", "Kq7wMz4p", "loginrem@example.com");
        login("loginrem", "Kq7wMz4p");
        LoginPageActivity again = comeBackFromMain();
        assertEquals("loginrem", again.usernameEdit.getText().toString());
        assertEquals("Kq7wMz4p", again.passwordEdit.getText().toString());
        // One click turns remembering off, and after it autoLoginCheck reads 0 as well.
        again.rememberPwdCheck.performClick();
        assertEquals(0, again.autoLoginCheck.getBtnValue());
        again.loginBtn.performClick();
        // The login confirmation must be accepted and the request run before the next page is
        // built, or the remembered state would be read before it changed.
        latestDialog().positiveButton.performClick();
        AccountTestSupport.idle();
        LoginPageActivity third = comeBackFromMain();
        assertEquals("loginrem", third.usernameEdit.getText().toString());
        assertEquals("", third.passwordEdit.getText().toString());
    }

    private LoginPageActivity comeBackFromMain() {
        // The page is told it comes from MainActivity by its simple name, the case these tests
        // check for refilled fields.
        Intent intent = new Intent(app, LoginPageActivity.class).putExtra("fromActivity", MainActivity.class.getSimpleName());
        LoginPageActivity page = Robolectric.buildActivity(LoginPageActivity.class, intent).setup().get();
        AccountTestSupport.idle();
        return page;
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() {
        register("loginbad", "Kq7wMz4p", "loginbad@example.com");
        LoginPageActivity login = login("loginbad", "Wrong9999");
        // nextScreen returning null means no activity was started after the failed login.
        assertNull(nextScreen(app));
        assertTrue(!login.isFinishing());
        String shown = latestDialog().messageView.getText().toString();
        assertTrue(shown, shown.contains(ErrorCodeHelper.getErrorMessage(EFUN_ERROR.EE_ACCOUNT_OR_PASSWORD_ERROR)));
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() {
        // The name need not be registered: the refusal comes before any request, so the
        // password_error2 toast is the only effect and nothing is started.
        login("somebody", "");
        assertEquals(FunSDK.TS("password_error2"), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(app));
    }

    @Test
    public void linksOpenRegistrationAndForgottenPassword() {
        // Empty credentials serve only to get a built page; the test ignores what that attempt
        // does.
        LoginPageActivity login = login("", "");
        login.registerText.performClick();
        // Each link asks for confirmation before leaving, and nextScreen is read after each link
        // so the two started intents are checked one at a time.
        latestDialog().positiveButton.performClick();
        assertEquals(RegisterAccountActivity.class.getName(), nextScreen(app).getComponent().getClassName());
        login.forgetText.performClick();
        latestDialog().positiveButton.performClick();
        assertEquals(ForgetPwdActivity.class.getName(), nextScreen(app).getComponent().getClassName());
    }

    @Test
    public void thirdPartySignInReportsNotAvailable() {
        LoginPageActivity login = login("", "");
        login.facebookLoginCheck.performClick();
        // The Facebook entry goes through the same confirmation; after idle the unavailable string
        // from the resources is toasted and no screen is started.
        latestDialog().positiveButton.performClick();
        AccountTestSupport.idle();
        assertEquals(app.getString(R.string.third_party_login_unavailable), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(app));
    }
}
