package com.sydevia.devset.doorlock.scenemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.devicetype.DeviceTypeUtils;

import com.lib.FunSDK;
import com.sydevia.devset.DevSetTestSupport;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    private static String title(SceneActivity a) {
        SceneFragment f = (SceneFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        return ((XTitleBar) f.rootView11.findViewById(R.id.dev_set_title)).getTitleText();
    }
}
