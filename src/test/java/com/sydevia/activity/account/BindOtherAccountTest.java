/*
 * Drives BindOtherAccount through its two choices on the tip fragment, with a fresh activity built
 * for each test. One test taps the bind-account view, fills the account fragment's name and
 * password and confirms; it expects a dialog with the not-available error text while the activity
 * stays open. The other taps the authorize button and expects the activity to finish with
 * RESULT_OK and the action JumpOverBindAccount.
 */
package com.sydevia.activity.account;

import static com.sydevia.activity.account.AccountTestSupport.appStarted;
import static com.sydevia.activity.account.AccountTestSupport.idle;
import static com.sydevia.activity.account.AccountTestSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.ui.ErrorCodeHelper;

import com.lib.EFUN_ERROR;
import com.xmtech.anysee.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Bind another account after a third-party sign-in: binding an existing account, or skipping. */
@RunWith(RobolectricTestRunner.class)
public class BindOtherAccountTest {
    private BindOtherAccount bind;

    @Before
    public void setUp() {
        // appStarted() supplies the context for the intent, and the Login_type extra of 7 is
        // passed unchanged to the screen.
        Intent intent = new Intent(appStarted(), BindOtherAccount.class).putExtra("Login_type", 7);
        bind = Robolectric.buildActivity(BindOtherAccount.class, intent).setup().get();
        // Pending main-thread work runs here so that tipFragment and its view exist before the
        // tests touch them.
        idle();
    }

    @Test
    public void bindingAnExistingAccountReportsNotAvailable() {
        bind.tipFragment.getView().findViewById(R.id.bind_account).performClick();
        idle();
        assertTrue(bind.accountFragment.isVisible());
        bind.accountFragment.usernameEdit.setText("bindother");
        bind.accountFragment.passwordEdit.setText("Kq7wMz4p");
        bind.accountFragment.confirmButton.performClick();
        idle();
        String shown = latestDialog().messageView.getText().toString();
        // The check uses contains so the dialog may wrap the ErrorCodeHelper message in other
        // text; the shown text is the assertion message, so a failure prints what actually
        // appeared.
        assertTrue(shown, shown.contains(ErrorCodeHelper.getErrorMessage(EFUN_ERROR.EE_FUNCTION_NOT_AVAILABLE)));
        assertFalse(bind.isFinishing());
    }

    @Test
    public void skippingReturnsTheSkipAction() {
        // No idle() follows the click, because finishing and the result are asserted right after
        // it.
        bind.tipFragment.authorizeButton.performClick();
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("JumpOverBindAccount", shadowOf(bind).getResultIntent().getAction());
    }
}
