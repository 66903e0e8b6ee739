/*
 * Tests the password screen for a device whose password was changed away from empty. askFor signs
 * in, changes the device's password through the SDK, clears the app's stored password and opens
 * the screen with the device's serial. Each test then types a password and taps OK. A right
 * password leads to the naming screen; a wrong one shows a dialog, starts nothing and keeps the
 * screen open.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lib.FunSDK;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The password of a configured device that already has one: checked on the device before naming it. */
@RunWith(RobolectricTestRunner.class)
public class InputDevicePsdActivityTest {

    private static InputDevicePsdActivity askFor(String account, String sn, String devicePwd) throws Exception {
        SignIn.account(account);
        // The change is made from the empty password, so the app's stored password is set to empty
        // first.
        FunSDK.DevSetLocalPwd(sn, "admin", "");
        // ModifyPassword takes MD5 digests of the old and the new password, both made by the SDK.
        String modify = "{\"EncryptType\":\"MD5\",\"PassWord\":\"" + FunSDK.DevMD5Encrypt("") + "\",\"NewPassWord\":\""
                + FunSDK.DevMD5Encrypt(devicePwd) + "\",\"UserName\":\"admin\",\"SessionID\":\"0x00000001\"}";
        // The change must answer 0 before the screen is tested at all.
        assertEquals(0, SignIn.ask(h -> FunSDK.DevSetConfigByJson(h, sn, "ModifyPassword", modify, -1, 8000, 0))[0]);
        // Cleared again so the screen starts without the device's new password, which must then be
        // typed.
        FunSDK.DevSetLocalPwd(sn, "admin", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputDevicePsdActivity.class).putExtra("devId", sn);
        InputDevicePsdActivity a = Robolectric.buildActivity(InputDevicePsdActivity.class, intent).setup().get();
        SignIn.idle();
        return a;
    }

    @Test
    public void rightPasswordGoesOnToNamingTheDevice() throws Exception {
        InputDevicePsdActivity a = askFor("t2bpsdok", "5b1e7c9a3d0f0621", "Dv9pass1");
        a.passwordEdit.setText("Dv9pass1");
        SignIn.tap(a.findViewById(R.id.input_devive_psd_ok));
        assertEquals(SetDevNameActivity.class.getName(), SignIn.nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsReportedAndStaysOnTheScreen() throws Exception {
        InputDevicePsdActivity a = askFor("t2bpsdbad", "5b1e7c9a3d0f0622", "Dv9pass2");
        a.passwordEdit.setText("wrong");
        SignIn.tap(a.findViewById(R.id.input_devive_psd_ok));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!a.isFinishing());
    }
}
