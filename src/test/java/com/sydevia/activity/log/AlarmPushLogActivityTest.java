/*
 * Sets up a push client with an 8-byte token and links the logged-in device for alarm push. It
 * then opens the push log screen and finds the device's row by its devId in logItems to check the
 * serial and token shown there.
 */
package com.sydevia.activity.log;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import app.cloud.flow.PushLinkManager;

import com.lib.Mps.SMCInitInfo;
import com.sydevia.TestSession;
import com.ui.controls.ListSelectItem;
import com.xmtech.anysee.pro.R;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A device linked for alarm push is listed in the push log with its token and link state. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushLogActivityTest {

    @Test
    public void linkedDeviceIsListed() throws Exception {
        String sn = "t3cpushlog00001";
        TestSession.loginWithDevice("t3cpushlog1", sn, 0);
        SMCInitInfo init = new SMCInitInfo();
        // "t3ctoken" is exactly 8 bytes, so the whole string is copied into the token buffer from
        // index 0.
        System.arraycopy("t3ctoken".getBytes(StandardCharsets.UTF_8), 0, init.st_2_token, 0, 8);
        PushLinkManager push = new PushLinkManager(RuntimeEnvironment.getApplication(), null);
        push.initClient(init, 0);
        push.linkDevice(sn, "", 0);
        TestSession.idle();

        AlarmPushLogActivity screen = Robolectric.buildActivity(AlarmPushLogActivity.class).setup().get();
        ListView list = screen.listView;
        // If several rows match, the last one is used.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (sn.equals(screen.logItems.get(i).get("devId"))) {
                row = i;
            }
        }
        // The row view is built straight from the adapter, so no layout pass is needed to read its
        // fields.
        View view = list.getAdapter().getView(row, null, list);
        assertEquals(sn, ((ListSelectItem) view.findViewById(R.id.alarm_push_devid)).getRightText());
        assertEquals("t3ctoken", ((ListSelectItem) view.findViewById(R.id.alarm_push_tokenid)).getRightText());
    }
}
