/*
 * Opens the wireless network screen for a freshly added device and reads the Wi-Fi name it shows.
 * It then taps the title bar's right text and confirms the dialog, which hands that network on to
 * the quick configuration screen.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import app.devset.alarmtype.MessageDialog;

import com.sydevia.activity.adddevice.QuickConfigResultActivity;
import com.sydevia.fragment.device.SignIn;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Wireless network setting: the device's Wi-Fi is shown and confirming router mode opens the quick configuration with it. */
@RunWith(RobolectricTestRunner.class)
public class DevWirelessNetWorkSettingActivityTest {

    @Test
    public void routerModeOpensQuickConfig() throws Exception {
        String sn = "TBwireless000001";
        DevSetTestSupport.loggedInWithDevice(sn, 0);
        DevWirelessNetWorkSettingActivity a = Robolectric.buildActivity(DevWirelessNetWorkSettingActivity.class).setup().get();
        DevSetTestSupport.idle();
        // HomeNet is the network name the simulated device reports, and the same name must reach
        // the next screen in the WifiName extra.
        assertEquals("HomeNet", ((TextView) a.findViewById(R.id.wifi)).getText().toString());
        ((XTitleBar) a.findViewById(R.id.network_setting_title)).rightTv.performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // Confirming starts the next activity, and SignIn.nextStarted returns its intent for the
        // checks below.
        Intent next = SignIn.nextStarted();
        assertEquals(QuickConfigResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("HomeNet", next.getStringExtra("WifiName"));
    }
}
