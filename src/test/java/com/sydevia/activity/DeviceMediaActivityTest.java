/*
 * Logs in with one device through TestSession and sets the device clock so that pictures from
 * today exist. It then opens DeviceMediaActivity for that device and checks its picture list and
 * the tap that opens the viewer.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import app.device.DeviceManager;

import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.sydevia.TestSession;
import com.xmtech.anysee.pro.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device's pictures of today are listed, and a tapped picture opens in the picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMediaActivityTest {

    @Test
    public void listsTodaysPicturesAndOpensOne() throws Exception {
        String sn = "t3cdevmedia00001";
        TestSession.loginWithDevice("t3cdevmedia1", sn, 0);
        // The device's clock is set to late today, so today's pictures exist whatever the hour.
        String lateToday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + " 23:30:00";
        // The clock is set to 23:30 of the current date, which is taken from the host clock and
        // formatted in Locale.US so the digits stay Western.
        FunSDK.DevSetConfigByJson(0, sn, "OPTimeSetting",
                "{\"Name\":\"OPTimeSetting\",\"OPTimeSetting\":\"" + lateToday + "\"}", -1, 8000, 0);
        // The screen is built with no intent, so the device is set as DeviceManager's current one
        // first.
        DeviceManager.getInstance().setCurrentDevId(sn);
        DeviceMediaActivity screen = Robolectric.buildActivity(DeviceMediaActivity.class).setup().get();
        TestSession.idle();

        ListView list = screen.findViewById(R.id.devPicture);
        // When the list has header or footer views, its adapter is a HeaderViewListAdapter that
        // counts those rows too; the wrapped adapter counts the pictures alone.
        int count = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() : list.getAdapter().getCount();
        assertTrue(count > 0);
        assertEquals(View.GONE, screen.findViewById(R.id.dev_album_empty).getVisibility());
        // Clicks position 1 with a null view; the started intent must carry the picture's
        // H264_DVR_FILE_DATA as the serializable fileData extra.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceMediaViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getSerializableExtra("fileData") instanceof H264_DVR_FILE_DATA);
    }
}
