package com.sydevia.activity.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import app.common.qrcode.decode.QRCodeDecoder;
import app.device.DeviceManager;
import app.devset.alarmtype.MessageDialog;

import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.adddevice.SnAddDevActivityTest;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a device by the QR code of the share screen: sent as a picture, another account adds it as shared, its owner can't. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class UserQueryActivityTest {

    /** Scans the code and adds the device it names (at once when the code gives its type, else by the add button). */
    static SnAddDevActivity scan(String code) {
        SnAddDevActivity a = SnAddDevActivityTest.open(new Intent(RuntimeEnvironment.getApplication(), SnAddDevActivity.class));
        SnAddDevActivityTest.scanned(a, code);
        SignIn.clearStarted();
        if (a.qrCodeInfo.getDevType() < 0) {
            SignIn.tap(a.findViewById(R.id.add_device));
        }
        return a;
    }

    /** The link in the QR code of the device's share screen. */
    static String shareCode(String sn) throws Exception {
        ActivityController<UserQueryActivity> screen = ShareManagerActivityTest.shareScreen(ShareManagerActivityTest.shareIntent(sn));
        String code = QRCodeDecoder.decode(screen.get().qrBitmap);
        screen.destroy();
        return code;
    }

    /** The guest's main screen once his device list holds the device that the account signed in has shared with him by its code. */
    public static MainActivity sharedWith(String guest, String sn) throws Exception {
        String code = shareCode(sn);
        Intent main = SignIn.account(guest);
        scan(code);
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ShareManagerActivityTest.await(() -> DeviceManager.getInstance().findDevice(sn) != null);
        return m;
    }

    /** The text of the dialog that the add screen shows for the share server's refusal. */
    static String refusal() throws InterruptedException {
        ShareManagerActivityTest.await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((MessageDialog) ShadowDialog.getLatestDialog()).messageView.getText().toString();
    }

    @Test
    public void sharedCodeAddsTheDeviceForAnotherAccountOnly() throws Exception {
        String sn = "5b1e7c9a3d0f0701";
        SignIn.account("t2shareguest");
        SignIn.account("t2share");
        SnAddDevActivityTest.addScanned(sn, "Door");
        ActivityController<UserQueryActivity> screen = ShareManagerActivityTest.shareScreen(ShareManagerActivityTest.shareIntent(sn));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SignIn.clearStarted();
        SignIn.tap(screen.get().qrShareLayout);
        // the code goes out as a picture through the system's share sheet
        Intent sent = SignIn.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        String code = QRCodeDecoder.decode(screen.get().qrBitmap);
        screen.destroy();
        assertTrue(code, code.startsWith("https://share.example/CSee?shareInfo="));

        SnAddDevActivity own = scan(code);
        assertEquals(FunSDK.TS("CAN_NOT_ADD_DEV_FOR_YOURSELF"), refusal());
        own.finish();

        SignIn.account("t2shareguest");
        scan(code);
        Intent next = SignIn.nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, DeviceManager.getInstance().findDevice(sn).getOtherShareDevUserBean().getShareState());
    }

    @Test
    public void codeOfADeviceItsOwnerRemovedIsRefused() throws Exception {
        String sn = "5b1e7c9a3d0f0702";
        SignIn.account("t2shareguest3");
        SignIn.account("t2share3");
        SnAddDevActivityTest.addScanned(sn, "Shed");
        String code = shareCode(sn);
        SignIn.ask(h -> FunSDK.SysDeleteDev(h, sn, "", "", 0));

        SignIn.account("t2shareguest3");
        scan(code);
        assertEquals(FunSDK.TS("TR_Delete_From_Shared"), refusal());
    }
}
