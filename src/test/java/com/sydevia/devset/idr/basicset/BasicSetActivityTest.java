/*
 * Drives the doorbell's basic settings screen the way a user reaches it. A settings hub is built
 * for a logged-in account with one IDR device, its basic_set entry is clicked, and the activity it
 * queued is built from that intent. The rename helper goes through the name row's editor dialog.
 * One test checks that an empty name leaves the row showing the translated "devname" text. The
 * other saves "Porch" with the title bar's right button, then checks that the screen closes, that
 * the device manager's record changed, and that a freshly opened screen shows the new name.
 */
package com.sydevia.devset.idr.basicset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.device.DeviceManager;
import app.devicetype.DeviceTypeUtils;

import com.lib.FunSDK;
import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.fragment.device.SignIn;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The doorbell's basic settings: renaming it from the name row. */
@RunWith(RobolectricTestRunner.class)
public class BasicSetActivityTest {

    /** The basic settings screen as the doorbell settings hub opens it. */
    private static BasicSetActivity open(Application app) {
        Intent intent = new Intent(app, IDRMainSetActivity.class)
                .putExtra("storage", Integer.MIN_VALUE).putExtra("is_activity_destroy_sleep_dev", true);
        IDRMainSetActivity hub = Robolectric.buildActivity(IDRMainSetActivity.class, intent).setup().get();
        DevSetTestSupport.idle();
        // Intents the hub started during setup are dropped, so the next started activity read
        // below is the one the basic_set click queued.
        shadowOf(app).clearNextStartedActivities();
        hub.findViewById(R.id.basic_set).performClick();
        // Robolectric does not launch started activities by itself, so the queued intent is turned
        // into an activity here, carrying the extras the hub put on it.
        BasicSetActivity basic = Robolectric.buildActivity(BasicSetActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        DevSetTestSupport.idle();
        return basic;
    }

    /** Types the name into the name row's dialog and confirms it. */
    private static void rename(BasicSetActivity basic, String name) {
        // Tapping the name row comes first to open its editor, whose text field and OK button are
        // then driven directly.
        SignIn.tap(basic.nameItem);
        basic.nameEditor.nameEdit.setText(name);
        basic.nameEditor.okButton.performClick();
    }

    @Test
    public void emptyNameTakesTheFieldsHint() throws Exception {
        BasicSetActivity basic = open(DevSetTestSupport.loggedInWithDevice("I25idrname000001", DeviceTypeUtils.TYPE_IDR));
        // An empty string is typed and confirmed; the row is then expected to show the translated
        // "devname" text rather than nothing.
        rename(basic, "");
        assertEquals(FunSDK.TS("devname"), basic.nameItem.getRightText());
    }

    @Test
    public void savedNameShowsOnReopenAndInTheList() throws Exception {
        String sn = "I25idrname000002";
        Application app = DevSetTestSupport.loggedInWithDevice(sn, DeviceTypeUtils.TYPE_IDR);
        BasicSetActivity basic = open(app);
        rename(basic, "Porch");
        ((XTitleBar) basic.findViewById(R.id.dev_set_title)).getRightBtn().performClick();
        // The title bar's right button saves, and idling runs the queued save work before the
        // assertions.
        DevSetTestSupport.idle();
        assertTrue(basic.isFinishing());
        // The shared device manager's record is checked, so anything reading the device list sees
        // the new name too.
        assertEquals("Porch", DeviceManager.getInstance().findDevice(sn).getDevName());
        // open(app) builds a new hub and screen for the same app, so the name has to come from
        // stored state rather than from the old screen.
        assertEquals("Porch", open(app).nameItem.getRightText());
    }
}
