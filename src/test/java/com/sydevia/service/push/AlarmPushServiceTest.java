package com.sydevia.service.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.cloud.flow.PushLinkManager;
import app.device.DeviceManager;

import com.sydevia.T3Session;
import com.sydevia.activity.log.AlarmPushLogActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start runs the push service, which starts the push client: a device linked then shows in the push log. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushServiceTest {

    @Test
    public void appStartStartsThePushClientSoLinksAreLogged() throws Exception {
        DeviceManager.getInstance().setSmcInitInfo(null);
        String sn = "g3pushsvc000001";
        T3Session.loginWithDevice("g3pushsvc1", sn, 0);
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while (!AlarmPushService.class.getName().equals((started = shadowOf(app).getNextStartedService()).getComponent().getClassName())) {
            // another service
        }
        Robolectric.buildService(AlarmPushService.class, started).create().startCommand(0, 1);

        new PushLinkManager(app, null).linkDevice(sn, "", 0);
        T3Session.idle();

        AlarmPushLogActivity log = Robolectric.buildActivity(AlarmPushLogActivity.class).setup().get();
        HashMap<String, String> row = null;
        for (HashMap<String, String> item : log.logItems) {
            if (sn.equals(item.get("devId"))) {
                row = item;
            }
        }
        assertTrue(row.get("tokenId").length() > 0);
        assertEquals(1, DeviceManager.getInstance().getNetType());
    }
}
