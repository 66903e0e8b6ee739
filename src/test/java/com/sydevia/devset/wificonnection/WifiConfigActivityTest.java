/*
 * Opens the Wi-Fi connection screen the way a caller does, through WifiConfigActivity.launch. One
 * test changes the router name and password and checks them in the stored NetWork.Wifi config. The
 * other enters a blank name and checks that the screen refuses it, stays open and leaves the
 * stored SSID unchanged.
 */
package com.sydevia.devset.wificonnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.sydevia.devset.DevSetTestSupport;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Wi-Fi connection: the router the device joins is shown, changed and stored; an empty name is refused. */
@RunWith(RobolectricTestRunner.class)
public class WifiConfigActivityTest {

    /** Opens the screen as the advanced settings do (launch with the language and the device). */
    private WifiConfigActivity open(String sn) throws Exception {
        DevSetTestSupport.loggedInWithDevice(sn, 0);
        // A bare Activity serves as the caller, so the intent that launch starts can be read back
        // from its shadow and used to build the screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // launch receives the language code and the device serial. The screen under test is built
        // from the intent it produces.
        WifiConfigActivity.launch(caller, "en", sn);
        WifiConfigActivity a = Robolectric.buildActivity(WifiConfigActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        DevSetTestSupport.idle();
        return a;
    }

    @Test
    public void newRouterStored() throws Exception {
        String sn = "TBwificonfig0001";
        WifiConfigActivity a = open(sn);
        EditText ssid = a.findViewById(R.id.devset_wifi_config_ssid);
        // HomeNet is the SSID the screen loads from the device before any edit.
        assertEquals("HomeNet", ssid.getText().toString());
        ssid.setText("TBOffice");
        ((EditText) a.findViewById(R.id.devset_wifi_config_pwd)).setText("Secret123");
        a.findViewById(R.id.devset_wifi_config_save).performClick();
        DevSetTestSupport.idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        JSONObject wifi = JSON.parseObject(DevSetTestSupport.config(sn, "NetWork.Wifi", -1));
        assertEquals("TBOffice", wifi.getString("SSID"));
        // The password is stored under the Keys field of the Wi-Fi config.
        assertEquals("Secret123", wifi.getString("Keys"));
    }

    @Test
    public void emptyNameRefused() throws Exception {
        String sn = "TBwificonfig0002";
        WifiConfigActivity a = open(sn);
        ((EditText) a.findViewById(R.id.devset_wifi_config_ssid)).setText(" ");
        a.findViewById(R.id.devset_wifi_config_save).performClick();
        DevSetTestSupport.idle();
        assertEquals(FunSDK.TS("TR_Input_WiFi_Name"), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The stored SSID is still HomeNet, which shows the refused save wrote nothing to the
        // device.
        assertEquals("HomeNet", JSON.parseObject(DevSetTestSupport.config(sn, "NetWork.Wifi", -1)).getString("SSID"));
    }
}
