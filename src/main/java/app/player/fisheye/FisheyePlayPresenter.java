/*
 * Drives live fisheye video in one play window of the FunSDK player. It registers itself as the
 * SDK callback user and either opens a real-time play or adopts a preloaded play handle.
 * OnFunSDKResult turns SDK results into hints, video size, talk state and listener calls.
 * onStreamEnded is the central open-or-toggle path, reused by window clicks, stream switches and
 * startPlay; resetErrorState reopens the stream 500 ms later on mHandler, which also carries the
 * hardware-to-software decode fallback raised by onPlayerError. Sound flags live on the window's
 * current ChannelInfo and are read and written under a lock on wnd; an optional PlaybackController
 * from createPlaybackCtrl receives the pause, seek, volume and stop calls, and stopAndMute tears
 * everything down and calls unregisterUser last.
 */
package app.player.fisheye;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.common.ByteUtils;
import app.cloud.flow.PlaybackController;
import app.cloud.flow.PlayerStateManager;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.control.ExtendedControlListener;
import app.control.PlayerListener;
import app.control.PtzListener;
import app.devset.alarmtype.DialogHelper;
import app.main.light.LightControl;
import app.device.DeviceManager;
import app.media.ChannelInfo;
import app.media.FishEyeConfig;
import app.lib.media.MediaType;
import app.main.light.LightSettingListener;
import app.main.listener.ArrowListener;
import app.main.manager.TalkManager;
import app.player.media.MediaConfig;
import app.ui.ptz.PtzControlListener;
import app.xworld.light.LightControlListener;
import app.xworld.listener.MsgListener;
import app.xworld.listener.PanoramaListener;
import com.sydevia.widget.ArrowView;
import core.media.FishEyeView;
import app.player.PlayerStateEvent;
import app.player.VideoPlayerBase;
import app.devicetype.DeviceTypeUtils;
import app.stat.StatLogger;
import app.util.FishEyeFileManager;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.ATTR_WITH_HEITH;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.MyApplication;
import com.ui.media.PlayVideoWnd;
import com.xm.device.idr.entity.PreloadReview;
import com.sydevia.widget.MyDirection;
import org.greenrobot.eventbus.EventBus;

public class FisheyePlayPresenter extends VideoPlayerBase<ChannelInfo> {
    /**
     * Created in each constructor with PTZ disabled; setPtzListener and setOnArrowListener both
     * set its listener through setPtzControlListener, and it is reset before pan/tilt and window
     * resets.
     */
    public MyDirection ptzDirection;  //风火轮
    /**
     * Read once by the delayed reopen in resetErrorState: when true, that reopen uses stream type
     * 1 and clears the flag.
     */
    public Boolean needStreamReset = false;  //是否重置码流的标识


    public boolean userStopped = false; //是否由用户停止
    public LightControl mLightControl; //灯泡控制器
    /**
     * Nonzero means a play handle opened ahead of time; onStreamEnded adopts it through
     * attachPreloadedPlay, which zeroes it so it is used at most once.
     */
    public int preloadHandle = 0;  //预连接handle
    /**
     * Bound to the looper of the thread that builds the presenter. Any message runs the
     * software-decode fallback 500 ms after onPlayerError: stop, rebuild the window whose index is
     * in arg1, then resetErrorState, which posts again to this handler. stopAndMute empties its
     * queue.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(context, "很抱歉，您的手机不支持硬解码该分辨率视频，为您切换到软解码", Toast.LENGTH_SHORT).show();
            stopPlayback();
            wnd.removeWnd(msg.arg1);
            wnd.resetWnd(msg.arg1, FisheyePlayPresenter.this, 0);
            resetErrorState();
        }
    };

    /**
     * Builds the presenter for the device currently selected in DeviceManager. The
     * DeviceChannelInfo given to startPlayback is what the following lines fill as playInfo, and
     * the registered SDK user id serves as both login handle and user id.
     */
    public FisheyePlayPresenter(Context context, int nIndex, ViewGroup group) {
        super(context, nIndex, group);
        startPlayback(new DeviceChannelInfo());
        super.playInfo.loginHandle = super.playInfo.userId = FunSDK.RegUser(this);
        super.playInfo.devId = DeviceManager.getInstance().getCurrentDevId();
        mSizeAttr = new ATTR_WITH_HEITH();
        ptzDirection = new MyDirection(this.context);
        ptzDirection.setDisablePTZ(true);
    }

