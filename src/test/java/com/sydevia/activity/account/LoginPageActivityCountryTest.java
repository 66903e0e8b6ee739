/*
 * Registers a phone account with a +44 number through direct FunSDK calls, then logs in by that
 * number on LoginPageActivity. The country picker starts at +1, so a first attempt with the bare
 * number opens no screen and leaves the country row visible. Choosing the second row of the popup
 * list switches to +44 and closes the popup, and the second attempt opens MainActivity. The last
 * check expects DeviceManager to hold +44 as the login token.
 */
package com.sydevia.activity.account;

import static com.sydevia.activity.account.AccountTestSupport.appStarted;
import static com.sydevia.activity.account.AccountTestSupport.idle;
import static com.sydevia.activity.account.AccountTestSupport.latestDialog;
import static com.sydevia.activity.account.AccountTestSupport.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import app.device.DeviceManager;

import com.lib.FunSDK;
import com.sydevia.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log in by phone number with the country code picker (manifest switch SUPPORT_GLOBAL_TEL). */
@RunWith(RobolectricTestRunner.class)
public class LoginPageActivityCountryTest {

    @Test
    public void pickingTheCountryLogsInByPhone() {
        // The number is sent in country:number form, and the code sent here is the one the
        // registration on the next line uses.
        FunSDK.SysSendGlobalPhoneCode(0, "+44:7001234567", "re", 0);
        // stubLastVerifyCode is read after the send, so it gives the code just sent; the account
        // is named g3phone, but the login below types only the number.
        FunSDK.SysRegUserToXM(0, "g3phone", "Kq7wMz4p", FunSDK.stubLastVerifyCode(), "+44:7001234567", 0);
        idle();
        Application app = appStarted();
        Intent intent = new Intent(app, LoginPageActivity.class).putExtra("fromActivity", "WelcomePageActivity");
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class, intent).setup().get();
        idle();
        // With the default +1 the bare number can't match the +44 account, so this first attempt
        // must fail.
        assertEquals("+1", login.countryTelText.getText().toString());

        login.usernameEdit.setText("7001234567");
        login.passwordEdit.setText("Kq7wMz4p");
        login.loginBtn.performClick();
        // Login asks for confirmation first, and the positive button sends the request.
        latestDialog().positiveButton.performClick();
        idle();
        assertNull(nextScreen(app));
        assertEquals(View.VISIBLE, login.countryLayout.getVisibility());

        login.countryLayout.performClick();
        assertTrue(login.countryPopup.isShowing());
        // Robolectric lays out nothing by itself; without this measure and layout at 400 by 800,
        // the list would have no bound view holders and findViewHolderForAdapterPosition would
        // return null.
        login.countryRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        login.countryRecyclerView.layout(0, 0, 400, 800);
        // Adapter position 1 is the row that sets +44, as the next assertion checks.
        login.countryRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("+44", login.countryTelText.getText().toString());
        assertTrue(!login.countryPopup.isShowing());

        // The same typed number and password are sent again; only the country code has changed.
        login.loginBtn.performClick();
        latestDialog().positiveButton.performClick();
        idle();
        assertEquals(MainActivity.class.getName(), nextScreen(app).getComponent().getClassName());
        assertEquals("+44", DeviceManager.getInstance().getLoginToken());
    }
}
