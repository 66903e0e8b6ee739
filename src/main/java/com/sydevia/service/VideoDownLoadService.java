/*
 * Runs a FunSDK download queue kept in inherited state. startNext moves the next queued item into
 * current and starts the matching SDK download, and the SDK reports back through OnFunSDKResult.
 * That callback sends each message to one handler. The handler updates the shared notification,
 * fills the broadcast intent, posts a DownloadRecord on EventBus and writes the "is_downloading"
 * preference. The finish and failure handlers call startNext themselves, so the queue drains one
 * item after another. Every handler does nothing while current is null.
 */
package com.sydevia.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import app.common.ByteUtils;
import app.base.util.SharedPrefs;
import app.device.DeviceManager;
import app.download.DownloadService;
import app.download.task.DownloadRecord;
import app.fisheye.playback.FishEyeChannel;
import app.media.keys.MediaKeys;
import app.util.FileUtils;
import app.util.RecordFileNames;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.data.DownloadInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Downloads one queued item at a time. Each state change updates notification 233, broadcasts
 * "com.sydevia.video_download" and posts a DownloadRecord. Status codes are 1 started, 2 progress,
 * 3 finished, 4 stopped and 7 failed.
 */
public class VideoDownLoadService extends DownloadService implements IFunSDKResult {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each broadcast this service builds carries this value as its "fileType" extra.
     */
    @Override
    public int getMode() {
        return 1;
    }