    /**
     * Builds the presenter for a given device. chnId is stored as sourceType, not as channel. When
     * DeviceManager knows the device, its name is copied for the camera label that a 5508 result
     * shows.
     */
    public FisheyePlayPresenter(Context context, int nIndex, String devId, int chnId, int streamType) {
        super(context, nIndex);
        startPlayback(new DeviceChannelInfo());
        super.playInfo.loginHandle = super.playInfo.userId = FunSDK.RegUser(this);
        super.playInfo.devId = devId;
        super.playInfo.sourceType = chnId;

        ptzDirection = new MyDirection(this.context);
        ptzDirection.setDisablePTZ(true);
        mSizeAttr = new ATTR_WITH_HEITH();
        SDBDeviceInfo sdbDeviceInfo = DeviceManager.getInstance().findDevice(devId);
        if (sdbDeviceInfo != null) {
            ((DeviceChannelInfo) super.playInfo).deviceName = ByteUtils.toStringValue(sdbDeviceInfo.st_1_Devname);
        }
    }

    /**
     * Same as above, then keeps a preloaded play handle that the first onStreamEnded adopts
     * instead of opening a new real-time play.
     */
    public FisheyePlayPresenter(Context context, int nIndex, String devId, int chnId, int streamType, int preloadHandle) {
        this(context, nIndex, devId, chnId, streamType);
        this.preloadHandle = preloadHandle;
    }


    @Override
    public void onDataReady(Object data, boolean isSuccess) {
    }

    @Override
    public void onStateReady(Object data, boolean isSuccess) {
    }

    /**
     * 收到播放结果或关闭帧消息时重新播放并发送播放状态事件
     */
    @Override
    public void onStatusChanged(int msgId) {
        // For 5501 and 5508 the stream is opened again, or its pause is toggled when a handle is
        // still open, and subscribers get a PlayerStateEvent for this window.
        if (msgId == 5501 || msgId == 5508) {
            onStreamEnded();
            EventBus.getDefault().post(new PlayerStateEvent(getIndex(), true));
        }
    }

    /**
     * Cleared at the start of every 5501 result and set again only when its arg3 is 2 or 5; read
     * through isHintShown.
     */
    public boolean hintShown;
    /**
     * Reused buffer for the video width and height copied from the 8-byte attribute read on 5517.
     */
    public ATTR_WITH_HEITH mSizeAttr;
    public PlaybackController mPlaybackCtrl;


