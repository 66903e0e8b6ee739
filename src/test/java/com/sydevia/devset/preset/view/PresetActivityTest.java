/*
 * Covers the preset screen, reached both from a device's smart-device settings and opened
 * directly. The open helper builds it for a logged-in type 0 device with SMART_TYPE 0 after
 * initialising the application. The long test goes hub, smart devices, preset intro, presets, and
 * adds two presets with three seconds of main-looper time after each. Both the screen's list and
 * Uart.PTZPreset must then hold two, and a screen rebuilt from the same intent must show two
 * again. The other test adds before any preview plays and expects the video_not_play toast with
 * nothing stored.
 */
package com.sydevia.devset.preset.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.TestSession;
import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.smartdevice.view.SmartDeviceAlarmActivity;
import com.xmtech.anysee.pro.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Presets: adding one is stored on the device once the preview plays, and refused before; reopened, the screen lists those added. */
@RunWith(RobolectricTestRunner.class)
public class PresetActivityTest {

    private ActivityController<PresetActivity> open(String sn) throws Exception {
        Application app = DevSetTestSupport.loggedInWithDevice(sn, 0);
        MyApplication.getInstance().initApp();
        Intent intent = new Intent(app, PresetActivity.class).putExtra("SMART_TYPE", 0);
        return Robolectric.buildActivity(PresetActivity.class, intent).setup();
    }

    @Test
    public void presetOfTheSmartDevicesOpensTheIntroThenStoresAPreset() throws Exception {
        String sn = "ta00presetpre001";
        MainActivity m = TestSession.loginWithDevice("tapresetpre1", sn, 0);
        DevSetTestSupport.sensorAlarmCenter(sn);
        DevSettingActivity hub = DevSetTestSupport.hubFromMenu(m);
        hub.smartDeviceItem.performClick();
        SmartDeviceAlarmActivity smart = Robolectric.buildActivity(SmartDeviceAlarmActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TestSession.idle();
        smart.findViewById(R.id.devset_smart_device_preset).performClick();
        PresetPreActivity intro = Robolectric.buildActivity(PresetPreActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        intro.confirmButton.performClick();
        Intent presets = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intro must pass SMART_TYPE 0 on; the default of -1 makes a missing extra fail.
        assertEquals(0, presets.getIntExtra("SMART_TYPE", -1));
        ActivityController<PresetActivity> c = Robolectric.buildActivity(PresetActivity.class, presets).setup();
        TestSession.idle();
        for (int i = 0; i < 2; i++) {
            c.get().mAddPreset.performClick();
            // idleFor moves the main looper's clock forward three seconds and runs whatever falls
            // due, covering delayed work after each add.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        assertEquals(2, c.get().mPresets.size());
        assertEquals(2, JSON.parseArray(DevSetTestSupport.config(sn, "Uart.PTZPreset", 0)).size());
        // The first screen is destroyed before a second is built from the same intent.
        c.pause().stop().destroy();
        // the screen reopened lists both (the first list it read was empty)
        c = Robolectric.buildActivity(PresetActivity.class, presets).setup();
        TestSession.idle();
        assertEquals(2, c.get().mPresets.size());
        c.pause().stop().destroy();
    }

    @Test
    public void addBeforePreviewRefused() throws Exception {
        String sn = "T4preset00000002";
        ActivityController<PresetActivity> c = open(sn);
        // No step before the add starts playback, so the add happens before any video plays.
        DevSetTestSupport.idle();
        c.get().mAddPreset.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(FunSDK.TS("video_not_play"), ShadowToast.getTextOfLatestToast());
        assertEquals(0, JSON.parseArray(DevSetTestSupport.config(sn, "Uart.PTZPreset", 0)).size());
        // The controller is taken through pause, stop and destroy so the screen is torn down at
        // the end of the test.
        c.pause().stop().destroy();
    }
}
