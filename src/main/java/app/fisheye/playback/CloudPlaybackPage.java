/*
 * Shows cloud-stored fisheye recordings for one device in a single window. It asks the cloud
 * directory for recordings in a time range, turns each returned file list into a timeline byte
 * array, and starts or seeks cloud playback on the window's first view. The record length in
 * playInfo chooses the variant of every call: short recordings use the V2 calls, which also take
 * queryMsgName. Each search clears mediaFiles and sets fishDetected to false, and startPlayback
 * refuses to play until fishDetected is true again. searchDay sets endOfDayPending, so a parsed
 * file list then triggers a follow-up search that ends just before the last file's start.
 */
package app.fisheye.playback;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.devset.alarmtype.DialogHelper;
import app.media.ChannelInfo;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.ui.media.PlayVideoWnd;

import java.util.Calendar;

public class CloudPlaybackPage extends FishEyeWndBase<FishEyeChannel<FishEyeDecoder>> 
{
    /**
     * Parses the file-list JSON and holds the timeData array that convertFrameData fills. Its
     * searchCalendar supplies the date that seekToTime uses.
     */
    public CloudMediaFilesBean mediaFiles;
    public int searchStartTime, searchEndTime;
    /**
     * These are the two position arguments passed to the cloud play calls. seekToTime stores the
     * seek time in playIndex and an end time in playTime.
     */
    public int playIndex, playTime;
    public String queryMsgName = "MSG_SHORT_VIDEO_QUERY_REQ";
    /**
     * End of the play window used by seekToTime. When a new value differs from these, current
     * playback is stopped before the next start.
     */
    public int endHour = 23, endMinute = 59, endSecond = 59;


    /**
     * Set only by searchDay and checked in convertFrameData after each successful parse.
     */
    public boolean endOfDayPending = false;


    public CloudPlaybackPage(Context context, int windowIndex, ViewGroup parent, CloudMediaFilesBean cloudFiles, String devSerialNo)
    {
        super(context, windowIndex, parent, new FishEyeChannel<FishEyeDecoder> (new FishEyeDecoder(),devSerialNo));
        this.mediaFiles = cloudFiles;
        setPlayerMode(2);
    }

    @Override
    public byte[] convertFrameData(int streamType, byte[] buffer, String metaData, int length) 
    {
        if (mediaFiles != null) {
            // Slots are marked only when the metadata parses and reports at least one file. Bits
            // are ORed in place into mediaFiles.timeData rather than into a new array.
            if (mediaFiles.parseJson(metaData) && mediaFiles.fileNum > 0) {
                byte[] ret = mediaFiles.timeData;
                Calendar searchCalendar = Calendar.getInstance();

                for (CloudMediaFileInfoBean fileInfo : mediaFiles.tempFileList) {
                    // one byte of timeData per two-minute slot
                    final long SHORT_TIME = 60 * 2;

                    final long fileTime = fileInfo.getFileTimeLong();
                    final long fileStartTime = fileInfo.getStartTimes();
                    // After the loop the calendar holds the start of the last file in
                    // tempFileList, which the follow-up search uses as its end.
                    searchCalendar.setTime(fileInfo.getStartTimeByYear());
                    // i keeps the file's offset within a slot, so i % SHORT_TIME is the same on
                    // every pass. For example, start 130 with length 300 visits i = 130, 250 and
                    // 370, which give indexes 1, 2 and 3.
                    for (long i = fileStartTime; i < fileStartTime + fileTime; i += SHORT_TIME) {
                        final int fileIndex = (int) (i / SHORT_TIME);

                        // The last slot is tested first, so a file that fits in one slot takes
                        // this branch. An offset below 60 seconds sets 0x01 and any other sets
                        // 0x11; in the example 370 % 120 = 10, so index 3 gets 0x01.
                        if (i + SHORT_TIME >= fileStartTime + fileTime) {
                            if (i % SHORT_TIME < SHORT_TIME / 2) {
                                ret[fileIndex] |= 0x01;
                            } else {
                                ret[fileIndex] |= 0x11;
                            }
                        } else if (i == fileStartTime) {
                            if (i % SHORT_TIME < SHORT_TIME / 2) {
                                ret[fileIndex] |= 0x11;
                            } else {
                                ret[fileIndex] |= 0x10;
                            }
                        } else {
                            // Every slot strictly between the first and the last is marked 0x11.
                            ret[fileIndex] |= 0x11;
                        }
                        System.out.println("times:" + fileInfo.toString() + "index:" + fileIndex + " " + ret[fileIndex]);
                    }
                }

                // Searches again from searchStartTime up to one second before the last file's
                // start.
                if (endOfDayPending) {
                    searchMediaByCalendar(searchCalendar);
                }

                return ret;
            }
        }

        // A failed parse while mediaFiles still reports files gives an empty array. Null is
        // returned when there is no mediaFiles or it reports no files.
        if (mediaFiles != null && mediaFiles.fileNum > 0) {
            return new byte[0];
        }
        return null;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent)
    {
        // video data request timed out
        if (msg.what == 5518) {
            // Playback stops, and the dialog's confirm button restarts it through retryPlayback.
            // The message is still passed on to the base class afterwards.
            stopPlayback();
            if (context != null) {
                DialogHelper.showDismissingConfirmDialog(context, FunSDK.TS("TR_Get_Video_Data_Timeout"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryPlayback(CloudPlaybackPage.this);
                    }
                }, null);
            }
        }

