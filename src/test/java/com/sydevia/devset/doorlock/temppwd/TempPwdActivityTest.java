/*
 * Checks the temporary-password screen against the stored DoorLockTempPasswd config. Entering six
 * digits saves on its own, without an OK tap. A newly built screen then shows the saved code and
 * raises no incomplete-input toast. Entering three digits and tapping OK gives the incomplete
 * toast and leaves Passwd absent.
 */
package com.sydevia.devset.doorlock.temppwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import app.devicetype.DeviceTypeUtils;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.sydevia.devset.DevSetTestSupport;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Door lock temporary password: a complete code is saved to the lock; an incomplete one is refused. */
@RunWith(RobolectricTestRunner.class)
public class TempPwdActivityTest {

    private static TempPwdActivity open(String sn) throws Exception {
        DevSetTestSupport.loggedInWithDevice(sn, DeviceTypeUtils.TYPE_DOORLOCK);
        TempPwdActivity a = Robolectric.buildActivity(TempPwdActivity.class).setup().get();
        DevSetTestSupport.idle();
        return a;
    }

    @Test
    public void completeCodeSaved() throws Exception {
        TempPwdActivity a = open("T4temppwd0000001");
        // There is no OK click here: entering the full six-digit code triggers the save, and the
        // idle call that follows lets it finish.
        a.passwordView.setText("135790");
        DevSetTestSupport.idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertEquals("135790", JSON.parseObject(DevSetTestSupport.config("T4temppwd0000001", "DoorLockTempPasswd", -1)).getString("Passwd"));
        // opened again, the screen shows the saved code with no complaint
        TempPwdActivity again = Robolectric.buildActivity(TempPwdActivity.class).setup().get();
        DevSetTestSupport.idle();
        assertEquals("135790", again.passwordView.getPassword());
        // showedToast checks every toast shown so far, not only the latest, so any complaint while
        // the screen loads would fail this.
        assertFalse(ShadowToast.showedToast(FunSDK.TS("Input_Not_Complete")));
    }

    @Test
    public void incompleteCodeRefused() throws Exception {
        TempPwdActivity a = open("T4temppwd0000002");
        a.passwordView.setText("135");
        a.findViewById(R.id.ok).performClick();
        DevSetTestSupport.idle();
        assertEquals(FunSDK.TS("Input_Not_Complete"), ShadowToast.getTextOfLatestToast());
        // getString returns null for a missing key, so this shows nothing was stored for the short
        // code.
        assertNull(JSON.parseObject(DevSetTestSupport.config("T4temppwd0000002", "DoorLockTempPasswd", -1)).getString("Passwd"));
    }
}
