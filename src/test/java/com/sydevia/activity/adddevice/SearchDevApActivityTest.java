/*
 * Tests the hotspot search of AP configuration. The phone is made to look connected to a hotspot,
 * with location on, and the search screen is opened as coming from the AP tip screen. After two
 * seconds of main-looper time it must have started the router settings in AP mode and be
 * finishing.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import app.util.AppStringUtils;

import com.sydevia.fragment.device.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** AP configuration: with the phone on the device's hotspot, the device answers and the router settings open in AP mode. */
@RunWith(RobolectricTestRunner.class)
public class SearchDevApActivityTest {

    @Test
    public void deviceOnItsHotspotLeadsToTheRouterSettingsInApMode() throws Exception {
        SignIn.account("t2bap");
        Context app = RuntimeEnvironment.getApplication();
        // the phone's Wi-Fi helper is made once per app start: this test starts the app afresh
        AppStringUtils.instance = null;
        WifiInfo onDevice = ShadowWifiInfo.newInstance();
        // No scan results are set, only the current connection's SSID.
        shadowOf(onDevice).setSSID("camera_7f3a");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(onDevice);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // fromActivity names the AP tip screen as the one this search came from.
        Intent intent = new Intent(app, SearchDevApActivity.class).putExtra("fromActivity", APConfigNetWorkTip.class.getSimpleName());
        SearchDevApActivity a = Robolectric.buildActivity(SearchDevApActivity.class, intent).setup().get();
        // Two seconds pass on the main looper's clock with no real wait.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Intent next = SignIn.nextStarted();
        assertEquals(RouteSettingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("AP_CONFIG_NETWORK_MODE", false));
        // The search screen closes itself once the router settings start.
        assertTrue(a.isFinishing());
    }
}
