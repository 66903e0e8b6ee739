/*
 * Seeds the lock's DoorLockAuthManage config with one password admin, then opens the users screen.
 * The test renames that admin through the edit dialog and saves from the title bar. The stored
 * config is then read back, and the admin's NickName must be the new value. Idle calls separate
 * the steps that depend on earlier asynchronous work.
 */
package com.sydevia.devset.doorlock.contactspower;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import app.devicetype.DeviceTypeUtils;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.sydevia.devset.DevSetTestSupport;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Door lock users: renaming a password user and saving stores the new name on the lock. */
@RunWith(RobolectricTestRunner.class)
public class ContactsPowerActivityTest {

    @Test
    public void renamePasswordUserSaved() throws Exception {
        String sn = "T4lockusers00001";
        DevSetTestSupport.loggedInWithDevice(sn, DeviceTypeUtils.TYPE_DOORLOCK);
        // The seed holds one lock, L1, with a single Admin entry (nickname Ann, serial 01); it
        // becomes the row at adapter position 0 below.
        FunSDK.DevSetConfigByJson(0, sn, "DoorLockAuthManage",
                "[{\"DoorLockID\":\"L1\",\"PassWdManger\":{\"Admin\":[{\"NickName\":\"Ann\",\"Serial\":\"01\"}]}}]", -1, 8000, 0);
        DevSetTestSupport.idle();
        ContactsPowerActivity a = Robolectric.buildActivity(ContactsPowerActivity.class).setup().get();
        DevSetTestSupport.idle();
        a.lockPwdItem.performClick();
        DevSetTestSupport.idle();
        RecyclerView list = a.lockPwdFragment.contactList;
        // Laying out the list binds its view holders, so position 0 can be found.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item).performClick();
        a.lockPwdFragment.editDialog.nameEdit.setText("Bob");
        a.lockPwdFragment.editDialog.okButton.performClick();
        ((XTitleBar) a.lockPwdFragment.rootView.findViewById(R.id.dev_set_title)).rightBtn.performClick();
        DevSetTestSupport.idle();
        String stored = DevSetTestSupport.config(sn, "DoorLockAuthManage", -1);
        // The lookup follows the shape of the seed: first array entry, then PassWdManger, then the
        // Admin array, then its first entry.
        assertEquals("Bob", JSON.parseArray(stored).getJSONObject(0).getJSONObject("PassWdManger")
                .getJSONArray("Admin").getJSONObject(0).getString("NickName"));
    }
}
