/*
 * Drives RegisterAccountActivity through registration by e-mail or phone. A tab is clicked and the
 * address entered, then registerButton requests a code. enterCode types the sent code into the
 * verification fragment and builds RegisterSetPwdActivity from the started intent.
 * setNameAndPassword fills the name and both password fields, submits, and returns whatever screen
 * was started next. Success returns to LoginPageActivity and the new credentials log in. An
 * already-registered e-mail shows EE_USER_REGISTERED before the code step, and a taken user name
 * starts nothing and keeps the password screen open. One test checks that destroying the activity
 * releases the phone tab's CountryCodePresenter handle.
 */
package com.sydevia.activity.account.register.view;

import static com.sydevia.activity.account.AccountTestSupport.appStarted;
import static com.sydevia.activity.account.AccountTestSupport.idle;
import static com.sydevia.activity.account.AccountTestSupport.latestDialog;
import static com.sydevia.activity.account.AccountTestSupport.loginAnswer;
import static com.sydevia.activity.account.AccountTestSupport.nextScreen;
import static com.sydevia.activity.account.AccountTestSupport.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.account.presenter.CountryCodePresenter;
import app.ui.ErrorCodeHelper;

import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.widget.PasswordView;
import com.ui.controls.XMEditText;
import com.ui.controls.XMPwdEditText;
import com.xmtech.anysee.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Registration by e-mail or phone: code sent, code entered, user name and password set, back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAccountActivityTest {
    private Application app;
    private ActivityController<RegisterAccountActivity> screen;
    private RegisterAccountActivity register;

    @Before
    public void setUp() {
        app = appStarted();
        screen = Robolectric.buildActivity(RegisterAccountActivity.class, new Intent(app, RegisterAccountActivity.class)).setup();
        register = screen.get();
        idle();
    }

    /** Types the code that the stand-in sent and confirms it; returns the password screen that opens. */
    private RegisterSetPwdActivity enterCode() {
        assertTrue(register.verificationFragment.isVisible());
        ((PasswordView) register.verificationFragment.getView().findViewById(R.id.code_view)).setPassword(FunSDK.stubLastVerifyCode());
        // No click follows the code: filling the code view must by itself start the password
        // screen, read straight from the shadow application.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RegisterSetPwdActivity.class.getName(), next.getComponent().getClassName());
        // Building from that intent gives the set-password screen whatever extras the code step
        // passed on.
        return Robolectric.buildActivity(RegisterSetPwdActivity.class, next).setup().get();
    }

    private Intent setNameAndPassword(RegisterSetPwdActivity setPwd, String name, String pwd) {
        ((XMEditText) setPwd.findViewById(R.id.et_reg_username)).setEditText(name);
        ((XMPwdEditText) setPwd.findViewById(R.id.et_reg_pwd)).setEditText(pwd);
        ((XMPwdEditText) setPwd.findViewById(R.id.et_reg_pwd_sure)).setEditText(pwd);
        setPwd.findViewById(R.id.btn_sure_enter_code).performClick();
        idle();
        // Gives null when no screen was started, which the taken-name test relies on.
        return nextScreen(app);
    }

    @Test
    public void registerByEmail() {
        register.emailTab.performClick();
        idle();
        register.emailFragment.emailEdit.setEditText("reg.mail@example.com");
        register.emailFragment.registerButton.performClick();
        idle();
        Intent back = setNameAndPassword(enterCode(), "regmail", "Kq7wMz4p");
        assertEquals(LoginPageActivity.class.getName(), back.getComponent().getClassName());
        // Only this e-mail case checks that the user name is handed back to the login screen.
        assertEquals("regmail", back.getStringExtra("username"));
        assertTrue(loginAnswer("regmail", "Kq7wMz4p") >= 0);
    }

    @Test
    public void registerByPhone() {
        register.phoneTab.performClick();
        idle();
        // The number is typed with no country prefix.
        register.phoneFragment.phoneEdit.setEditText("5550001234");
        register.phoneFragment.registerButton.performClick();
        idle();
        Intent back = setNameAndPassword(enterCode(), "regphone", "Kq7wMz4p");
        assertEquals(LoginPageActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(loginAnswer("regphone", "Kq7wMz4p") >= 0);
    }

    @Test
    public void closingReleasesThePhonePresenter() {
        register.phoneTab.performClick();
        idle();
        // Read after the tab click has run, when phoneFragment and its presenter exist.
        CountryCodePresenter presenter = register.phoneFragment.presenter;
        screen.pause().stop().destroy();
        // GetId with the presenter's own handle must give a different value after destroy, which
        // shows the handle was released.
        assertNotEquals(presenter.handle, FunSDK.GetId(presenter.handle, presenter));
    }

    @Test
    public void registeredEmailIsRefusedWithTheError() {
        register("regtaken", "Kq7wMz4p", "reg.taken@example.com");
        register.emailTab.performClick();
        idle();
        register.emailFragment.emailEdit.setEditText("reg.taken@example.com");
        register.emailFragment.registerButton.performClick();
        idle();
        // Either the code step was never created or it stays hidden.
        assertTrue(register.verificationFragment == null || !register.verificationFragment.isVisible());
        String shown = latestDialog().messageView.getText().toString();
        assertTrue(shown, shown.contains(ErrorCodeHelper.getErrorMessage(EFUN_ERROR.EE_USER_REGISTERED)));
    }

    @Test
    public void takenUserNameIsFlaggedAndNothingIsStarted() {
        // regname already exists, and the new registration uses a fresh e-mail, so only the user
        // name clashes.
        register("regname", "Kq7wMz4p", "reg.name@example.com");
        register.emailTab.performClick();
        idle();
        register.emailFragment.emailEdit.setEditText("reg.other@example.com");
        register.emailFragment.registerButton.performClick();
        idle();
        RegisterSetPwdActivity setPwd = enterCode();
        // null means no screen was started; the set-password screen must also stay open.
        assertNull(setNameAndPassword(setPwd, "regname", "Pw5tRx8q"));
        assertFalse(setPwd.isFinishing());
    }
}
