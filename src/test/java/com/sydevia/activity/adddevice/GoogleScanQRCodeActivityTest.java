/*
 * Checks that the QR scanner reads a code from an album picture and returns it to its caller. Each
 * test writes a PNG into the app's cache dir. Then pick opens the scanner, taps its album button,
 * answers the album request with the file's Uri and expects the scanner to finish with RESULT_OK.
 * The test compares the Scan_QrCode_Result extra with the code it encoded. One picture is a bare
 * QR code drawn pixel by pixel, the other the app's own QR code with a logo.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.util.BitmapUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.sydevia.fragment.device.SignIn;
import com.ui.controls.ButtonCheck;
import com.xmtech.anysee.pro.R;

import java.io.File;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Adding by QR code: the code read from a picture of the album. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GoogleScanQRCodeActivityTest {

    /** Picks the picture in the scanner's album; returns the scanner, finished with what it read. */
    private static GoogleScanQRCodeActivity pick(File png) {
        // All three permissions are granted before the scanner is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Add_Dev_Type 2 is the value the 4G entry hands on; the album button tapped is the 4G
        // one.
        GoogleScanQRCodeActivity a = Robolectric.buildActivity(GoogleScanQRCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoogleScanQRCodeActivity.class).putExtra("Add_Dev_Type", 2)).setup().get();
        SignIn.idle();
        ((ButtonCheck) a.findViewById(R.id.album_4G)).performClick();
        SignIn.idle();
        // The album request is the next activity the scanner started for a result.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker's answer is faked: RESULT_OK with the PNG's file Uri as its data.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        SignIn.idle();
        // Reading the code finishes the scanner with RESULT_OK; the code sits in its result
        // intent.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return a;
    }

    @Test
    public void codeInAPictureIsReturnedToTheAddScreen() throws Exception {
        SignIn.account("t2qrpic");
        String code = FunSDK.EncGeneralDevInfo("5b1e7c9a3d0f0103");
        // A 240 by 240 matrix: below, each true module becomes a black pixel and each false one
        // white, giving a plain black-on-white picture.
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage b = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                b.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        // Written with javax.imageio on the JVM, not through Android, into the app's cache dir.
        ImageIO.write(b, "png", png);
        assertEquals(code, shadowOf(pick(png)).getResultIntent().getStringExtra("Scan_QrCode_Result"));
    }

    @Test
    public void codeSavedAsTheShareScreenSavesItIsRead() throws Exception {
        SignIn.account("i24qrshare");
        // a code that the finder misses when the picture holds the code alone
        String code = FunSDK.EncGeneralDevInfo("5b1e7c9a3d0f0703,admin,Door7lock34x,0");
        Bitmap logo = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.anysee_logo);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "devShareQrCode.png");
        // The picture is made and saved the way the share screen does: the code with the logo in
        // the middle, 600 pixels wide.
        BitmapUtils.saveBitmap(StringUtils.createQrCode(code, logo, BarcodeFormat.QR_CODE, 600), png.getPath());
        assertEquals(code, shadowOf(pick(png)).getResultIntent().getStringExtra("Scan_QrCode_Result"));
    }
}