    /**
     * FunSDK接口调用返回数据
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent obj) {
        switch (message.what) {
            // Play result, where arg1 below zero means failure. The base class sees the message
            // here, and the return 0 below keeps it from being passed to the base class a second
            // time at the end.
            case 5501: {
                hintShown = false;
                super.OnFunSDKResult(message, obj);
                if (message.arg1 < 0) {
                    stopPlayback();
                    // Only an unauthorized failure schedules the delayed reopen; any other failure
                    // just stops.
                    if (isUnauthorized(message.arg1)) {
                        resetErrorState();
                    }
                } else {
                    ChannelInfo channelInfo = (ChannelInfo) wnd.getCurrentInfo();
                    if (channelInfo != null) {
                        // arg3 is stored as the channel's state and also picks the bottom-left
                        // hint. For example, arg3 5 shows RPS_Video_Hint and sets hintShown, while
                        // arg3 4 falls through to the generic Video_Hint.
                        DeviceManager.getInstance().setChannelState(channelInfo.devId, obj.arg3);
                    }
                    String hint;
                    if (obj.arg3 == 3) {
                        hint = FunSDK.TS("DSS_Video_Hint");
                    } else if (obj.arg3 == 5) {
                        hintShown = true;
                        hint = FunSDK.TS("RPS_Video_Hint");
                    } else if (obj.arg3 == 6) {
                        hint = FunSDK.TS("RTS_P2P_Video_Hint");
                    } else if (obj.arg3 == 7) {
                        hint = FunSDK.TS("RTS_Proxy_Video_Hint");
                    } else if (obj.arg3 == 2) {
                        hintShown = true;
                        hint = FunSDK.TS("Video_Hint");
                    } else {
                        hint = FunSDK.TS("Video_Hint");
                    }
                    wnd.setChnBottomLeftTips(0, hint);
                }
                return 0;
            }
            case 5508: {
                // arg1 -11301 and -11318 stop play. Any other value is forwarded to the control
                // listener, and to the message listener only when it is a different object, so no
                // listener hears it twice.
                if (message.arg1 != -11301 && message.arg1 != -11318) {
                    ChannelInfo channelInfo = (ChannelInfo) wnd.getCurrentInfo();
                    if (channelInfo != null) {
                        // The camera name label is set only once FishEyeFileManager holds a
                        // fisheye frame for this device.
                        if (FishEyeFileManager.getInstance().getFrame(channelInfo.devId) != null) {
                            wnd.setChnName(0, ((DeviceChannelInfo) channelInfo).deviceName);    //摄像机名称
                        }
                        if (controlListener != null) {
                            controlListener.onMessage(message, obj);
                        }
                        if (msgListener != null && msgListener != controlListener) {
                            msgListener.onMessage(message, obj);
                        }
                    }
                } else {
                    stopPlayback();
                }
            }
            break;
            // Stream data goes to the shared state manager (only while it is active), the panorama
            // listener, and the control listener when it implements ExtendedControlListener.
            // Message arg2, content arg3 and pData are passed unchanged.
            case 5524: {
                if (PlayerStateManager.getInstance().isActive()) {
                    PlayerStateManager.getInstance().handleData(message.arg2, obj.arg3, obj.pData);
                }
                if (panoramaListener != null) {
                    panoramaListener.onDataReceived(message.arg2, obj.arg3, obj.pData);
                }
                if (controlListener instanceof ExtendedControlListener) {
                    ((ExtendedControlListener) controlListener).onStreamData(message.arg2, obj.arg3, obj.pData);
                }
            }
            break;
            case 5517: {
                ChannelInfo channelInfo = (ChannelInfo) wnd.getCurrentInfo();
                if (channelInfo != null) {
                    // Saves a thumbnail named devId_channel.jpg under the app image directory,
                    // then reads the video size into mSizeAttr.
                    FunSDK.MediaGetThumbnail(obj.sender, MyApplication.imageDir + "/" + channelInfo.devId + "_"
                            + channelInfo.channel + ".jpg", -1);
                    byte[] attrData = new byte[8];
                    FunSDK.GetAttr(channelInfo.playHandle, 10008, attrData);
                    ByteUtils.copyToStruct(mSizeAttr, attrData);
                    // The aspect ratio is stored only for devices flagged is_fish or for portrait
                    // frames. For example, 1080 by 1920 gives 0.5625, which is below 1, so the
                    // device is also marked is_portrait_video; 1920 by 1080 on an unflagged device
                    // keeps its old ratio.
                    if (SharedPrefs.getInstance(context).getBoolean("is_fish" + channelInfo.devId, false)
                            || mSizeAttr.st_0_width < mSizeAttr.st_1_height) {
                        channelInfo.aspectRatio = (float) mSizeAttr.st_0_width / mSizeAttr.st_1_height;
                        if (channelInfo.aspectRatio < 1.0F) {
                            SharedPrefs.getInstance(context).putBoolean("is_portrait_video" + channelInfo.devId, true);
                        }
                    }
                    channelInfo.videoWidth = mSizeAttr.st_0_width;
                    channelInfo.videoHeight = mSizeAttr.st_1_height;
                    // Called after width and height are stored, so the listener reads the new
                    // size.
                    if (playStateListener != null) {
                        playStateListener.onDisplayChanged(getIndex());
                    }
                }
            }
            break;
            case 5111: {
                if (talkListener != null) {
                    // Talk answer: the listener gets 18 when arg1 is negative and 17 otherwise,
                    // plus onTalkResult(1, 17) on success.
                    talkListener.onTalkState(message.arg1 < 0 ? 18 : 17);
                    if (message.arg1 >= 0) {
                        talkListener.onTalkResult(1, 17);
                    }
                }
            }
            break;
            case 5518: {
                // Play stops at once. The reopen waits for the dialog's click listener, and with
                // no context neither the dialog nor the reopen happens.
                stopPlayback();
                if (context != null) {
                    DialogHelper.showDismissingConfirmDialog(context, FunSDK.TS("TR_Get_Video_Data_Timeout"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            resetErrorState();
                        }
                    }, null);
                }
            }
            break;
            default:
                break;
        } // end switch

        // Every case that breaks out of the switch, unknown ids included, reaches the base class
        // here; only 5501 returned earlier.
        return super.OnFunSDKResult(message, obj);
    }

    /**
     * 点击播放窗口
     */
    @Override
    public void onViewClick(View view, int nIndex) {
        // A click on an idle window that has info reopens it when its handle is 0 and otherwise
        // goes to the base class. Any other click only reports state 20.
        ChannelInfo info = (ChannelInfo) wnd.getInfo(nIndex);
        if (null != info && isIdle()) {
            // 如果是视频播放错误，则重新播放
            if (info.playHandle == 0) {
                onStreamEnded();
            } else {
                super.onViewClick(view, nIndex);
            }
        } else {
            notifyState(20);
        }
    }


