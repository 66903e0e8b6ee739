/*
 * Opens the storage screen, taps format and confirms in the MessageDialog that appears. It then
 * reads StorageInfo back through FunSDK to compare each partition's space figures.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.devset.alarmtype.MessageDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Storage: formatting clears every partition of the card. */
@RunWith(RobolectricTestRunner.class)
public class DevStorageSettingActivityTest {

    @Test
    public void formatClearsCard() throws Exception {
        String sn = "T4storage0000001";
        DevSetTestSupport.loggedInWithDevice(sn, 0);
        DevStorageSettingActivity a = Robolectric.buildActivity(DevStorageSettingActivity.class).setup().get();
        DevSetTestSupport.idle();
        a.findViewById(R.id.sto_fat).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FunSDK.TS("format_s"), ShadowToast.getTextOfLatestToast());
        for (Object p : JSON.parseArray(DevSetTestSupport.config(sn, "StorageInfo", -1)).getJSONObject(0).getJSONArray("Partition")) {
            // Both values are compared as strings, so after formatting RemainSpace must match
            // TotalSpace exactly as the device reports them.
            assertEquals(((JSONObject) p).getString("TotalSpace"), ((JSONObject) p).getString("RemainSpace"));
        }
    }
}
