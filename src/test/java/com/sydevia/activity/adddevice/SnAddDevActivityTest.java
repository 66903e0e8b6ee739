/*
 * Tests adding a device by serial number and holds helpers the other add tests reuse. open grants
 * the camera and builds the add screen from any intent; scanned taps the scan button and answers
 * the scanner with a code. addScanned runs the whole add under a given name and returns the screen
 * started after it. The tests cover success, a cancelled name dialog and a code whose time has
 * passed.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.common.ByteUtils;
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
import org.robolectric.shadows.ShadowToast;

/** Adding a device by its serial number: the scanned code, the name, the account. */
@RunWith(RobolectricTestRunner.class)
public class SnAddDevActivityTest {

    /**
     * Public so other add tests can open the add screen with their own intent, such as one with a
     * 4G add type.
     */
    public static SnAddDevActivity open(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SnAddDevActivity a = Robolectric.buildActivity(SnAddDevActivity.class, intent).setup().get();
        SignIn.idle();
        return a;
    }

    /**
     * Answers the scanner started by the scan button as if the code had been read.
     */
    public static void scanned(SnAddDevActivity a, String code) {
        SignIn.tap(a.findViewById(R.id.scan_btn));
        SignIn.idle();
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        // The scan button can start other activities for a result first; those are skipped until
        // the QR scanner's intent comes up.
        while (!scan.getComponent().getClassName().equals(GoogleScanQRCodeActivity.class.getName())) {
            scan = shadowOf(a).getNextStartedActivityForResult().intent;
        }
        assertEquals(GoogleScanQRCodeActivity.class.getName(), scan.getComponent().getClassName());
        // The code goes back under the same Scan_QrCode_Result extra the scanner itself fills.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("Scan_QrCode_Result", code));
        SignIn.idle();
    }

    /** Adds the device by its scanned serial under the name given; returns the next screen's intent. */
    public static Intent addScanned(String sn, String devName) throws Exception {
        // Opened with no Add_Dev_Type extra, unlike the 4G and base-station paths.
        SnAddDevActivity a = open(new Intent(RuntimeEnvironment.getApplication(), SnAddDevActivity.class));
        scanned(a, FunSDK.EncGeneralDevInfo(sn));
        SignIn.tap(a.findViewById(R.id.add_device));
        EditTextDialog name = (EditTextDialog) a.getSupportFragmentManager().findFragmentByTag("onShowEditDialog");
        name.editText.setText(devName);
        name.confirmButton.performClick();
        // On success this is the main screen, as the test below checks.
        return SignIn.nextStarted();
    }

    @Test
    public void scannedSerialIsAddedUnderTheNameGiven() throws Exception {
        SignIn.account("t2snadd");
        String sn = "5b1e7c9a3d0f0101";
        Intent next = addScanned(sn, "Porch");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(FunSDK.TS("Add_dev_s"), ShadowToast.getTextOfLatestToast());
        assertTrue(DeviceManager.getInstance().hasDeviceMac(sn));
        assertEquals("Porch", ByteUtils.bytesToString(DeviceManager.getInstance().findDevice(sn).st_1_Devname));
    }

    @Test
    public void cancelOfTheNameDialogAddsNothing() throws Exception {
        SignIn.account("t2sncancel");
        String sn = "5b1e7c9a3d0f0104";
        SnAddDevActivity a = open(new Intent(RuntimeEnvironment.getApplication(), SnAddDevActivity.class));
        scanned(a, FunSDK.EncGeneralDevInfo(sn));
        SignIn.tap(a.findViewById(R.id.add_device));
        EditTextDialog name = (EditTextDialog) a.getSupportFragmentManager().findFragmentByTag("onShowEditDialog");
        TextView cancel = name.getView().findViewById(R.id.cancel);
        // The cancel label is compared with the English text "Cancel".
        assertEquals("Cancel", cancel.getText().toString());
        SignIn.tap(cancel);
        // Cancel removes the dialog fragment, and afterwards no device with the serial is listed.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("onShowEditDialog"));
        assertFalse(DeviceManager.getInstance().hasDeviceMac(sn));
    }

    @Test
    public void expiredCodeIsRefused() throws Exception {
        SignIn.account("t2snold");
        SnAddDevActivity a = open(new Intent(RuntimeEnvironment.getApplication(), SnAddDevActivity.class));
        // An hour old: the time in seconds now minus 3600, added as the fifth field of the code.
        long old = System.currentTimeMillis() / 1000L - 3600;
        scanned(a, FunSDK.EncGeneralDevInfo("5b1e7c9a3d0f0102,admin,,0," + old));
        assertEquals(FunSDK.TS("Msg_Code_Invalid"), ShadowToast.getTextOfLatestToast());
        // The add screen finishes itself after the invalid-code toast.
        assertTrue(a.isFinishing());
        assertFalse(DeviceManager.getInstance().hasDeviceMac("5b1e7c9a3d0f0102"));
    }
}
