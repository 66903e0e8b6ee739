package com.sydevia.devset.wbs.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import app.devicetype.DeviceTypeUtils;

import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevPsdManageActivity;
import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.devset.DevStorageSettingActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.devset.wbs.wired.view.DevWiredNetWorkSettingActivity;
import com.sydevia.devset.wbs.wirelesschnmanager.view.WirelessChnManagerActivity;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Base station settings hub: each entry opens its screen; the network entry opens the wired network screen once location is allowed. */
@RunWith(RobolectricTestRunner.class)
public class WbsDevSettingActivityTest {

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        Application app = DevSetTestSupport.loggedInWithDevice("T4wbshub00000001", DeviceTypeUtils.TYPE_WBS);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WbsDevSettingActivity hub = Robolectric.buildActivity(WbsDevSettingActivity.class).setup().get();
        DevSetTestSupport.idle();
        shadowOf(app).clearNextStartedActivities();
        int[] ids = {R.id.psd_manage, R.id.storage_manage, R.id.lsi_alert_set, R.id.lsi_wireless_chn_manager, R.id.general, R.id.lsi_network_state};
        Class<?>[] screens = {DevPsdManageActivity.class, DevStorageSettingActivity.class, WbsSmartAlertSetActivity.class,
                WirelessChnManagerActivity.class, DevAboutSettingActivity.class, DevWiredNetWorkSettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            hub.findViewById(ids[i]).performClick();
            DevSetTestSupport.idle();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
