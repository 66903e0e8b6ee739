/*
 * Each test logs in with a simulated device and opens the settings hub with no intent, so the hub
 * works on the current device. It then checks which activity a tap starts by reading the
 * application shadow's queue of started intents.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lib.FunSDK;
import com.sydevia.activity.cloud.view.CloudWebActivity;

import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings hub: each entry opens its screen for the current device. */
@RunWith(RobolectricTestRunner.class)
public class DevSettingActivityTest {

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        Application app = DevSetTestSupport.loggedInWithDevice("T4hub00000000001", 0);
        DevSettingActivity hub = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        DevSetTestSupport.idle();
        // ids and screens are parallel arrays: the row at index i must open the screen at the same
        // index, so a new entry needs both arrays extended together.
        int[] ids = {R.id.basic_set, R.id.psd_manage, R.id.dync_alarm, R.id.storage_manage, R.id.record_set, R.id.advanced_set, R.id.general};
        Class<?>[] screens = {DevBasicSettingActivity.class, DevPsdManageActivity.class, DevAlarmPushSetActivity.class,
                DevStorageSettingActivity.class, DevRecordSettingActivity.class, DevAdvancedSettingActivity.class, DevAboutSettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            hub.findViewById(ids[i]).performClick();
            // getNextStartedActivity takes intents off the queue in start order, so each check
            // sees only the intent from the click just made; loggedInWithDevice empties the queue
            // beforehand.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void kitchenRowShowsNotOpenedAndOpensThePurchasePage() throws Exception {
        Application app = DevSetTestSupport.loggedInWithDevice("T4hub00000000024", 0);
        DevSettingActivity hub = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        DevSetTestSupport.idle();
        assertEquals(View.VISIBLE, hub.extAlieleItem.getVisibility());
        assertEquals(FunSDK.TS("not_opened"), hub.extAlieleItem.getRightText());
        hub.extAlieleItem.performClick();
        // Idling lets the row's click handling finish before the started intent is read.
        DevSetTestSupport.idle();
        Intent buy = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudWebActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("ext.aliele", buy.getStringExtra("goodsType"));
    }
}
