/*
 * Drives the preset flow end to end under Robolectric. It adds a preset from the preset list,
 * opens it for editing with a long press, renames it and checks the stored config, then deletes it
 * from a second edit screen and checks the stored config again. Finally it hands the delete result
 * back to the list and checks that the list is empty. Both edit screens are built from the same
 * intent the long press started, so they act on the same preset.
 */
package com.sydevia.devset.preset.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.devset.alarmtype.MessageDialog;

import com.alibaba.fastjson.JSON;
import com.mobile.main.MyApplication;
import com.sydevia.devset.DevSetTestSupport;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Preset edit: a preset opened from the preset list keeps a new name on the device; deleted, it is cleared on the device and leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class PresetEditActivityTest {

    @Test
    public void deletedPresetCleared() throws Exception {
        String sn = "TBpresetedit0001";
        Application app = DevSetTestSupport.loggedInWithDevice(sn, 0);
        MyApplication.getInstance().initApp();
        Intent intent = new Intent(app, PresetActivity.class).putExtra("SMART_TYPE", 0);
        ActivityController<PresetActivity> list = Robolectric.buildActivity(PresetActivity.class, intent).setup();
        // Two seconds of main-looper time let delayed work from setting up the list finish before
        // the add button is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.get().mAddPreset.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // This clears the intents recorded so far, so SignIn.nextStarted below returns the one
        // that the long press starts and not an earlier one.
        SignIn.clearStarted();
        // a long press on the preset's cell edits it
        RecyclerView cells = list.get().mViewPager.getChildAt(0).findViewById(R.id.recycler_view);
        cells.getChildAt(0).performLongClick();
        Intent toEdit = SignIn.nextStarted();
        assertEquals(PresetEditActivity.class.getName(), toEdit.getComponent().getClassName());
        // The id is read before deletion because the delete result must carry the same value in
        // DELETE_PRESET_ID.
        int id = list.get().mPresets.get(0).presetId;

        // renamed and saved, the preset keeps its new name on the device
        PresetEditActivity rename = Robolectric.buildActivity(PresetEditActivity.class, toEdit).setup().get();
        DevSetTestSupport.idle();
        rename.nameItem.performClick();
        rename.editNameDialog.nameEdit.setText("Gate");
        rename.editNameDialog.okButton.performClick();
        rename.titleBar.rightTv.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Saving a rename ends with result code 242. Deletion below ends with 241, so the two
        // outcomes can be told apart by code alone.
        assertEquals(242, shadowOf(rename).getResultCode());
        assertEquals("Gate", JSON.parseArray(DevSetTestSupport.config(sn, "Uart.PTZPreset", 0)).getJSONObject(0).getString("PresetName"));

        PresetEditActivity edit = Robolectric.buildActivity(PresetEditActivity.class, toEdit).setup().get();
        DevSetTestSupport.idle();
        edit.deleteButton.performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(241, shadowOf(edit).getResultCode());
        // The default of -1 makes a missing extra fail the comparison instead of passing by
        // chance.
        assertEquals(id, shadowOf(edit).getResultIntent().getIntExtra("DELETE_PRESET_ID", -1));
        assertEquals(0, JSON.parseArray(DevSetTestSupport.config(sn, "Uart.PTZPreset", 0)).size());

        // This delivers the delete result to the list as it would arrive on return. The list only
        // drops the preset once it receives this result.
        shadowOf(list.get()).receiveResult(toEdit, 241, shadowOf(edit).getResultIntent());
        DevSetTestSupport.idle();
        assertEquals(0, list.get().mPresets.size());
        // The list controller is torn down so its lifecycle does not carry into later tests.
        list.pause().stop().destroy();
    }
}
