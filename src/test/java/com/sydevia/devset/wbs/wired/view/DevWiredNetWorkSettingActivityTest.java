/*
 * Opens the wired network screen of a base station and checks the address loaded from the device.
 * It switches DHCP off, enters a fixed address and saves. It then checks the stored host address
 * and DHCP flag, and that the screen closes.
 */
package com.sydevia.devset.wbs.wired.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.devicetype.DeviceTypeUtils;

import com.alibaba.fastjson.JSON;
import com.sydevia.devset.DevSetTestSupport;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Wired network of a base station: the device's address shown, a fixed address saved with DHCP off. */
@RunWith(RobolectricTestRunner.class)
public class DevWiredNetWorkSettingActivityTest {

    @Test
    public void fixedAddressSaved() throws Exception {
        String sn = "T4wired000000001";
        DevSetTestSupport.loggedInWithDevice(sn, DeviceTypeUtils.TYPE_WBS);
        DevWiredNetWorkSettingActivity a = Robolectric.buildActivity(DevWiredNetWorkSettingActivity.class).setup().get();
        DevSetTestSupport.idle();
        assertEquals("192.168.1.100", a.ipInput.getEditText());
        // Clicking the DHCP item toggles it off from the loaded state. The address field is then
        // set and saved along with it.
        a.findViewById(R.id.lsi_dhcp_enable).performClick();
        a.ipInput.setEditText("192.168.1.120");
        a.titleBar.rightTv.performClick();
        DevSetTestSupport.idle();
        // HostIP is stored as a hex string rather than in dotted form. It is compared ignoring
        // case, so either letter case passes.
        assertTrue("0x7801A8C0".equalsIgnoreCase(JSON.parseObject(DevSetTestSupport.config(sn, "NetWork.NetCommon", -1)).getString("HostIP")));
        assertFalse(JSON.parseObject(DevSetTestSupport.config(sn, "NetWork.NetDHCP", -1)).getBooleanValue("Enable"));
        assertTrue(a.isFinishing());
    }
}
