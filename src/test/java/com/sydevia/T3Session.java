package com.sydevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.common.ByteUtils;
import app.devset.alarmtype.MessageDialog;

import app.device.DeviceManager;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.dialog.AppPrivacyDlg;
import com.xmtech.anysee.pro.R;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test session: an account with one device, created through FunSDK, logged in from the app's start. */
public final class T3Session {
    private T3Session() {
    }

    public static MainActivity loginWithDevice(String user, String sn, int devType) throws Exception {
        // A new process starts with no user: earlier tests' names stay in the singleton otherwise.
        DeviceManager.getInstance().setUserInfo(null);
        DeviceManager.getInstance().setUserName(null);
        String pwd = "Kq7wMz4p";
        String email = user + "@example.com";
        FunSDK.SysSendEmailCode(0, email, 0);
        FunSDK.SysRegisteByEmail(0, user, pwd, email, FunSDK.stubLastVerifyCode(), 0);
        FunSDK.SysGetDevList(0, user, pwd, 0);
        SDBDeviceInfo device = new SDBDeviceInfo();
        ByteUtils.setString(device.st_0_Devmac, sn);
        ByteUtils.setString(device.st_1_Devname, sn);
        ByteUtils.setString(device.st_4_loginName, "admin");
        device.st_7_nType = devType;
        FunSDK.SysAddDevice(0, ByteUtils.toByteArray(device), "", "", 0);
        idle();

        Application app = RuntimeEnvironment.getApplication();
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        idle();
        AppPrivacyDlg privacy = (AppPrivacyDlg) welcome.getSupportFragmentManager()
                .findFragmentByTag(AppPrivacyDlg.class.getSimpleName());
        if (privacy != null) {
            privacy.getView().findViewById(R.id.tv_sure).performClick();
        }
        Intent toLogin = nextStarted();
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class, toLogin).setup().get();
        idle();
        login.usernameEdit.setText(user);
        login.passwordEdit.setText(pwd);
        login.loginBtn.performClick();
        idle();
        if (ShadowDialog.getLatestDialog() instanceof MessageDialog) {
            ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        }
        Intent toMain = nextStarted();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        idle();
        return main;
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

    /** Runs the main looper until an activity is started (the ad countdown ticks on a real timer). */
    public static Intent nextStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no activity started");
    }
}
