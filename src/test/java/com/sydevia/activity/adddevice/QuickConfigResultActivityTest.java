/*
 * Walks the Wi-Fi quick configuration result screen from its QR code to the added device. The
 * intent carries the router's name, scan result, DHCP info and password, with configType -1, AP
 * mode off and the router settings as the screen it came from. Tapping Next on the QR dialog swaps
 * the code for a countdown. After two seconds of main-looper time the screen must have started the
 * password screen for a device that is now in the device list.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.os.Looper;

import app.device.DeviceManager;

import com.lib.FunSDK;
import com.sydevia.dialog.ShowQRCodeDlg;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

/** Wi-Fi quick configuration: the QR code for the device, then the device found on the router is added. */
@RunWith(RobolectricTestRunner.class)
public class QuickConfigResultActivityTest {

    @Test
    public void deviceFoundAfterTheQrCodeIsAddedAndAsksForItsPassword() throws Exception {
        SignIn.account("t2bquick");
        // The phone's address and gateway are given as ints, the form DhcpInfo stores them in.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0a00000a;
        dhcp.gateway = 0x0100000a;
        ScanResult wifi = ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickConfigResultActivity.class)
                .putExtra("configType", -1).putExtra("WifiName", "HomeNet").putExtra("wifiResult", wifi)
                .putExtra("wifiDhcp", dhcp).putExtra("password", "router-pwd")
                .putExtra("AP_CONFIG_NETWORK_MODE", false).putExtra("fromActivity", RouteSettingActivity.class.getSimpleName());
        QuickConfigResultActivity a = Robolectric.buildActivity(QuickConfigResultActivity.class, intent).setup().get();
        SignIn.idle();
        ShowQRCodeDlg qr = (ShowQRCodeDlg) a.getSupportFragmentManager().findFragmentByTag("showQrCode");
        assertTrue(qr.nextButton.isShown());
        SignIn.tap(qr.getView().findViewById(R.id.btn_next));
        // The code and Next give way to the countdown and Cancel.
        assertFalse(qr.nextButton.isShown());
        assertTrue(qr.cancelButton.isShown());
        // Moves the main looper's clock two seconds on, running what was posted for that span,
        // with no real wait.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Intent next = SignIn.nextStarted();
        assertEquals(SetDevPsdActivity.class.getName(), next.getComponent().getClassName());
        String sn = next.getStringExtra("devId");
        // The serial is the failure message, so a miss names the device.
        assertTrue(sn, DeviceManager.getInstance().hasDeviceMac(sn));
        // The account's device list is fetched afresh through the SDK with the test password; its
        // first reply value must be 1.
        Object[] relogin = SignIn.ask(h -> FunSDK.SysGetDevList(h, "t2bquick", SignIn.PWD, 0));
        assertEquals(1, relogin[0]);
    }
}
