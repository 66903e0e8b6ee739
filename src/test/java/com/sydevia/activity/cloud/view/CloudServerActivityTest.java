package com.sydevia.activity.cloud.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SnAddDevActivityTest;
import com.sydevia.fragment.device.DeviceFragment;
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
        Intent main = SignIn.account("tacloudserv1");
        SnAddDevActivityTest.addScanned(sn, "Barn");
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        SignIn.idle();
        DeviceFragment f = null;
        for (Fragment x : m.getSupportFragmentManager().getFragments()) {
            if (x instanceof DeviceFragment) {
                f = (DeviceFragment) x;
            }
        }
        SignIn.clearStarted();
        SignIn.tap(f.listAdapter.getView(0, null, f.listView).findViewById(R.id.btn_fun_more));
        SignIn.tap(f.functionDialog.getView().findViewById(R.id.dev_cloud));
        Intent next = SignIn.nextStarted();
        assertEquals(CloudServerActivity.class.getName(), next.getComponent().getClassName());

        CloudServerActivity screen = Robolectric.buildActivity(CloudServerActivity.class, next).setup().get();
        SignIn.idle();
        LocalCloudServerFragment cloud = (LocalCloudServerFragment)
                screen.getSupportFragmentManager().findFragmentById(R.id.devices_cloud_server_content);
        RecyclerView list = cloud.deviceListView;
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        SignIn.tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent web = SignIn.nextStarted();
        assertEquals(CloudWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(sn, web.getStringExtra("devId"));
    }
}
