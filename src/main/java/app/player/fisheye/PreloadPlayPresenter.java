/*
 * Plays a stream identified by a video id in one window. onStreamEnded opens it with
 * FunSDK.MediaByVideoId on window 0's view, and resetErrorState repeats that open 500 ms later. A
 * hardware-decode error (-5) from onPlayerError goes through restartHandler, which stops play,
 * rebuilds the window and triggers the delayed reopen.
 */
package app.player.fisheye;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.Toast;

import app.base.util.StringUtils2;
import app.media.ChannelInfo;

import com.lib.FunSDK;
import com.ui.media.PlayVideoWnd;

import app.player.VideoPlayerBase;

public class PreloadPlayPresenter extends VideoPlayerBase<ChannelInfo> {
    /**
     * Runs the software-decode fallback for the window index in arg1: stop, rebuild that window,
     * then the delayed reopen.
     */
    public Handler restartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(appContext, "很抱歉，您的手机不支持硬解码该分辨率视频，为您切换到软解码", Toast.LENGTH_SHORT).show();
            stopPlayback();
            wnd.removeWnd(msg.arg1);
            wnd.resetWnd(msg.arg1, PreloadPlayPresenter.this, 0);
            resetErrorState();
        }
    };
    /**
     * Kept for the toast and for the context check in the delayed reopen.
     */
    public Context appContext;

    public PreloadPlayPresenter(Context context, int nIndex, String videoId, ViewGroup group) {
        super(context, nIndex, group);
        appContext = context;
        startPlayback(new VideoIdChannelInfo());
        super.playInfo.userId = FunSDK.RegUser(this);
        VideoIdChannelInfo info = (VideoIdChannelInfo) super.playInfo;
        info.videoId = videoId;
    }

    /**
     * 播放窗口出错时的回调
     */
    @Override
    public void onPlayerError(PlayVideoWnd wnd, int errorCode) {
        //硬解异常，转软解
        if (errorCode == -5) {
            int msgWnd = (int) wnd.getTag();
            Message message = Message.obtain();
            message.what = 0;
            message.arg1 = msgWnd;
            restartHandler.sendMessageDelayed(message, 500);
        }
    }

    @Override
    public void onStreamEnded() {
        if (playInfo == null) return;


        synchronized (playInfo) {
            // Each call resets to stream 0 and a fresh retry count, then opens by video id; unlike
            // the fisheye presenter, it opens every time and never toggles pause.
            playInfo.streamType = 0;
            playInfo.retryCount = 0;

            playInfo.playHandle = FunSDK.MediaByVideoId(playInfo.userId, ((VideoIdChannelInfo) playInfo).videoId, wnd.getPlayView(0), 0);

            playInfo.retryCount = 0;

            super.onStreamEnded();
        }

    }

    @Override
    public void onStatusChanged(int wndType) {
    }

    /**
     * 重置错误状态
     */
    @Override
    public void resetErrorState() {
        // A new Handler runs the reopen 500 ms later on the calling thread's looper. The reopen is
        // skipped when play info is gone or the context is no longer valid.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playInfo == null) return;

                synchronized (playInfo) {
                    if (StringUtils2.isContextValid(appContext)) {
                        playInfo.streamType = 0;
                        playInfo.retryCount = 0;
                        // 重新播放
                        playInfo.playHandle = FunSDK.MediaByVideoId(playInfo.userId,
                                ((VideoIdChannelInfo) playInfo).videoId, wnd.getPlayView(0), 0);
                        playInfo.retryCount = 0;
                        PreloadPlayPresenter.super.resetErrorState();
                    } else {
                        return;
                    }
                }
            }
        }, 500);

    }
}
