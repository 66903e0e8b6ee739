/*
 * Opens the doorbell password-and-permissions screen and clicks its two entries. It expects the
 * password management screen and then the contacts screen to start. Each click is checked at once
 * with getNextStartedActivity, which returns and removes one intent.
 */
package com.sydevia.devset.idr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import app.devicetype.DeviceTypeUtils;

import com.sydevia.devset.DevPsdManageActivity;
import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.devset.idr.contacts.ContactsActivity;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Doorbell password and permissions: its entries open the password and contacts screens. */
@RunWith(RobolectricTestRunner.class)
public class PassAndPermActivityTest {

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        Application app = DevSetTestSupport.loggedInWithDevice("T4passperm000001", DeviceTypeUtils.TYPE_IDR);
        PassAndPermActivity a = Robolectric.buildActivity(PassAndPermActivity.class).setup().get();
        DevSetTestSupport.idle();
        a.findViewById(R.id.change_password).performClick();
        // The started-activity record is not cleared after setup here, unlike the hub tests.
        assertEquals(DevPsdManageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.change_person).performClick();
        assertEquals(ContactsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
