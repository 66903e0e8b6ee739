package com.sydevia.devset.onekeyshading.view;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.sydevia.devset.DevSetTestSupport;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** One-key mask: switched on and saved to the device. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyShadingActivityTest {

    @Test
    public void maskOnSaved() {
        String sn = "T4mask0000000001";
        DevSetTestSupport.loggedInWithDevice(sn, 0);
        OneKeyShadingActivity a = Robolectric.buildActivity(OneKeyShadingActivity.class).setup().get();
        DevSetTestSupport.idle();
        ((ListSelectItem) a.findViewById(R.id.open_shelter)).rightImage.performClick();
        ((XTitleBar) a.findViewById(R.id.one_key_shading_title)).rightTv.performClick();
        DevSetTestSupport.idle();
        assertTrue(JSON.parseObject(DevSetTestSupport.config(sn, "General.EldaVikVideo", 0)).getBooleanValue("Enable"));
    }
}
