/*
 * Walks the three steps of the base station pairing guide, checking which text each step shows and
 * that the title leaves room for the back control. It then checks that the guide starts pairing
 * with the same devId. Finally it opens the pairing screen, which offers a stop button that closes
 * it.
 */
package com.sydevia.devset.wirelesspairing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import app.devicetype.DeviceTypeUtils;

import com.lib.FunSDK;
import com.sydevia.devset.DevSetTestSupport;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Wireless pairing of a base station: the guide's three steps lead to pairing, which runs until stopped. */
@RunWith(RobolectricTestRunner.class)
public class WirelessPairingGuideActivityTest {

    @Test
    public void guideLeadsToPairing() throws Exception {
        String sn = "T4pairing0000001";
        Application app = DevSetTestSupport.loggedInWithDevice(sn, DeviceTypeUtils.TYPE_WBS);
        WirelessPairingGuideActivity guide = Robolectric.buildActivity(WirelessPairingGuideActivity.class,
                new Intent(app, WirelessPairingGuideActivity.class).putExtra("devId", sn)).setup().get();
        // On each pass the step's texts are checked before next is clicked. The third click leaves
        // the guide and starts pairing.
        for (int i = 0; i < 3; i++) {
            // each step shows only its own text
            assertEquals(i == 0, guide.findViewById(R.id.tv_add_dev_by_wifi_ll_1).isShown());
            assertEquals(i == 2, guide.findViewById(R.id.tv_start_pairing_tips_1).isShown());
            guide.findViewById(R.id.btn_next).performClick();
        }
        // the last step's long title has no room under Back (it ends in "..." on a narrow screen)
        ViewGroup.MarginLayoutParams titleRoom = (ViewGroup.MarginLayoutParams) guide.titleBar.titleView.getLayoutParams();
        // The title's left margin must be at least the width of the back container, so the title
        // cannot be drawn under it.
        assertTrue(titleRoom.leftMargin >= guide.titleBar.leftContainer.getWidth());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WirelessPairingActivity.class.getName(), next.getComponent().getClassName());
        // The serial is forwarded as devId, so the pairing screen acts on the same device.
        assertEquals(sn, next.getStringExtra("devId"));
        WirelessPairingActivity pairing = Robolectric.buildActivity(WirelessPairingActivity.class, next).setup().get();
        DevSetTestSupport.idle();
        // Right after it opens, the pairing screen already shows the stop label, so pairing is
        // running. Clicking the button finishes the screen.
        assertEquals(FunSDK.TS("TR_Stop_Pairing"), pairing.btnConfig.getText().toString());
        pairing.btnConfig.performClick();
        assertTrue(pairing.isFinishing());
    }
}