    public void setPtzListener(PtzListener listener) {
        if (ptzDirection != null) ptzDirection.setPtzControlListener(listener);
    }

    public MyDirection getPtzDirection() {
        return ptzDirection;
    }

    public LightControl getLightControl() {
        return mLightControl;
    }

    public void setLightControl(LightControl lightControl) {
        // Only the first controller given is kept, until stopAndMute clears it. A listener stored
        // earlier by setOnLightListener is applied either way.
        Log.d("dev------灯泡 ：", lightControl.getClass().getSimpleName());
        if (mLightControl == null) mLightControl = lightControl;
        applyLightListener();
    }

    /**
     * 停止播放
     */
    @Override
    public void stopPlayback() {
        // Order: the controller is muted and stopped, the shared PlayerStateManager data is
        // cleared, then the base stop runs.
        stopPlaybackCtrl();
        PlayerStateManager.getInstance().clear();
        super.stopPlayback();
    }

    /**
     * Needs window 0 to hold a ChannelInfo. Otherwise any previous controller stays in
     * mPlaybackCtrl, and all controller calls keep using it, or do nothing when there is none.
     */
    public void createPlaybackCtrl(PlaybackController.Callback callback) {
        final ChannelInfo info = (ChannelInfo) wnd.getInfo(0);
        if (info == null) return;
        mPlaybackCtrl = new PlaybackController(info.devId, callback);
    }

    public int getPlayHandle2() {
        return super.playInfo.playHandle;
    }

    public void stopSpeedCtrl() {
        if (mPlaybackCtrl != null) mPlaybackCtrl.stop();
    }

    /**
     * 停止播放
     */
    public void restartPlayback(boolean withHost) {
        // Like stopPlayback, but the controller is stopped only when withHost is true, so the
        // stream can be torn down while the controller keeps running.
        if (mPlaybackCtrl != null && withHost) {
            stopPlaybackCtrl();
        }
        PlayerStateManager.getInstance().clear();
        super.stopPlayback();
    }

    public void stopPlaybackCtrl() {
        if (mPlaybackCtrl != null) {
            mPlaybackCtrl.mute();
            mPlaybackCtrl.stop();
        }
    }

    /**
     * 回放时是否开启声音控制
     *
     * @param openSound true: 有声音， false：没有声音
     */
    public void setAudioEnabled(boolean openSound) {
        // Locked on wnd, like the other sound accessors, so soundOn reads and writes don't
        // interleave.
        synchronized (wnd) {
            // Without a controller neither the flag nor the volume changes; true maps to volume
            // 100 and false to 0.
            if (mPlaybackCtrl != null) {
                ChannelInfo info = (ChannelInfo) wnd.getCurrentInfo();
                if (info != null) {
                    info.soundOn = openSound;
                }
                mPlaybackCtrl.setVolume(openSound ? 100 : 0);
            }
        }
    }

    public void setPlaybackFlag(boolean bFlag) {
        if (mPlaybackCtrl != null) mPlaybackCtrl.setFlag(bFlag);
    }

    @Override
    public boolean isSoundEnabled() {
        // Uses the same lock as the sound setters; with no current info, sound counts as off.
        synchronized (wnd) {
            ChannelInfo info = (ChannelInfo) wnd.getCurrentInfo();
            if (info != null) {
                return info.soundOn;
            } else {
                return false;
            }
        }
    }

    public boolean isHintShown() {
        return hintShown;
    }

    /**
     * 播放窗口出错时的回调
     */
    @Override
    public void onPlayerError(PlayVideoWnd wnd, int errorCode) {
        //硬解异常，转软解
        if (errorCode == -5) {
            // The window's tag holds its index, which travels in arg1 so the handler rebuilds the
            // right window. The rebuild runs 500 ms later on mHandler rather than inside this
            // callback.
            int msgWnd = (int) wnd.getTag();
            Message message = Message.obtain();
            message.what = 0;
            message.arg1 = msgWnd;
            mHandler.sendMessageDelayed(message, 500);
        }
    }


