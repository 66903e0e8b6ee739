/*
 * Searches a device for recorded files and hands the results to a listener. The constructor
 * registers the object with FunSDK, and startFileSearch sends the search under that user id. The
 * SDK later calls OnFunSDKResult, which unpacks the returned records into the shared files list,
 * sorts them by begin time and notifies the listener. The ascending flag is read during sorting,
 * so it takes effect for results that arrive after it is set.
 */
package app.fisheye.playback;

import android.os.Message;
import android.util.Log;

import app.common.ByteUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class FileSearchBase implements IFunSDKResult {
    public FileSearchListener listener;
    /**
     * False by default, so results come newest first.
     */
    public boolean ascending = false;
    public boolean picSearchEnabled = false;
    public int userId;
    public List<H264_DVR_FILE_DATA> files;

    public FileSearchBase() {
        // Every later SDK call here passes this id, and startFileSearch does nothing while it is
        // 0.
        userId = FunSDK.RegUser(this);
        files = new ArrayList<>();
    }

    public static boolean isAscending(FileSearchBase fileSearchBase) {
        return fileSearchBase.ascending;
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent extra) {
        switch (message.what) {
            case 5101: {
                // arg1 is the record count; a negative value is an error and goes to onSearchError
                // instead.
                if (message.arg1 >= 0) {
                    // The same list object is cleared and refilled on every result, so a listener
                    // that kept the earlier list sees its contents replaced.
                    files.clear();
                    int size = message.arg1;
                    // Each slot needs a fresh struct because bytesToObjArray fills existing
                    // objects from pData. A count of 0 leaves an empty list, which is still
                    // reported as a complete result.
                    H264_DVR_FILE_DATA[] values = new H264_DVR_FILE_DATA[size];
                    for (int i = 0; i < size; i++) {
                        values[i] = new H264_DVR_FILE_DATA();
                    }
                    byte[] data = extra.pData;
                    ByteUtils.bytesToObjArray(values, data);
                    for (int i = 0; i < size; i++) {
                        Log.e("SearchFile", values[i].toString());
                        files.add(values[i]);
                    }
                    if (!files.isEmpty()) {
                        Collections.sort(files, new Comparator<H264_DVR_FILE_DATA>() {
                            @Override
                            public int compare(H264_DVR_FILE_DATA o1, H264_DVR_FILE_DATA o2) {
                                // Reads the flag at sort time; with ascending false, a file that
                                // begins later sorts before one that begins earlier.
                                if (isAscending(FileSearchBase.this)) {
                                    return o1.st_3_beginTime.getTime().compareTo(o2.st_3_beginTime.getTime());
                                }
                                return o2.st_3_beginTime.getTime().compareTo(o1.st_3_beginTime.getTime());
                            }
                        });
                    }
                    if (null != listener)
                        listener.onSearchResult(files, true);
                } else {
                    if (null != listener)
                        listener.onSearchError(message, extra);
                }
                break;
            }
        }
        return 0;
    }

    public void startFileSearch(String sn, H264_DVR_FINDINFO info) {
        if (userId == 0)
            return;
        // Any running picture search is stopped first, but only when picSearchEnabled is set.
        stopPicSearch(sn);
        FunSDK.DevFindFile(userId, sn, ByteUtils.objToBytes(info), 2000, 10000, 0);
    }

    public void setListener(FileSearchListener listener) {
        this.listener = listener;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public void setPicSearchEnabled(boolean enabled) {
        picSearchEnabled = enabled;
    }

    public void stopPicSearch(String sn) {
        if (picSearchEnabled)
            FunSDK.StopDevSearchPic(userId, sn, 0);
    }

    public void release() {
        FunSDK.UnRegUser(userId);
    }

    public interface FileSearchListener {
        void onSearchResult(Object object, boolean isComplete);

        void onSearchError(Message msg, MsgContent extra);
    }
}
