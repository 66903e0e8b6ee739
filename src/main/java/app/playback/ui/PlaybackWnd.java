/*
 * Plays a local recording file. loadRecordFile stores the path, derives devId and the start and
 * end times from the file, and chooses whether the time overlay is shown. Playback itself opens in
 * seekTo or onStreamEnded, and only when no play handle exists yet. OnFunSDKResult handles seeks,
 * time reports, errors and aspect ratio before passing every message to the base class.
 */
package app.playback.ui;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import app.common.ByteUtils;
import app.ui.ErrorCodeHelper;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.core.util.TimeUtils;
import app.main.listener.ItemSelectListener;
import app.player.VideoPlayerBase;
import app.media.ChannelInfo;
import app.lib.media.MediaType;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.ATTR_WITH_HEITH;
import com.ui.media.PlayVideoWnd;

import java.io.File;

/**
 * 回放（文件）窗口
 *
 */
public class PlaybackWnd extends VideoPlayerBase<ChannelInfo> {
    public Context context2;
    public long startTime;
    public long endTime;

    public ItemSelectListener timeCallback;
    public boolean timeOverlay;

    public PlaybackWnd(Context context, int id) {
        super(context, id);
        context2 = context;
        // The casts to PlaybackChannel below require playInfo to be this channel. Registration
        // with FunSDK happens only after playback has been started with it.
        startPlayback(new PlaybackChannel());
        playInfo.userId = FunSDK.RegUser(this);
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
    }

    public long getStartTime() {
        return startTime;
    }

    public int getDuration() {
        int duration;
        // Times are in seconds, so an end of 160 and a start of 100 give 60. Equal times,
        // including both 0 after a failed parse, give 1.
        if (endTime == startTime)
            duration = 1;
        else
            duration = (int) ((endTime - startTime) / 1);
        return duration;
    }

