package com.sydevia.devset.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.sydevia.devset.DevSetTestSupport;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Alarm and push settings: the alarm switched off is saved to the device's motion detection, and so are the settings on Save. */
@RunWith(RobolectricTestRunner.class)
public class DevAlarmPushSetActivityTest {

    @Test
    public void alarmOffSaved() throws Exception {
        String sn = "T4alarmpush00001";
        DevSetTestSupport.loggedInWithDevice(sn, 0);
        DevAlarmPushSetActivity a = Robolectric.buildActivity(DevAlarmPushSetActivity.class).setup().get();
        DevSetTestSupport.idle();
        // the title's key reads as the English language file gives it
        assertEquals("Smart Alarm", ((XTitleBar) a.findViewById(R.id.xb_dev_alarm_push_title)).getTitleText());
        // Advanced folds away the alarm type, interval, period and sensitivity rows.
        a.findViewById(R.id.lsi_advanced).performClick();
        assertFalse(a.findViewById(R.id.lsi_alarm_mode).isShown());
        a.findViewById(R.id.lsi_alarm_switch).performClick();
        DevSetTestSupport.idle();
        assertFalse(JSON.parseObject(DevSetTestSupport.config(sn, "Detect.MotionDetect", 0)).getBooleanValue("Enable"));
    }

    @Test
    public void saveButtonSavesTheAlarmSettings() throws Exception {
        String sn = "T4alarmpush00002";
        DevSetTestSupport.loggedInWithDevice(sn, 0);
        DevAlarmPushSetActivity a = Robolectric.buildActivity(DevAlarmPushSetActivity.class).setup().get();
        DevSetTestSupport.idle();
        ShadowToast.reset();
        a.findViewById(R.id.xb_dev_alarm_push_title).findViewById(R.id.right_tv).performClick();
        DevSetTestSupport.idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
    }
}
