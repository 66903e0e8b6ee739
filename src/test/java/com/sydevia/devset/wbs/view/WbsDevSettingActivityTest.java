/*
 * Tests the base station settings hub. The first test clicks each entry and checks the activity it
 * starts, with the network entry last. The other two tests read the row for channel 0 through
 * channelRow. One follows an empty channel through the pairing guide into pairing and finds the
 * channel online there. The other starts with a paired camera and deletes it from the hub, after
 * which the same row shows no config again.
 */
package com.sydevia.devset.wbs.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.devicetype.DeviceTypeUtils;
import app.devset.alarmtype.MessageDialog;

import com.lib.FunSDK;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevPsdManageActivity;
import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.devset.DevStorageSettingActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.devset.wbs.wired.view.DevWiredNetWorkSettingActivity;
import com.sydevia.devset.wbs.wirelesschnmanager.view.WirelessChnManagerActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingActivity;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Base station settings hub: each entry opens its screen; the network entry opens the wired network screen once location is allowed; an empty channel leads to pairing, which fills it; a deleted channel's camera leaves it empty at once. */
@RunWith(RobolectricTestRunner.class)
public class WbsDevSettingActivityTest {

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        Application app = DevSetTestSupport.loggedInWithDevice("T4wbshub00000001", DeviceTypeUtils.TYPE_WBS);
        // Location is granted before any click, so the network entry goes straight to the wired
        // network screen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WbsDevSettingActivity hub = Robolectric.buildActivity(WbsDevSettingActivity.class).setup().get();
        DevSetTestSupport.idle();
        // Intents recorded while the hub was set up are cleared. Otherwise the first
        // getNextStartedActivity would return one of those instead of the first click's.
        shadowOf(app).clearNextStartedActivities();
        // These arrays are parallel to screens below: entry i must start activity i. The network
        // state entry is last and depends on the permission granted above.
        int[] ids = {R.id.psd_manage, R.id.storage_manage, R.id.lsi_alert_set, R.id.lsi_wireless_chn_manager, R.id.general, R.id.lsi_network_state};
        Class<?>[] screens = {DevPsdManageActivity.class, DevStorageSettingActivity.class, WbsSmartAlertSetActivity.class,
                WirelessChnManagerActivity.class, DevAboutSettingActivity.class, DevWiredNetWorkSettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            hub.findViewById(ids[i]).performClick();
            // The loop idles after every click so that work posted by the click runs before the
            // started intent is read.
            DevSetTestSupport.idle();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void emptyChannelLeadsToPairingWhichPutsACameraInIt() throws Exception {
        // No pairing is done for this device, so channel 0 starts empty and its row shows
        // TR_No_Config.
        Application app = DevSetTestSupport.loggedInWithDevice("T4wbshub00000024", DeviceTypeUtils.TYPE_WBS);
        WbsDevSettingActivity hub = Robolectric.buildActivity(WbsDevSettingActivity.class).setup().get();
        DevSetTestSupport.idle();
        shadowOf(app).clearNextStartedActivities();
        View row = channelRow(hub.rv_chn_list);
        assertEquals(FunSDK.TS("TR_No_Config"), ((TextView) row.findViewById(R.id.tv_chn_state)).getText().toString());
        row.performClick();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(WirelessPairingGuideActivity.class.getName(), guide.getComponent().getClassName());
        WirelessPairingGuideActivity steps = Robolectric.buildActivity(WirelessPairingGuideActivity.class, guide).setup().get();
        // The guide has three steps. The third click on next starts the pairing screen, whose
        // intent is read just after.
        for (int i = 0; i < 3; i++) {
            steps.findViewById(R.id.btn_next).performClick();
        }
        WirelessPairingActivity pairing = Robolectric.buildActivity(WirelessPairingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        DevSetTestSupport.idle();
        // The row is read from the pairing screen's own channel list, which shows the channel
        // online once pairing runs.
        row = channelRow(pairing.channelList);
        assertEquals(FunSDK.TS("TR_Online"), ((TextView) row.findViewById(R.id.tv_chn_state)).getText().toString());
    }

    @Test
    public void deletedChannelIsEmptyAgain() throws Exception {
        String sn = "T4wbshub00000025";
        DevSetTestSupport.loggedInWithDevice(sn, DeviceTypeUtils.TYPE_WBS);
        // a camera paired into the channel
        FunSDK.DevCmdGeneral(0, sn, 1450, "OPWirelessPairing", 0, 8000, "{\"OPWirelessPairing\":{\"Action\":\"Start\"}}".getBytes(), -1, 0);
        WbsDevSettingActivity hub = Robolectric.buildActivity(WbsDevSettingActivity.class).setup().get();
        DevSetTestSupport.idle();
        View row = channelRow(hub.rv_chn_list);
        assertEquals(FunSDK.TS("TR_Online"), ((TextView) row.findViewById(R.id.tv_chn_state)).getText().toString());
        row.findViewById(R.id.iv_delete_chn).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        DevSetTestSupport.idle();
        // The row is read again from the same hub without reopening it, so the hub must update its
        // list on its own after the delete.
        row = channelRow(hub.rv_chn_list);
        assertEquals(FunSDK.TS("TR_No_Config"), ((TextView) row.findViewById(R.id.tv_chn_state)).getText().toString());
    }

    /**
     * A RecyclerView binds no view holders until it is measured and laid out. The raw ints act as
     * UNSPECIFIED measure specs of size 1080 and 1920, which is enough to bind the first row. With
     * no item at position 0, findViewHolderForAdapterPosition returns null and the itemView access
     * throws.
     */
    private static View channelRow(RecyclerView list) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}
