package com.sydevia.activity.wbs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mobile.main.MyApplication;
import com.sydevia.T3Session;
import com.xmtech.anysee.pro.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base-station live view: the base-station panel is shown and its snapshot button saves a picture. */
@RunWith(RobolectricTestRunner.class)
public class WbsMonitorActivityTest {

    @Test
    public void showsBaseStationPanelAndSnapshots() throws Exception {
        String sn = "g2wbs00000000001";
        int type = 305201153;
        T3Session.loginWithDevice("g2wbs001", sn, type);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WbsMonitorActivity.class)
                .putExtra("devChnIds", new int[]{0, 1, 2, 3})
                .putExtra("devChnStates", new int[4])
                .putExtra("devIds", new String[]{sn, sn, sn, sn})
                .putExtra("devTypes", new int[]{type, type, type, type});
        WbsMonitorActivity monitor = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup().get();
        T3Session.idle();
        WbsMonitorBottomFragment panel = (WbsMonitorBottomFragment) monitor.getSupportFragmentManager()
                .findFragmentByTag(WbsMonitorBottomFragment.class.getName());
        assertTrue(panel.isVisible());
        assertTrue(monitor.bottomFragment.isHidden());
        File dir = new File(MyApplication.snapshotPath);
        int before = dir.exists() ? dir.list().length : 0;
        panel.getView().findViewById(R.id.monitor_snapshot).performClick();
        T3Session.idle();
        assertEquals(before + 1, dir.list().length);
    }
}
