/*
 * Plays fisheye recordings stored on the device itself, by time, in a single window.
 * searchFilesByDate and searchFilesByDateTypes write the chosen day into findInfo and send a
 * whole-day file search built from channel and stream bit masks. They then reset fishDetected, so
 * startPlayback refuses to play until it is true again. convertFrameData reads the record bitmap
 * out of the raw search result. seekToTime either starts a by-time stream from findInfo, taking
 * its start from a seconds-of-day value and its end from the stored end time, or seeks the stream
 * that is already running.
 */
package app.fisheye.playback;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.devset.alarmtype.DialogHelper;
import app.device.DeviceManager;
import app.common.ByteUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.H264_DVR_TIME;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_SearchByTime;
import com.lib.sdk.struct.SDK_SearchByTimeResult;
import com.ui.media.PlayVideoWnd;

public class DeviceRecordPlayer extends FishEyeWndBase<FishEyeChannel<FishEyeDecoder>> {
    /**
     * The search and playback description shared by all methods. The search methods set its date
     * and channel, seekToTime sets its times and stream type, and it is serialized for each play
     * call.
     */
    public H264_DVR_FINDINFO findInfo;
    /**
     * Stream type value shifted into the per-channel stream masks; it is 0 by default.
     */
    public int streamType;
    /**
     * End time that seekToTime writes into findInfo; a change stops current playback.
     */
    public int endHour, endMinute, endSecond;

    public DeviceRecordPlayer(Context context, int windowIndex,
                               ViewGroup parent, H264_DVR_FINDINFO findInfo,
                               String devSerialNo)
    {
        super(context, windowIndex, parent, new FishEyeChannel<FishEyeDecoder>(new FishEyeDecoder(), devSerialNo));
        this.streamType = 0;
        this.endHour = 23;
        this.endMinute = 59;
        this.endSecond = 59;
        this.findInfo = findInfo;
    }

    @Override
    public byte[] convertFrameData(int playHandle, byte[] buffer, String metaData, int length) 
    {
        // A null buffer gives null. Otherwise the buffer is deserialized as a search result, and
        // the record bitmap of its first entry is returned.
        if (buffer == null) 
        {
            return null;
        }
        byte[] ret;
        SDK_SearchByTimeResult sTime = new SDK_SearchByTimeResult();
        ByteUtils.bytesToObject(sTime, buffer);
        ret = sTime.st_1_ByTimeInfo[0].st_1_cRecordBitMap;
        return ret;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) 
    {
        // video data request timed out
        if (msg.what == 5518) {
            // Playback stops, and the dialog's confirm button restarts it through retryPlayback.
            // The message always goes on to the base class.
            stopPlayback();
            if (context != null) {
                DialogHelper.showDismissingConfirmDialog(context, FunSDK.TS("TR_Get_Video_Data_Timeout"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryPlayback(DeviceRecordPlayer.this);
                    }
                }, null);
            }
        }