    /**
     * 停止播放并释放资源
     */
    @Override
    public void stopAndMute() {
        // Teardown order: controller, light controller (told with a null activity), pending
        // handler messages so no delayed fallback or reopen fires later, shared stream state, base
        // stop, then SDK user unregistration.
        if (mPlaybackCtrl != null) stopPlaybackCtrl();
        if (mLightControl != null) {
            mLightControl.onActivityDestroyed(null);
            mLightControl = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        PlayerStateManager.getInstance().clear();
        super.stopAndMute();

        unregisterUser(); //注销玩家回调
    }

    @Override
    public void onStreamEnded() {
        if (playInfo == null) return;

        //当前设备接入播放路数进行判断
        app.device.ChannelInfo channelManager = DeviceManager.getInstance().getCurrentChannelInfo();

        // Play is refused when the current device reports state 1 and its first Status entry is
        // between 1 and the number of open windows; window 0 then gets state 6. For example, a
        // count of 2 with 3 open windows blocks, while a count of 4 with 3 windows, or a count of
        // 0, goes on.
        if (channelManager != null) {
            if (channelManager.state == 1 && null != channelManager.systemInfo &&
                    null != channelManager.systemInfo.Status) {
                int connNum = channelManager.systemInfo.Status[0];
                if (connNum > 0 && connNum <= wnd.getOpenWndList().size()) {
                    wnd.setState(0, 6);
                    return;
                }
            }
        }

        // Under the playInfo lock, an open handle only toggles pause; only a zero handle leads to
        // a new open, so two calls in a row do not open two streams.
        synchronized (playInfo) {
            if (playInfo.playHandle != 0) {
                super.togglePause();
            } else {
                // 参数检查
                if (playInfo.devId == null) return;
                SDK_FishEyeFrame frame = FishEyeFileManager.getInstance().getFrame(playInfo.devId);
                // A stored fisheye frame for the device is applied before play, but only in
                // fisheye mode.
                if (frame != null && isFishEyeMode()) {
                    applyFishEyeFrame(frame);
                }
                // A preloaded handle is used in place of a new real-time play. The real-time path
                // sets attributes 10015 and 10012 on the new handle and zeroes the retry count,
                // and both paths end in the base onStreamEnded.
                if (preloadHandle != 0) {
                    attachPreloadedPlay(playInfo);
                } else {
                    playInfo.playHandle = FunSDK.MediaRealPlay(playInfo.loginHandle, playInfo.devId, playInfo.channel, playInfo.streamType,
                            wnd.getPlayView(0), 0);
                    FunSDK.SetIntAttr(playInfo.playHandle, 10015, 1);
                    FunSDK.SetIntAttr(playInfo.playHandle, 10012, 100);
                    playInfo.retryCount = 0;
                }
                super.onStreamEnded();
            }
        }

    }

    /**
     * 绑定预加载句柄
     *
     * @param info
     */
    public final void attachPreloadedPlay(ChannelInfo info) {
        // Moves the preloaded handle into info and clears the field so the handle is attached
        // once; the stream type is forced to 0. If the handle cannot be bound to window 0's view
        // (negative result), it is stopped and a fresh real-time play on stream 0 replaces it.
        if (info == null) return;
        synchronized (info) {
            info.playHandle = preloadHandle;
            preloadHandle = 0;
            System.out.println("info.lPlayHandle:" + info.playHandle);
            int result = FunSDK.MediaSetPlayView(info.playHandle, wnd.getPlayView(0), 0);
            info.streamType = 0;
            StatLogger.log(info.devId + "_PlayResult_" + result);
            if (result < 0) {
                FunSDK.MediaStop(info.playHandle);
                info.playHandle = FunSDK.MediaRealPlay(info.loginHandle, info.devId, info.channel, info.streamType,
                        wnd.getPlayView(0), 0);
            } else {
                // On success, the handle is tied to the login handle and gets the same attributes
                // as a normal open.
                FunSDK.SetIntAttr(info.playHandle, 10020, info.loginHandle);
                FunSDK.SetIntAttr(info.playHandle, 10015, 1);
                FunSDK.SetIntAttr(info.playHandle, 10012, 100);
                FunSDK.GetIntAttr(info.playHandle, 10021);
                info.retryCount = 0;
                int endState;

                endState = DeviceTypeUtils.getEndState(context, info.devId);
                StatLogger.log(info.devId + "_EndState_" + endState);
                // A positive end state feeds a made-up 5517, with the handle as sender, through
                // OnFunSDKResult, so the thumbnail and size are taken as if the SDK had sent it.
                if (endState > 0) {
                    Message message = Message.obtain();
                    message.what = 5517;
                    MsgContent msgContent = new MsgContent();
                    msgContent.sender = info.playHandle;
                    OnFunSDKResult(message, msgContent);
                }
                // Preload info is split on three underscores into a distance and frame text. Fewer
                // than two parts skips the frame, and an unparsable distance stays 0; for example,
                // 120___X gives distance 120 and passes X to PreloadReview.getFishFrame.
                String preloadInfo = DeviceTypeUtils.getPreloadInfo(context, info.devId);
                if (!TextUtils.isEmpty(preloadInfo)) {
                    String[] dataStrs = preloadInfo.split("___");
                    if (dataStrs.length < 2) {
                        return;
                    }
                    int distenceValue = 0;
                    try {
                        distenceValue = Integer.parseInt(dataStrs[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SDK_FishEyeFrame frame = PreloadReview.getFishFrame(dataStrs[1]);
                    handleFishEyeFrame(frame, distenceValue);
                }
            }
        }
    }

    /**
     * 重置错误状态
     */
    @Override
    public void resetErrorState() {
        // The reopen runs 500 ms later on mHandler. It is
        // skipped if the context is no longer valid or window 0 has no info.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (StringUtils2.isContextValid(context)) {
                    final ChannelInfo info = (ChannelInfo) wnd.getInfo(0);
                    if (info == null) {
                        return;
                    }
                    // A pending needStreamReset moves this one reopen to stream type 1. The new
                    // handle gets attribute 10012 as in the other opens, and the retry count
                    // restarts.
                    if (needStreamReset) {
                        info.streamType = 1;
                        needStreamReset = false;
                    }

                    info.playHandle = FunSDK.MediaRealPlay(info.loginHandle,
                            info.devId, info.channel, info.streamType, wnd.getPlayView(0), 0);
                    FunSDK.SetIntAttr(info.playHandle, 10012, 100);
                    info.retryCount = 0;
                    // The base reset runs only after the new handle is stored on info.
                    FisheyePlayPresenter.super.resetErrorState();
                }
            }
        }, 500);

    }


