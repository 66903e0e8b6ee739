/*
 * Tests the portrait variant of the cloud alarm screen. It signs in with one device, stores the
 * portrait flag under that device's key, and checks that the Messages entry then leads to
 * AlarmPicVideoShowPortraitActivity. The screen is then built, focused, idled and laid out at 800
 * by 1600. A non-empty list must be visible, and clicking the first row must load a picture file.
 */
package com.sydevia.activity.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import app.base.util.SharedPrefs;

import com.sydevia.MainActivity;
import com.sydevia.TestSession;
import com.sydevia.fragment.device.DeviceFragmentTest;
import com.xmtech.anysee.pro.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The cloud alarm screen of a portrait-video device the account owns, opened by its Messages: today's alarms are listed and one shows its picture. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPicVideoShowPortraitActivityTest {

    @Test
    public void listsTodaysAlarmsAndShowsPicture() throws Exception {
        String sn = "ta00alarmvidpor1";
        MainActivity main = TestSession.loginWithDevice("taalarmvidpor1", sn, 0);
        // its live view has found the picture taller than wide
        SharedPrefs.getInstance(main).putBoolean("is_portrait_video" + sn, true);
        Intent intent = DeviceFragmentTest.fromMenu(DeviceFragmentTest.listOf(main), R.id.dev_mess);
        assertEquals(AlarmPicVideoShowPortraitActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AlarmPicVideoShowPortraitActivity> c =
                Robolectric.buildActivity(AlarmPicVideoShowPortraitActivity.class, intent).setup();
        c.windowFocusChanged(true);
        TestSession.idle();
        AlarmPicVideoShowPortraitActivity screen = c.get();
        // The list has to be measured and laid out so that getChildAt(0) returns a row to click.
        screen.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        screen.recyclerView.layout(0, 0, 800, 1600);
        assertTrue(screen.adapter.getItemCount() > 0);
        assertEquals(View.VISIBLE, screen.recyclerView.getVisibility());

        screen.recyclerView.getChildAt(0).findViewById(R.id.rl_pic_item).performClick();
        TestSession.idle();
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        // imagePath must point to a non-empty file after the fetch, and length() is 0 if the file
        // is missing.
        assertTrue(new File(screen.imagePath).length() > 0);
    }
}
