/*
 * Walks the doorbell's contacts screen from the device list: settings hub, then the password and
 * permission screen, then contacts. Before that, a second account is registered through FunSDK
 * with an emailed verify code and adds the same serial. The first account's list is then fetched
 * again so the session runs with it. The test picks the second account's row and confirms, then
 * checks the master result for the serial. Reopening must show the second account as current
 * contact and the first as the only other entry.
 */
package com.sydevia.devset.idr.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.common.ByteUtils;
import app.devicetype.DeviceTypeUtils;

import device.contacts.ContactsAdapter;
import device.contacts.DeviceUserInfo;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.MainActivity;
import com.sydevia.TestSession;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.idr.PassAndPermActivity;
import com.sydevia.fragment.device.DeviceFragmentTest;
import com.sydevia.fragment.device.SignIn;
import com.ui.controls.ListSelectItem;
import com.xmtech.anysee.pro.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Doorbell contacts, from the doorbell's settings: the master hands the doorbell to another account that holds it; reopened, the list holds the signed-in account once. */
@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    @Test
    public void masterHandedToAnotherAccountOfTheDoorbell() throws Exception {
        String sn = "ta00contacts0001";
        MainActivity m = TestSession.loginWithDevice("tacontactsa", sn, DeviceTypeUtils.TYPE_IDR);
        // a second account holds the doorbell too
        FunSDK.SysSendEmailCode(0, "tacontactsb@example.com", 0);
        // Registration uses the code read back from stubLastVerifyCode right after the send above.
        FunSDK.SysRegisteByEmail(0, "tacontactsb", SignIn.PWD, "tacontactsb@example.com", FunSDK.stubLastVerifyCode(), 0);
        // The second account's device list is fetched before the add, and the add call takes no
        // account name of its own.
        FunSDK.SysGetDevList(0, "tacontactsb", SignIn.PWD, 0);
        SDBDeviceInfo device = new SDBDeviceInfo();
        // Only the serial is filled into the device record, which is then packed into bytes for
        // the add call.
        ByteUtils.setString(device.st_0_Devmac, sn);
        FunSDK.SysAddDevice(0, ByteUtils.toByteArray(device), "", "", 0);
        // The first account's list is fetched again, so the screens below run with that account.
        FunSDK.SysGetDevList(0, "tacontactsa", SignIn.PWD, 0);
        TestSession.idle();

        // The settings entry is opened from the device list's menu, which gives the intent the hub
        // is built from.
        Intent settings = DeviceFragmentTest.fromMenu(DeviceFragmentTest.listOf(m), R.id.dev_set);
        IDRMainSetActivity hub = Robolectric.buildActivity(IDRMainSetActivity.class, settings).setup().get();
        TestSession.idle();
        // Earlier started intents are cleared, so the next one read is the one the pwd_set click
        // queued.
        SignIn.clearStarted();
        hub.findViewById(R.id.pwd_set).performClick();
        PassAndPermActivity perm = Robolectric.buildActivity(PassAndPermActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TestSession.idle();
        // The change_person entry has to be visible for the signed-in account before it can be
        // clicked.
        assertEquals(View.VISIBLE, perm.findViewById(R.id.change_person).getVisibility());
        perm.findViewById(R.id.change_person).performClick();
        ContactsActivity a = Robolectric.buildActivity(ContactsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TestSession.idle();
        RecyclerView list = a.findViewById(R.id.contacts_list);
        // The list has no window here, so it is measured and laid out by hand at 1080 by 1920 to
        // create its row views.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Each laid-out row is matched to its adapter item by position, and only the row whose
        // item's userName is the second account is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            ContactsAdapter.ContactViewHolder row = (ContactsAdapter.ContactViewHolder) list.getChildViewHolder(list.getChildAt(i));
            if ("tacontactsb".equals(((ContactsAdapter) list.getAdapter()).getItems().get(row.getAdapterPosition()).userName)) {
                row.item.performClick();
            }
        }
        // Confirming the choice and then idling lets the handover finish before the screen and
        // master state are checked.
        a.findViewById(R.id.modify_ok_btn).performClick();
        TestSession.idle();
        assertTrue(a.isFinishing());
        // The master check for the serial now returns 0 for the signed-in account.
        assertEquals(0, FunSDK.SysDevIsMasterAccount(sn));
        // reopened: the new master on top, the signed-in account once in the list
        perm.findViewById(R.id.change_person).performClick();
        // The permission screen is still open, so clicking change_person again queues a new
        // contacts intent.
        a = Robolectric.buildActivity(ContactsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        TestSession.idle();
        // The current_contact row's title names the new master.
        assertEquals("tacontactsb", ((ListSelectItem) a.findViewById(R.id.current_contact)).getTitleView().getText().toString());
        List<DeviceUserInfo> others = ((ContactsAdapter) ((RecyclerView) a.findViewById(R.id.contacts_list)).getAdapter()).getItems();
        // Exactly one other entry is expected, meaning the first account is listed once, not
        // twice.
        assertEquals(1, others.size());
        assertEquals("tacontactsa", others.get(0).userName);
    }
}
