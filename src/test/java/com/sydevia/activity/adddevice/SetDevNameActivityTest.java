/*
 * Tests the naming screen for a device just added. The device is added through the password-free
 * 4G path of SetDevPsdActivityTest; the naming screen is then opened with no extras, given a name
 * and confirmed. The name must reach the device's channel titles and the account's stored record,
 * and the guide must start for the same serial.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import app.common.ByteUtils;
import app.device.DeviceManager;

import com.lib.FunSDK;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The name of a new device: its picture title and its name in the account, then the guide. */
@RunWith(RobolectricTestRunner.class)
public class SetDevNameActivityTest {

    @Test
    public void nameGoesToTheDeviceTitleAndTheAccount() throws Exception {
        String sn = "5b1e7c9a3d0f0401";
        SetDevPsdActivityTest.addWithoutPassword("t2name", sn);
        // No devId extra: the guide's devId check below shows the screen worked on the device just
        // added.
        SetDevNameActivity a = Robolectric.buildActivity(SetDevNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetDevNameActivity.class)).setup().get();
        SignIn.idle();
        ((EditText) a.findViewById(R.id.dev_name)).setText("Garage");
        SignIn.tap(a.findViewById(R.id.ok_btn));
        Intent guide = SignIn.nextStarted();
        assertEquals(AfterAddDevGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(sn, guide.getStringExtra("devId"));
        // titles[1] holds the reply text of the ChannelTitle command; the name must appear in it
        // in quotes.
        Object[] titles = SignIn.ask(h -> FunSDK.DevCmdGeneral(h, sn, 1048, "ChannelTitle", -1, 8000, null, -1, 0));
        assertTrue((String) titles[1], ((String) titles[1]).contains("\"Garage\""));
        assertEquals("Garage", ByteUtils.bytesToString(DeviceManager.getInstance().findDevice(sn).st_1_Devname));
    }
}
