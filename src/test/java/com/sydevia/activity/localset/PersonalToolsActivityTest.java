/*
 * Opens the tools screen from the personal tab and checks its two actions that need confirmation.
 * openFromPersonalTab logs in and clears started intents before tapping the tools row, so
 * nextStarted returns that row's intent; confirm taps the positive button of the newest
 * MessageDialog. The cache test writes a 40 KB file into the cache dir, clears, and waits for the
 * clearing subscription to end before checking the file and the size text. The push test shows the
 * switch holds until the dialog is confirmed and that the choice is stored in shared preferences.
 */
package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.view.View;

import app.base.util.SharedPrefs;
import app.devset.alarmtype.MessageDialog;
import app.common.manager.cache.CacheManager;

import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.TestSession;
import com.sydevia.fragment.device.SignIn;
import com.xmtech.anysee.pro.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal tab's tools: clearing the app's cache once confirmed, and switching the push pop-up off once confirmed. */
@RunWith(RobolectricTestRunner.class)
public class PersonalToolsActivityTest {

    PersonalToolsActivity openFromPersonalTab(String user, String sn) throws Exception {
        MainActivity main = TestSession.loginWithDevice(user, sn, 0);
        main.findViewById(R.id.personal).performClick();
        SignIn.idle();
        SignIn.clearStarted();
        main.findViewById(R.id.personal_tools).performClick();
        Intent next = SignIn.nextStarted();
        assertEquals(PersonalToolsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PersonalToolsActivity.class, next).setup().get();
    }

    static void confirm() {
        SignIn.tap(((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton);
    }

    @Test
    public void clearCacheEmptiesTheCacheAndShowsTheNewSize() throws Exception {
        // a new process starts with no cache manager: an earlier test's one holds that test's folders
        CacheManager.instance = null;
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tc-junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 40960 bytes, 40 KB, enough for the size text to differ before and after clearing.
            out.write(new byte[40960]);
        }
        PersonalToolsActivity screen = openFromPersonalTab("tctools1", "tctools000000001");
        String before = screen.clearCacheItem.getRightText();
        SignIn.tap(screen.clearCacheItem);
        confirm();
        // Polls up to 100 times at 50 ms, about 5 seconds, until clearCacheSubscription is null,
        // which the test takes as the clear having ended.
        for (int i = 0; i < 100 && screen.clearCacheSubscription != null; i++) {
            Thread.sleep(50);
            SignIn.idle();
        }
        assertFalse(junk.exists());
        assertNotEquals(before, screen.clearCacheItem.getRightText());
        // After clearing, the row shows the same text that getCacheSizeText computes now.
        assertEquals(screen.getCacheSizeText(), screen.clearCacheItem.getRightText());
        assertEquals(FunSDK.TS("clear_tip"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushPopUpSwitchesOffOnlyOnceConfirmed() throws Exception {
        PersonalToolsActivity screen = openFromPersonalTab("tctools2", "tctools000000002");
        assertEquals(View.VISIBLE, screen.pushToastSwitchItem.getVisibility());
        assertEquals(1, screen.pushToastSwitchItem.getSwitchState());
        SignIn.tap(screen.pushToastSwitchItem);
        // Still on after the tap: the change waits for the dialog.
        assertEquals(1, screen.pushToastSwitchItem.getSwitchState());
        confirm();
        assertEquals(0, screen.pushToastSwitchItem.getSwitchState());
        // Read with default true, so a missing key would fail this check as well as a stored true.
        assertFalse(SharedPrefs.getInstance(screen).getBoolean("push_toast_switch", true));
    }
}
