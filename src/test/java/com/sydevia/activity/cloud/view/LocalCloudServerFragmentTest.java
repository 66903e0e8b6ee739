package com.sydevia.activity.cloud.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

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
        Intent main = SignIn.account("t2cloud");
        SnAddDevActivityTest.addScanned(sn, "Yard");
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        SignIn.idle();
        SignIn.tap(m.cloudServerButton);
        LocalCloudServerFragment f = m.cloudServerFragment;
        RecyclerView list = f.deviceListView;
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        SignIn.clearStarted();
        SignIn.tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent web = SignIn.nextStarted();
        assertEquals(CloudWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(sn, web.getStringExtra("devId"));
    }
}