    /**
     * Each SDK callback builds a fresh intent and resets the notification's tap target to
     * DownloadTaskActivity. A random request code gives every PendingIntent its own request code.
     * The method returns 0 on every path.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        boolean sendBroadcast = true;
        final Intent intent = new Intent();
        intent.setAction("com.sydevia.video_download");
        intent.putExtra("fileType", getMode());
        final Intent pendingIntent = new Intent(this, DownloadTaskActivity.class);
        final PendingIntent resultPending = PendingIntent.getActivity(this,
                UUID.randomUUID().hashCode(), pendingIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPending);

        // A negative arg1 counts as a failure whatever the message code is. onDownloadFailed sends
        // its own broadcast, so returning here skips the broadcast at the end.
        if (message.arg1 < 0) {
            onDownloadFailed(intent);
            return 0;
        }
        switch (message.what) {
            // download started
            case 5116:
                onDownloadStarted(intent);
                break;
            // download ended
            case 5117:
                // An end message with arg1 of 0 counts as a failure. sendBroadcast is cleared
                // because onDownloadFailed has already sent the intent.
                if (message.arg1 == 0) {
                    onDownloadFailed(intent);
                    sendBroadcast = false;
                } else {
                    onDownloadFinished(intent);
                }
                break;
            // progress: arg1 is the total, arg2 the downloaded amount
            case 5118:
                // This check avoids dividing by zero. With arg1 2000 and arg2 500, the float math
                // gives 500 / 2000 * 100 = 25 before the result is cut to an int.
                if (message.arg1 > 0) {
                    final int progress = (int) (message.arg2 / (float) message.arg1 * 100);
                    // The handler returns false when it throttles the update or current is null,
                    // and that suppresses the broadcast.
                    sendBroadcast = updateDownloadProgress(intent, progress);
                }
                break;
            // download stopped
            case 5530:
                onDownloadStopped(intent);
                break;
        }
        if (sendBroadcast) {
            sendBroadcast(intent);
        }
        return 0;
    }

    @Override
    public void startNext() {
        // Only the emptiness check runs under the queue lock. When the queue is empty, the method
        // returns and leaves downloading and current as they were.
        synchronized (queue) {
            if (queue.size() <= 0) {
                return;
            }
        }
        downloading = true;
        // poll removes the item, so each queued item is started once. The SDK handle of the
        // started download is kept in downloadHandle.
        current = queue.poll();
        final Object obj = current.getObj();
        if (obj instanceof H264_DVR_FILE_DATA) {
            final H264_DVR_FILE_DATA data = (H264_DVR_FILE_DATA) obj;
            // Type 0 downloads a device record by file. Before the struct is serialized to bytes,
            // its st_6_StreamType is overwritten with the hash RecordFileNames computes for it.
            if (data.downloadType == 0) {
                data.st_6_StreamType = RecordFileNames.getFileNameHash(data);
                downloadHandle = FunSDK.DevDowonLoadByFile(userId, current.getDevId(),
                        ByteUtils.objToBytes(data), current.getFileName(), current.getPosition());
            } else if (data.downloadType == 1) {
                // Type 1 is a cloud record. The begin and end timestamps are converted to SDK time
                // from year, month, day, hour, minute and second.
                final int beginTime = FunSDK.ToTimeType(new int[]{data.st_3_beginTime.st_0_year,
                        data.st_3_beginTime.st_1_month,
                        data.st_3_beginTime.st_2_day,
                        data.st_3_beginTime.st_4_hour,
                        data.st_3_beginTime.st_5_minute,
                        data.st_3_beginTime.st_6_second});
                final int endTime = FunSDK.ToTimeType(new int[]{data.st_4_endTime.st_0_year,
                        data.st_4_endTime.st_1_month,
                        data.st_4_endTime.st_2_day,
                        data.st_4_endTime.st_4_hour,
                        data.st_4_endTime.st_5_minute,
                        data.st_4_endTime.st_6_second});
                System.out.println("devId---->" + current.getDevId() + "filePath:" + current.getFileName());

                // Short records use the V2 call with the short-video query, and all other lengths
                // use the plain cloud download. Stream type 0 selects "Main" and any other value
                // selects "Sub".
                if (data.getRecordLenType() == FishEyeChannel.RecordLength.RECORD_LEN_SHORT) {
                    downloadHandle = FunSDK.MediaCloudRecordDownloadV2(userId, current.getDevId(), current.getChnId(), data.st_6_StreamType == 0 ? "Main" : "Sub", beginTime, endTime, current.getFileName(), "MSG_SHORT_VIDEO_QUERY_REQ", 1, current.getPosition());

                } else {
                    downloadHandle = FunSDK.MediaCloudRecordDownload(userId, current.getDevId(), current.getChnId(), data.st_6_StreamType == 0 ? "Main" : "Sub", beginTime, endTime, current.getFileName(), current.getPosition());
                }

            }
        } else if (obj instanceof H264_DVR_FINDINFO) {
            // A find-info item downloads by time range. For any other object type, no SDK download
            // is started here.
            downloadHandle = FunSDK.DevDowonLoadByTime(userId, current.getDevId(),
                    ByteUtils.objToBytes(obj), current.getFileName(), current.getPosition());
        }
    }

    /**
     * Marks current as complete and moves on to the next queued item. It returns without touching
     * the notification when current or its object is null.
     */
    public final void onDownloadFinished(final Intent intent) {
        if (null == current) {
            return;
        }
        final Object obj = current.getObj();
        if (null == obj) {
            return;
        }
        if (obj instanceof H264_DVR_FILE_DATA) {
            File source = null;
            File target = null;
            final String fileName = current.getFileName();
            // If contrast does not match the name with its suffix-free form, the file is renamed
            // to drop MediaKeys.THUMB_SUFFIX. The rename happens only when the source exists and
            // the target does not, so no existing file is renamed over.
            final String suffixDelete = fileName
                    .replace(MediaKeys.THUMB_SUFFIX, "");
            if (!StringUtils.contrast(fileName, suffixDelete)) {
                source = new File(fileName);
                target = new File(suffixDelete);
                if (source.exists() && !target.exists()) {
                    FileUtils.renameFile(source, target);
                }

                // The media scan uses the suffix-free path even when the rename was skipped.
                FileUtils.scanFile(this, suffixDelete);
            }

        }
        notificationBuilder.setContentTitle(FunSDK.TS("Download_S"))
                .setProgress(100, 100, false);
        notificationBuilder.setAutoCancel(true);
        notificationManager.notify(233,
                notificationBuilder.getNotification());

        intent.putExtra("download_status", 3);
        intent.putExtra("download_fileName",
                current.getFileName().replace(MediaKeys.THUMB_SUFFIX, ""));

        // Updates the shared in-memory list so the task screen shows 100 with state 3. A negative
        // or out-of-range position is ignored.
        List<DownloadInfo> infos = DeviceManager.getInstance().getDownloadInfos();
        int position = DownloadTaskActivity.findPositionByFileName(current.getFileName().replace("_thumb", ""));
        if (position >= 0 && position < infos.size()) {
            infos.get(position).setProgress(100);
            infos.get(position).setDownloadState(3);
        }
        EventBus.getDefault().post(new DownloadRecord(current.getFileName(), 3, 100));


        // current and pendingCount are reset before startNext. With an empty queue, later
        // callbacks then hit the null checks. The throttle baseline also starts again from 0 for
        // the next item.
        current = null;
        downloading = false;
        pendingCount = 0;
        startNext();

        // This is written after startNext, so the flag reads false even if startNext has just
        // begun another item.
        SharedPrefs.getInstance(getBaseContext()).putBoolean("is_downloading", false);

    }

