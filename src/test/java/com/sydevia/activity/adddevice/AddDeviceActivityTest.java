package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import app.device.DeviceManager;

import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ways of adding: a device found on the LAN. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {

    @Test
    public void deviceFoundOnTheLanIsAddedToTheAccount() throws Exception {
        SignIn.account("t2lan");
        AddDeviceActivity a = Robolectric.buildActivity(AddDeviceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class)).setup().get();
        SignIn.idle();
        SignIn.tap(a.findViewById(R.id.lis_add_by_lan));
        Dialog search = ShadowDialog.getLatestDialog();
        ListView list = search.findViewById(R.id.search_dev_list);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        int first = list.getHeaderViewsCount();
        assertTrue(list.getAdapter().getCount() > first + list.getFooterViewsCount());
        String sn = ((TextView) list.getChildAt(first).findViewById(R.id.ip_sn_tv)).getText().toString();
        list.performItemClick(list.getChildAt(first), first, list.getItemIdAtPosition(first));
        SignIn.idle();
        assertEquals(MainActivity.class.getName(), SignIn.nextStarted().getComponent().getClassName());
        assertEquals(FunSDK.TS("Add_dev_s"), ShadowToast.getTextOfLatestToast());
        assertTrue(sn, DeviceManager.getInstance().hasDeviceMac(sn));
        Object[] relogin = SignIn.ask(h -> FunSDK.SysGetDevList(h, "t2lan", SignIn.PWD, 0));
        assertEquals(1, relogin[0]);
    }
}
