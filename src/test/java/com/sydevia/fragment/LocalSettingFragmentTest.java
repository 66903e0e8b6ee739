/*
 * Drives the main screen's personal tab under Robolectric. Each test logs an account in, taps the
 * personal tab button and runs the main looper so the tab's views are filled. It then checks the
 * account label, or follows a tapped row to the activity it starts. Started activities are read
 * through SignIn.nextStarted, which polls the application's queue of started activities, so a test
 * that expects one particular screen clears that queue first when earlier steps may have started
 * others.
 */
package com.sydevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.device.DeviceManager;

import com.lib.sdk.bean.XMUserInfoBean;

import com.sydevia.MainActivity;
import com.sydevia.TestSession;
import com.sydevia.fragment.device.SignIn;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.adddevice.SnAddDevActivityTest;
import com.sydevia.activity.localset.AboutAppActivity;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Personal tab: it shows the account logged in (also after a device is added or another login), opens the about page and logs out. */
@RunWith(RobolectricTestRunner.class)
public class LocalSettingFragmentTest {

    @Test
    public void showsAccountAndOpensAbout() throws Exception {
        MainActivity main = TestSession.loginWithDevice("t3personal1", "t3personal000001", 0);
        main.findViewById(R.id.personal).performClick();
        // The label is read only after the work posted by the tab switch has run on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("t3personal1", ((TextView) main.findViewById(R.id.local_user)).getText().toString());
        main.findViewById(R.id.personal_about).performClick();
        Intent next = SignIn.nextStarted();
        assertEquals(AboutAppActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logoutReturnsToLoginWithoutTheAccount() throws Exception {
        MainActivity main = TestSession.loginWithDevice("t3personal2", "t3personal000002", 0);
        main.findViewById(R.id.personal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops starts left over from the login and the tab switch, so the next intent read is the
        // one the logout causes.
        SignIn.clearStarted();
        main.findViewById(R.id.logout_account).performClick();
        Intent next = SignIn.nextStarted();
        assertEquals(LoginPageActivity.class.getName(), next.getComponent().getClassName());
        // Logout both finishes the main screen and empties the device manager's list, so no device
        // of this account carries over to the next login.
        assertTrue(main.isFinishing());
        assertEquals(0, DeviceManager.getInstance().getDevices().size());
    }

    @Test
    public void theAccountNameStaysAfterADeviceIsAddedAndAfterAnotherLogin() throws Exception {
        // This test logs in through SignIn.account directly and adds the device afterwards, so the
        // name must stay on a main screen that is already running when a device is added.
        MainActivity first = Robolectric.buildActivity(MainActivity.class, SignIn.account("rapersonal1")).setup().get();
        SnAddDevActivityTest.addScanned("ra5e1c7a9b3d0101", "Porch");
        first.findViewById(R.id.personal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("rapersonal1", ((TextView) first.findViewById(R.id.local_user)).getText().toString());
        first.findViewById(R.id.logout_account).performClick();
        // Consumes the login page start caused by the logout, so it is not mistaken for a start
        // caused by a later step.
        SignIn.nextStarted();
        MainActivity second = Robolectric.buildActivity(MainActivity.class, SignIn.account("rapersonal2")).setup().get();
        second.findViewById(R.id.personal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("rapersonal2", ((TextView) second.findViewById(R.id.local_user)).getText().toString());
    }

    @Test
    public void bindingNeedsComeFromTheAccount() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, SignIn.account("t20bindinfo")).setup().get();
        // SignIn.tap lets one simulated second pass before clicking, so the app's click filter
        // does not drop this tap as a quick repeat of the setup's taps.
        SignIn.tap(main.findViewById(R.id.personal));
        XMUserInfoBean info = DeviceManager.getInstance().getUserInfo();
        assertFalse(info.isNeedBindEmail());
        // SignIn.account registers the account by e-mail, so only a phone binding is reported as
        // needed.
        assertTrue(info.isNeedBindPhone());
        // an account registered with an e-mail has one of the two: the bind row stays hidden
        assertEquals(View.GONE, main.findViewById(R.id.binding_mobile).getVisibility());
    }
}
