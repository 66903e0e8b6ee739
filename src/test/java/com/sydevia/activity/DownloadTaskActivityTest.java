/*
 * Two tests of the download task list. One puts a recording into DeviceManager's shared download
 * list, runs VideoDownLoadService on it and opens the finished file. The other deletes the only
 * task. Both clear the shared list first, because it is a singleton that keeps tasks from earlier
 * tests.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;

import app.common.ByteUtils;
import app.device.DeviceManager;
import app.util.RecordFileNames;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.MyApplication;
import com.sydevia.TestSession;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;
import com.xmtech.anysee.pro.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A device recording queued for download finishes in the task list and opens in the local player. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskActivityTest {

    @Test
    public void finishedDownloadOpensInPlayer() throws Exception {
        String sn = "t3cdownload00001";
        TestSession.loginWithDevice("t3cdownload1", sn, 0);
        H264_DVR_FILE_DATA data = new H264_DVR_FILE_DATA();
        // The begin and end times set below match the span in this name, 08:00 to 08:10 on the
        // same day.
        ByteUtils.setString(data.st_2_fileName, "/idea0/2026-01-02/001/08.00.00-08.10.00[R][@1][0].h264");
        data.st_3_beginTime.st_0_year = 2026;
        data.st_3_beginTime.st_1_month = 1;
        data.st_3_beginTime.st_2_day = 2;
        data.st_3_beginTime.st_4_hour = 8;
        data.st_4_endTime.st_0_year = 2026;
        data.st_4_endTime.st_1_month = 1;
        data.st_4_endTime.st_2_day = 2;
        data.st_4_endTime.st_4_hour = 8;
        data.st_4_endTime.st_5_minute = 10;
        // The expected local path is the cloudUuid folder plus the default name built for this
        // device, this file and channel 0; the task is given that path so the test knows where the
        // file lands.
        String path = MyApplication.cloudUuid + File.separator + RecordFileNames.buildDefaultFileName(sn, data, 0, false);
        DownloadInfo<H264_DVR_FILE_DATA> info = new DownloadInfo<>(0, sn, data);
        info.setFileName(path);
        // The singleton list may still hold tasks from earlier tests, so it is emptied before the
        // one task is added.
        DeviceManager.getInstance().getDownloadInfos().clear();
        DeviceManager.getInstance().getDownloadInfos().add(info);
        // The screen is built before the service runs; its first task is later expected to show
        // the finished state.
        DownloadTaskActivity screen = Robolectric.buildActivity(DownloadTaskActivity.class).setup().get();

        Intent request = new Intent(RuntimeEnvironment.getApplication(), VideoDownLoadService.class)
                .putExtra("download_info", info);
        // The intent is written to a Parcel and read back, so the service unmarshals download_info
        // as a real start delivers it, instead of receiving the test's own object.
        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(VideoDownLoadService.class, Intent.CREATOR.createFromParcel(parcel))
                .create().startCommand(0, 1);
        parcel.recycle();
        TestSession.idle();

        // The screen's first task must reach download state 3, and the file at the expected path
        // must not be empty.
        assertEquals(3, screen.downloadList.get(0).getDownloadState());
        assertTrue(new File(path).length() > 0);
        // Tapping the control icon of the finished task must open LocalVideoActivity with the
        // downloaded path as filePath.
        screen.swipeMenuList.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.iv_download_ctrl).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(path, next.getStringExtra("filePath"));
    }

    @Test
    public void deletingLastTaskShowsEmptyList() {
        H264_DVR_FILE_DATA data = new H264_DVR_FILE_DATA();
        DownloadInfo<H264_DVR_FILE_DATA> info = new DownloadInfo<>(0, "t3cdownload00002", data);
        info.setFileName("t3c_deleted.mp4");
        DeviceManager.getInstance().getDownloadInfos().clear();
        DeviceManager.getInstance().getDownloadInfos().add(info);
        DownloadTaskActivity screen = Robolectric.buildActivity(DownloadTaskActivity.class).setup().get();
        // With one task the empty image is hidden; deleting that task must remove it from
        // DeviceManager's list and show the image.
        assertEquals(View.GONE, screen.findViewById(R.id.iv_empty).getVisibility());
        screen.swipeMenuList.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.btDelete).performClick();
        assertTrue(DeviceManager.getInstance().getDownloadInfos().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_empty).getVisibility());
    }
}
