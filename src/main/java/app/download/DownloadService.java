/*
 * Android service base that queues recorded-video downloads from devices and runs them one at a
 * time through FunSDK. onStartCommand reads a serialized DownloadInfo from the intent and routes
 * it to stopDownload or to enqueue. enqueue filters duplicates, picks the target file under
 * MyApplication.cloudUuid, and calls the abstract startNext when nothing is downloading. The
 * queue, current, downloading and downloadHandle fields are the state shared with that subclass.
 * onCreate registers the SDK user, the notification channel and the screen receiver, and onDestroy
 * undoes these after cancelling everything.
 */
package app.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.widget.Toast;

import app.device.DeviceManager;
import app.util.FileUtils;
import app.util.RecordFileNames;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.main.MyApplication;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.data.DownloadInfo;

import java.io.File;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public abstract class DownloadService extends Service implements IFunSDKResult {

    private final static int ID = 233;

    public NotificationManager notificationManager;
    public Notification.Builder notificationBuilder;

    public ScreenOffReceiver screenReceiver;

    // The download task.
    public Queue<DownloadInfo<?>> queue;

    // Downloading.
    public boolean downloading;

    /**
     * -1 when no stop is in progress; it holds the DevStopDownLoad result during the pause in
     * stopDownload and is reset before the next start.
     */
    public int stopResult = -1;
    /**
     * The task being downloaded; enqueue and stopDownload compare against it to skip duplicates
     * and to tell a running task from a waiting one.
     */
    public DownloadInfo<?> current;

    // Download handler.
    public int downloadHandle;

    public int pendingCount;

    // User ID.
    public int userId;

    /**
     * Registered for both close-system-dialogs and screen-off, but only screen-off stops the
     * service, which then runs onDestroy and cancels every download.
     */
    public class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                stopSelf();
            }
        }

    }

    public final void cancelAll() {
        // Holds the queue lock so this reset does not interleave with other blocks synchronized on
        // the queue. The handle ends at -1, so a repeated call does not stop the SDK download a
        // second time.
        synchronized (queue) {
            queue.clear();

            if (downloadHandle > 0) {
                FunSDK.DevStopDownLoad(downloadHandle);
            }

            notificationManager.cancel(ID);
            downloading = false;
            downloadHandle = -1;
        }
    }

    /**
     * Matches on file name alone, ignores device id, and skips entries whose payload is not a file
     * record.
     */
    public final boolean isQueued(H264_DVR_FILE_DATA file) {
        String fileName = file.getFileName();
        for (DownloadInfo<?> e : queue) {
            if (!(e.getObj() instanceof H264_DVR_FILE_DATA))
                continue;
            H264_DVR_FILE_DATA _e = (H264_DVR_FILE_DATA) e.getObj();
            if (fileName.equals(_e.getFileName()))
                return true;
        }
        return false;
    }

    public final void enqueue(DownloadInfo<?> info) {
        Object objectInfo = info.getObj();
        // Only mode 1 adds tasks; in every mode an idle service still calls startNext.
        if (getMode() == 1) {
            if (objectInfo instanceof H264_DVR_FILE_DATA) {
                H264_DVR_FILE_DATA dvrFileData = (H264_DVR_FILE_DATA) objectInfo;
                // The existence check uses the name built with false as the last argument, while
                // the download target uses the name built with true; both sit under the cloudUuid
                // folder.
                String suffix = RecordFileNames.buildDefaultFileName(info.getDevId(), dvrFileData, 0, false);
                String name = MyApplication.cloudUuid + File.separator + suffix;
                // Skip files already downloaded, running or waiting.
                if (FileUtils.getFileSize(name) > 0 ||
                        info.equals(current) || queue.contains(info) || isQueued(dvrFileData))
                    return;

                String suffix2 = RecordFileNames.buildDefaultFileName(info.getDevId(), dvrFileData, 0, true);
                String _name = MyApplication.cloudUuid + File.separator + suffix2;

                info.setFileName(_name);

                // A task is queued only when its status is -1, after which the status becomes 5.
                // The same record offered again is then not queued, and for other statuses only
                // the file name is set.
                if (dvrFileData.downloadStatus == -1) {
                    queue.offer(info);
                    dvrFileData.downloadStatus = 5;
                }
            } else if (objectInfo instanceof H264_DVR_FINDINFO) {
                // A negative position is treated as the find-info kind, and at most one is kept.
                // Nothing is added while one is running, and a waiting one is removed so the new
                // request replaces it.
                if (current != null && current.getPosition() < 0)
                    return;

                for (DownloadInfo<?> e : queue) {
                    if (e.getPosition() < 0) {
                        queue.remove(e);
                        break;
                    }
                }

                H264_DVR_FINDINFO findInfo = (H264_DVR_FINDINFO) objectInfo;

                String suffix2 = RecordFileNames.buildFindInfoName(findInfo);
                String _name = MyApplication.cloudUuid + File.separator + suffix2;
                if (FileUtils.getFileSize(_name) > 0)
                    return;

                // Completion is checked on the final name, but the download is written to the
                // tmp-prefixed name.
                suffix2 = RecordFileNames.buildPrefixedFindInfoName(findInfo, "tmp");
                _name = MyApplication.cloudUuid + File.separator + suffix2;

                info.setFileName(_name);
                queue.offer(info);
            }
        }

        // Calling startNext only when idle keeps downloads sequential; a busy service just leaves
        // the new task in the queue.
        if (!downloading) {
            startNext();
        }
    }

    public final void stopDownload(DownloadInfo<?> info) {
        if (info == null || current == null)
            return;

        H264_DVR_FILE_DATA file_data = (H264_DVR_FILE_DATA) info.getObj();
        H264_DVR_FILE_DATA file_data2 = current.getObj() instanceof H264_DVR_FILE_DATA
                ? (H264_DVR_FILE_DATA) current.getObj() : null;

        // Case one: the request matches the running task by file name and device id, so every
        // queued position shifts down by one as the running slot frees.
        if (file_data2 != null && StringUtils.contrast(file_data.getFileName(), file_data2.getFileName())
                && StringUtils.contrast(info.getDevId(), current.getDevId())) {
            for (DownloadInfo<?> temp : queue) {
                temp.setPosition(temp.getPosition() - 1);
            }

            // With a live handle, the SDK download is stopped, its partial file deleted, and the
            // service marked idle before the next task is started.
            if (downloadHandle > 0) {
                stopResult = FunSDK.DevStopDownLoad(downloadHandle);

                FileUtils.deleteFile(current.getFileName());

                downloading = false;

                // Give the SDK time to stop before starting the next task.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    public Void doInBackground(Void... params) {
                        // Runs off the main thread; onPostExecute then clears stopResult and calls
                        // startNext on the main thread after the 1.2 second pause.
                        SystemClock.sleep(1200);
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        stopResult = -1;
                        startNext();
                    }

                }.execute();
            }
        } else {
            // Case two: the request is a waiting task. Matching entries are removed, and only
            // entries after the first match move up; for example, with positions 0, 1, 2 and
            // position 1 removed, the last entry becomes 1. The deque's iterator tolerates removal
            // during the loop.
            boolean update = false;
            for (DownloadInfo<?> temp : queue) {
                Object objectInfo = temp.getObj();

                if (objectInfo instanceof H264_DVR_FILE_DATA) {
                    H264_DVR_FILE_DATA _file_data = (H264_DVR_FILE_DATA) objectInfo;
                    if (file_data.getFileName().equals(_file_data.getFileName())
                            && StringUtils.contrast(info.getDevId(), temp.getDevId())) {
                        queue.remove(temp);
                        update = true;
                    } else if (update) {
                        temp.setPosition(temp.getPosition() - 1);
                    }
                }
            }
        }
    }

    public abstract void startNext();

    public abstract int getMode();

    @Override
    public void onCreate() {
        super.onCreate();
        // The queue must exist before enqueue and the synchronized blocks use it;
        // LinkedBlockingDeque is thread-safe across threads.
        queue = new LinkedBlockingDeque<>();
        // Registers this service for SDK results; the id is compared in onStartCommand and
        // released in onDestroy.
        userId = FunSDK.RegUser(this);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O, so both the channel and setChannelId are skipped on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Download", FunSDK.TS("Notification_Channel_Download")
                    , NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }

        ComponentName componentName = new ComponentName(getPackageName(), DownloadTaskActivity.class.getName());
        Intent intent = new Intent(this, DownloadTaskActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setComponent(componentName);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.anysee_logo)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationBuilder.setChannelId("Download");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        if (this.screenReceiver == null) {
            this.screenReceiver = new ScreenOffReceiver();
            this.registerReceiver(this.screenReceiver, intentFilter);
        }
        Toast.makeText(this, FunSDK.TS("TR_Start_Download_Service"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelAll();

        if (this.screenReceiver != null) {
            this.unregisterReceiver(screenReceiver);
            this.screenReceiver = null;
        }

        // Drops every shared download record whose state is not 3, walking backward so that
        // removing by index skips nothing.
        List<DownloadInfo> downloadInfos = DeviceManager.getInstance().getDownloadInfos();
        if (downloadInfos != null) {
            for (int i = downloadInfos.size() - 1; i >= 0; i--) {
                DownloadInfo<?> temp = downloadInfos.get(i);
                if (temp == null)
                    continue;

                if (temp.getDownloadState() != 3)
                    downloadInfos.remove(i);
            }
        }
        FunSDK.UnRegUser(userId);
        userId = 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        boolean stopAll = intent.getBooleanExtra("download_stop_all", false);
        // Stop-all only empties the waiting queue; the running download and its handle are left as
        // they are.
        if (stopAll) {
            synchronized (queue) {
                queue.clear();
            }
            return super.onStartCommand(intent, flags, startId);
        }

        if (!intent.hasExtra("download_info")) {
            return super.onStartCommand(intent, flags, startId);
        }

        // Reset.
        int userId = FunSDK.GetId(this.userId, this);
        if (userId != this.userId) {
            this.userId = userId;
            cancelAll();
        }

        DownloadInfo<?> serializableExtra = (DownloadInfo<?>) intent.getSerializableExtra("download_info");
        boolean stop = intent.getBooleanExtra("download_stop", false);
        if (stop) {
            stopDownload(serializableExtra);
        } else {
            enqueue(serializableExtra);
        }

        return super.onStartCommand(intent, flags, startId);
    }

}
