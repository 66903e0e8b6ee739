/*
 * Tests the router settings screen in both ways it is reached. In AP mode the router is picked
 * from a list dialog of scan results, its password typed and confirmed, and the quick
 * configuration screen is then run until the device is added. From the add screen the quick
 * configuration entry goes through the reminder screen, and the router field takes the phone's
 * connected Wi-Fi. There the started intent must carry the typed password and that network's scan
 * result. Each test resets the Wi-Fi helper and fakes Wi-Fi, location and, for the second,
 * connectivity before any screen is built.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.base.util.SharedPrefs;
import app.device.DeviceManager;
import app.devset.alarmtype.MessageDialog;

import app.util.AppStringUtils;

import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

/** AP configuration, after the device's hotspot answered: the router chosen, the device told it and added. */
@RunWith(RobolectricTestRunner.class)
public class RouteSettingActivityTest {

    @Test
    public void routerChosenInApModeIsSentToTheDeviceWhichIsAdded() throws Exception {
        SignIn.account("t2brouteap");
        Context app = RuntimeEnvironment.getApplication();
        // the phone's Wi-Fi helper is made once per app start: this test starts the app afresh
        AppStringUtils.instance = null;
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // A single scan result, so item 0 of the router list below is HomeNet.
        shadowOf(wifi).setScanResults(java.util.Arrays.asList(
                ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        // The add type goes in as the add_dev_type preference with value 4, not as an intent
        // extra.
        SharedPrefs.getInstance(app).putInt("add_dev_type", 4);
        RouteSettingActivity a = Robolectric.buildActivity(RouteSettingActivity.class,
                new Intent(app, RouteSettingActivity.class).putExtra("AP_CONFIG_NETWORK_MODE", true)).setup().get();
        // The router list dialog is not there straight after setup: the loop idles and sleeps 50
        // ms up to 100 times, about five seconds, until an alert dialog exists.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            SignIn.idle();
            Thread.sleep(50);
        }
        ListView routers = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Picks the first row, the only scan result.
        shadowOf(routers).performItemClick(0);
        SignIn.idle();
        ((EditText) a.findViewById(R.id.wifi_psd)).setText("router-pwd");
        SignIn.tap(a.findViewById(R.id.btn_route_set));
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // Confirming the message dialog starts the quick configuration screen.
        Intent config = SignIn.nextStarted();
        assertEquals(QuickConfigResultActivity.class.getName(), config.getComponent().getClassName());
        assertEquals("HomeNet", config.getStringExtra("WifiName"));
        // The AP flag set on the router screen is carried on to the result screen.
        assertTrue(config.getBooleanExtra("AP_CONFIG_NETWORK_MODE", false));
        // The result screen is built from that very intent; four seconds of main-looper time then
        // pass before the next screen is checked.
        Robolectric.buildActivity(QuickConfigResultActivity.class, config).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        Intent next = SignIn.nextStarted();
        assertEquals(SetDevPsdActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(DeviceManager.getInstance().hasDeviceMac(next.getStringExtra("devId")));
    }

    @Test
    public void quickConfigurationFromTheAddScreenTakesThePhonesWifi() throws Exception {
        SignIn.account("t2brouteqc");
        Context app = RuntimeEnvironment.getApplication();
        // the phone's Wi-Fi helper is made once per app start: this test starts the app afresh
        AppStringUtils.instance = null;
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo onRouter = ShadowWifiInfo.newInstance();
        shadowOf(onRouter).setSSID("HomeNet");
        shadowOf(onRouter).setInetAddress(java.net.InetAddress.getByName("10.0.0.10"));
        shadowOf(wifi).setConnectionInfo(onRouter);
        // The scan result shares the connection's SSID; its BSSID, ending in 03, is what the
        // result intent must carry.
        shadowOf(wifi).setScanResults(java.util.Arrays.asList(
                ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
        // Wi-Fi is reported as the connected network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, new Intent(app, AddDeviceActivity.class)).setup().get();
        // Each screen is built from the intent the one before started, so the chain runs add
        // screen, reminder, router settings.
        SignIn.tap(add.findViewById(R.id.lis_add_by_quick_config));
        RouteRemindActivity remind = Robolectric.buildActivity(RouteRemindActivity.class, SignIn.nextStarted()).setup().get();
        SignIn.tap(remind.findViewById(R.id.remind_btn_nextstep));
        RouteSettingActivity a = Robolectric.buildActivity(RouteSettingActivity.class, SignIn.nextStarted()).setup().get();
        SignIn.idle();
        // The router field shows the connected network's name with no choice from a list.
        assertEquals("HomeNet", ((TextView) a.findViewById(R.id.wifi)).getText().toString());
        ((EditText) a.findViewById(R.id.wifi_psd)).setText("router-pwd");
        SignIn.tap(a.findViewById(R.id.btn_route_set));
        // Here a message dialog is awaited rather than any dialog, with the same 100 tries of 50
        // ms.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof MessageDialog); i++) {
            SignIn.idle();
            Thread.sleep(50);
        }
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        Intent config = SignIn.nextStarted();
        assertEquals(QuickConfigResultActivity.class.getName(), config.getComponent().getClassName());
        assertEquals("router-pwd", config.getStringExtra("password"));
        // The scan result is passed as a parcelable; its BSSID shows the entry matching the
        // connected SSID was the one chosen.
        assertEquals("02:00:00:00:00:03", ((ScanResult) config.getParcelableExtra("wifiResult")).BSSID);
    }
}
