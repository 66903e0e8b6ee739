package com.sydevia.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.device.DeviceManager;
import app.devicealarm.SystemFunctionLoader;
import app.devset.alarmtype.MessageDialog;

import app.common.qrcode.decode.QRCodeDecoder;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.sydevia.dialog.DevQrCodeDlg;
import com.sydevia.MainActivity;
import com.sydevia.TestSession;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.activity.adddevice.SnAddDevActivityTest;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The device list tab: the account's devices, opening one or its tapped alarm notification, and its menu (QR code, delete). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DeviceFragmentTest {

    /** The device list tab of a new account's main screen, with the device added by its scanned serial under the name given. */
    public static DeviceFragment listWith(String account, String sn, String name) throws Exception {
        Intent main = SignIn.account(account);
        SnAddDevActivityTest.addScanned(sn, name);
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        SignIn.idle();
        return listOf(m);
    }

    /** The device list tab of the main screen. */
    public static DeviceFragment listOf(MainActivity m) {
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceFragment) {
                return (DeviceFragment) f;
            }
        }
        throw new AssertionError("no device list");
    }

    /** Taps the device at this position of the list; returns the intent of the screen it starts. */
    public static Intent tapDevice(DeviceFragment f, int position) throws InterruptedException {
        f.listView.measure(1080, 1920);
        f.listView.layout(0, 0, 1080, 1920);
        int at = f.listView.getHeaderViewsCount() + position;
        SignIn.clearStarted();
        f.listView.performItemClick(f.listView.getChildAt(at), at, f.listView.getItemIdAtPosition(at));
        return SignIn.nextStarted();
    }

    /** Taps an entry of the first device's menu. */
    public static void menu(DeviceFragment f, int entry) {
        SignIn.tap(f.listAdapter.getView(0, null, f.listView).findViewById(R.id.btn_fun_more));
        SignIn.tap(f.functionDialog.getView().findViewById(entry));
    }

    /** Opens an entry of the first device's menu; returns the intent of the screen it starts. */
    public static Intent fromMenu(DeviceFragment f, int entry) throws InterruptedException {
        SignIn.clearStarted();
        menu(f, entry);
        return SignIn.nextStarted();
    }

    /** Taps an alarm notification of the device, which the launch screen hands to the running device list; returns the intent of the screen it starts. */
    public static Intent fromNotification(String sn) throws InterruptedException {
        SignIn.clearStarted();
        Robolectric.buildActivity(WelcomePageActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomePageActivity.class)
                .setAction("xm.intent.action.Push").putExtra("alarmSn", sn)).setup();
        TestSession.idle();
        return SignIn.nextStarted();
    }

    @Test
    public void listShowsTheDeviceAddedUnderItsName() throws Exception {
        DeviceFragment f = listWith("t2list", "5b1e7c9a3d0f0501", "Hall");
        assertEquals(1, f.listAdapter.getCount());
        View row = f.listAdapter.getView(0, null, f.listView);
        assertEquals("Hall", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void tappingTheDeviceOpensItsLiveView() throws Exception {
        String sn = "5b1e7c9a3d0f0503";
        Intent live = tapDevice(listWith("t2live", sn, "Gate"), 0);
        assertEquals(MonitorActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(sn, live.getStringArrayExtra("devIds")[0]);
    }

    @Test
    public void tappedAlarmNotificationOpensTheNotifiedDevicesMessages() throws Exception {
        Intent main = SignIn.account("t2push");
        SnAddDevActivityTest.addScanned("5b1e7c9a3d0f0505", "Garage");
        SnAddDevActivityTest.addScanned("5b1e7c9a3d0f0506", "Garden");
        DeviceFragment f = listOf(Robolectric.buildActivity(MainActivity.class, main).setup().get());
        SignIn.idle();
        // the user views Garage, then taps a Garden alarm's notification: Garden's cloud alarms open, Garden being the current device
        tapDevice(f, DeviceManager.getInstance().getDevices().indexOf(DeviceManager.getInstance().findDevice("5b1e7c9a3d0f0505")));
        Intent messages = fromNotification("5b1e7c9a3d0f0506");
        assertEquals(AlarmPicVideoShowActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals("5b1e7c9a3d0f0506", messages.getStringExtra("devId"));
        assertEquals("5b1e7c9a3d0f0506", DeviceManager.getInstance().getCurrentDevId());
    }

    @Test
    public void qrCodeOfTheMenuCarriesTheDevice() throws Exception {
        String sn = "5b1e7c9a3d0f0504";
        DeviceFragment f = listWith("t2qr", sn, "Loft");
        SignIn.tap(f.listAdapter.getView(0, null, f.listView).findViewById(R.id.btn_fun_more));
        // the account owns the device, so the menu offers its cloud storage
        assertTrue(f.functionDialog.getView().findViewById(R.id.dev_cloud).isShown());
        SignIn.tap(f.functionDialog.getView().findViewById(R.id.dev_qr_code));
        DevQrCodeDlg qr = (DevQrCodeDlg) f.getActivity().getSupportFragmentManager().findFragmentByTag("DevQrCodeDlg");
        // the code is built off the main thread
        for (int i = 0; i < 100 && qr.qrCodeView.getDrawable() == null; i++) {
            Thread.sleep(50);
            SignIn.idle();
        }
        String text = QRCodeDecoder.decode(((BitmapDrawable) qr.qrCodeView.getDrawable()).getBitmap());
        String info = FunSDK.DecGeneralDevInfo(text.substring(text.indexOf("shareInfo=") + "shareInfo=".length()));
        assertEquals(sn, JSON.parseObject(info, DevShareQrCodeInfo.class).getDevId());
    }

    @Test
    public void deleteFromTheMenuRemovesTheDeviceFromTheAccount() throws Exception {
        String sn = "5b1e7c9a3d0f0502";
        DeviceFragment f = listWith("t2del", sn, "Shed");
        menu(f, R.id.dev_delete);
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        SignIn.idle();
        assertEquals(0, f.listAdapter.getCount());
        assertFalse(DeviceManager.getInstance().hasDeviceMac(sn));
        Object[] relogin = SignIn.ask(h -> FunSDK.SysGetDevList(h, "t2del", SignIn.PWD, 0));
        assertEquals(0, relogin[0]);
    }

    @Test
    public void capabilityRepliesReachTheCallerOfTheirOwnDevice() throws Exception {
        String[] heard = new String[2];
        // two rows ask before either reply is in; neither device is reachable, so both fail
        SystemFunctionLoader.getInstance().getSystemFunction("5b1e7c9a3d0f0507", (devId, bean) -> heard[0] = devId);
        SystemFunctionLoader.getInstance().getSystemFunction("5b1e7c9a3d0f0508", (devId, bean) -> heard[1] = devId);
        SignIn.idle();
        assertEquals("5b1e7c9a3d0f0507", heard[0]);
        assertEquals("5b1e7c9a3d0f0508", heard[1]);
    }
}
