package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.sydevia.TestSession;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Developer mode: the body trigger shows as the device holds it, and switched off is written to the device with the other settings. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperActivityTest {

    @Test
    public void hiddenRowOfTheAdvancedSettingsOpensItAndItSaves() throws Exception {
        String sn = "ta00developer002";
        DevSettingActivity hub = DevSetTestSupport.hubFromMenu(TestSession.loginWithDevice("tadeveloper2", sn, 0));
        hub.advancedSetItem.performClick();
        Intent advanced = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DevAdvancedSettingActivity settings = Robolectric.buildActivity(DevAdvancedSettingActivity.class, advanced).setup().get();
        TestSession.idle();
        // quick taps on the empty part of the screen show the hidden rows
        for (int i = 0; i < 11; i++) {
            settings.rootLayout.performClick();
        }
        assertEquals(View.VISIBLE, settings.hiddenLayout.getVisibility());
        settings.findViewById(R.id.developer_mode).performClick();
        Intent developer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DeveloperActivity a = Robolectric.buildActivity(DeveloperActivity.class, developer).setup().get();
        TestSession.idle();
        // the check box shows the device's body trigger (on); one tap turns it off
        assertTrue(((CheckBox) a.findViewById(R.id.body_trigger_switch)).isChecked());
        a.findViewById(R.id.body_trigger_switch).performClick();
        ((XTitleBar) a.findViewById(R.id.developer_title)).rightTv.performClick();
        TestSession.idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertFalse(JSON.parseObject(DevSetTestSupport.config(sn, "Alarm.PIR", 0)).getBooleanValue("Enable"));
        assertTrue(a.isFinishing());
    }
}
