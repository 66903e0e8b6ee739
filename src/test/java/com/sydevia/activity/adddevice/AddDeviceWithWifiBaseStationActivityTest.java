/*
 * Drives the base-station entry of the add screen under Robolectric, through its two-step dialogs
 * and on into the serial add screen. Each test signs in a fresh account through open, taps an
 * entry, steps through the dialog found by its fragment tag with Next and checks the intent
 * started last. The base-station test goes on to scan, confirm the name and look the stored device
 * up by serial. The 4G test stops at the add type handed to the scan screen.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import app.device.DeviceManager;

import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The add screen's base-station entry: a wireless base station added by its serial as a base-station device; its 4G entry leads to the scan for a 4G camera. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceWithWifiBaseStationActivityTest {

    @Test
    public void baseStationIsAddedWithTheBaseStationType() throws Exception {
        // The serial the scanned code is built from; the same serial looks the stored device up at
        // the end.
        String sn = "5b1e7c9a3d0f0901";
        AddDeviceWithWifiBaseStationActivity a = open("t2station");
        // The tap shows a dialog fragment, found below by its tag; a missing fragment would fail
        // on getView.
        SignIn.tap(a.findViewById(R.id.bc_add_wireless_base_station));
        DialogFragment station = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AddDevByStationDlg");
        // each step shows only its own text
        assertFalse(station.getView().findViewById(R.id.tv_add_dev_by_wifi_ll_2).isShown());
        SignIn.tap(station.getView().findViewById(R.id.btn_next));
        assertFalse(station.getView().findViewById(R.id.tv_add_dev_by_wifi_ll_1).isShown());
        assertTrue(station.getView().findViewById(R.id.tv_add_dev_by_wifi_ll_2).isShown());
        // A second Next ends the dialog and starts the serial add screen.
        SignIn.tap(station.getView().findViewById(R.id.btn_next));
        Intent toSn = SignIn.nextStarted();
        assertEquals(SnAddDevActivity.class.getName(), toSn.getComponent().getClassName());
        // The default of 0 makes a missing extra fail; the base station is handed 6, the 4G camera
        // 2 below.
        assertEquals(6, toSn.getIntExtra("Add_Dev_Type", 0));
        SnAddDevActivity add = SnAddDevActivityTest.open(toSn);
        // The scanned code holds the encoded serial only, with no user, password or time.
        SnAddDevActivityTest.scanned(add, FunSDK.EncGeneralDevInfo(sn));
        SignIn.tap(add.findViewById(R.id.add_device));
        EditTextDialog name = (EditTextDialog) add.getSupportFragmentManager().findFragmentByTag("onShowEditDialog");
        // Confirmed with the name field left as it opened.
        name.confirmButton.performClick();
        assertEquals(MainActivity.class.getName(), SignIn.nextStarted().getComponent().getClassName());
        // The code carried only the serial, so the type stored for the device comes from the route
        // taken, not from the code.
        assertEquals(305201153, DeviceManager.getInstance().findDevice(sn).st_7_nType);
    }

    @Test
    public void fourGCameraStepsLeadToTheScan() throws Exception {
        AddDeviceWithWifiBaseStationActivity a = open("t2fourg");
        SignIn.tap(a.findViewById(R.id.bc_add_4g_camera));
        DialogFragment fourG = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AddDevBy4GDlg");
        // Before the first Next the second step's picture is hidden.
        assertFalse(fourG.getView().findViewById(R.id.iv_add_dev_by_4g_2).isShown());
        SignIn.tap(fourG.getView().findViewById(R.id.btn_next));
        assertFalse(fourG.getView().findViewById(R.id.tv_add_dev_by_wifi_ll_1).isShown());
        SignIn.tap(fourG.getView().findViewById(R.id.btn_next));
        Intent toSn = SignIn.nextStarted();
        assertEquals(SnAddDevActivity.class.getName(), toSn.getComponent().getClassName());
        assertEquals(2, toSn.getIntExtra("Add_Dev_Type", 0));
    }

    /** A new account, with the camera allowed, on the add screen's base-station page. */
    private static AddDeviceWithWifiBaseStationActivity open(String account) throws Exception {
        SignIn.account(account);
        // Granted before the screen is built, so the screen starts with the camera already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AddDeviceWithWifiBaseStationActivity a = Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddDeviceWithWifiBaseStationActivity.class)).setup().get();
        SignIn.idle();
        return a;
    }
}
