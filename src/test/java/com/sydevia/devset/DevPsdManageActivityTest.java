/*
 * Both tests open the password screen for a freshly added device, fill the three inputs and tap
 * OK. They then check the toast, the password FunSDK keeps locally for the device and whether the
 * screen closed, and they differ only in the old password typed.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lib.FunSDK;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Device password: a change the device accepts is kept as the app's local password; a wrong old one is refused. */
@RunWith(RobolectricTestRunner.class)
public class DevPsdManageActivityTest {

    private static DevPsdManageActivity open(String sn) throws Exception {
        DevSetTestSupport.loggedInWithDevice(sn, 0);
        DevPsdManageActivity a = Robolectric.buildActivity(DevPsdManageActivity.class).setup().get();
        // Idling the main looper lets the screen handle the device replies queued during setup
        // before any input is typed.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void submit(DevPsdManageActivity a, String old, String pwd) {
        a.oldPwdInput.setEditText(old);
        a.newPwdInput.setEditText(pwd);
        // Confirm repeats the new password, so a refusal can come only from the old password.
        a.confirmPwdInput.setEditText(pwd);
        a.findViewById(R.id.modify_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changePassword() throws Exception {
        DevPsdManageActivity a = open("T4psd00000000001");
        // The device was added with an empty password, so an empty old password is the one that
        // succeeds.
        submit(a, "", "Kq7wMz4p");
        assertEquals(FunSDK.TS("Modify_pwd_success"), ShadowToast.getTextOfLatestToast());
        assertEquals("Kq7wMz4p", FunSDK.DevGetLocalPwd("T4psd00000000001"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongOldPasswordKeepsScreen() throws Exception {
        DevPsdManageActivity a = open("T4psd00000000002");
        submit(a, "Wrong9old", "Kq7wMz4p");
        // A refused change leaves the local password at the empty value the device was added with.
        assertEquals("", FunSDK.DevGetLocalPwd("T4psd00000000002"));
        assertFalse(a.isFinishing());
    }
}
