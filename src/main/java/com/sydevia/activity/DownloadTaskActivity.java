/*
 * Lists the download tasks held by DeviceManager, sorted by start time, and drives them through
 * VideoDownLoadService. Each pause, resume or delete is sent to the service as an intent carrying
 * the DownloadInfo under "download_info", with "download_stop" set when the task should stop.
 * Progress comes back as broadcasts, which DownloadProgressReceiver matches to a row by file name.
 * While the screen is open a wake lock keeps it bright, and the activity finishes when the screen
 * turns off. onDestroy releases the lock and both receivers, and afterCreate builds the list view
 * before the adapter, which takes swipeMenuList and layoutManager.
 */
package com.sydevia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.BaseActivity2;
import app.devicelist.DownloadAdapter;
import app.device.DeviceManager;
import app.util.FileStateManager;
import app.util.FileUtils;
import app.util.LogUtil;
import app.widget.SwipeDividerDecoration;
import app.listener.ItemClickListener;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.widget.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 文件下载界面
 */
public class DownloadTaskActivity extends BaseActivity2 implements ItemClickListener {

    /**
     * Built in code by initTitleBarAndList, where it replaces the placeholder list from the
     * layout.
     */
    public SwipeMenuRecyclerView swipeMenuList;

    public DownloadAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Holds what getDownloadInfos returned. Every row position and state change below indexes into
     * this list.
     */
    public ArrayList<DownloadInfo> downloadList;

    public DownloadProgressReceiver downloadReceiver;
    public PowerManager.WakeLock wakeLock = null;
    public ScreenOffReceiver screenOffReceiver;

    /**
     * Walks DeviceManager's list while holding that list's own lock and returns the index of the
     * first entry whose name matches, or -1 if none does. For example, a name held by the third
     * entry gives 2.
     */
    public static int findPositionByFileName(String fileName) {
        synchronized (DeviceManager.getInstance().getDownloadInfos()) {
            int position = 0;
            for (DownloadInfo downloadInfo : DeviceManager.getInstance().getDownloadInfos()) {
                if (StringUtils.contrast(downloadInfo.getFileName(), fileName)) {
                    return position;
                }
                position++;
            }
        }
        return -1;
    }

