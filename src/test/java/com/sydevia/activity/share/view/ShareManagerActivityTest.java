/*
 * Drives device sharing end to end, from the owner's share screen, the guest's share manager, the
 * main screen's device list, and back. shareWithSearchedUser is the common setup. The owner finds
 * the guest by search and shares a device, then the guest's manager lists the offer with state 0.
 * Each test then accepts it (state 1), refuses it (state 2) or cancels it as the owner. The main
 * and manager controllers are fields so that openManager can replace them and @After can destroy
 * them. The static helpers poll the main looper because replies come from the share server
 * asynchronously.
 */
package com.sydevia.activity.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.device.DeviceManager;
import app.devset.alarmtype.MessageDialog;

import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SnAddDevActivityTest;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.fragment.device.DeviceFragmentTest;
import com.sydevia.fragment.device.SignIn;
import com.ui.controls.ListSelectItem;
import com.xmtech.anysee.pro.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share manager: a device shared with a searched user, accepted (there or in the device list), refused and cancelled through the share server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ShareManagerActivityTest {

    /** Runs the main looper until the share server's reply has been shown. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Checks the condition before each step, so it returns at once when the condition already
        // holds. Otherwise it waits at most 200 × 25 ms = 5 s of sleeping, and runs pending
        // main-looper work after each sleep so replies get delivered.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            SignIn.idle();
        }
        // Fails with this message if the reply still has not arrived after the last step.
        assertTrue("no reply from the share server", done.getAsBoolean());
    }

    /** The share screen once its shares and its QR code have come; the test destroys it when done. */
    static ActivityController<UserQueryActivity> shareScreen(Intent intent) throws InterruptedException {
        ActivityController<UserQueryActivity> c = Robolectric.buildActivity(UserQueryActivity.class, intent).setup();
        // Waits for both the shared-user list (items no longer null) and the QR bitmap. Callers
        // read both right after this returns.
        await(() -> c.get().sharedUserAdapter.items != null && c.get().qrBitmap != null);
        return c;
    }

    static Intent shareIntent(String sn) {
        return new Intent(RuntimeEnvironment.getApplication(), UserQueryActivity.class).putExtra("devId", sn);
    }

    static View row(RecyclerView list, int position) {
        // RecyclerView binds view holders only after a measure and layout pass. Without this,
        // findViewHolderForAdapterPosition would return null for the requested row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Accepts whichever MessageDialog opened last, then idles so the resulting request starts.
     */
    static void confirm() {
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        SignIn.idle();
    }

    /** The open main screen and share manager, closed so that share replies reach only this test's screens. */
    ActivityController<MainActivity> main;
    /**
     * Both are null until openManager first runs. The guest and owner switches within one test
     * reuse them after closing the previous pair.
     */
    ActivityController<ShareManagerActivity> manager;

    @After
    public void closeScreens() {
        // The manager is destroyed before the main screen that started it.
        manager.destroy();
        main.destroy();
    }

    /** The share manager as the personal tab of the main screen opens it. */
    ShareManagerActivity openManager(Intent mainIntent) throws InterruptedException {
        // A second call in the same test destroys the previous account's screens first. Otherwise
        // share replies could reach a stale manager.
        if (manager != null) {
            closeScreens();
        }
        main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        // The share-manager entry lives on the personal tab, so that tab must be shown first.
        main.get().findViewById(R.id.personal).performClick();
        SignIn.idle();
        View entry = main.get().findViewById(R.id.personal_share_manager);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        // Builds the manager from the exact intent that the entry's click started, with the same
        // extras.
        manager = Robolectric.buildActivity(ShareManagerActivity.class, SignIn.nextStarted()).setup();
        return manager.get();
    }

    /** The owner shares a device with a user found by search; that user opens the shares from others. */
    OtherShareDevListFragment shareWithSearchedUser(String owner, String guest, String sn) throws Exception {
        // Signs in the guest first and the owner last, so the owner is the account the sharing
        // steps below run as.
        SignIn.account(guest);
        SignIn.account(owner);
        SnAddDevActivityTest.addScanned(sn, "Gate");
        ActivityController<UserQueryActivity> screen = shareScreen(shareIntent(sn));
        UserQueryActivity share = screen.get();
        share.searchInput.setText(guest);
        SignIn.tap(share.searchButton);
        // The search must find exactly one user, the guest, before the first row is tapped.
        await(() -> share.searchUserAdapter.getItemCount() == 1);
        // Tapping the found user asks for confirmation. The share is sent only after confirm().
        row(share.searchResultList, 0).findViewById(R.id.lis_user_info).performClick();
        confirm();
        await(() -> share.sharedUserAdapter.getItemCount() == 1);
        assertEquals(FunSDK.TS("TR_Share_S"), ShadowToast.getTextOfLatestToast());
        // State 0 is an offer not yet answered. This class later expects 1 after acceptance and 2
        // after refusal.
        assertEquals(0, (int) share.sharedUserAdapter.items.get(0).getShareState());
        // the row tells when it was shared
        String tip = ((ListSelectItem) row(share.sharedUserList, 0).findViewById(R.id.lis_user_info)).getTip().getText().toString();
        // The shared-date tip is compared with today's date in yyyy-MM-dd form, and the tip is the
        // failure message if it differs.
        assertTrue(tip, tip.startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date())));
        screen.destroy();

        // SignIn.account(guest) switches to the guest, and the returned intent opens the guest's
        // main screen.
        ShareManagerActivity guestManager = openManager(SignIn.account(guest));
        // the device list has the device too, waiting to be accepted
        await(() -> DeviceManager.getInstance().findDevice(sn) != null);
        assertEquals(0, DeviceManager.getInstance().findDevice(sn).getOtherShareDevUserBean().getShareState());
        // Switches the manager to the shares-from-others page, whose fragment then loads the
        // guest's offers.
        SignIn.tap(guestManager.otherShareButton);
        OtherShareDevListFragment others = guestManager.otherShareFragment;
        await(() -> others.shareAdapter.getItemCount() == 1);
        OtherShareDevUserBean item = others.shareAdapter.items.get(0);
        assertEquals(sn, item.getDevId());
        assertEquals(owner, item.getAccount());
        assertEquals(0, item.getShareState());
        return others;
    }

    @Test
    public void sharedDeviceIsAcceptedThenCancelledByItsOwner() throws Exception {
        String sn = "5b1e7c9a3d0f1401";
        OtherShareDevListFragment others = shareWithSearchedUser("t14owner", "t14guest", sn);
        // Tapping the offered device opens a dialog whose positive button accepts.
        row(others.devRecyclerView, 0).findViewById(R.id.lis_share_dev_info).performClick();
        confirm();
        await(() -> others.shareAdapter.items.get(0).getShareState() == 1);
        assertEquals(FunSDK.TS("TR_Accpet_Share_S"), ShadowToast.getTextOfLatestToast());

        // the owner's own shares: the device with its one user, who has accepted; the owner cancels
        MyShareDevListFragment mine = openManager(SignIn.account("t14owner")).myShareFragment;
        await(() -> mine.shareAdapter.getItemCount() == 1);
        // One device row carries the count of users it is shared with. Here that count is 1, the
        // guest.
        assertEquals(1, mine.shareAdapter.items.get(0).getSameDevUserCount());
        // the password goes in the request's body, not in its address
        assertNull(mine.presenter.presenter.service.listShares("u", "k", "v", "1", "s", "t14owner", "pw")
                .request().url().queryParameter("upass"));
        // Clears started intents, so that the next started activity is the share screen opened by
        // the device row below.
        SignIn.clearStarted();
        row(mine.devRecyclerView, 0).findViewById(R.id.lis_share_dev_info).performClick();
        ActivityController<UserQueryActivity> screen = shareScreen(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        UserQueryActivity share = screen.get();
        MyShareUserInfoBean user = share.sharedUserAdapter.items.get(0);
        assertEquals("t14guest", user.getAccount());
        assertEquals(1, (int) user.getShareState());
        // Each shared-user row has its own delete button. Confirming it cancels that user's share,
        // which empties the list.
        row(share.sharedUserList, 0).findViewById(R.id.btn_item_user_list_delete).performClick();
        confirm();
        await(() -> share.sharedUserAdapter.getItemCount() == 0);
        assertEquals(FunSDK.TS("TR_Cancel_Share_S"), ShadowToast.getTextOfLatestToast());
        screen.destroy();

        // the guest no longer has the device, not even after logging in again
        openManager(SignIn.account("t14guest"));
        // Signing in the guest again reloads the device list, which no longer includes the
        // cancelled device.
        assertFalse(DeviceManager.getInstance().hasDeviceMac(sn));
    }

    @Test
    public void refusedShareStaysListedAsRefused() throws Exception {
        OtherShareDevListFragment others = shareWithSearchedUser("t14owner2", "t14guest2", "5b1e7c9a3d0f1402");
        row(others.devRecyclerView, 0).findViewById(R.id.lis_share_dev_info).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).negativeButton.performClick();
        await(() -> others.shareAdapter.items.get(0).getShareState() == 2);
        assertEquals(FunSDK.TS("TR_Reject_Share_S"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedDeviceIsAcceptedFromTheDeviceList() throws Exception {
        String sn = "5b1e7c9a3d0f1403";
        shareWithSearchedUser("t14owner3", "t14guest3", sn);
        DeviceFragment list = DeviceFragmentTest.listOf(main.get());
        // Lays out the list so that getChildAt can return the device's row view.
        list.listView.measure(1080, 1920);
        list.listView.layout(0, 0, 1080, 1920);
        // Adapter positions count the list's header views before the devices. For example, with
        // one header and the device at index 2, at is 3.
        int at = list.listView.getHeaderViewsCount() + DeviceManager.getInstance().getDevices().indexOf(DeviceManager.getInstance().findDevice(sn));
        list.listView.performItemClick(list.listView.getChildAt(at), at, list.listView.getItemIdAtPosition(at));
        MessageDialog offer = (MessageDialog) ShadowDialog.getLatestDialog();
        // A device with a pending offer gets an accept dialog instead of opening. Its positive
        // button is labelled with the accept text.
        assertEquals(FunSDK.TS("TR_Accpet"), offer.positiveButton.getText().toString());
        offer.positiveButton.performClick();
        await(() -> DeviceManager.getInstance().findDevice(sn).getOtherShareDevUserBean().getShareState() == 1);
        assertEquals(FunSDK.TS("TR_Accpet_Share_S"), ShadowToast.getTextOfLatestToast());
    }
}