        return super.OnFunSDKResult(msg, msgContent);
    }

    public static void retryPlayback(DeviceRecordPlayer deviceRecordPlayer) {
        deviceRecordPlayer.startPlayback();
    }


    public final void startPlayback() 
    {
        // Refused with a toast until fishDetected is true. Nothing plays either when findInfo is
        // null.
        if (fishDetected == false) 
        {
            Toast.makeText(context, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
            return;
        }
        if (findInfo != null) 
        {
            // The end time is forced to 23:59:59, which overrides any end that seekToTime stored
            // in findInfo.
            findInfo.st_3_endTime.st_3_dwHour = 23;
            findInfo.st_3_endTime.st_4_dwMinute = 59;
            findInfo.st_3_endTime.st_5_dwSecond = 59;

            playInfo.playHandle = FunSDK.MediaNetRecordPlayByTime(playInfo.loginHandle, playInfo.devId, ByteUtils.objectToBytes(findInfo), wnd.getPlayView(0),
                    0);
            FunSDK.MediaSetSound(playInfo.playHandle, (playInfo.soundOn ? 100 : 0), 0);
            // onStreamEnded from the base class follows each new start, both here and in
            // seekToTime.
            onStreamEnded();
        }
    }

    public int searchFilesByDate(int[] dateTime) 
    {
        // dateTime must hold year, month and day at indexes 0 to 2. The day is written into both
        // ends of findInfo, and its hours are left as they are.
        System.out.println("Record:SearchFile:chn=" + findInfo.st_0_nChannelN0 + " Time:" + dateTime[0] + "-" + dateTime[1] + "-" + dateTime[2]);
        findInfo.st_3_endTime.st_0_dwYear = findInfo.st_2_startTime.st_0_dwYear = dateTime[0];
        findInfo.st_3_endTime.st_1_dwMonth = findInfo.st_2_startTime.st_1_dwMonth = dateTime[1];
        findInfo.st_3_endTime.st_2_dwDay = findInfo.st_2_startTime.st_2_dwDay = dateTime[2];

        SDK_SearchByTime sByTime = new SDK_SearchByTime();
        // Channels 0 to 31 use the low masks at bit n, and higher channels use the high masks at
        // bit n - 32. Channel 3 gives nLowChannel 8 and channel 35 gives nHighChannel 8.
        // streamType is shifted the same way, so the default 0 adds no bits.
        if (findInfo.st_0_nChannelN0 < 32) {
            sByTime.st_7_nLowStreamType = streamType << findInfo.st_0_nChannelN0;
        } else {
            sByTime.st_6_nHighStreamType = streamType << (findInfo.st_0_nChannelN0 - 32);
        }

        if (findInfo.st_0_nChannelN0 < 32) {
            sByTime.st_1_nLowChannel = 1 << findInfo.st_0_nChannelN0;
        } else {
            sByTime.st_0_nHighChannel = 1 << (findInfo.st_0_nChannelN0 - 32);
        }
        // File type mask 0 here; searchFilesByDateTypes sets a type mask instead.
        sByTime.st_2_nFileType = 0x0;

        sByTime.st_3_stBeginTime.st_0_year = dateTime[0];
        sByTime.st_3_stBeginTime.st_1_month = dateTime[1];
        sByTime.st_3_stBeginTime.st_2_day = dateTime[2];
        sByTime.st_3_stBeginTime.st_4_hour = 0;
        sByTime.st_3_stBeginTime.st_5_minute = 0;
        sByTime.st_3_stBeginTime.st_6_second = 0;

        sByTime.st_4_stEndTime.st_0_year = dateTime[0];
        sByTime.st_4_stEndTime.st_1_month = dateTime[1];
        sByTime.st_4_stEndTime.st_2_day = dateTime[2];
        sByTime.st_4_stEndTime.st_4_hour = 23;
        sByTime.st_4_stEndTime.st_5_minute = 59;
        sByTime.st_4_stEndTime.st_6_second = 59;

        // The call's result is not checked, and the method always returns 0. Frame counting and
        // fish detection start over for the new day.
        FunSDK.DevFindFileByTime(playInfo.loginHandle, playInfo.devId, ByteUtils.objectToBytes(sByTime), 10000, 0);
        frameCount = 0;
        fishDetected = false;
        return 0;
    }


    public int searchFilesByDateTypes(int[] dateTime, int ... recordTypes)
    {
        System.out.println("Record:SearchFile:chn=" + findInfo.st_0_nChannelN0 + " Time:" + dateTime[0] + "-" + dateTime[1] + "-" + dateTime[2]+"recordType  :"+recordTypes);
        findInfo.st_3_endTime.st_0_dwYear = findInfo.st_2_startTime.st_0_dwYear = dateTime[0];
        findInfo.st_3_endTime.st_1_dwMonth = findInfo.st_2_startTime.st_1_dwMonth = dateTime[1];
        findInfo.st_3_endTime.st_2_dwDay = findInfo.st_2_startTime.st_2_dwDay = dateTime[2];

        SDK_SearchByTime sByTime = new SDK_SearchByTime();
        if (findInfo.st_0_nChannelN0 < 32) {
            sByTime.st_7_nLowStreamType = streamType << findInfo.st_0_nChannelN0;
        } else {
            sByTime.st_6_nHighStreamType = streamType << (findInfo.st_0_nChannelN0 - 32);
        }

        if (findInfo.st_0_nChannelN0 < 32) {
            sByTime.st_1_nLowChannel = 1 << findInfo.st_0_nChannelN0;
        } else {
            sByTime.st_0_nHighChannel = 1 << (findInfo.st_0_nChannelN0 - 32);
        }

        // Each record type number sets its own bit: types 0 and 2 give 0b101, which is 5. Passing
        // no types gives 0.
        int fileTypes = 0;
        for (int fileType : recordTypes) {
            fileTypes |= 1 << fileType;
        }

        // The same mask goes into findInfo, so it is also serialized with later play requests, and
        // into the search request.
        findInfo.SetFileTypes(1, fileTypes);

        sByTime.SetFileTypes(1, fileTypes);

        sByTime.st_3_stBeginTime.st_0_year = dateTime[0];
        sByTime.st_3_stBeginTime.st_1_month = dateTime[1];
        sByTime.st_3_stBeginTime.st_2_day = dateTime[2];
        sByTime.st_3_stBeginTime.st_4_hour = 0;
        sByTime.st_3_stBeginTime.st_5_minute = 0;
        sByTime.st_3_stBeginTime.st_6_second = 0;

        sByTime.st_4_stEndTime.st_0_year = dateTime[0];
        sByTime.st_4_stEndTime.st_1_month = dateTime[1];
        sByTime.st_4_stEndTime.st_2_day = dateTime[2];
        sByTime.st_4_stEndTime.st_4_hour = 23;
        sByTime.st_4_stEndTime.st_5_minute = 59;
        sByTime.st_4_stEndTime.st_6_second = 59;

        FunSDK.DevFindFileByTime(playInfo.loginHandle, playInfo.devId, ByteUtils.objectToBytes(sByTime), 10000, 0);
        frameCount = 0;
        fishDetected = false;

        return 0;
    }

    /**
     * Sets the channel used by the next search and play requests.
     */
    public void setChannel(int channel)
    {
        // Does nothing when findInfo is null.
        if (this.findInfo != null) 
        {
            this.findInfo.st_0_nChannelN0 = channel;
        }

    }


    public int seekToTime(int fileId, int seekTime, SDK_SYSTEM_TIME systime) 
    {
        System.out.println("Record:SeekToTime[%d]" + fileId);
        // Returns 0 when playInfo is null, whereas CloudPlaybackPage returns -1 in that case.
        if (playInfo == null) 
        {
            return 0;
        }
        // A changed end time stops current playback. A null time resets the end to 23:59:59
        // without stopping.
        if (systime != null) 
        {
            if (endHour != systime.st_4_hour || endMinute != systime.st_5_minute || endSecond != systime.st_6_second) 
            {
                stopPlayback();
            }
            this.endHour = systime.st_4_hour;
            this.endMinute = systime.st_5_minute;
            this.endSecond = systime.st_6_second;
        } else 
        {
            this.endHour = 23;
            this.endMinute = 59;
            this.endSecond = 59;
        }

        synchronized (playInfo) 
        {
            if (playInfo.playHandle == 0) 
            {
                // fileId is read as seconds since midnight: 3725 gives 01:02:05.
                findInfo.st_2_startTime.st_3_dwHour = fileId / 3600;
                findInfo.st_2_startTime.st_4_dwMinute = fileId % 3600 / 60;
                findInfo.st_2_startTime.st_5_dwSecond = fileId % 3600 % 60;

                // The stored end time bounds this play request, unlike startPlayback, which forces
                // 23:59:59.
                findInfo.st_3_endTime.st_3_dwHour = endHour;
                findInfo.st_3_endTime.st_4_dwMinute = endMinute;
                findInfo.st_3_endTime.st_5_dwSecond = endSecond;

                // The current streamType is copied into this play request.
                findInfo.st_6_StreamType = this.streamType;

                playInfo.playHandle = FunSDK.MediaNetRecordPlayByTime(playInfo.loginHandle, playInfo.devId, ByteUtils.objectToBytes(findInfo), wnd.getPlayView(0),
                        0);
                FunSDK.MediaSetSound(playInfo.playHandle, (playInfo.soundOn ? 100 : 0), 0);
                onStreamEnded();
            } else 
            {
                // With a stream already running, recording stops and the stream seeks to seekTime.
                stopRecord();
                FunSDK.MediaSeekToTime(playInfo.playHandle, 0, seekTime, 0);
            }
            return 0;
        }
    }

    @Override
    public void onPlayerError(PlayVideoWnd playVideoWnd, int errorCode){}

    public void onWindowChanged(int index){}

    @Override
    public void onViewClick(View view, int count)
    {
        // A click on an idle window starts playback; otherwise the base class handles the click.
        if (playInfo.playHandle == 0) 
        {
            startPlayback();
        } else 
        {
            super.onViewClick(view, count);
        }
    }


}
