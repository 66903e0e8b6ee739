/*
 * Exercises the main screen's media tab against a real picture file. openMediaTab writes a small
 * JPEG into the app's picture folder, logs a user in and switches to the media tab. It then waits
 * for the picture list to fill and gives the list a fixed size so its rows exist as child views.
 * One test opens the first row in the picture viewer, and the other selects it and deletes it
 * through the confirmation dialog.
 */
package com.sydevia.fragment.mediafragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import app.devset.alarmtype.MessageDialog;

import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.TestSession;
import com.sydevia.fragment.device.SignIn;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.xmtech.anysee.pro.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Media tab: the saved pictures are listed, one opens in the picture viewer, a selected one is deleted. */
@RunWith(RobolectricTestRunner.class)
public class MediaFragmentTest {

    private MediaFragment openMediaTab(String user, File picture) throws Exception {
        // The folder may not exist on a fresh run; mkdirs creates it so the file stream can open.
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        MainActivity main = TestSession.loginWithDevice(user, user + "0000sn", 0);
        main.findViewById(R.id.media).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaFragment media = (MediaFragment) main.mediaFragment;
        // Polls up to 50 times, sleeping 50 ms and idling the looper each time, which is about 2.5
        // seconds, and stops as soon as the adapter holds an item; a list still empty falls
        // through to the assertions.
        for (int i = 0; i < 50 && media.pictureAdapter.getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // getChildAt(0) below would return null.
        media.pictureRecyclerView.measure(800, 800);
        media.pictureRecyclerView.layout(0, 0, 800, 800);
        return media;
    }

    @Test
    public void opensSavedPicture() throws Exception {
        File picture = new File(MyApplication.picturePath, "t3media_open.jpg");
        MediaFragment media = openMediaTab("t3mediaopen", picture);
        assertEquals(View.VISIBLE, media.pictureRecyclerView.getVisibility());
        media.pictureRecyclerView.getChildAt(0).performClick();
        Intent next = SignIn.nextStarted();
        assertEquals(LocalImageShowActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("iamgePath").endsWith(".jpg"));
    }

    @Test
    public void deletesSelectedPicture() throws Exception {
        File picture = new File(MyApplication.picturePath, "t3media_delete.jpg");
        MediaFragment media = openMediaTab("t3mediadel", picture);
        int count = media.pictureAdapter.getItemCount();
        // The long click selects the first row, which the delete action removes once its
        // confirmation dialog is accepted.
        media.pictureRecyclerView.getChildAt(0).performLongClick();
        media.getView().findViewById(R.id.edit_delete).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The count is compared with the one taken before the delete rather than with zero,
        // because pictures written by other tests share the same folder.
        assertEquals(count - 1, media.pictureAdapter.getItemCount());
        assertFalse(picture.exists());
    }
}