    /**
     * Changes only the stored flag; unlike setAudioOn and muteAudio, it sends nothing to the SDK.
     */
    public void setSoundFlag(boolean on) {
        synchronized (wnd) {
            ChannelInfo info = (ChannelInfo) wnd.getCurrentInfo();
            if (info != null) {
                info.soundOn = on;
            }
        }
    }

    /**
     * 打开声音
     */
    public void setAudioOn() {
        synchronized (wnd) {
            ChannelInfo info = (ChannelInfo) wnd.getCurrentInfo();
            if (info != null) {
                info.soundOn = true;
                // Sound is turned on for the current info's handle at volume 100.
                FunSDK.MediaSetSound(info.playHandle, 100, 0);
            }
        }
    }

    /**
     * 设置通道码流
     *
     * @param streamType 码流类型
     */
    public void setSpeedMode(int streamType) {
        // The new stream type is stored, then onStreamEnded runs. With a handle open, that call
        // only toggles pause, so the new type applies at the next open; setStreamMode restarts
        // instead.
        if (playInfo == null) return;
        //修改码流类型
        playInfo.streamType = streamType;

        //开关流播放
        onStreamEnded();
    }

    public void muteAudio() {
        synchronized (wnd) {
            ChannelInfo info = (ChannelInfo) wnd.getCurrentInfo();
            if (info != null) {
                info.soundOn = false;
                FunSDK.MediaSetSound(info.playHandle, 0, 0);
            }
        }
    }

    public void handleGotoResult(boolean bResult) {
        if (mPlaybackCtrl != null) mPlaybackCtrl.handleResult(bResult);
    }

    public void muteAndPause() {
        // Pause, seek and release all set userStopped and mute the live sound before the
        // controller call; resumePlayback leaves the flag set.
        setUserStopped(true);
        muteAudio();
        if (mPlaybackCtrl != null) mPlaybackCtrl.pause();
    }

    public void seekPlayback(int position) {
        setUserStopped(true);
        muteAudio();
        if (mPlaybackCtrl != null) mPlaybackCtrl.seek(position);
    }

    @Override
    public void setPanTilt(int id, int data) {
        // The direction control is reset before the base pan/tilt runs.
        if (ptzDirection != null) ptzDirection.reset();
        super.setPanTilt(id, data);
    }

    public void releaseAll() {
        setUserStopped(true);
        muteAudio();
        if (mPlaybackCtrl != null) mPlaybackCtrl.release();
    }

    public boolean isUserStopped() {
        return userStopped;
    }

    public void setUserStopped(boolean stopped) {
        userStopped = stopped;
    }

    public void resumePlayback() {
        if (mPlaybackCtrl != null) mPlaybackCtrl.resume();
    }

