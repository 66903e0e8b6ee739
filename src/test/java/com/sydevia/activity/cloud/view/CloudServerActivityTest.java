/*
 * Follows the device menu's cloud entry to CloudServerActivity. It finds the
 * LocalCloudServerFragment in the content container and lays out its device list. It checks that
 * the list holds exactly the one device, and that tapping it starts CloudWebActivity for that
 * serial.
 */
package com.sydevia.activity.cloud.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.sydevia.fragment.device.DeviceFragmentTest;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cloud services screen opened from the device menu: it lists the device and opens its service page. */
@RunWith(RobolectricTestRunner.class)
public class CloudServerActivityTest {

    @Test
    public void menuCloudOpensTheServicePageOfTheDevice() throws Exception {
        String sn = "ta00cloudserv001";
        // listWith signs in, names the device Barn and returns the intent fired by the cloud menu
        // item.
        Intent next = DeviceFragmentTest.fromMenu(DeviceFragmentTest.listWith("tacloudserv1", sn, "Barn"), R.id.dev_cloud);
        assertEquals(CloudServerActivity.class.getName(), next.getComponent().getClassName());

        CloudServerActivity screen = Robolectric.buildActivity(CloudServerActivity.class, next).setup().get();
        SignIn.idle();
        LocalCloudServerFragment cloud = (LocalCloudServerFragment)
                screen.getSupportFragmentManager().findFragmentById(R.id.devices_cloud_server_content);
        RecyclerView list = cloud.deviceListView;
        // Raw ints are passed as measure specs; 1080 has no mode bits, so it is read as
        // UNSPECIFIED with size 1080, and likewise 1920.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // The account holds only this device, so exactly one row is expected.
        assertEquals(1, list.getAdapter().getItemCount());
        SignIn.tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent web = SignIn.nextStarted();
        assertEquals(CloudWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(sn, web.getStringExtra("devId"));
    }
}
