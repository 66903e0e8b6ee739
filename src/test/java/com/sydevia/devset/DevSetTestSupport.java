package com.sydevia.devset;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.device.DeviceManager;
import app.devset.alarmtype.DialogHelper;
import app.devset.alarmtype.MessageDialog;
import app.util.PrivacyUtils;

import c.q.p.startup.StartupStatus;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import app.common.ByteUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.activity.account.LoginPageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps the device settings tests share: an account logged in through the login screen, a device added as the app adds it. */
public final class DevSetTestSupport {
    private DevSetTestSupport() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs a new account in through the login screen, adds device sn of the given type and makes it the current device. */
    public static Application loggedInWithDevice(String sn, int type) {
        Application app = RuntimeEnvironment.getApplication();
        DialogHelper.throttleTimes.clear();
        PrivacyUtils.setPrivacyAgreed(app, true);
        StartupStatus.getInstance().setStatus(1);
        String user = "t4" + sn.toLowerCase();
        FunSDK.SysSendEmailCode(0, user + "@example.com", 0);
        FunSDK.SysRegisteByEmail(0, user, "Kq7wMz4p", user + "@example.com", FunSDK.stubLastVerifyCode(), 0);
        idle();
        Intent intent = new Intent(app, LoginPageActivity.class).putExtra("fromActivity", "WelcomePageActivity");
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class, intent).setup().get();
        idle();
        login.usernameEdit.setText(user);
        login.passwordEdit.setText("Kq7wMz4p");
        login.loginBtn.performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        idle();
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteUtils.setString(info.st_0_Devmac, sn);
        ByteUtils.setString(info.st_1_Devname, sn);
        ByteUtils.setString(info.st_4_loginName, "admin");
        info.st_7_nType = type;
        info.isOnline = true;
        DeviceManager.getInstance().addDevice(info);
        FunSDK.SysAddDevice(0, ByteUtils.toByteArray(info), "", "", 0);
        DeviceManager.getInstance().setCurrentDevId(sn);
        idle();
        shadowOf(app).clearNextStartedActivities();
        return app;
    }

    /** Gives the device an ability of its SystemFunction config, e.g. "OtherFunction", "SupportIntervalWakeUp". */
    public static void ability(String sn, String group, String name) {
        JSONObject f = JSON.parseObject(config(sn, "SystemFunction", -1));
        f.getJSONObject(group).put(name, true);
        FunSDK.DevSetConfigByJson(0, sn, "SystemFunction", f.toJSONString(), -1, 8000, 0);
        idle();
    }

    /** A device config read back through FunSDK as the app reads it, as JSON text. */
    public static String config(String sn, String name, int channel) {
        final Object[] out = new Object[1];
        int h = FunSDK.RegUser((msg, ex) -> {
            if (ex.pData != null) {
                JSONObject o = JSON.parseObject(new String(ex.pData));
                out[0] = o.get(o.getString("Name"));
            }
            return 0;
        });
        FunSDK.DevGetConfigByJson(h, sn, name, 1024, channel, 8000, 0);
        idle();
        FunSDK.UnRegUser(h);
        return JSON.toJSONString(out[0]);
    }
}
