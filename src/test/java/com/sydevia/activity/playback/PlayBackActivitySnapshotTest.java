/*
 * Checks a snapshot taken during device playback. The screen opens on yesterday at 12:00, and
 * after idle the photo button is clicked. The loading dialog must show at once after the click and
 * be gone after the next idle, with the notice layout visible.
 */
package com.sydevia.activity.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.ui.dialog.LoadingDialog;
import com.sydevia.TestSession;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Snapshot of a device recording: the waiting dialog closes when the picture is saved and the notice shows. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackActivitySnapshotTest {

    @Test
    public void snapshotClosesDialogAndShowsNotice() throws Exception {
        String sn = "g1playback00001";
        TestSession.loginWithDevice("g1playback1", sn, 0);
        Calendar day = Calendar.getInstance();
        // Yesterday, so the whole day has passed and the device has recordings for it.
        day.add(Calendar.DATE, -1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackActivity.class)
                .putExtra("year", day.get(Calendar.YEAR)).putExtra("month", day.get(Calendar.MONTH))
                .putExtra("day", day.get(Calendar.DATE)).putExtra("hour", 12).putExtra("min", 0).putExtra("sec", 0)
                .putExtra("devId", sn).putExtra("devType", 0);
        PlayBackActivity playback = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        TestSession.idle();
        playback.takePhotoBtn.performClick();
        // Checked before idle: the dialog is shown inside the click itself.
        assertTrue(LoadingDialog.getInstance(playback).getDialog().isShowing());
        // Lets the snapshot save finish, which must close the dialog.
        TestSession.idle();
        assertFalse(LoadingDialog.getInstance(playback).getDialog().isShowing());
        // The saved-picture notice must be visible.
        assertEquals(View.VISIBLE, playback.noticeLayout.getVisibility());
    }
}