    /**
     * 设置鱼眼显示参数
     *
     * @param config 鱼眼配置
     * @return 播放窗口不存在时返回false
     */
    public boolean openDevice(FishEyeConfig config) {
        if (wnd != null) {
            return setFishEyeView(config);
        }
        return false;
    }

    @Override
    public void attachView(ViewGroup layout) {
        super.attachView(layout);
    }


    public void setPlayerListener(PlayerListener controlListener) {
        this.controlListener = controlListener;
    }

    /**
     * Also gets 5508 results, unless it is the same object as controlListener.
     */
    public MsgListener msgListener;
    /**
     * Receives 5524 stream data.
     */
    public PanoramaListener panoramaListener;
    public LightSettingListener lightListener;
    /**
     * Receives 5111 talk answers.
     */
    public TalkManager.TalkListener talkListener;
    /**
     * releaseTalk calls stopTalk only while this is true, and then clears it.
     */
    public boolean talking;
    public boolean talkConnected;
    public boolean autoStream = true;
    /**
     * A true value makes setStreamMode do nothing. autoStream and the mode fields near it are only
     * stored here.
     */
    public boolean streamLocked;
    public boolean sleepMode;
    public int deviceMode;
    public int keepAliveMode;

    public int getUserId() {
        // Returns the login handle, which the constructors set equal to the registered SDK user
        // id; 0 when there is no play info.
        return playInfo != null ? playInfo.loginHandle : 0;
    }

    /**
     * The live view hands the device type in as the constructor's chnId, kept in sourceType.
     */
    public int getDevType() {
        return playInfo != null ? playInfo.sourceType : 0;
    }

    /**
     * True when the device has no password yet and the hint was not put off in this language.
     */
    public boolean isNeedCheckPassword() {
        String devId = getDevId();
        if (devId == null) {
            return false;
        }
        return TextUtils.isEmpty(FunSDK.DevGetLocalPwd(devId)) && !StringUtils2.getLanguage(context)
                .equals(SharedPrefs.getPrefs(context).getString("need_hint_modify_dev_pwd_version" + devId, ""));
    }

    public boolean isPanoramicMode() {
        return isFishEye180() || isFishEye360();
    }

    public int getFishEyeType() {
        // Anything that is not 180 is reported as 360, plain video included.
        return isFishEye180() ? 180 : 360;
    }

    public boolean canStopRecord() {
        return isRecordLongEnough();
    }

    public void startPlay() {
        // Opens only when no handle is open, so unlike a bare onStreamEnded call it never toggles
        // pause.
        if (playInfo != null && playInfo.playHandle == 0) {
            onStreamEnded();
        }
    }

    public void restartPlay() {
        // startPlay opens again only if the stop leaves playHandle at 0; otherwise it does
        // nothing.
        stopPlayback();
        startPlay();
    }

    /**
     * The window was chosen: a paused stream goes on, a stopped one is opened.
     */
    public void onSelected() {
        if (playInfo == null) {
            return;
        }
        if (playInfo.playHandle == 0) {
            startPlay();
        } else if (playInfo.pauseState == 1) {
            resumeVideo();
        }
    }

    public void deactivate() {
        releaseTalk();
    }

    /**
     * Drops the talk and turns the sound off.
     */
    public void reset() {
        releaseTalk();
        closeSound();
    }

    public void resetPosition(int index) {
        if (ptzDirection != null) ptzDirection.reset();
        resetWindow();
    }

    /**
     * Moves the camera in the direction of the PTZ command; stop ends the move.
     */
    public void ptzControl(int command, boolean stop) {
        if (playInfo == null || playInfo.devId == null) return;
        // Sends the command on the play channel with stop mapped to 1; the trailing 4 and 0 are
        // the same for every command.
        FunSDK.DevPTZControl(playInfo.loginHandle, playInfo.devId, playInfo.channel, command, stop ? 1 : 0, 4, 0);
    }

    public void setAutoStream(boolean auto) {
        autoStream = auto;
    }

    public void setStreamLocked(boolean locked) {
        streamLocked = locked;
    }

    /**
     * Switches the stream type (0 main, 1 extra) and plays: an open stream is opened again on the
     * new type, a closed one is opened. Nothing changes while the stream is locked.
     */
    public void setStreamMode(int streamType) {
        if (playInfo == null || streamLocked) {
            return;
        }
        // For example, switching from 0 to 1 with a handle open restarts play; asking for the
        // current type with a handle open calls startPlay, which does nothing.
        if (playInfo.streamType != streamType && playInfo.playHandle != 0) {
            playInfo.streamType = streamType;
            restartPlay();
            return;
        }
        playInfo.streamType = streamType;
        startPlay();
    }

