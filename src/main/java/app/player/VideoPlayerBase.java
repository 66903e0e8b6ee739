/*
 * Drives one play window of a media SDK for the channel held in playInfo: it starts and stops
 * playback, pauses, switches sound, takes snapshots and records, and turns SDK result messages
 * into window states. Results arrive through OnFunSDKResult, which maps each message id to a
 * setState2 call, an error display or a listener callback. setState2 passes only real state
 * changes on to notifyState and so to the deviceController. Fisheye frame messages are parsed by
 * onFishFrame, cached and persisted per device, and can swap the window's surface through
 * setFishEyeView. Recording shares the SDK handle on playInfo, a one-thread scheduler that ticks
 * recordTime each second, and the handler that reports it, with lock guarding the scheduler
 * fields.
 */
package app.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.cloud.flow.ConfigCallback;
import app.cloud.flow.PlayerStateManager;
import app.listener.ControlListener;
import app.listener.FrameListener;
import app.main.listener.PlayListener;
import app.main.listener.PlayStateListener;
import app.main.listener.PlaybackTimeListener;
import app.main.listener.ProgressListener;
import app.listener.PromptStateListener;
import app.listener.StateCallback;
import app.player.fisheye.FisheyePlayPresenter;
import app.fisheye.playback.FishEyeWndBase;
import app.ui.ErrorCodeHelper;
import app.devset.alarmtype.DialogHelper;
import app.util.DeviceFilter;
import app.util.FileUtils;
import app.util.FishEyeFileManager;
import app.util.Reporter;
import app.util.VideoUtil;
import app.device.DeviceManager;
import base.error.ErrorManager;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.core.util.TimeUtils;
import common.lib.base.event.EventLogger;
import app.common.ByteUtils;
import app.core.AppContext;
import app.media.ChannelInfo;
import core.media.FishEyeView;
import app.lib.media.MediaType;
import core.media.ViewClickListener;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameCM;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.ui.controls.ButtonCheck;
import com.ui.media.PlayVideoWnd;
import com.ui.media.VideoWndCtrl;
import com.vatics.dewarp.GL2JNIView;
import com.xmgl.vrsoft.VRSoftGLView;
import com.xmtech.anysee.pro.R;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class VideoPlayerBase<T extends ChannelInfo> implements ViewClickListener, IFunSDKResult, ConfigCallback, PlayVideoWnd.StateListener, PlayVideoWnd.PlayerErrorListener {
    private static final String TAG = "XMMediaPlayer";
    /**
     * Channel and play state for the single window, also used as the monitor around reads and
     * writes of playHandle in stopPlayback, getMediaStatus, snapshot, startRecord and
     * getPlayHandle; many methods return early while it is null, so startPlayback has to run
     * first.
     */
    public T playInfo;

    /**
     * Seconds of the current recording: reset to 0 in startRecord, raised by RecordTimerTask once
     * a second, and compared with 4 by isRecordLongEnough.
     */
    public int recordTime;
    /**
     * timerTask and tpPlayer are created together in startRecord and dropped together, under lock,
     * in startRecord, stopRecord and stopPlayback.
     */
    public RecordTimerTask timerTask;
    public ScheduledExecutorService tpPlayer;

    public VideoWndCtrl wnd;
    /**
     * When true and a fisheye frame is cached for the device, a successful 5508 result moves the
     * window's channel time to the time parsed from the message text.
     */
    public boolean autoAdjust;
    public ControlListener controlListener;
    public PlaybackTimeListener deviceController;
    /**
     * Receives recordTime on the handler's thread after each timer tick.
     */
    public StateCallback devicexxxstateCallback;
    /**
     * Gates only whether onFishFrame applies a parsed frame to the window; the frame is still
     * cached and persisted when false.
     */
    public boolean enabled;
    /**
     * Keeps the 5501 handling for errors -11301 and -11318 from calling the error helper more than
     * once; resetErrorState and resetStopState clear it.
     */
    public boolean errorReported;
    public PlayStateListener playStateListener;
    public FrameListener frameListeners;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructed the player; the timer posts to it so the record-time callback leaves the
     * scheduler thread.
     */
    public Handler handler;
    /**
     * One-byte array used only as a monitor for the recording timer fields and the recording flag.
     */
    public byte[] lock;
    public PlayListener playListener;
    public Reporter reporter;
    public Sensor sensor;
    public SensorManager sensorManager;
    /**
     * shape holds the last enable flag given to changeShape; shapel decides whether changeShape
     * applies the requested mode, and the VR shape listener checks shape before reattaching the
     * window.
     */
    public boolean shape;
    public boolean shapel;
    public ProgressListener wifiListener;
    public Context context;


    @Override
    public void onStateReady(Object obj, boolean isFalse) {
    }

    @Override
    public void onDataReady(Object obj, boolean isFalse) {
    }


    /**
     * Window index 0 is used here and in most calls below because startPlayback sets the window
     * count to 1.
     */
    public void setShape2(int displayMode) {
        this.wnd.setShape(0, displayMode);
    }

    public void setCameraMount2(int mount) {
        this.wnd.setCameraMount(0, mount);
    }

    public void setDoorBellWallMode2(boolean dwall) {
        this.wnd.setDoorBellWallMode(0, dwall);
    }

    /**
     * Comparing with the window's current state first means repeated results notify listeners
     * once: with state 4 shown, setState2(4) returns at once, while setState2(0) updates the
     * window and calls notifyState(0).
     */
    public void setState2(int state) {
        int lastState = this.wnd.getState(0);
        if (lastState == state) {
            return;
        }
        this.wnd.setState(0, state);
        notifyState(state);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent content) {
        switch (message.what) {
            case 5501:
                // A negative arg1 is an error. The video is paused first, which also ends any
                // recording, and then the error value picks the outcome.
                if (message.arg1 < 0) {
                    pauseVideo();
                    int error = message.arg1;
                    if (error == -11301 || error == -11318) {
                        try {
                            // The helper runs only while the player's context has the same class
                            // as the application context and errorReported is still false; any
                            // exception in this block is caught and dropped so dispatch carries
                            // on.
                            if (!this.errorReported && this.context.getClass().getName().equals(AppContext.getContext().getClass().getName())) {
                                this.errorReported = true;
                                // The prompt flag comes from the listener when it is a
                                // PromptStateListener; otherwise the helper is told to prompt.
                                if (this.playStateListener instanceof PromptStateListener) {
                                    ErrorCodeHelper.getInstance().handleErrorWithCallback(message.what, message.arg1, this.playInfo.devId,
                                            ((PromptStateListener) this.playStateListener).shouldPrompt(), this);
                                } else {
                                    ErrorCodeHelper.getInstance().handleErrorWithCallback(message.what, message.arg1, this.playInfo.devId, true, this);
                                }
                            }
                        } catch (Exception e) {
                        }
                    } else if (error == -70127) {
                        stopPlayback();
                        setState2(14);
                    } else if (isUnauthorized(error)) {
                        setState2(11);
                    } else if (VideoUtil.isDigitalChannel(this.playInfo.channelType) && message.arg1 == -70121) {
                        System.out.println(this.playInfo.channel + " \u524d\u7aef\u6570\u5b57\u901a\u9053\u672a\u8fde\u63a5");
                        stopPlayback();
                        setState2(20);
                    } else {
                        ErrorManager.getInstance().showError(message.what, message.arg1, content.str, false);
                        setState2(1);
                    }
                }
                break;
            case 5514:
            case 5520:
            case 5525:
                setState2(0);
                break;
            // Playback is stopped, which sets window state 4, and then listeners receive 17
            // straight through notifyState, so the window itself stays at 4.
            case 5545:
                stopPlayback();
                notifyState(17);
                if (this.context != null) {
                    DialogHelper.showSimpleConfirmDialog(this.context, FunSDK.TS("TR_Video_Data_Error"), null);
                }
                break;
            case 5513:
                setState2(8);
                break;
            case 5526:
                // arg2 carries the frame type, handed both to the parser and to the frame
                // listener.
                onFishFrame(content.pData, message.arg2);
                if (this.frameListeners != null) {
                    this.frameListeners.onFrameType(message.arg2);
                }
                break;
            case 5505:
                if (message.arg1 < 0) {
                    ErrorManager.getInstance().showError(message.what, message.arg1, content.str, false);
                }
                break;
            case 5506:
                if (message.arg1 < 0) {
                    ErrorManager.getInstance().showError(message.what, message.arg1, content.str, false);
                    break;
                }
                // Only a non-negative result reports content.str as a finished recording.
                this.reporter.reportRecord(1, content.str);
                break;
            case 5507:
                // A sequence of -1 drops the message before the snapshot listener hears of it.
                if (content.seq == -1) {
                    break;
                }
                // The snapshot listener is told of success and failure alike; only successes go on
                // to the reporter and to controlListener with the current play handle.
                if (this.playStateListener != null) {
                    this.playStateListener.onSnapshot(message.arg1, content.str, message.what);
                }
                if (message.arg1 < 0) {
                    ErrorManager.getInstance().showError(message.what, message.arg1, content.str, false);
                    break;
                }
                this.reporter.report(0, content.str);
                if (this.controlListener != null) {
                    this.controlListener.onResult(message.arg1, content.str, getPlayHandle());
                }
                break;
            case 5508:
                if (this.playInfo == null) {
                    break;
                }
                // Every arg1 other than these two codes is handled as success. Unlike 5501, the
                // two codes here are passed to the error helper without the errorReported guard.
                if (message.arg1 != -11301 && message.arg1 != -11318) {
                    setState2(0);
                    if (FishEyeFileManager.getInstance().getFrame(this.playInfo.devId) != null && this.autoAdjust) {
                        this.wnd.setChnTime(0, TimeUtils.parseTime(content.str));
                    }
                    break;
                }
                pauseVideo();
                if (this.playStateListener instanceof PromptStateListener) {
                    ErrorCodeHelper.getInstance().handleErrorWithCallback(message.what, message.arg1, this.playInfo.devId,
                            ((PromptStateListener) this.playStateListener).shouldPrompt(), this);
                } else {
                    ErrorCodeHelper.getInstance().handleErrorWithCallback(message.what, message.arg1, this.playInfo.devId, true, this);
                }
                break;
            case 5509:
                stopPlayback();
                break;
            case 5516:
                setState2(2);
                break;
            case 5517:
                setState2(0);
                if (this.wifiListener != null) {
                    this.wifiListener.onProgress(content);
                }
                if (this.playStateListener != null) {
                    this.playStateListener.onVideoReady(content);
                }
                break;
            case 5518:
                notifyState(16);
                break;
            default:
                break;
        }
        return 0;
    }



    /**
     * Both this and getShapeType read the same shape of window 0.
     */
    public int getDisplayMode() {
        return this.wnd.getShape(0);
    }

    public int getShapeType() {
        return this.wnd.getShape(0);
    }

    public ButtonCheck getChnStateButton() {
        if (this.wnd != null) {
            return this.wnd.getPlayStateView(0);
        }
        return null;
    }

    /**
     * The second argument sent to the controller is 7 for a FisheyePlayPresenter, 6 for a
     * FishEyeWndBase and -1 otherwise; the checks run in that order. Nothing is sent without
     * playInfo or a controller.
     */
    public void notifyState(int state) {
        if (this.playInfo == null) {
            return;
        }
        if (this.deviceController != null) {
            if (this instanceof FisheyePlayPresenter) {
                this.deviceController.onStateChanged(getDevId(), 7, this.playInfo.channel, state);
            } else if (this instanceof FishEyeWndBase) {
                this.deviceController.onStateChanged(getDevId(), 6, this.playInfo.channel, state);
            } else {
                this.deviceController.onStateChanged(getDevId(), -1, this.playInfo.channel, state);
            }
        }
    }

    /**
     * True with no playInfo or when the play state is 0, 4 or 8; setTouchMove forwards touches
     * only while this holds.
     */
    public boolean isIdle() {
        if (this.playInfo != null) {
            int state = this.playInfo.getPlayState();
            if (state != 0 && state != 4 && state != 8) {
                return false;
            }
        }
        return true;
    }

    public boolean hasSensor() {
        return this.sensorManager != null;
    }

    public float getZoomValue() {
        return this.playInfo.zoom;
    }

    public int getChannelType() {
        if (this.playInfo != null) {
            return this.playInfo.channelType;
        }
        return 0;
    }

    public int getChannel() {
        if (this.playInfo != null) {
            return this.playInfo.channel;
        }
        return 0;
    }

    public void setChannel(int channel) {
        if (this.playInfo != null) {
            this.playInfo.channel = channel;
        }
    }

    public int getStreamType() {
        if (this.playInfo != null) {
            return this.playInfo.streamType;
        }
        // Stream type 1 is returned when no channel is loaded.
        return 1;
    }

    /**
     * index is not used; the stream type goes to the single playInfo.
     */
    public void setStreamType(int index, int streamType) {
        if (this.playInfo != null) {
            this.playInfo.streamType = streamType;
        }
    }

    public String getDevId() {
        if (this.playInfo != null) {
            return this.playInfo.devId;
        }
        return null;
    }

    public void stopPlayback() {
        // The handle is stopped and zeroed inside playInfo's monitor so concurrent readers see
        // either the live handle or 0. A recording in progress with a valid path is reported
        // before MediaStop, and the timer is shut down under lock. State 4 is set even when the
        // handle was already 0.
        if (this.playInfo == null) {
            return;
        }
        synchronized (this.playInfo) {
            if (this.playInfo.playHandle != 0) {
                if (this.playInfo.recording && StringUtils2.isValid(this.playInfo.recordPath)) {
                    this.reporter.reportRecord(1, this.playInfo.recordPath);
                }
                FunSDK.MediaStop(this.playInfo.playHandle);
                this.playInfo.playHandle = 0;
                this.playInfo.recording = false;
                synchronized (this.lock) {
                    if (this.tpPlayer != null) {
                        this.tpPlayer.shutdown();
                        this.tpPlayer = null;
                        this.timerTask = null;
                    }
                }
            }
        }
        setState2(4);
    }

    public int getMediaStatus() {
        // Reports 4 whenever there is no channel or no open handle, and the window's state
        // otherwise.
        if (this.playInfo == null) {
            return 4;
        }
        synchronized (this.playInfo) {
            System.out.println("info.lPlayHandle:" + this.playInfo.playHandle);
            if (this.playInfo.playHandle == 0) {
                return 4;
            }
            return this.wnd.getState(0);
        }
    }

    public void startPlayback(T info) {
        // This method makes no SDK call: it stores the info, marks it paused (pauseState 1), binds
        // it to window 0 and shows state 4, so togglePause called next resumes.
        this.playInfo = info;
        this.playInfo.pauseState = 1;
        this.wnd.setData(0, info);
        this.wnd.setSelect(0);
        this.wnd.setWndCount(1);
        setState2(4);
    }

    public boolean setFishEyeView(FishEyeView view) {
        // When the new view kind does not match the current surface, attribute 10015 is set to 0,
        // the old surface is released and replaced, the handle is bound to the new surface, and
        // 10015 is set back to 1 only after that binding. Returns false only when no channel is
        // loaded.
        if (this.playInfo == null) {
            return false;
        }
        if (!view.matches(this.wnd.getView(0))) {
            FunSDK.SetIntAttr(this.playInfo.playHandle, 10015, 0);
            this.wnd.releaseView(0);
            this.wnd.setFishEyeView(-1, view);
            FunSDK.MediaSetPlayView(this.playInfo.playHandle, this.wnd.getView(0), 0);
            FunSDK.SetIntAttr(this.playInfo.playHandle, 10015, 1);
        } else {
            this.wnd.setFishEyeView(-1, view);
        }
        if (this.playListener != null) {
            this.playListener.onFishEyeViewChanged();
        }
        return true;
    }

    public void applyFishEyeFrame(SDK_FishEyeFrame frame) {
        // Errors while building the view or switching surfaces are printed and dropped, so a bad
        // frame does not break SDK message dispatch.
        try {
            setFishEyeView(new FishEyeView(frame));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFishFrame(byte[] data, int type) {
        // Payloads must be longer than 8 bytes; for types 3, 4 and 5 everything after the 8-byte
        // prefix is copied into a body and decoded into the HW, SW or CM frame struct. A 60-byte
        // payload gives a 52-byte body. Other types, and type 5 for devices in DeviceFilter, leave
        // frame null and nothing further happens.
        if (this.playInfo == null) {
            return;
        }
        SDK_FishEyeFrame frame = null;
        // The first 8 bytes precede the frame structure
        if (data != null && data.length > 8) {
            if (type == 3) {
                logFrame(data);
                frame = new SDK_FishEyeFrameHW();
                byte[] body = new byte[data.length - 8];
                System.arraycopy(data, 8, body, 0, body.length);
                ByteUtils.fromBytes(frame, body);
            } else if (type == 4) {
                logFrame(data);
                frame = new SDK_FishEyeFrameSW();
                byte[] body = new byte[data.length - 8];
                System.arraycopy(data, 8, body, 0, body.length);
                ByteUtils.fromBytes(frame, body);
            } else if (type == 5) {
                logFrame(data);
                if (!DeviceFilter.getInstance().contains(this.playInfo.devId)) {
                    frame = new SDK_FishEyeFrameCM();
                    byte[] body = new byte[data.length - 8];
                    System.arraycopy(data, 8, body, 0, body.length);
                    ByteUtils.fromBytes(frame, body);
                    ByteUtils.fromBytes(frame, body);
                }
            }
        }
        if (frame != null && this.wnd != null) {
            // Only a stored device type of 0 is rewritten: SW frames set 17, HW frames set 10, and
            // the changed info is pushed to the SDK; a CM frame leaves the type 0, so the push is
            // skipped.
            SDBDeviceInfo info = DeviceManager.getInstance().getDeviceInfo(this.playInfo.devId);
            if (info != null && info.st_7_nType == 0) {
                if (type == 4) {
                    info.st_7_nType = 17;
                } else if (type == 3) {
                    info.st_7_nType = 10;
                }
                if (info.st_7_nType != 0) {
                    FunSDK.SysChangeDevInfo(0, ByteUtils.toBytes(info), "", "", 0);
                }
            }
            // SW lens types 1 and 2 mark the channel 360, types 3 and 6 mark it 180, and type 6
            // also turns on VR follow. Each flag is persisted under a key ending in the device id;
            // vrFollow is only ever set true here.
            if (frame instanceof SDK_FishEyeFrameSW) {
                SDK_FishEyeFrameSW sw = (SDK_FishEyeFrameSW) frame;
                byte lensType = sw.st_1_lensType;
                this.playInfo.fishEye360 = lensType == 1 || lensType == 2;
                SharedPrefs.getInstance(this.context).putBoolean("is_fish_sw_360" + this.playInfo.devId, this.playInfo.fishEye360);
                this.playInfo.fishEye180 = lensType == 3 || lensType == 6;
                if (lensType == 6) {
                    this.playInfo.vrFollow = true;
                    SharedPrefs.getInstance(this.context).putBoolean("is_support_vr_follow" + this.playInfo.devId, true);
                }
                SharedPrefs.getInstance(this.context).putBoolean("is_fish_sw_180" + this.playInfo.devId, this.playInfo.fishEye180);
                SharedPrefs.getInstance(this.context).putBoolean("is_fish" + this.playInfo.devId, true);
                applyVrFollow();
            } else if (frame instanceof SDK_FishEyeFrameHW) {
                SharedPrefs.getInstance(this.context).putBoolean("is_fish_hw" + this.playInfo.devId, true);
                SharedPrefs.getInstance(this.context).putBoolean("is_fish" + this.playInfo.devId, true);
            } else if (frame instanceof SDK_FishEyeFrameCM) {
                SharedPrefs.getInstance(this.context).putBoolean("is_distortion_cm" + this.playInfo.devId, true);
            }
            // The cache is written only when no frame is stored or the stored one is not equal, so
            // an identical frame keeps the cached object.
            SDK_FishEyeFrame savedFrame = FishEyeFileManager.getInstance().getFrame(this.playInfo.devId);
            if (savedFrame == null || !savedFrame.equals(frame)) {
                FishEyeFileManager.getInstance().putFrame(this.playInfo.devId, frame);
            }
            EventLogger.post(this.playInfo.devId + "_hasFishFrame");
            // The frame is applied only while enabled; caching, persisting and the event post
            // above happen either way.
            if (isEnabled()) {
                applyFishEyeFrame(frame);
            }
        }
    }

    /**
     * Logs the whole payload in hex, each byte as two lowercase digits and a space, so bytes 0x0A
     * and 0xFF print as "0a ff ". Masking with 0xff keeps negative bytes from printing
     * sign-extended.
     */
    public final void logFrame(byte[] data) {
        String text = "";
        for (int i = 0; i < data.length; i++) {
            text = text + String.format("%02x ", Integer.valueOf(data[i] & 0xff));
        }
        Log.d("test", "--> Frame : " + text);
    }

    public void setPlayerMode(int mode) {
        if (this.playInfo != null) {
            this.playInfo.setPlayMode(mode);
        }
    }

    /**
     * Releases the SDK user id and drops the controller so no more state callbacks reach it.
     */
    public void unregisterUser() {
        if (this.playInfo != null) {
            FunSDK.UnRegUser(this.playInfo.userId);
        }
        this.deviceController = null;
    }

    public boolean isFishEye180() {
        return this.playInfo != null && this.playInfo.fishEye180;
    }

    public boolean isFishEye360() {
        return this.playInfo != null && this.playInfo.fishEye360;
    }

    /**
     * Only with VR follow on: sets attribute 10014 on the handle to the user id, then switches the
     * window to shape 5.
     */
    public final void applyVrFollow() {
        if (this.playInfo != null && this.playInfo.vrFollow) {
            FunSDK.SetIntAttr(this.playInfo.playHandle, 10014, this.playInfo.userId);
            setShape2(5);
        }
    }

    /**
     * Only acts when a sensor manager is held; a GL2JNIView also goes back to always scrolling.
     * Clearing sensorManager makes the next registerSensor fetch it and choose a sensor again.
     */
    public void unregisterSensor() {
        SurfaceView view = this.wnd.getView(0);
        if (view instanceof GL2JNIView) {
            if (this.sensorManager != null) {
                GL2JNIView contentView = (GL2JNIView) view;
                contentView.setAlwaysScroll(true);
                this.sensorManager.unregisterListener(contentView);
                this.sensorManager = null;
                this.sensor = null;
            }
        } else if ((view instanceof VRSoftGLView) && this.sensorManager != null) {
            this.sensorManager.unregisterListener((VRSoftGLView) view);
            this.sensorManager = null;
            this.sensor = null;
        }
    }

    /**
     * Sensor numbers are Android sensor types and 2 is SensorManager.SENSOR_DELAY_UI. A GL2JNIView
     * gets the gyroscope (4) and stops always scrolling; a VRSoftGLView gets the accelerometer (1)
     * when type and mount are both 0, or the orientation sensor (3) when type is 1. The choice is
     * made only when the manager is first fetched; other view types register nothing.
     */
    public void registerSensor() {
        SurfaceView view = this.wnd.getView(0);
        if (view instanceof GL2JNIView) {
            if (this.sensorManager == null) {
                this.sensorManager = (SensorManager) this.context.getSystemService("sensor");
                this.sensor = this.sensorManager.getDefaultSensor(4);
            }
            GL2JNIView contentView = (GL2JNIView) view;
            contentView.setAlwaysScroll(false);
            this.sensorManager.registerListener(contentView, this.sensor, 2);
        } else if (view instanceof VRSoftGLView) {
            if (this.sensorManager == null) {
                this.sensorManager = (SensorManager) this.context.getSystemService("sensor");
                VRSoftGLView vrsView = (VRSoftGLView) view;
                int type = vrsView.getType();
                int cameraMount = vrsView.getCameraMount();
                if (type == 0 && cameraMount == 0) {
                    this.sensor = this.sensorManager.getDefaultSensor(1);
                } else if (type == 1) {
                    this.sensor = this.sensorManager.getDefaultSensor(3);
                }
            }
            this.sensorManager.registerListener((VRSoftGLView) view, this.sensor, 2);
        }
    }

    public boolean isVrFollow() {
        return this.playInfo != null && this.playInfo.vrFollow;
    }

    public boolean isPlayViewReady() {
        if (this.wnd != null) {
            return this.wnd.isPlayViewReady(0);
        }
        return false;
    }

    public boolean isSoundEnabled() {
        return this.playInfo != null && this.playInfo.soundOn;
    }

    /**
     * Volume 100 turns sound on; listeners get 9 here and 10 in closeSound through notifyState, so
     * the window state does not change.
     */
    public boolean openSound() {
        if (this.playInfo == null) {
            return false;
        }
        this.playInfo.soundOn = true;
        FunSDK.MediaSetSound(this.playInfo.playHandle, 100, 0);
        notifyState(9);
        return true;
    }

    public boolean closeSound() {
        if (this.playInfo == null) {
            return false;
        }
        this.playInfo.soundOn = false;
        FunSDK.MediaSetSound(this.playInfo.playHandle, 0, 0);
        notifyState(10);
        return true;
    }

    /**
     * With an open handle, pauseState 1 resumes (state 0) and any other value pauses (state 1);
     * either way any recording is stopped. Returns false when no handle is open.
     */
    public boolean togglePause() {
        if (this.playInfo == null) {
            return false;
        }
        if (this.playInfo.playHandle != 0) {
            if (this.playInfo.pauseState != 1) {
                FunSDK.MediaPause(this.playInfo.playHandle, 1, 0);
                this.playInfo.pauseState = 1;
                setState2(1);
            } else {
                FunSDK.MediaPause(this.playInfo.playHandle, 0, 0);
                this.playInfo.pauseState = 0;
                setState2(0);
            }
            stopRecord();
            return true;
        }
        return false;
    }

    public void resetWindow() {
        this.wnd.resetWindow(0);
        if (this.playStateListener != null) {
            this.playStateListener.onDisplayReset();
        }
    }

    /**
     * Requires an open handle and window state 0, showing a toast otherwise. The file is named
     * device id, underscore, current milliseconds; a cached 180 or 360 VR fisheye frame gives
     * .fyuv, anything else .jpg, so dir "/sd/snap", device "abc" and time 123 give
     * "/sd/snap/abc_123.jpg". The path returned by FileUtils is both sent to the SDK and returned;
     * the result comes back as message 5507.
     */
    public String snapshot(String dir) {
        if (this.playInfo == null) {
            return null;
        }
        synchronized (this.playInfo) {
            if (this.playInfo.playHandle == 0) {
                Toast.makeText(this.context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        if (this.wnd.getState(0) != 0) {
            Toast.makeText(this.context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return null;
        }
        String path = getDevId() + "_" + System.currentTimeMillis();
        SDK_FishEyeFrame fishEyeFrame = FishEyeFileManager.getInstance().getFrame(this.playInfo.devId);
        if (fishEyeFrame != null) {
            FishEyeView fishEyeView = new FishEyeView(fishEyeFrame);
            if (fishEyeView.type == MediaType.FISHEYE_180VR || fishEyeView.type == MediaType.FISHEYE_360VR) {
                path = dir + File.separator + path + ".fyuv";
            } else {
                path = dir + File.separator + path + ".jpg";
            }
        } else {
            path = dir + File.separator + path + ".jpg";
        }
        String path2 = FileUtils.getValidPath(path);
        FunSDK.MediaSnapImage(this.playInfo.playHandle, path2, 0);
        return path2;
    }

    @SuppressLint("SimpleDateFormat")
    public boolean startRecord(String dir) {
        if (this.playInfo == null) {
            return false;
        }
        synchronized (this.playInfo) {
            if (this.playInfo.playHandle == 0) {
                Toast.makeText(this.context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (this.wnd.getState(0) == 1 && !this.playInfo.recording) {
            Toast.makeText(this.context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (this.wnd.getState(0) == 0 || this.playInfo.recording) {
            synchronized (this.lock) {
                this.playInfo.recording = true;
                String path = this.playInfo.devId + "_" + System.currentTimeMillis();
                SDK_FishEyeFrame fishEyeFrame = FishEyeFileManager.getInstance().getFrame(this.playInfo.devId);
                if (fishEyeFrame != null) {
                    FishEyeView fishEyeView = new FishEyeView(fishEyeFrame);
                    if (fishEyeView.type == MediaType.FISHEYE_180VR || fishEyeView.type == MediaType.FISHEYE_360VR) {
                        this.playInfo.recordPath = dir + File.separator + path + ".mp4";
                    } else {
                        this.playInfo.recordPath = dir + File.separator + path + ".mp4";
                    }
                } else {
                    this.playInfo.recordPath = dir + File.separator + path + ".mp4";
                }
                FunSDK.MediaStartRecord(this.playInfo.playHandle, this.playInfo.recordPath, 0);
                if (!(this.timerTask == null || this.tpPlayer == null)) {
                    this.tpPlayer.shutdown();
                    this.tpPlayer = null;
                    this.timerTask = null;
                }
                this.timerTask = new RecordTimerTask();
                this.tpPlayer = Executors.newScheduledThreadPool(1);
                this.tpPlayer.scheduleAtFixedRate(this.timerTask, 1000, 1000, TimeUnit.MILLISECONDS);
                this.recordTime = 0;
            }
            return true;
        } else {
            Toast.makeText(this.context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Returns the finished recording's path, or null when nothing is recording; the timer is shut
     * down before the SDK stop, both under lock.
     */
    public String stopRecord() {
        if (this.playInfo == null || !this.playInfo.recording) {
            return null;
        }
        synchronized (this.lock) {
            if (!(this.timerTask == null || this.tpPlayer == null)) {
                this.tpPlayer.shutdown();
                this.tpPlayer = null;
                this.timerTask = null;
            }
            FunSDK.MediaStopRecord(this.playInfo.playHandle, 0);
            this.playInfo.recording = false;
        }
        return this.playInfo.recordPath;
    }

    public boolean isRecording() {
        return this.playInfo != null && this.playInfo.recording;
    }

    /**
     * Four ticks, so about four seconds of recording.
     */
    public boolean isRecordLongEnough() {
        return this.recordTime >= 4;
    }

    public int getPlayState() {
        if (this.playInfo != null) {
            return this.playInfo.getPlayState();
        }
        return 0;
    }

    public int getPlayHandle() {
        if (this.playInfo != null) {
            synchronized (this.playInfo) {
                return this.playInfo.playHandle;
            }
        }
        return 0;
    }

    /**
     * Pauses only when not already paused, but with an open handle it stops any recording whether
     * or not it paused.
     */
    public void pauseVideo() {
        if (this.playInfo != null && this.playInfo.playHandle != 0) {
            if (this.playInfo.pauseState != 1) {
                FunSDK.MediaPause(this.playInfo.playHandle, 1, 0);
                this.playInfo.pauseState = 1;
                setState2(1);
            }
            stopRecord();
        }
    }

    /**
     * Unlike pauseVideo, this sends resume whenever a handle is open, without checking pauseState.
     */
    public void resumeVideo() {
        if (this.playInfo != null && this.playInfo.playHandle != 0) {
            FunSDK.MediaPause(this.playInfo.playHandle, 0, 0);
            this.playInfo.pauseState = 0;
            setState2(0);
        }
    }

    public void clear() {
        this.wnd.clear(0);
    }

    /**
     * Only with an open handle: stops playback, marks sound off, drops sensor listeners and then
     * releases window 0's surface.
     */
    public void releaseWnd() {
        if (this.playInfo == null) {
            return;
        }
        if (this.playInfo.playHandle != 0) {
            stopPlayback();
            FunSDK.MediaSetSound(this.playInfo.playHandle, 0, 0);
            this.playInfo.soundOn = false;
            unregisterSensor();
            this.wnd.releaseView(0);
        }
    }

    public void setFrameListener(FrameListener fl) {
        this.frameListeners = fl;
    }

    public void setControlListener(ControlListener listener) {
        this.controlListener = listener;
    }

    public void setDeviceController(PlaybackTimeListener controller) {
        this.deviceController = controller;
    }

    public void setPlayListener(PlayListener listener) {
        this.playListener = listener;
    }

    public void setDetailListener(PlayStateListener listener) {
        this.playStateListener = listener;
    }

    /**
     * Width over height of the video: the ratio measured for fisheye or portrait video, else the
     * decoded size, else 16:9 until the size is known.
     */
    public float getVideoRatio() {
        if (this.playInfo != null) {
            if (this.playInfo.aspectRatio > 0) {
                return this.playInfo.aspectRatio;
            }
            // A 640 by 480 decode gives 640 / 480 = 1.333.
            if (this.playInfo.videoWidth > 0 && this.playInfo.videoHeight > 0) {
                return (float) this.playInfo.videoWidth / this.playInfo.videoHeight;
            }
        }
        return 16f / 9f;
    }

    /**
     * Sizes the video picture of the given width/height ratio inside a width by height window:
     * mode 1 shows the whole picture, any other mode fills the window.
     */
    public void setVideoScale(float ratio, int mode, int width, int height) {
        // NaN and non-positive ratios are rejected because !(ratio > 0) is true for them. With
        // ratio 1.778 in a 1000 by 1000 window, wider is false: mode 1 takes the else branch,
        // giving 1000 by 562 so the whole picture fits, while mode 0 gives 1777 by 1000,
        // overflowing the width to fill the window.
        SurfaceView view = this.wnd.getView(0);
        if (view == null || !(ratio > 0) || width <= 0 || height <= 0) {
            return;
        }
        int w = width;
        int h = height;
        boolean wider = (float) width / height > ratio;
        if (mode == 1 ? wider : !wider) {
            w = (int) (height * ratio);
        } else {
            h = (int) (width / ratio);
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = w;
            lp.height = h;
            // The resized view is centred only when its parent is a FrameLayout.
            if (lp instanceof android.widget.FrameLayout.LayoutParams) {
                ((android.widget.FrameLayout.LayoutParams) lp).gravity = android.view.Gravity.CENTER;
            }
            view.setLayoutParams(lp);
        }
    }

    public void setWifiListener(ProgressListener wll) {
        this.wifiListener = wll;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public VideoWndCtrl getVideoWndCtrl() {
        return this.wnd;
    }

    public VideoWndCtrl getWnd() {
        return this.wnd;
    }

    public void setOnGestureListener(GestureDetector.OnGestureListener listener) {
        // The gesture listener is installed only for a VR-follow channel and a non-null listener.
        if (listener != null && this.wnd != null && isVrFollow()) {
            this.wnd.setOnGestureListener(0, listener);
        }
    }

    public void setTouchMove(boolean flag, int x, int y) {
        if (this.wnd != null && isIdle()) {
            this.wnd.setTouchMove(0, flag, x, y);
        }
    }

    public void setScale(float scale) {
        this.wnd.setScale(scale);
    }

    public void setScaleAt(float scale, int x, int y, int index) {
        this.wnd.setScaleAt(scale, x, y, index);
    }

    public void setOffset(int x, int y) {
        this.wnd.setOffset(x, y);
    }

    public void setOnVRShapeChangeListener(final VRSoftGLView.OnShapeChangeListener listener) {
        if (this.wnd != null && isVrFollow()) {
            // The wrapper runs first: a type 1 event cancels PlayerStateManager, and when its
            // value is 0 while shape is true the manager is reset and attached to this window
            // again; the caller's listener, if any, is told afterwards.
            this.wnd.setOnVRShapeChangeListener(0, new VRSoftGLView.OnShapeChangeListener() {
                @Override
                public void onShapeChanged(int type, int value) {
                    if (type == 1) {
                        PlayerStateManager.getInstance().cancel();
                        if (value == 0 && VideoPlayerBase.this.shape) {
                            PlayerStateManager.getInstance().reset();
                            PlayerStateManager.getInstance().attach(VideoPlayerBase.this.wnd);
                        }
                    }
                    if (listener != null) {
                        listener.onShapeChanged(type, value);
                    }
                }
            });
        }
    }

    public void setOnViewSimpleGestureListener(VideoWndCtrl.OnGestureListener listener) {
        this.wnd.setOnViewSimpleGestureListener(listener);
    }

    public void setOnZoomListener(int index, Object listener) {
        this.wnd.setOnZoomListener(index, listener);
    }

    public void changeShape(int mode, boolean enable) {
        // Disabling after enabling: with a non-zero shape, shapel becomes !shape after 500 ms, so
        // the mode is not applied now; with shape 0, shapel is set at once and the mode is applied
        // below. Enabling clears shapel, so the mode is skipped. In all cases a non-zero shape is
        // first reset to 0.
        if (this.shape && !enable) {
            if (getShapeType() != 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VideoPlayerBase.this.shapel = !VideoPlayerBase.this.shape;
                    }
                }, 500L);
            } else {
                this.shapel = true;
            }
        }
        this.shape = enable;
        if (enable) {
            this.shapel = false;
        }
        if (getShapeType() != 0) {
            setShape2(0);
        }
        if (this.shapel) {
            this.wnd.setShape(0, mode);
        }
    }

    /**
     * The window is added only into an empty group, filling it (-1 is MATCH_PARENT); otherwise an
     * error is logged and the group is left alone.
     */
    public void bindView(ViewGroup group) {
        if (group.getChildCount() == 0) {
            group.addView(this.wnd, 0, new ViewGroup.LayoutParams(-1, -1));
        } else {
            Log.e(TAG, "\u7a97\u53e3\u5df2\u7ecf\u7ed1\u5b9a");
        }
    }

    public int index;

    public int getIndex() {
        return this.index;
    }

    public void attachView(ViewGroup group) {
        bindView(group);
    }

    public boolean isFishEyeMode() {
        return this.playInfo != null && SharedPrefs.getInstance(this.context).getBoolean("is_fish" + this.playInfo.devId, false);
    }

    /**
     * distance is not used; a null frame is ignored.
     */
    public void handleFishEyeFrame(SDK_FishEyeFrame frame, int distance) {
        if (frame != null) {
            applyFishEyeFrame(frame);
        }
    }

    /**
     * Called once a stream has been (re)opened: the window shows loading until the first frame.
     */
    public void onStreamEnded() {
        setState2(2);
    }

    public void onStatusChanged(int msgId) {
    }

    @Override
    public void onPlayerError(PlayVideoWnd playWnd, int errorNo) {
    }

    @Override
    public void onDeviceConfigured(int id) {
        // Shows state 2 via onStreamEnded.
        onStreamEnded();
    }

    public void stopAndMute() {
        // Listeners see 4 from the stop and then 10 from closing the sound.
        stopPlayback();
        closeSound();
    }

    /**
     * Sizes the play window to width by height pixels.
     */
    public void setPanTilt(int width, int height) {
        ViewGroup.LayoutParams lp = this.wnd.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            this.wnd.setLayoutParams(lp);
        }
    }

    public void setVRDoubleClickEnable(boolean enable) {
        if (this.wnd != null) {
            this.wnd.setVRDoubleClickEnable(0, enable, null);
        }
    }

    public void setWiFiSignalIco(int level) {
        this.wnd.setWiFiSignalIco(0, level);
    }


    public boolean isUnauthorized(int ret) {
        // Only -10005 counts as unauthorized; OnFunSDKResult maps it to state 11.
        return ret == -10005;
    }

    /**
     * Unlike bindView, the window is added as the group's first child even when the group already
     * has children.
     */
    public VideoPlayerBase(Context ctx, int n, ViewGroup group) {
        this(ctx, n);
        group.addView(this.wnd, 0, new ViewGroup.LayoutParams(-1, -1));
    }

    public VideoPlayerBase(Context ctx, int n) {
        // Sets the defaults: enabled, autoAdjust and shape true; shapel and errorReported false;
        // recordTime 0. The window controller gets this object as both listener arguments, and
        // window 0 reports player errors here.
        this.lock = new byte[1];
        this.recordTime = 0;
        this.enabled = true;
        this.errorReported = false;
        this.autoAdjust = true;
        this.shapel = false;
        this.shape = true;

        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (VideoPlayerBase.this.devicexxxstateCallback != null) {
                    VideoPlayerBase.this.devicexxxstateCallback.onRecordTime(VideoPlayerBase.this.recordTime);
                }
                super.handleMessage(msg);
            }
        };
        this.context = ctx;
        this.index = n;
        this.wnd = new VideoWndCtrl(this.context, 1, this, this);
        this.wnd.getPlayVideoWnd(0).setOnPlayerErrorListener(this);
        this.reporter = Reporter.getInstance();
    }

    public void resetErrorState() {
        // Clearing errorReported after the state change lets the next -11301 or -11318 error reach
        // the error helper again; resetStopState does the same with state 7.
        setState2(11);
        this.errorReported = false;
    }

    public void resetStopState() {
        setState2(7);
        this.errorReported = false;
    }

    /**
     * Runs on the scheduler thread; each tick raises recordTime and posts an empty message so
     * devicexxxstateCallback is called on the handler's thread.
     */
    public final class RecordTimerTask implements Runnable {

        @Override
        public void run() {
            VideoPlayerBase.this.recordTime++;
            VideoPlayerBase.this.handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onViewClick(View v, int clickType) {
        if (v.isEnabled() && v.getId() == R.id.btn_chn_state) {
            togglePause();
        }
    }
}
