/*
 * Adds a reserved call to an IDR doorbell. The list's title button starts the call editor, which
 * is built from that intent and saved unchanged with its own title button. The stored
 * Consumer.ReserveWakeUp array must then start with an entry named with the translated
 * Call_Reservation text plus 1. After the list is told the device was configured, it must show one
 * item.
 */
package com.sydevia.devset.idr.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.devicetype.DeviceTypeUtils;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.sydevia.devset.DevSetTestSupport;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reserved calls of a doorbell: a call added from the list is stored on the device and listed. */
@RunWith(RobolectricTestRunner.class)
public class CallListActivityTest {

    @Test
    public void addedCallStoredAndListed() throws Exception {
        String sn = "T4idrcalls000001";
        Application app = DevSetTestSupport.loggedInWithDevice(sn, DeviceTypeUtils.TYPE_IDR);
        CallListActivity list = Robolectric.buildActivity(CallListActivity.class).setup().get();
        DevSetTestSupport.idle();
        ((XTitleBar) list.findViewById(R.id.dev_set_title)).getRightBtn().performClick();
        // The list's right button queued this intent, and it is read to build the editor with the
        // extras the list gave it.
        Intent next = shadowOf(app).getNextStartedActivity();
        CallSetActivity set = Robolectric.buildActivity(CallSetActivity.class, next).setup().get();
        DevSetTestSupport.idle();
        ((XTitleBar) set.findViewById(R.id.dev_set_title)).getRightBtn().performClick();
        DevSetTestSupport.idle();
        assertTrue(set.isFinishing());
        // The default name is the translated prefix followed by 1 for this first call.
        assertEquals(FunSDK.TS("Call_Reservation") + "1",
                JSON.parseArray(DevSetTestSupport.config(sn, "Consumer.ReserveWakeUp", -1)).getJSONObject(0).getString("Name"));
        // onDeviceConfigured(0) is called on the list by hand, and idling follows before its
        // adapter's items are counted.
        list.onDeviceConfigured(0);
        DevSetTestSupport.idle();
        assertEquals(1, list.adapter.getItemCount());
    }
}
