package core.app.record;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import app.device.DeviceManager;
import app.util.RecordFileNames;

import app.fisheye.playback.FileSearchBase;
import core.common.data.DataCenter;

import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.main.MyApplication;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The record files of one day on a device: searches them, keeps them in begin time order and
 * finds the file of a time (seconds of the day).
 */
public class FileDataHelper extends FileSearchBase {

    public static final int MAX_FILES_PER_SEARCH = 2000;

    public String deviceId;
    public int fileType;
    public boolean searching;
    public boolean autoLoad;
    public boolean loadingMore;
    public int currentPosition;
    public H264_DVR_FINDINFO findInfo;
    public Context context;

    public FileDataHelper(Context context, FileSearchListener listener) {
        this.context = context;
        setListener(listener);
        setAscending(true);
    }

    public void addFile(String devId, int channel, Date date, int startSecond, int type) {
        search(devId, channel, date, startSecond, type, 0);
    }

    /**
     * Same as addFile, limited to the record types given (one bit each, as on the device).
     */
    public void addFileWithFlags(String devId, int channel, Date date, int startSecond, int type, int... flags) {
        int mask = 0;
        for (int flag : flags) {
            mask |= 1 << flag;
        }
        search(devId, channel, date, startSecond, type, mask);
    }

    private void search(String devId, int channel, Date date, int startSecond, int type, int mask) {
        deviceId = devId;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        findInfo = new H264_DVR_FINDINFO();
        findInfo.st_0_nChannelN0 = channel;
        findInfo.st_1_nFileType = type;
        if (mask != 0) {
            findInfo.SetFileTypes(type, mask);
        }
        findInfo.st_2_startTime.st_0_dwYear = findInfo.st_3_endTime.st_0_dwYear = calendar.get(Calendar.YEAR);
        findInfo.st_2_startTime.st_1_dwMonth = findInfo.st_3_endTime.st_1_dwMonth = calendar.get(Calendar.MONTH) + 1;
        findInfo.st_2_startTime.st_2_dwDay = findInfo.st_3_endTime.st_2_dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        findInfo.st_2_startTime.st_3_dwHour = startSecond / 3600;
        findInfo.st_2_startTime.st_4_dwMinute = startSecond % 3600 / 60;
        findInfo.st_2_startTime.st_5_dwSecond = startSecond % 60;
        findInfo.st_3_endTime.st_3_dwHour = 23;
        findInfo.st_3_endTime.st_4_dwMinute = 59;
        findInfo.st_3_endTime.st_5_dwSecond = 59;
        loadingMore = false;
        searching = true;
        startFileSearch(deviceId, findInfo);
    }

    /**
     * A search gives at most MAX_FILES_PER_SEARCH files; when the last one was full and auto load
     * is on, the rest of the day after the last file is searched and added.
     */
    public void loadMore() {
        if (!autoLoad || searching || findInfo == null || files.size() < MAX_FILES_PER_SEARCH
                || files.size() % MAX_FILES_PER_SEARCH != 0) {
            return;
        }
        H264_DVR_FILE_DATA last = files.get(files.size() - 1);
        findInfo.st_2_startTime.st_3_dwHour = last.st_4_endTime.st_4_hour;
        findInfo.st_2_startTime.st_4_dwMinute = last.st_4_endTime.st_5_minute;
        findInfo.st_2_startTime.st_5_dwSecond = last.st_4_endTime.st_6_second;
        loadingMore = true;
        searching = true;
        startFileSearch(deviceId, findInfo);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent extra) {
        List<H264_DVR_FILE_DATA> earlier = null;
        if (message.what == 5101) {
            searching = false;
            if (loadingMore && message.arg1 >= 0) {
                earlier = new ArrayList<>(files);
            }
            loadingMore = false;
        }
        int ret = super.OnFunSDKResult(message, extra);
        if (earlier != null) {
            files.addAll(0, earlier);
        }
        return ret;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /**
     * Position of the file that holds the time, else of the next file after it, else of the last
     * file; it becomes the current file.
     */
    public int getPositionByTime(int time) {
        int position = files.isEmpty() ? 0 : files.size() - 1;
        for (int i = 0; i < files.size(); i++) {
            H264_DVR_FILE_DATA file = files.get(i);
            if (file == null) {
                continue;
            }
            if (time <= file.getLongEndTime24Hours()) {
                position = i;
                break;
            }
        }
        currentPosition = position;
        return position;
    }

    /**
     * time is {"HH", "mm", "ss..."}; only the first two characters of the seconds count.
     */
    public int getPositionByDate(String[] time) {
        if (time == null || time.length < 3) {
            return currentPosition;
        }
        try {
            int seconds = Integer.parseInt(time[0].trim()) * 3600 + Integer.parseInt(time[1].trim()) * 60
                    + Integer.parseInt(time[2].trim().substring(0, Math.min(2, time[2].trim().length())));
            return getPositionByTime(seconds);
        } catch (NumberFormatException e) {
            return currentPosition;
        }
    }

    public H264_DVR_FILE_DATA getCurrentFile() {
        if (currentPosition >= 0 && currentPosition < files.size()) {
            return files.get(currentPosition);
        }
        return null;
    }

    public boolean hasRecord(long seconds) {
        for (H264_DVR_FILE_DATA file : files) {
            if (file != null && seconds >= file.getLongStartTime() && seconds <= file.getLongEndTime24Hours()) {
                return true;
            }
        }
        return false;
    }

    public void addSelectedFile(int index, H264_DVR_FILE_DATA file) {
        List<H264_DVR_FILE_DATA> selected = DataCenter.getInstance().getSelectedFiles();
        if (selected == null || file == null) {
            return;
        }
        selected.add(Math.min(index, selected.size()), file);
        // The task list and the download service take the file as a download task.
        DownloadInfo<H264_DVR_FILE_DATA> info = new DownloadInfo<>(index, deviceId, file);
        info.setFileName(MyApplication.cloudUuid + File.separator + RecordFileNames.buildDefaultFileName(deviceId, file, 0, false));
        info.setChnId(file.st_0_ch);
        DeviceManager.getInstance().getDownloadInfos().add(info);
        context.startService(new Intent(context, VideoDownLoadService.class).putExtra("download_info", info));
    }
}
