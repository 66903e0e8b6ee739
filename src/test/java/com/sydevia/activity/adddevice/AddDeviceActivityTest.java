/*
 * Reaches AddDeviceActivity by the taps a user makes and checks two of its ways of adding. open
 * signs in through SignIn, taps the device list's right title button, then in
 * AddDeviceWithWifiBaseStationActivity the other-ways button and a dialog row. It then builds
 * AddDeviceActivity from the started intent and opens the title bar's more section. The LAN test
 * adds the first device in the search dialog's list and expects MainActivity, the Add_dev_s toast
 * and the device in DeviceManager. It then re-reads the account's device list and checks the
 * device's about screen. The quick-configuration test expects RouteRemindActivity and then
 * RouteSettingActivity.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.device.DeviceManager;

import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.TestSession;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.devset.DevSettingActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.fragment.device.DeviceFragmentTest;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ways of adding, reached from the device list's add button and the add screen's other ways: a device found on the LAN, the Wi-Fi quick configuration. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {

    /** Signs the account in and opens the menu of ways of adding by the taps from the device list. */
    static AddDeviceActivity open(String account) throws Exception {
        // MainActivity is built from the intent SignIn.account gives for this account, and
        // SignIn.idle lets its pending work run before the list is used.
        MainActivity m = Robolectric.buildActivity(MainActivity.class, SignIn.account(account)).setup().get();
        SignIn.idle();
        DeviceFragmentTest.listOf(m).titleBar.getRightBtn().performClick();
        Intent toAdd = SignIn.nextStarted();
        // Each started intent's class is checked before it is built, so a wrong route fails at the
        // assertion instead of building the wrong screen.
        assertEquals(AddDeviceWithWifiBaseStationActivity.class.getName(), toAdd.getComponent().getClassName());
        AddDeviceWithWifiBaseStationActivity add = Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class, toAdd).setup().get();
        SignIn.idle();
        SignIn.tap(add.findViewById(R.id.btn_add_device_other));
        // The other-ways button opens a dialog, and its lsi_add_dev_other row starts
        // AddDeviceActivity.
        SignIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.lsi_add_dev_other));
        Intent toWays = SignIn.nextStarted();
        assertEquals(AddDeviceActivity.class.getName(), toWays.getComponent().getClassName());
        AddDeviceActivity ways = Robolectric.buildActivity(AddDeviceActivity.class, toWays).setup().get();
        SignIn.idle();
        // the Wi-Fi, 4G, AP and LAN ways sit under the title bar's "more"
        SignIn.tap(((XTitleBar) ways.findViewById(R.id.add_device_title)).rightTv);
        assertEquals(View.VISIBLE, ways.findViewById(R.id.ll_need_hide).getVisibility());
        // A width above zero shows the LAN row was laid out after the more tap, not only made
        // visible.
        assertTrue(ways.findViewById(R.id.lis_add_by_lan).getWidth() > 0);
        return ways;
    }

    @Test
    public void deviceFoundOnTheLanIsAddedToTheAccount() throws Exception {
        AddDeviceActivity a = open("t2lan");
        SignIn.tap(a.findViewById(R.id.lis_add_by_lan));
        Dialog search = ShadowDialog.getLatestDialog();
        ListView list = search.findViewById(R.id.search_dev_list);
        // Robolectric does not lay the list out by itself; measure and layout create its child
        // views so getChildAt returns rows.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // first is the index of the first real row, after any headers; the adapter must hold more
        // items than headers and footers together, so at least one device was found.
        int first = list.getHeaderViewsCount();
        assertTrue(list.getAdapter().getCount() > first + list.getFooterViewsCount());
        // The serial number shown in that row is kept to look the device up in DeviceManager after
        // adding.
        String sn = ((TextView) list.getChildAt(first).findViewById(R.id.ip_sn_tv)).getText().toString();
        // The view, the position and the id passed here all belong to the same row.
        list.performItemClick(list.getChildAt(first), first, list.getItemIdAtPosition(first));
        SignIn.idle();
        Intent toMain = SignIn.nextStarted();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(FunSDK.TS("Add_dev_s"), ShadowToast.getTextOfLatestToast());
        assertTrue(sn, DeviceManager.getInstance().hasDeviceMac(sn));
        // The account's device list is requested straight from the SDK through SignIn.ask, and the
        // first value of its answer must be 1.
        Object[] relogin = SignIn.ask(h -> FunSDK.SysGetDevList(h, "t2lan", SignIn.PWD, 0));
        assertEquals(1, relogin[0]);
        // the app reaches the device on the LAN, by IP: its about screen offers the upgrade from a file
        DevSettingActivity settings = DevSetTestSupport.hubFromMenu(Robolectric.buildActivity(MainActivity.class, toMain).setup().get());
        SignIn.tap(settings.findViewById(R.id.general));
        DevAboutSettingActivity about = Robolectric.buildActivity(DevAboutSettingActivity.class, SignIn.nextStarted()).setup().get();
        TestSession.idle();
        assertEquals("IP", about.netModeItem.getRightText());
        assertTrue(about.videoUpdateLayout.isEnabled());
        assertEquals(FunSDK.TS("already_latest_local_update"), about.videoUpdateText.getText().toString());
    }

    @Test
    public void quickConfigurationRemindsToResetThenAsksForTheRouter() throws Exception {
        AddDeviceActivity a = open("t2remind");
        // The quick-configuration row must first start the reminder to reset the device.
        SignIn.tap(a.findViewById(R.id.lis_add_by_quick_config));
        Intent toRemind = SignIn.nextStarted();
        assertEquals(RouteRemindActivity.class.getName(), toRemind.getComponent().getClassName());
        RouteRemindActivity remind = Robolectric.buildActivity(RouteRemindActivity.class, toRemind).setup().get();
        // The reminder's next-step button must start the router settings screen.
        SignIn.tap(remind.findViewById(R.id.remind_btn_nextstep));
        assertEquals(RouteSettingActivity.class.getName(), SignIn.nextStarted().getComponent().getClassName());
    }
}