    public void setSleepMode(boolean sleep) {
        sleepMode = sleep;
    }

    public void setDeviceMode(int mode) {
        deviceMode = mode;
    }

    public void setKeepAliveMode(int mode) {
        keepAliveMode = mode;
    }

    /**
     * Plain video is shown on the plain renderer, whatever fisheye frame was seen before.
     */
    public void setMediaParam(MediaConfig config) {
        if (config == null || playInfo == null) {
            return;
        }
        // vrFollow is copied for every config; only GENERAL_VIDEO swaps in a FishEyeView built on
        // null.
        playInfo.vrFollow = config.vrFollow;
        if (config.mediaType == MediaType.GENERAL_VIDEO) {
            setFishEyeView(new FishEyeView(null));
        }
    }

    public void setOnMsgListener(MsgListener listener) {
        msgListener = listener;
    }

    public void setOnPanoramaListener(PanoramaListener listener) {
        panoramaListener = listener;
    }

    public void setOnLightListener(LightSettingListener listener) {
        // Applied right away if a light controller exists; otherwise setLightControl applies it
        // later.
        lightListener = listener;
        applyLightListener();
    }

    public final void applyLightListener() {
        // Needs both a controller and a listener. A listener that also implements
        // LightControlListener gets the control callbacks too.
        if (mLightControl == null || lightListener == null) return;
        mLightControl.setLightSettingListener(lightListener);
        if (lightListener instanceof LightControlListener) {
            mLightControl.setLightControlListener((LightControlListener) lightListener);
        }
    }

    /**
     * The arrow listener hears the PTZ directions dragged on the video; the play state listener
     * is asked to show the arrow.
     */
    public void setOnArrowListener(final ArrowListener listener) {
        if (ptzDirection == null) return;
        // Both this method and setPtzListener set the direction control's listener through
        // setPtzControlListener.
        ptzDirection.setPtzControlListener(new PtzControlListener() {
            @Override
            public void onDirectionCommand(ArrowView.Direction direction) {
                if (listener != null) listener.onArrowDirection(direction);
            }

            @Override
            public void onDirectionArrow(int arrow) {
                if (playStateListener != null) playStateListener.showPtzArrow(arrow);
            }
        });
    }

    public void setTalkListener(TalkManager.TalkListener listener) {
        talkListener = listener;
    }

    public boolean isTalking() {
        return talking;
    }

    public void setTalking(boolean talking) {
        this.talking = talking;
    }

    public void setTalkConnected(boolean connected) {
        talkConnected = connected;
    }

    /**
     * Handle from DevStartTalk; 0 means no talk is open, and stopTalk resets it to 0.
     */
    public int talkHandle;

    /**
     * Opens the talk to the device; the answer (5111) tells the listener 17 connected or 18 failed.
     */
    public void startTalk() {
        talkConnected = false;
        // talkConnected is cleared before the new talk handle is stored.
        talkHandle = FunSDK.DevStartTalk(getUserId(), getDevId(), 0);
    }

    public void stopTalk() {
        talkConnected = false;
        if (talkHandle != 0) {
            FunSDK.DevStopTalk(talkHandle);
            talkHandle = 0;
        }
    }

    /**
     * Both sides talk at once; withSound also turns the video sound on.
     */
    public void startDoubleTalk(boolean withSound) {
        startTalk();
        if (withSound) {
            openSound();
        }
    }

    public void stopDoubleTalk() {
        // The no-argument form keeps the video sound on.
        stopDoubleTalk(true);
    }

    /**
     * Ends a two-way talk; keepSound false also turns the video sound off.
     */
    public void stopDoubleTalk(boolean keepSound) {
        stopTalk();
        if (!keepSound) {
            closeSound();
        }
    }

    /**
     * Push-to-talk: the video sound is off while the user speaks.
     */
    public void startSingleTalk() {
        // Sound is closed before the talk opens.
        closeSound();
        startTalk();
    }

    public void stopSingleTalk() {
        stopTalk();
    }

    public void setTalkSound(boolean on) {
        if (on) {
            openSound();
        } else {
            closeSound();
        }
    }

    public void releaseTalk() {
        // Used by deactivate and reset; the talking flag ends up false either way.
        if (talking) {
            stopTalk();
        }
        talking = false;
    }

    @Override
    public boolean togglePause() {
        // Clears shared stream state for pause toggles requested by callers; onStreamEnded calls
        // the base toggle directly and skips this clear.
        PlayerStateManager.getInstance().clear();
        return super.togglePause();
    }

}
