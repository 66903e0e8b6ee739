/*
 * Covers two ways into the intelligent vigilance screen. Opened directly for a device of type 0,
 * its enable box must be enabled, and a click saves with no separate save button, storing Enable
 * true in Alarm.IntellAlertAlarm. In the second path the screen is reached as the human detection
 * rule of the alarm push screen. Detection is switched on, and the area row starts the alert
 * drawing screen for a result. A quadrilateral is chosen and saved there, and the result is fed
 * back to the rule screen. That screen must store Detect.HumanDetection whose first PedRule has
 * RuleType 1 and four points.
 */
package com.sydevia.devset.intelligentvigilance.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.TestSession;
import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alert.view.AlertSetActivity;
import com.sydevia.devset.alert.view.AlertSetFunctionFragment;
import com.sydevia.devset.alert.view.AlertSetPreviewFragment;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Intelligent vigilance: switched on, it is stored in the device's Alarm.IntellAlertAlarm; its rule mode stores the area drawn on the smart alert screen as the human detection rule. */
@RunWith(RobolectricTestRunner.class)
public class IntelligentVigilanceActivityTest {

    @Test
    public void switchedOnSaved() throws Exception {
        String sn = "TBvigilance00001";
        DevSetTestSupport.loggedInWithDevice(sn, 0);
        IntelligentVigilanceActivity a = Robolectric.buildActivity(IntelligentVigilanceActivity.class).setup().get();
        DevSetTestSupport.idle();
        assertTrue(a.enableBox.isEnabled());
        // The click alone saves, since no title bar button is pressed before the toast is checked.
        a.enableBox.performClick();
        DevSetTestSupport.idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(JSON.parseObject(DevSetTestSupport.config(sn, "Alarm.IntellAlertAlarm", 0)).getBooleanValue("Enable"));
    }

    @Test
    public void humanDetectionRuleAreaDrawnAndSaved() throws Exception {
        String sn = "TBvigilancerule1";
        MainActivity m = TestSession.loginWithDevice("tbvigilrule1", sn, 0);
        // The ability is declared before the hub is built, so the alarm screen set up below
        // already has it.
        DevSetTestSupport.ability(sn, "AlarmFunction", "PEAInHumanPed");
        DevSettingActivity hub = DevSetTestSupport.hubFromMenu(m);
        hub.alarmItem.performClick();
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DevAlarmPushSetActivity alarm = Robolectric.buildActivity(DevAlarmPushSetActivity.class, push).setup().get();
        TestSession.idle();
        // Detection is switched on and idled before the rule row is clicked.
        alarm.findViewById(R.id.lsi_detect_switch).performClick();
        TestSession.idle();
        alarm.findViewById(R.id.lsi_human_detection_rule).performClick();
        Intent ruleIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        IntelligentVigilanceActivity rule = Robolectric.buildActivity(IntelligentVigilanceActivity.class, ruleIntent).setup().get();
        TestSession.idle();
        rule.areaItem.performClick();
        // The area row starts the drawing screen for a result, so the intent is taken from the
        // rule activity's own record rather than the application's.
        Intent draw = shadowOf(rule).getNextStartedActivityForResult().intent;
        AlertSetActivity alert = Robolectric.buildActivity(AlertSetActivity.class, draw).setup().get();
        TestSession.idle();
        AlertSetFunctionFragment function = (AlertSetFunctionFragment) alert.getSupportFragmentManager().findFragmentById(R.id.devset_alert_set_function);
        ((AlertSetPreviewFragment) alert.getSupportFragmentManager().findFragmentById(R.id.devset_alert_set_preview)).shapeView.layout(0, 0, 400, 300);
        // onItemClick is called directly with a null view, position 1 and the TR_Quadrilateral
        // key, after the preview's shape view was given a 400 by 300 layout.
        function.onItemClick(null, 1, "TR_Quadrilateral");
        function.saveButton.performClick();
        // Robolectric does not pass results between built activities, so the drawing screen's
        // result code and intent are handed to the rule screen by hand, together with the request
        // intent.
        shadowOf(rule).receiveResult(draw, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
        TestSession.idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        JSONObject pedRule = JSON.parseObject(DevSetTestSupport.config(sn, "Detect.HumanDetection", 0)).getJSONArray("PedRule").getJSONObject(0);
        assertEquals(1, pedRule.getIntValue("RuleType"));
        // The first PedRule holds the four corners of the drawn quadrilateral.
        assertEquals(4, pedRule.getJSONArray("Points").size());
    }
}
