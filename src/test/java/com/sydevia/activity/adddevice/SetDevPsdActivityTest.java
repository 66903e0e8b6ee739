/*
 * Tests the password screen reached when a device is added with no password. addWithoutPassword
 * signs in, adds a device from a scanned code with an empty password and returns the started
 * password screen's intent; SetDevNameActivityTest reuses it. type fills both password fields and
 * confirms. A matching pair must set the password on the device and in the app, then open the
 * naming screen. A different confirmation must show a toast and start nothing.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lib.FunSDK;
import com.sydevia.fragment.device.SignIn;
import com.ui.controls.XMPwdEditText;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A new 4G device without password: the add leads to the password screen, which sets the device's password. */
@RunWith(RobolectricTestRunner.class)
public class SetDevPsdActivityTest {

    /** Adds the device as the 4G entry does (Add_Dev_Type 2, a code with type and no password) and returns the password screen's intent. */
    static Intent addWithoutPassword(String account, String sn) throws Exception {
        SignIn.account(account);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnAddDevActivity.class).putExtra("Add_Dev_Type", 2);
        SnAddDevActivity a = SnAddDevActivityTest.open(intent);
        // The code is the serial, user admin, an empty password and 0, joined by commas.
        SnAddDevActivityTest.scanned(a, FunSDK.EncGeneralDevInfo(sn + ",admin,,0"));
        Intent next = SignIn.nextStarted();
        assertEquals(SetDevPsdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sn, next.getStringExtra("devId"));
        SignIn.clearStarted();
        return next;
    }

    private static SetDevPsdActivity type(Intent intent, String pwd, String again) {
        SetDevPsdActivity p = Robolectric.buildActivity(SetDevPsdActivity.class, intent).setup().get();
        ((XMPwdEditText) p.findViewById(R.id.et_set_dev_pwd)).setEditText(pwd);
        ((XMPwdEditText) p.findViewById(R.id.et_set_dev_pwd_sure)).setEditText(again);
        SignIn.tap(p.findViewById(R.id.confirm_psd_btn));
        SignIn.idle();
        return p;
    }

    @Test
    public void passwordIsSetOnTheDeviceThenTheNameScreen() throws Exception {
        String sn = "5b1e7c9a3d0f0201";
        type(addWithoutPassword("t2psd", sn), "Cam8x7Qz", "Cam8x7Qz");
        assertEquals(SetDevNameActivity.class.getName(), SignIn.nextStarted().getComponent().getClassName());
        // The app's stored password for the serial must now be the new one.
        assertEquals("Cam8x7Qz", FunSDK.DevGetLocalPwd(sn));
        // Reading SystemInfo with the stored password must succeed, a value of 0 or more.
        Object[] read = SignIn.ask(h -> FunSDK.DevGetConfigByJson(h, sn, "SystemInfo", 1024, -1, 8000, 0));
        assertTrue((Integer) read[0] >= 0);
        FunSDK.DevSetLocalPwd(sn, "admin", "");
        // With the empty password stored again the same read must fail with -11301, showing the
        // device itself no longer has an empty password.
        read = SignIn.ask(h -> FunSDK.DevGetConfigByJson(h, sn, "SystemInfo", 1024, -1, 8000, 0));
        assertEquals(-11301, read[0]);
        // The stored password is put back in line with the one now on the device.
        FunSDK.DevSetLocalPwd(sn, "admin", "Cam8x7Qz");
    }

    @Test
    public void differentConfirmationIsRefused() throws Exception {
        String sn = "5b1e7c9a3d0f0202";
        type(addWithoutPassword("t2psd2", sn), "Cam8x7Qz", "Cam8x7Qy");
        // The refusal is the localized pass_notsame text, shown as the latest toast.
        assertEquals(FunSDK.TS("pass_notsame"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The device still answers to the stored password, so nothing was changed on it.
        Object[] read = SignIn.ask(h -> FunSDK.DevGetConfigByJson(h, sn, "SystemInfo", 1024, -1, 8000, 0));
        assertTrue((Integer) read[0] >= 0);
    }
}
