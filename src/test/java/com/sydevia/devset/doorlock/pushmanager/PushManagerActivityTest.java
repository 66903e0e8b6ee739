package com.sydevia.devset.doorlock.pushmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.devicetype.DeviceTypeUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.sydevia.devset.DevSetTestSupport;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Door lock push manager: a user picked in the list gets message push switched on in the editor. */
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
        list.userListView.performItemClick(null, 0, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        PushManagerEditActivity edit = Robolectric.buildActivity(PushManagerEditActivity.class, next).setup().get();
        edit.switchItem.rightImage.performClick();
        ((XTitleBar) edit.findViewById(R.id.doorlock_push_manager_edit_title)).rightTv.performClick();
        DevSetTestSupport.idle();
        JSONObject stored = JSON.parseObject(DevSetTestSupport.config(sn, "MessagePushAuth", -1));
        assertTrue(stored.getBooleanValue("MessagePushEnable"));
        assertEquals("07", stored.getString("DoorLockUserId"));
        assertEquals("L1", stored.getString("DoorLockID"));
        assertEquals(1, stored.getIntValue("DoorLockOpenType"));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }
}
