/*
 * Tests the cloud tab of MainActivity. Each test signs in to a fresh account, adds one device by
 * its serial, builds MainActivity and taps the cloud button. It then checks the tab's device list,
 * a row's service states, or the coupon image. Taps that should open a page are checked through
 * the next started intent, after SignIn.clearStarted drops the intents recorded during startup.
 */
package com.sydevia.activity.cloud.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.cloud.adapter.CloudServiceAdapter;

import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SnAddDevActivityTest;
import com.sydevia.fragment.device.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cloud tab: the account's devices with their cloud service, and the service page of one. */
@RunWith(RobolectricTestRunner.class)
public class LocalCloudServerFragmentTest {

    @Test
    public void deviceIsListedAndOpensItsServicePage() throws Exception {
        String sn = "5b1e7c9a3d0f0601";
        // SignIn.account returns the intent used to start MainActivity for that account.
        Intent main = SignIn.account("t2cloud");
        // The device is added before MainActivity is built, so the cloud tab lists it at startup.
        SnAddDevActivityTest.addScanned(sn, "Yard");
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        SignIn.idle();
        SignIn.tap(m.cloudServerButton);
        LocalCloudServerFragment f = m.cloudServerFragment;
        RecyclerView list = f.deviceListView;
        list.measure(1080, 1920);
        // A layout pass is needed before findViewHolderForAdapterPosition can return a holder.
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        // Without clearing, nextStarted could return an intent recorded while MainActivity was
        // starting.
        SignIn.clearStarted();
        SignIn.tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent web = SignIn.nextStarted();
        assertEquals(CloudWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(sn, web.getStringExtra("devId"));
    }

    @Test
    public void rowShowsCloudStorageNotOpenedAndNoCellularForADeviceWithout4G() throws Exception {
        Intent main = SignIn.account("t24cloudrow");
        SnAddDevActivityTest.addScanned("5b1e7c9a3d0f0621", "Porch");
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        SignIn.idle();
        SignIn.tap(m.cloudServerButton);
        RecyclerView list = m.cloudServerFragment.deviceListView;
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        CloudServiceAdapter.ServiceViewHolder row = (CloudServiceAdapter.ServiceViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, row.storageItem.getVisibility());
        // The storage row is shown with the not-opened text, compared in the loaded language
        // through FunSDK.TS.
        assertEquals(FunSDK.TS("TR_Cloud_Storage_Not_Open_Tips"), row.storageStateView.getText().toString());
        // The test name ties the hidden flow row to a device without 4G.
        assertEquals(View.GONE, row.flowItem.getVisibility());
    }

    @Test
    public void couponEntryOpensTheCouponPageOfTheOwnDevice() throws Exception {
        String sn = "5b1e7c9a3d0f0611";
        Intent main = SignIn.account("t2bcoupon");
        SnAddDevActivityTest.addScanned(sn, "Gate");
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        SignIn.idle();
        SignIn.tap(m.cloudServerButton);
        LocalCloudServerFragment f = m.cloudServerFragment;
        // The coupon image must be visible before it is tapped, because a tap on a hidden view
        // would prove nothing.
        assertEquals(View.VISIBLE, f.couponsImage.getVisibility());
        SignIn.clearStarted();
        SignIn.tap(f.couponsImage);
        Intent web = SignIn.nextStarted();
        assertEquals(CloudWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(sn, web.getStringExtra("devId"));
        // The route extra selects the coupon page inside the same CloudWebActivity that the device
        // rows open.
        assertEquals("coupon", web.getStringExtra("route"));
        // Defaults to false, so the test fails if the extra is missing.
        assertTrue(web.getBooleanExtra("is_activity_destroy_sleep_dev", false));
    }
}
