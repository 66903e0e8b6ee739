package com.sydevia.devset;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.common.ByteUtils;
import app.device.DeviceManager;
import app.devset.alarmtype.DialogHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.MainActivity;
import com.sydevia.TestSession;
import com.sydevia.fragment.device.DeviceFragmentTest;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the device settings tests share: an account logged in from the app's start, a device added as the app adds it. */
public final class DevSetTestSupport {
    private DevSetTestSupport() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs a new account in from the app's start (SignIn), adds device sn of the given type and makes it the current device. */
    public static Application loggedInWithDevice(String sn, int type) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        DialogHelper.throttleTimes.clear();
        SignIn.account("t4" + sn.toLowerCase());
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

    /** Opens the settings of the main screen's first device as a user does: device list, its menu, settings. */
    public static DevSettingActivity hubFromMenu(MainActivity m) throws InterruptedException {
        Intent settings = DeviceFragmentTest.fromMenu(DeviceFragmentTest.listOf(m), R.id.dev_set);
        DevSettingActivity hub = Robolectric.buildActivity(DevSettingActivity.class, settings).setup().get();
        TestSession.idle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return hub;
    }

    /** Gives the device an ability of its SystemFunction config, e.g. "OtherFunction", "SupportIntervalWakeUp". */
    public static void ability(String sn, String group, String name) {
        JSONObject f = JSON.parseObject(config(sn, "SystemFunction", -1));
        f.getJSONObject(group).put(name, true);
        FunSDK.DevSetConfigByJson(0, sn, "SystemFunction", f.toJSONString(), -1, 8000, 0);
        idle();
    }

    /** Gives the device the abilities of a sensor alarm centre, so the hub shows its smart device row. */
    public static void sensorAlarmCenter(String sn) {
        ability(sn, "AlarmFunction", "ConsumerRemote");
        ability(sn, "AlarmFunction", "SensorAlarmCenter");
        ability(sn, "OtherFunction", "SupportConsSensorAlarmLink");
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
