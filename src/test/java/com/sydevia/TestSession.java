package com.sydevia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.common.ByteUtils;

import app.device.DeviceManager;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.fragment.device.SignIn;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test session: an account with one device, created through FunSDK, logged in from the app's start (SignIn). */
public final class TestSession {
    public static final String DEVICE_PWD = "Door7lock2x";

    private TestSession() {
    }

    public static MainActivity loginWithDevice(String user, String sn, int devType) throws Exception {
        // A new process starts with no user: earlier tests' names stay in the singleton otherwise.
        DeviceManager.getInstance().setUserInfo(null);
        DeviceManager.getInstance().setUserName(null);
        String email = user + "@example.com";
        FunSDK.SysSendEmailCode(0, email, 0);
        FunSDK.SysRegisteByEmail(0, user, SignIn.PWD, email, FunSDK.stubLastVerifyCode(), 0);
        FunSDK.SysGetDevList(0, user, SignIn.PWD, 0);
        SDBDeviceInfo device = new SDBDeviceInfo();
        ByteUtils.setString(device.st_0_Devmac, sn);
        ByteUtils.setString(device.st_1_Devname, sn);
        ByteUtils.setString(device.st_4_loginName, "admin");
        device.st_7_nType = devType;
        FunSDK.SysAddDevice(0, ByteUtils.toByteArray(device), "", "", 0);
        // a strong device password, so that the live view does not stop to ask for one
        devicePassword(sn, "", DEVICE_PWD);
        idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, SignIn.account(user)).setup().get();
        idle();
        return main;
    }

    /** Changes the device's password as the password screen does, and the one the app keeps for it. */
    public static void devicePassword(String sn, String old, String pwd) {
        FunSDK.DevSetConfigByJson(0, sn, "ModifyPassword", "{\"EncryptType\":\"MD5\",\"NewPassWord\":\""
                + FunSDK.DevMD5Encrypt(pwd) + "\",\"PassWord\":\"" + FunSDK.DevMD5Encrypt(old)
                + "\",\"UserName\":\"admin\"}", -1, 10000, 0);
        FunSDK.DevSetLocalPwd(sn, "admin", pwd);
    }

    /** The device's config as the app reads it: the JSON of the 5128 answer to DevGetConfigByJson. */
    public static String readConfig(String sn, String name, int channel) {
        String[] out = new String[1];
        int user = FunSDK.RegUser((msg, content) -> {
            if (msg.what == 5128 && content.pData != null) {
                out[0] = new String(content.pData, java.nio.charset.StandardCharsets.UTF_8);
            }
            return 0;
        });
        FunSDK.DevGetConfigByJson(user, sn, name, 4096, channel, 5000, 0);
        idle();
        FunSDK.UnRegUser(user);
        return out[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