    /**
     * Reports failure and tries the next item. current and pendingCount are left as they are, and
     * startNext replaces current only when items remain.
     */
    public final void onDownloadFailed(final Intent intent) {
        if (null == current) {
            return;
        }
        downloading = false;

        SharedPrefs.getInstance(getBaseContext()).putBoolean("is_downloading", false);


        notificationBuilder
                .setContentTitle(FunSDK.TS("Download_Failure"))
                .setProgress(100, 0, false);
        notificationBuilder.setAutoCancel(true);
        notificationManager.notify(233,
                notificationBuilder.getNotification());

        intent.putExtra("download_fileName",
                current.getFileName().replace(MediaKeys.THUMB_SUFFIX, ""));
        intent.putExtra("download_status", 7);
        // Because this handler broadcasts itself, OnFunSDKResult either returns early or clears
        // sendBroadcast after calling it.
        sendBroadcast(intent);
        EventBus.getDefault().post(new DownloadRecord(current.getFileName(), 7, 0));
        startNext();
    }

    public final boolean updateDownloadProgress(final Intent intent,
                                                final int progress) {
        if (null == current) {
            return false;
        }
        // Out-of-range progress is clamped to 100, not 0. For example, -5 or 120 both become 100.
        int pro = progress;
        if (pro < 0 || pro > 100) {
            pro = 100;
        }

        // A stopResult of -1 is handled as a running download. Any other value is treated as a
        // stop, which reports status 4 and deletes the file at current's name.
        if (-1 == stopResult) {
            SharedPrefs.getInstance(getBaseContext()).putBoolean("is_downloading", true);

            // Throttles updates: a change of 2 points or less from the last reported value is
            // dropped, unless progress is 100. With pendingCount at 25, a value of 27 is dropped
            // and 28 is reported.
            if (pro != 100 && Math.abs(pro - pendingCount) <= 2) {
                return false;
            }
            // The title count is queue.size() + 1 because the running item has already been polled
            // off the queue.
            notificationBuilder.setContentTitle(
                    String.format(FunSDK.TS("Downloading_Percent"),
                            String.valueOf(queue.size() + 1))).setProgress(100,
                    pro, false);
            notificationBuilder.setAutoCancel(false);
            notificationManager.notify(233,
                    notificationBuilder.getNotification());
            current.getFileName().replace(MediaKeys.THUMB_SUFFIX, "");
            intent.putExtra("download_fileName",
                    current.getFileName().replace(MediaKeys.THUMB_SUFFIX, ""));
            intent.putExtra("download_status", 2);
            intent.putExtra("download_progress", pro);
            // Storing the reported value here sets the baseline for the next throttle check.
            pendingCount = pro;
            EventBus.getDefault().post(new DownloadRecord(current.getFileName(), 2, pro));

        } else {
            SharedPrefs.getInstance(getBaseContext()).putBoolean("is_downloading", false);
            notificationBuilder.setContentTitle(FunSDK.TS("Download_Stop"))
                    .setProgress(0, 0, false);
            notificationBuilder.setAutoCancel(true);
            notificationManager.notify(233,
                    notificationBuilder.getNotification());
            intent.putExtra("download_fileName",
                    current.getFileName().replace(MediaKeys.THUMB_SUFFIX, ""));
            intent.putExtra("download_status", 4);
            EventBus.getDefault().post(new DownloadRecord(current.getFileName(), 4, 0));

            FileUtils.deleteFile(current.getFileName());
        }

        return true;
    }

    /**
     * Shows an indeterminate bar until the first progress message arrives. The notification stays
     * non-cancellable while the download runs.
     */
    public final void onDownloadStarted(final Intent intent) {
        if (current == null) {
            return;
        }
        SharedPrefs.getInstance(getBaseContext()).putBoolean("is_downloading", true);
        notificationBuilder.setContentTitle(FunSDK.TS("Download_Start"))
                .setProgress(100, 0, true);
        notificationBuilder.setAutoCancel(false);
        notificationManager.notify(233,
                notificationBuilder.getNotification());
        intent.putExtra("download_fileName", current.getFileName()
                .replace(MediaKeys.THUMB_SUFFIX, ""));
        intent.putExtra("download_status", 1);
        EventBus.getDefault().post(new DownloadRecord(current.getFileName(), 1, 0));

    }

    /**
     * Deletes the file and reports a stop, like the stop branch of updateDownloadProgress. It
     * leaves current set and does not call startNext.
     */
    public final void onDownloadStopped(final Intent intent) {
        if (current == null) {
            return;
        }
        notificationBuilder.setContentTitle(FunSDK.TS("Download_Stop"))
                .setProgress(0, 0, false);
        notificationBuilder.setAutoCancel(true);
        notificationManager.notify(233, notificationBuilder.getNotification());
        intent.putExtra("download_fileName",
                current.getFileName().replace(MediaKeys.THUMB_SUFFIX, ""));
        intent.putExtra("download_status", 4);
        EventBus.getDefault().post(new DownloadRecord(current.getFileName(), 4, 0));

        FileUtils.deleteFile(current.getFileName());

        SharedPrefs.getInstance(getBaseContext()).putBoolean("is_downloading", false);

    }

}