    @Override
    public void onStatusChange(int id) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_download_task);
        initTitleBarAndList();
        initDownloadList();
        acquireWakeLock();
        registerScreenOffReceiver();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The delete button removes the task. The control icon restarts tasks in state 6, 7 or 4
        // (4 is the state pauseTask sets), plays a task in state 3, and pauses a task in any other
        // state.
        if (view.getId() == R.id.btDelete) {
            deleteTask(position);
        } else if (view.getId() == R.id.iv_download_ctrl) {
            // Tasks in these states are started again
            if (downloadList.get(position).getDownloadState() == 6 ||
                    downloadList.get(position).getDownloadState() == 7 ||
                    downloadList.get(position).getDownloadState() == 4) {
                resumeTask(position);
            } else if (downloadList.get(position).getDownloadState() == 3) {
                // Finished: play the downloaded file
                String filePath = downloadList.get(position).getFileName();
                LogUtil.logWarning(TAG, "FileName:" + filePath);
                // An .mp4 for which FunSDK returns no decoder parameters opens without a size
                // check. An .mp4 with parameters, and any .fvideo, must be non-empty to open.
                // Files with other extensions do nothing.
                if (filePath.endsWith(".mp4")) {
                    if (FunSDK.MediaGetDecParam(filePath) == null) {
                        Intent intent = new Intent(this, LocalVideoActivity.class);
                        intent.putExtra("filePath", filePath);
                        startActivity(intent);
                    } else {
                        if (FileUtils.getFileSize(filePath) > 0) {
                            Intent intent = new Intent(this, LocalVideoActivity.class);
                            intent.putExtra("filePath", filePath);
                            startActivity(intent);
                        } else {
                            Toast.makeText(this, FunSDK.TS("File_Not_Exist"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (filePath.endsWith(".fvideo")) {
                    if (FileUtils.getFileSize(filePath) > 0) {
                        Intent intent = new Intent(this, LocalVideoActivity.class);
                        intent.putExtra("filePath", filePath);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, FunSDK.TS("File_Not_Exist"), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                pauseTask(position);
            }
        }
    }

    /**
     * The stop intent goes out before the row is removed, because it carries the entry read from
     * this position.
     */
    public final void deleteTask(int position) {
        Intent intent = new Intent(this, VideoDownLoadService.class);
        intent.putExtra("download_info", downloadList.get(position));
        intent.putExtra("download_stop", true);
        startService(intent);

        downloadList.remove(position);
        adapter.notifyDataSetChanged();
        // Only this method shows the empty picture, and only initDownloadList hides it, so
        // removing the last row is how it comes back while the screen is open.
        if (downloadList.isEmpty()) {
            setViewVisibility(R.id.iv_empty, View.VISIBLE);
        }
        Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Initialize the download list
     */
    public final void initDownloadList() {
        // The null check registers the progress receiver once; onDestroy unregisters it.
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadProgressReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.sydevia.video_download");
            registerReceiver(downloadReceiver, intentFilter);
        }

        // A null list closes the screen after the receiver has already been registered, so
        // onDestroy can still unregister it.
        downloadList = (ArrayList<DownloadInfo>) DeviceManager.getInstance().getDownloadInfos();
        if (downloadList == null) {
            finish();
            return;
        }
        // Sorts in ascending order of each file's start time of day. Every entry's getObj must be
        // an H264_DVR_FILE_DATA, or the cast throws.
        Collections.sort(downloadList, (file1, file2) -> ((H264_DVR_FILE_DATA) file1.getObj()).getStartTimeOfDay().compareTo(((H264_DVR_FILE_DATA) file2.getObj()).getStartTimeOfDay()));
        adapter = new DownloadAdapter(this, downloadList, swipeMenuList, layoutManager);
        adapter.setOnItemClickListener(this);
        swipeMenuList.setAdapter(adapter);

        for (int i = 0; i < downloadList.size(); i++) {
            adapter.notifyItemChanged(i);
        }

        if (!downloadList.isEmpty()) {
            setViewVisibility(R.id.iv_empty, View.GONE);
        }
    }

    public final void initTitleBarAndList() {
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.download_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The new view copies the placeholder's layout params and is inserted at child index 1 of
        // the root. The placeholder is removed only afterwards, because its params must be read
        // first.
        swipeMenuList = new SwipeMenuRecyclerView(this);
        swipeMenuList.setLayoutParams(findViewById(R.id.file_download_list).getLayoutParams());
        swipeMenuList.setLayoutManager(layoutManager);
        swipeMenuList.setOpenInterpolator(new BounceInterpolator());
        swipeMenuList.setCloseInterpolator(new BounceInterpolator());
        swipeMenuList.addItemDecoration(new SwipeDividerDecoration(this, layoutManager.getOrientation()));

        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.layoutRoot);
        rootView.addView(swipeMenuList, 1);
        swipeMenuList.setSwipeDirection(1);
        ((RelativeLayout) findViewById(R.id.layoutRoot)).removeView(findViewById(R.id.file_download_list));
    }

    /**
     * Sets state to -1 and progress to 0, so the row shows a fresh start before the service
     * reports anything. The entry is sent without the stop flag, so the service downloads it
     * again.
     */
    public final void resumeTask(int position) {
        DownloadInfo downloadInfo = downloadList.get(position);
        if (downloadInfo != null) {
            downloadInfo.setDownloadState(-1);
            downloadInfo.setProgress(0);
            Intent intent = new Intent(this, VideoDownLoadService.class);
            intent.putExtra("download_info", downloadInfo);
            startService(intent);
            adapter.notifyItemChanged(position);
        }
    }

    public final void registerScreenOffReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Both actions are registered, but ScreenOffReceiver acts only on screen off.
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        if (screenOffReceiver == null) {
            screenOffReceiver = new ScreenOffReceiver();
            registerReceiver(screenOffReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(downloadReceiver);
        downloadReceiver = null;
        releaseWakeLock();
        unregisterScreenOffReceiver();
        super.onDestroy();
    }

    /**
     * A new intent only redraws each row from the entries already in downloadList; the list itself
     * is not fetched again.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (int i = 0; i < downloadList.size(); i++) {
            adapter.notifyItemChanged(i);
        }
        adapter.notifyDataSetChanged();
    }

    public final void unregisterScreenOffReceiver() {
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
            screenOffReceiver = null;
        }
    }

    public final void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * The stop request goes out first. The row is then set to state 4 with zero progress, so a
     * later tap on the control resumes it.
     */
    public final void pauseTask(int position) {
        Intent intent = new Intent(this, VideoDownLoadService.class);
        intent.putExtra("download_info", downloadList.get(position));
        intent.putExtra("download_stop", true);
        startService(intent);

        DownloadInfo downloadInfo = downloadList.get(position);
        if (downloadInfo != null) {
            downloadInfo.setDownloadState(4);
            downloadInfo.setProgress(0);
            adapter.notifyItemChanged(position);
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    public final void acquireWakeLock() {
        PowerManager pm = ((PowerManager) getSystemService(POWER_SERVICE));
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on while the activity lives. ON_AFTER_RELEASE
        // lets it stay on briefly after releaseWakeLock runs in onDestroy.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DownloadTaskActivity");
        wakeLock.acquire();
    }

    public class DownloadProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent i) {
            String fileName = i.getStringExtra("download_fileName");
            // Positions come from DeviceManager's list but are applied to downloadList. A -1 for
            // an unknown name, or an index past the end, drops the broadcast.
            int position = findPositionByFileName(fileName);
            LogUtil.logWarning(TAG, "position:" + position);
            if (position < 0 || position >= downloadList
                    .size()) {
                return;
            }
            // Missing extras default to 0 for both status and progress.
            int status = i.getIntExtra("download_status",
                    0);
            int progress = i.getIntExtra("download_progress", 0);
            downloadList.get(position).setProgress(progress);
            downloadList.get(position).setDownloadState(status);
            // A finished download (state 3) is reported to FileStateManager by file name, once for
            // each such broadcast.
            if (status == 3) {
                FileStateManager.getInstance().notifyFileDownloaded(1, fileName);
            }
            adapter.notifyItemChanged(position);
        }
    }

    public class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Finishing here releases the wake lock and both receivers through onDestroy.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                finish();
            }
        }
    }
}
