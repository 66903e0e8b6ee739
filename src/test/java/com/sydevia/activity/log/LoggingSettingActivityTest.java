/*
 * Changes the log settings page, saves with the title bar's right button, then builds a fresh page
 * to see what it reads back. One test sets port 9922 and toggles the network-log switch. The other
 * empties the port and expects the stored port to show again while the switch state is still
 * saved.
 */
package com.sydevia.activity.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.sydevia.TestSession;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log settings: a changed port and a switched-on network log are kept and shown when the page opens again; an emptied port keeps the stored one. */
@RunWith(RobolectricTestRunner.class)
public class LoggingSettingActivityTest {

    @Test
    public void savedSettingsShowAgain() throws Exception {
        TestSession.loginWithDevice("t3logset1", "t3logset00000001", 0);
        LoggingSettingActivity page = Robolectric.buildActivity(LoggingSettingActivity.class).setup().get();
        page.portEdit.setText("9922");
        // Toggles the network-log image; the reopened page is expected to read back 4 for it.
        page.findViewById(R.id.iv_net_show).performClick();
        ((XTitleBar) page.findViewById(R.id.log_setting)).rightBtn.performClick();
        assertTrue(page.isFinishing());

        LoggingSettingActivity again = Robolectric.buildActivity(LoggingSettingActivity.class).setup().get();
        assertEquals("9922", ((EditText) again.findViewById(R.id.et_logging_setting_port)).getText().toString());
        assertEquals(4, again.getIntValue(R.id.iv_net_show));
    }

    @Test
    public void emptyPortKeepsTheStoredPortAndSavesTheSwitches() throws Exception {
        TestSession.loginWithDevice("t3logset2", "t3logset00000002", 0);
        LoggingSettingActivity page = Robolectric.buildActivity(LoggingSettingActivity.class).setup().get();
        // The port shown on open is the stored one, kept here to compare after the empty save.
        String port = page.portEdit.getText().toString();
        page.portEdit.setText("");
        page.findViewById(R.id.iv_net_show).performClick();
        // The switch value after the toggle is captured instead of hard-coded, since it depends on
        // what was stored before.
        int net = page.getIntValue(R.id.iv_net_show);
        ((XTitleBar) page.findViewById(R.id.log_setting)).rightBtn.performClick();
        assertTrue(page.isFinishing());

        LoggingSettingActivity again = Robolectric.buildActivity(LoggingSettingActivity.class).setup().get();
        assertEquals(port, again.portEdit.getText().toString());
        assertEquals(net, again.getIntValue(R.id.iv_net_show));
    }
}