    /**
     * 加载录像文件
     *
     * @param filePath 录像文件路径
     */
    public void loadRecordFile(String filePath) {
        ((PlaybackChannel) playInfo).filePath = filePath;

        // Picture files get no time overlay; anything else, including a null path, does.
        if (null != filePath && filePath.endsWith(".jpg")) {
            timeOverlay = false;
        } else {
            timeOverlay = true;
        }

        try {
            if (!StringUtils.isStringNULL(filePath)) {
                File file = new File(filePath);
                if (file.isFile()) {
                    String name = file.getName();
                    if (!StringUtils.isStringNULL(name)) {
                        // The first "_"-separated part of the name that isDevId accepts becomes
                        // devId. If none matches, an earlier devId is kept.
                        String[] arr = name.split("_");
                        for (String s : arr) {
                            if (StringUtils2.isDevId(s)) {
                                playInfo.devId = s;
                                break;
                            }
                        }
                    }
                }

                // Reset first so that a failed parse leaves both times at 0.
                startTime = 0;
                endTime = 0;
                String realTime = FunSDK.MediaGetRealTime(filePath, "");
                // The result is read as "start&&end". Without "&&" the exception is caught below;
                // both times then stay 0.
                String[] arr = realTime.split("&&");

                long start = TimeUtils.parseCalendar(arr[0]).getTimeInMillis() / 1000;
                endTime = TimeUtils.parseCalendar(arr[1]).getTimeInMillis() / 1000;
                // startTime is written only after endTime has parsed, so the two are either both
                // set or both 0.
                startTime = start;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // devId falls back to the file path when it is still empty.
        if (StringUtils.isStringNULL(playInfo.devId)) {
            playInfo.devId = filePath;
        }
    }

    public void seekTo(int time) {
        if (null == playInfo)
            return;
        // Opening or seeking happens under the channel's lock, as in onStreamEnded.
        synchronized (playInfo) {
            if (playInfo.playHandle != 0) {
                FunSDK.MediaSeekToTime(playInfo.playHandle, time, 0, 0);
            } else {
                String filePath = ((PlaybackChannel) playInfo).filePath;
                // When nothing is open, the file is opened on view 0 and time is not used.
                // Attribute 10012 is then set to 100 and playState to 0.
                playInfo.playHandle = FunSDK.MediaLocRecordPlay(playInfo.userId, filePath, wnd.getPlayView(0), 0);
                FunSDK.SetIntAttr(playInfo.playHandle, 10012, 100);
                playInfo.playState = 0;
            }
        }
    }

    public void setTimeCallback(ItemSelectListener callback) {
        timeCallback = callback;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5501: {
                // A positive seq is used as the time to seek to once this message arrives.
                if (ex.seq > 0)
                    FunSDK.MediaSeekToTime(playInfo.playHandle, ex.seq, 0, 0);
                break;
            }
            case 5508: {
                String[] timeArr = ex.str.split(" ");
                if (timeArr.length < 2 || getMediaStatus() != 0)
                    break;
                String[] dateArr = timeArr[0].split("-");
                String[] clockArr = timeArr[1].split(":");
                if (timeCallback != null) {
                    timeCallback.onRecordTime(dateArr, clockArr);
                }

                // Besides the callback, the parsed time is drawn on view 0 unless the file is a
                // picture.
                if (timeOverlay) {
                    wnd.setChnTime(0, TimeUtils.parseTime(ex.str));
                }
                break;
            }
            case 5511: {
                // An error with an open handle stops playback; otherwise a playState of 1 is
                // paused and set to 0.
                if (msg.arg1 < 0 && playInfo.playHandle != 0) {
                    ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, false);
                    stopPlayback();
                    break;
                }
                if (playInfo.playState == 1) {
                    FunSDK.MediaPause(playInfo.playHandle, 0, 0);
                    playInfo.playState = 0;
                    setState2(0);
                }
                break;
            }
            case 5517: {
                ChannelInfo chnInfo = (ChannelInfo) wnd.getCurrentChannel();
                if (chnInfo == null)
                    break;

                ATTR_WITH_HEITH info = new ATTR_WITH_HEITH();
                byte[] temp = new byte[8];
                FunSDK.GetAttr(chnInfo.playHandle, 10008, temp);
                ByteUtils.bytesToObj(info, temp);

                // The aspect ratio is changed only for devices marked as fish-eye in preferences.
                boolean isFishEye = SharedPrefs.getInstance(context2).getBoolean("is_fish" + chnInfo.devId, false);
                if (isFishEye) {
                    chnInfo.aspectRatio = (float) info.st_0_width / (float) info.st_1_height;
                }
                break;
            }
        }
        return super.OnFunSDKResult(msg, ex);
    }

    @Override
    public boolean togglePause() {
        return super.togglePause();
    }

    @Override
    public void onViewClick(View v, int position) {
        ChannelInfo info = (ChannelInfo) wnd.getData(position);
        if (null == info) {
            Toast.makeText(context2, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
        } else {
            // A channel without a play handle is started through onStreamEnded rather than the
            // base click handling.
            if (0 == info.playHandle) {
                onStreamEnded();
            } else {
                super.onViewClick(v, position);
            }
        }
    }

    @Override
    public void stopAndMute() {
        // Cleared first so that later time reports find no callback.
        timeCallback = null;
        super.stopAndMute();
    }

    @Override
    public void onStreamEnded() {
        PlaybackChannel chnInfo = (PlaybackChannel) wnd.getData(0);
        if (chnInfo == null) {
            return;
        }
        synchronized (chnInfo) {
            // An open stream is paused or resumed; otherwise the file is opened.
            if (chnInfo.playHandle != 0) {
                togglePause();
            } else {
                String path = chnInfo.filePath;
                if (null == path) {
                    return;
                }
                // Opens playInfo's file path on view 0, then turns sound on and lets the base
                // class continue.
                chnInfo.playHandle = FunSDK.MediaLocRecordPlay(playInfo.userId, ((PlaybackChannel) playInfo).filePath, wnd.getPlayView(0), 0);
                FunSDK.SetIntAttr(chnInfo.playHandle, 10012, 100);
                chnInfo.playState = 0;
                openSound();
                super.onStreamEnded();
            }
        }
    }

    public void onVideoWndEvent(PlayVideoWnd playVideoWnd, int i) {

    }

    public void onChannelSelected(int position) {
    }
}
