package com.sydevia.devset.doorlock.scenemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.devicetype.DeviceTypeUtils;

import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.T3Session;
import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.devset.DevSettingActivity;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Door lock scene mode: each scene opens its page, and back returns to the choices. */
@RunWith(RobolectricTestRunner.class)
public class SceneActivityTest {

    @Test
    public void scenesOpenTheirPages() throws Exception {
        DevSetTestSupport.loggedInWithDevice("T4lockscene00001", DeviceTypeUtils.TYPE_DOORLOCK);
        SceneActivity a = Robolectric.buildActivity(SceneActivity.class).setup().get();
        DevSetTestSupport.idle();
        a.passItem.performClick();
        DevSetTestSupport.idle();
        assertEquals(FunSDK.TS("Channel_Mode"), title(a));
        a.onBackPressed();
        DevSetTestSupport.idle();
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.fragment_content));
        a.noDisturbItem.performClick();
        DevSetTestSupport.idle();
        assertEquals(FunSDK.TS("Scene_Ignore_Mode"), title(a));
    }

    @Test
    public void sceneRowOfTheSettingsOfALockHolderOpensTheScenes() throws Exception {
        String sn = "ta00lockscene002";
        MainActivity m = T3Session.loginWithDevice("talockscene2", sn, 0);
        DevSetTestSupport.ability(sn, "OtherFunction", "SupportDoorLock");
        FunSDK.DevSetConfigByJson(0, sn, "Consumer.IsDoorLockAdded", "{\"ADD\":true,\"DoorLockID\":[\"lock01\"]}", -1, 8000, 0);
        DevSettingActivity hub = DevSetTestSupport.hubFromMenu(m);
        assertEquals(View.VISIBLE, hub.doorLockSceneItem.getVisibility());
        hub.doorLockSceneItem.performClick();
        Intent scenes = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SceneActivity a = Robolectric.buildActivity(SceneActivity.class, scenes).setup().get();
        T3Session.idle();
        a.noDisturbItem.performClick();
        T3Session.idle();
        assertEquals(FunSDK.TS("Scene_Ignore_Mode"), title(a));
    }

    private static String title(SceneActivity a) {
        SceneFragment f = (SceneFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        return ((XTitleBar) f.rootView11.findViewById(R.id.dev_set_title)).getTitleText();
    }
}