        return super.OnFunSDKResult(msg, msgContent);
    }

    public static void retryPlayback(CloudPlaybackPage cloudPlaybackPage) {
        cloudPlaybackPage.startPlayback();
    }

    public final void searchMediaByCalendar(Calendar searchCalendar) 
    {
        // This changes the caller's calendar in place, moving it back one second so the range ends
        // just before that moment.
        searchCalendar.add(Calendar.SECOND, -1);

        int start = searchStartTime;
        // Calendar months start at 0, which is why 1 is added when building the six-part time for
        // ToTimeType.
        int end = FunSDK.ToTimeType(new int[]{searchCalendar.get(Calendar.YEAR),
                searchCalendar.get(Calendar.MONTH) + 1,
                searchCalendar.get(Calendar.DAY_OF_MONTH),
                searchCalendar.get(Calendar.HOUR_OF_DAY),
                searchCalendar.get(Calendar.MINUTE),
                searchCalendar.get(Calendar.SECOND)});
        // No search is sent when the computed end is not after searchStartTime.
        if (start < end) {
            if (playInfo.getRecordLength() == FishEyeChannel.RecordLength.RECORD_LEN_SHORT) {
                CloudDirectory.SearchMediaByTimeV2(playInfo.loginHandle, playInfo.channel, playInfo.devId, "", start, end, queryMsgName, 0, 0);
            } else {
                CloudDirectory.SearchMediaByTime(playInfo.loginHandle, playInfo.channel, playInfo.devId, "", start, end, 0);
            }
        }
    }


    public CloudMediaFilesBean getMediaFiles()
    {
        return this.mediaFiles;
    }

    public final void startPlayback() 
    {
        // Playback is refused with a toast until fishDetected is true, and every search sets it to
        // false.
        if (fishDetected == false) {
            Toast.makeText(context, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
            return;
        }
        if (playInfo.getRecordLength() == FishEyeChannel.RecordLength.RECORD_LEN_SHORT) {
            // A streamIndex of 0 selects the main stream and any other value the sub stream. The
            // handle is stored so that seekToTime and onViewClick can tell whether playback is
            // running.
            playInfo.playHandle = FunSDK.MediaCloudRecordPlayV2(playInfo.loginHandle, playInfo.channel, playInfo.devId,
                    playInfo.streamIndex == 0 ? "Main" : "Sub", playIndex, playTime,
                    queryMsgName,
                    1, wnd.getPlayView(0), 0);
        } else {
            playInfo.playHandle = FunSDK.MediaCloudRecordPlay(playInfo.loginHandle, playInfo.channel, playInfo.devId,
                    playInfo.streamIndex == 0 ? "Main" : "Sub", playIndex, playTime,
                    wnd.getPlayView(0), 0);
        }
        // Sound is either full volume or muted, following soundOn.
        FunSDK.MediaSetSound(playInfo.playHandle, (playInfo.soundOn ? 100 : 0), 0);
    }

    /**
     * Returns the result of the directory search call. mediaFiles is cleared after the search is
     * issued, and the frame counter and fishDetected are reset, so playback waits for detection
     * again.
     */
    public int resetAndSearch(int startTime, int endTime) 
    {
        int ret = 0;
        searchStartTime = startTime;
        searchEndTime = endTime;

        if (playInfo.getRecordLength() == FishEyeChannel.RecordLength.RECORD_LEN_SHORT) {
            ret = CloudDirectory.SearchMediaByTimeV2(
                    playInfo.loginHandle, playInfo.channel, playInfo.devId, "", searchStartTime, searchEndTime, queryMsgName, 0, 0);
        } else {
            ret = CloudDirectory.SearchMediaByTime(playInfo.loginHandle, playInfo.channel, playInfo.devId, "", searchStartTime, searchEndTime,
                    0);
        }
        mediaFiles.clearData();
        mediaFiles.chnId = playInfo.devId;

        frameCount = 0;
        fishDetected = false;
        return ret;
    }

    public void setPlayState(FishEyeChannel.RecordLength recordLen)
    {
        playInfo.setRecordLength(recordLen);
    }

    /**
     * timeValue needs year, month and day at indexes 0 to 2. The month is passed to ToTimeType
     * unchanged, unlike the Calendar-based code, which adds 1.
     */
    public int searchDay(int[] timeValue) 
    {
        int[] startTimeValue = new int[6];
        startTimeValue[0] = timeValue[0];
        startTimeValue[1] = timeValue[1];
        startTimeValue[2] = timeValue[2];
        startTimeValue[3] = 0;
        startTimeValue[4] = 0;
        startTimeValue[5] = 0;

        int[] endTimeValue = new int[6];
        endTimeValue[0] = timeValue[0];
        endTimeValue[1] = timeValue[1];
        endTimeValue[2] = timeValue[2];
        endTimeValue[3] = 23;
        endTimeValue[4] = 59;
        endTimeValue[5] = 59;

        // The range covers the whole day, from 00:00:00 to 23:59:59.
        searchStartTime = FunSDK.ToTimeType(startTimeValue);
        searchEndTime = FunSDK.ToTimeType(endTimeValue);

        int ret = 0;
        if (playInfo.getRecordLength() == FishEyeChannel.RecordLength.RECORD_LEN_SHORT) {
            ret = CloudDirectory.SearchMediaByTimeV2(
                    playInfo.loginHandle, playInfo.channel, playInfo.devId, "", searchStartTime, searchEndTime, queryMsgName, 0, 0);
        } else {
            ret = CloudDirectory.SearchMediaByTime(playInfo.loginHandle, playInfo.channel, playInfo.devId, "", searchStartTime, searchEndTime,
                    0);
        }
        mediaFiles.clearData();
        mediaFiles.chnId = playInfo.devId;

        frameCount = 0;
        fishDetected = false;
        // Unlike resetAndSearch, this turns on the follow-up search in convertFrameData.
        endOfDayPending = true;
        return ret;
    }

    /**
     * Returns -1 when there is no playInfo, and otherwise 0, even if startPlayback refused to
     * play.
     */
    public int playAt(int fileId, int startTime) 
    {
        if (playInfo == null) 
        {
            return -1;
        }
        // Locking playInfo keeps setting the position and starting playback together, against
        // other code that locks the same object.
        synchronized (playInfo) 
        {
            this.playIndex = fileId;
            this.playTime = startTime;
            startPlayback();
            return 0;
        }
    }

    public int seekToTime(int fileId, int seekTime, SDK_SYSTEM_TIME systime) 
    {
        if (playInfo == null) 
        {
            return -1;
        }
        // A new end time that differs from the stored one stops current playback. A null time
        // resets the end to 23:59:59 without stopping.
        if (systime != null) {
            if (endHour != systime.st_4_hour || endMinute != systime.st_5_minute || endSecond != systime.st_6_second) {
                stopPlayback();
            }
            this.endHour = systime.st_4_hour;
            this.endMinute = systime.st_5_minute;
            this.endSecond = systime.st_6_second;
        } else {
            this.endHour = 23;
            this.endMinute = 59;
            this.endSecond = 59;
        }

        // Any running recording is stopped before the seek or the restart.
        stopRecord();

        synchronized (playInfo) 
        {
            // With no play handle, playback restarts: playIndex takes the seek time and playTime
            // the end time on the date in mediaFiles.searchCalendar. Otherwise the running stream
            // seeks directly.
            if (playInfo.playHandle == 0) 
            {
                Calendar calendar = mediaFiles.searchCalendar;
                int endTime = FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                        endHour, endMinute, endSecond});
                this.playIndex = seekTime;
                this.playTime = endTime;
                startPlayback();
            } else 
            {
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
        // count is the view index in the window. A missing ChannelInfo shows a toast and does
        // nothing else.
        ChannelInfo channelInfo = (ChannelInfo) wnd.getInfo(count);
        if (channelInfo == null) 
        {
            Toast.makeText(context, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
            return;
        }
        // A click on an idle view starts playback, and a click on a playing view goes to the base
        // class.
        if (channelInfo.playHandle == 0) 
        {
            startPlayback();
        } else 
        {
            super.onViewClick(view, count);
        }
    }
}
