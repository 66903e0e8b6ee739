/*
 * Changes the password of a logged-in account on ModifyUserPwdActivity. change builds the screen,
 * fills the old, new and confirm fields, with confirm always equal to new, and submits. With the
 * right old password the user-name field shows the account, the Modify_pwd_success toast appears,
 * and only the new password logs in. With a wrong old password the EE_ACCOUNT_OR_PASSWORD_ERROR
 * dialog appears and the old password still logs in.
 */
package com.sydevia.activity.account;

import static com.sydevia.activity.account.AccountTestSupport.idle;
import static com.sydevia.activity.account.AccountTestSupport.latestDialog;
import static com.sydevia.activity.account.AccountTestSupport.login;
import static com.sydevia.activity.account.AccountTestSupport.loginAnswer;
import static com.sydevia.activity.account.AccountTestSupport.register;
import static org.junit.Assert.assertEquals;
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

/** Change the account password of the logged-in account. */
@RunWith(RobolectricTestRunner.class)
public class ModifyUserPwdActivityTest {

    /**
     * The screen must be built after login; confirmPwdInput gets newPwd, so every call sends
     * matching passwords and the old password decides the outcome.
     */
    private ModifyUserPwdActivity change(String oldPwd, String newPwd) {
        ModifyUserPwdActivity modify = Robolectric.buildActivity(ModifyUserPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyUserPwdActivity.class)).setup().get();
        modify.oldPwdInput.setEditText(oldPwd);
        modify.newPwdInput.setEditText(newPwd);
        modify.confirmPwdInput.setEditText(newPwd);
        modify.okButton.performClick();
        idle();
        return modify;
    }

    @Test
    public void newPasswordReplacesTheOld() {
        register("modok", "Kq7wMz4p", "mod.ok@example.com");
        login("modok", "Kq7wMz4p");
        ModifyUserPwdActivity modify = change("Kq7wMz4p", "Nw4pQz8t");
        // The test never types the user name, so this shows the field is filled from the logged-in
        // account.
        assertEquals("modok", modify.userNameInput.getEditText());
        assertEquals(FunSDK.TS("Modify_pwd_success"), ShadowToast.getTextOfLatestToast());
        // Both checks are needed: the new password must work and the old one must stop working.
        assertTrue(loginAnswer("modok", "Nw4pQz8t") >= 0);
        assertTrue(loginAnswer("modok", "Kq7wMz4p") < 0);
    }

    @Test
    public void wrongOldPasswordShowsTheErrorAndKeepsThePassword() {
        register("modbad", "Kq7wMz4p", "mod.bad@example.com");
        login("modbad", "Kq7wMz4p");
        change("Wrong9999", "Nw4pQz8t");
        String shown = latestDialog().messageView.getText().toString();
        assertTrue(shown, shown.contains(ErrorCodeHelper.getErrorMessage(EFUN_ERROR.EE_ACCOUNT_OR_PASSWORD_ERROR)));
        // The old password still logging in shows the refused change altered nothing.
        assertTrue(loginAnswer("modbad", "Kq7wMz4p") >= 0);
    }
}
