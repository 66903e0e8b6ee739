/*
 * Follows a door-lock user from the push list into the editor and back. A finger user is seeded in
 * DoorLockAuthManage and the list's first row is clicked. The intent that click starts is used to
 * build the editor activity, whose switch is flipped and saved from the title bar. The editor's
 * RESULT_OK is then handed back to the list with receiveResult, because Robolectric does not route
 * results between activities built separately. Afterwards the first row must show the localised
 * Open text.
 */
package com.sydevia.devset.doorlock.pushmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.devicetype.DeviceTypeUtils;

import com.lib.FunSDK;
import com.sydevia.devset.DevSetTestSupport;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Door lock push manager: a user picked in the list gets message push switched on in the editor, and the list shows it on. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerActivityTest {

    @Test
    public void userPushEnabledSaved() throws Exception {
        String sn = "T4lockpush000001";
        Application app = DevSetTestSupport.loggedInWithDevice(sn, DeviceTypeUtils.TYPE_DOORLOCK);
        FunSDK.DevSetConfigByJson(0, sn, "DoorLockAuthManage",
                "[{\"DoorLockID\":\"L1\",\"FingerManger\":{\"General\":[{\"NickName\":\"Ann\",\"Serial\":\"07\"}]}}]", -1, 8000, 0);
        DevSetTestSupport.idle();
        PushManagerActivity list = Robolectric.buildActivity(PushManagerActivity.class).setup().get();
        DevSetTestSupport.idle();
        // performItemClick with a null view, position 0 and id 0 selects the only seeded user.
        list.userListView.performItemClick(null, 0, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        PushManagerEditActivity edit = Robolectric.buildActivity(PushManagerEditActivity.class, next).setup().get();
        edit.switchItem.rightImage.performClick();
        ((XTitleBar) edit.findViewById(R.id.doorlock_push_manager_edit_title)).rightTv.performClick();
        DevSetTestSupport.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // back on the list, the user's push shows switched on
        shadowOf(list).receiveResult(next, Activity.RESULT_OK, null);
        DevSetTestSupport.idle();
        // The row is built directly from the adapter rather than taken from a laid-out list; text2
        // is the row's second line.
        View row = list.userAdapter.getView(0, null, list.userListView);
        assertEquals(FunSDK.TS("Open"), ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }
}
