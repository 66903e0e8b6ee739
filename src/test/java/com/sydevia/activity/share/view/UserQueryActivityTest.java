package com.sydevia.activity.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.common.qrcode.decode.QRCodeDecoder;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.sydevia.activity.adddevice.SnAddDevActivityTest;
import com.sydevia.fragment.device.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Sharing a device: the QR code that the share screen shows carries the device and the sharer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class UserQueryActivityTest {

    @Test
    public void qrCodeHoldsTheDeviceAndTheSharer() throws Exception {
        String sn = "5b1e7c9a3d0f0701";
        SignIn.account("t2share");
        SnAddDevActivityTest.addScanned(sn, "Door");
        UserQueryActivity a = Robolectric.buildActivity(UserQueryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserQueryActivity.class).putExtra("devId", sn)).setup().get();
        SignIn.idle();
        String text = QRCodeDecoder.decode(a.qrBitmap);
        String prefix = "https://share.example/CSee?shareInfo=";
        assertTrue(text, text.startsWith(prefix));
        DevShareQrCodeInfo info = JSON.parseObject(FunSDK.DecGeneralDevInfo(text.substring(prefix.length())), DevShareQrCodeInfo.class);
        assertEquals(sn, info.getDevId());
        assertEquals(FunSDK.GetFunStrAttr(12), info.getUserId());
    }
}
