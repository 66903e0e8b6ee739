/*
 * Hosts a swappable video renderer and the overlay views for play state, loading progress, channel
 * name and time, signal, battery and tips. createVideoView picks a GLSurfaceView20, VRSoftGLView
 * or GL2JNIView from a MediaType, adds it to videoContainer, and re-applies the stored touch
 * listener, click listener, tag and visibility, so values set before the renderer existed still
 * take effect. setState maps numeric play states to the one overlay shown through setCurrentView,
 * and drives a timed percentage counter on a main-looper Handler. Most setters use views looked up
 * by initViews, which the AttributeSet constructor does not call. Most VR methods act only when
 * the renderer is a VRSoftGLView and do nothing otherwise.
 */
package com.ui.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.player.resources.ResourceAnimations;
import app.resources.ResourceIds;
import app.resources.ResourceLayouts;
import app.resources.ResourceStrings;
import app.player.media.MediaConfig;
import app.lib.media.MediaType;
import app.player.media.render.SurfaceCallbacks;

import com.lib.decoder.DecoderManaer;
import com.lib.decoder.VideoDecoder;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.CircularProgressView;
import com.vatics.dewarp.GL2JNIView;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;

/**
 * 流媒体视频播放的Surface容器
 * <p>
 * {1.若上层进度条需要自定义或替换，请实现LoadingViewCallBack}
 */

@SuppressWarnings("unused")
public class PlayVideoWnd extends FrameLayout implements VideoDecoder.OnHardDecorderResultListener {
    /**
     * Static, so it is shared by every instance: when it is 1, the 180 and 360 VR types get a
     * VRSoftGLView, and otherwise a GL2JNIView. A change only affects renderers created after it.
     */
    public static int vrSoftLibId = 1;
    public ButtonCheck playStateView;//播放状态
    public TextView stateText;
    public TextView streamTextView;
    public LoadingViewCallBack loadingCallBack;
    public CircularProgressView progressView;

    // 摄像头昵称
    public TextView chnNameView;
    // 摄像头时间
    public TextView chnTimeView;
    // 信号
    public ImageView wifiSignalView;
    // 电池
    public BatteryView batteryView;
    public ImageView chargingIcon;
    public TextView chnBottomLeftTipsView;

    /**
     * Parent of the current renderer; createVideoView adds renderers here and removes them from
     * here.
     */
    public ViewGroup videoContainer;
    /**
     * 正在显示的
     */
    public View currentView;
    /**
     * Cast to RelativeLayout by applyLoadingView, so the inflated layout must supply a
     * RelativeLayout under this id.
     */
    public View stateContainer;

    public Context context;

    public SurfaceView videoView;
    /**
     * The click listener, touch listener and tag are kept so that each newly created renderer
     * receives them too.
     */
    public View.OnClickListener onClickListener = null;
    public View.OnTouchListener onTouchListener = null;
    public Object tag = null;
    public PlayerErrorListener errorListener;
    /**
     * 视频类型配置，初始为普通视频
     */
    public MediaConfig mediaConfig = new MediaConfig(MediaType.GENERAL_VIDEO);
    /**
     * Last value given to setVisibility, copied onto each new renderer; it starts at 0, which
     * equals VISIBLE.
     */
    public int visibility;
    /**
     * Typed Object because it may be either a GLSurfaceView20.OnZoomListener or a
     * VRSoftGLView.OnZoomListener, whichever matches the renderer.
     */
    public Object zoomListener;//缩放监听

    /**
     * 是否需要重新构造View
     */
    public boolean needRecreate;

    /**
     * 播放状态，初始为 -1
     */
    public int state = -1;

    /**
     * Chains to the AttributeSet constructor and then inflates the child views.
     */
    public PlayVideoWnd(Context context) {
        this(context, (AttributeSet) null);
        this.context = context;
        initViews();
    }

    /**
     * The int argument is ignored; this behaves like the single-argument constructor.
     */
    public PlayVideoWnd(Context context, int unused) {
        this(context, (AttributeSet) null);
        this.context = context;
        initViews();
    }

    /**
     * Does not call initViews, so callers using this path must call it before setters that touch
     * child views.
     */
    public PlayVideoWnd(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The next prepareVideoView, prepareVideoViewFor or setMediaConfig call then discards the
     * current renderer and builds a new one.
     */
    public void markRecreate() {
        needRecreate = true;
    }

    /**
     * Direction 0 lowers ptz[0] by 1 and 1 raises it, with limits of -14 and 14; 2 raises ptz[1]
     * and 3 lowers it, with limits of 30 and -30. Any other direction writes the values back
     * unchanged. A limit is enforced only once a value has already reached or passed it, so from
     * -13.5, direction 0 gives -14.5, and the next call sets -14. Renderer exceptions are printed,
     * not thrown.
     */
    public void adjustPtz(int direction) {
        if (videoView instanceof VRSoftGLView) {
            try {
                double[] ptz = ((VRSoftGLView) videoView).getPTZFor180VR();
                if (ptz != null) {
                    switch (direction) {
                        case 0:
                            if (ptz[0] > -14) {
                                ptz[0] = ptz[0] - 1.0;
                            } else {
                                ptz[0] = -14;
                            }
                            break;
                        case 1:
                            if (ptz[0] < 14) {
                                ptz[0] = ptz[0] + 1.0;
                            } else {
                                ptz[0] = 14;
                            }
                            break;
                        case 2:
                            if (ptz[1] < 30) {
                                ptz[1] = ptz[1] + 1.0;
                            } else {
                                ptz[1] = 30;
                            }
                            break;
                        case 3:
                            if (ptz[1] > -30) {
                                ptz[1] = ptz[1] - 1.0;
                            } else {
                                ptz[1] = -30;
                            }
                            break;
                    }
                    ((VRSoftGLView) videoView).setPTZFor180VR(ptz[0], ptz[1], ptz[2], ptz[3]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each renderer class has its own method name for this; requestLayout then makes the view
     * measure and lay out again with the new picture size.
     */
    public void changeRawPictureSize(int width, int height) {
        if (videoView == null)
            return;
        if (videoView instanceof GLSurfaceView20) {
            ((GLSurfaceView20) videoView).Change_RawPicture_Size(videoView, width, height);
        } else if (videoView instanceof VideoDecoder) {
            ((VideoDecoder) videoView).change_RawPicture_Size(videoView, width, height);
        } else if (videoView instanceof VRSoftGLView) {
            ((VRSoftGLView) videoView).changeRawPictureSize(videoView, width, height);
        } else if (videoView instanceof GL2JNIView) {
            ((GL2JNIView) videoView).changeRawPictureSize(videoView, width, height);
        }
        videoView.requestLayout();
    }

    /**
     * Builds the renderer on demand from mediaConfig and returns null when the config is null or
     * UNSTEED. An existing renderer is returned as is unless a recreate is pending.
     */
    public SurfaceView prepareVideoView() {
        if (videoView == null || needRecreate) {
            if (createVideoViewFromConfig()) {
                if (onTouchListener != null) {
                    videoView.setOnTouchListener(onTouchListener);
                }
                if (onClickListener != null) {
                    videoView.setOnClickListener(onClickListener);
                }
                if (tag != null) {
                    videoView.setTag(tag);
                }
            } else {
                return null;
            }
        }
        return videoView;
    }

    /**
     * Like prepareVideoView, but the type comes from the argument and VR follow is always off.
     * mediaConfig is not updated, so any dewarp settings applied during creation still come from
     * the stored config.
     */
    public SurfaceView prepareVideoViewFor(MediaType mediaType) {
        if (videoView == null || needRecreate) {
            if (createVideoView(mediaType, false)) {
                if (onTouchListener != null) {
                    videoView.setOnTouchListener(onTouchListener);
                }
                if (onClickListener != null) {
                    videoView.setOnClickListener(onClickListener);
                }
                if (tag != null) {
                    videoView.setTag(tag);
                }
            } else {
                return null;
            }
        }
        return videoView;
    }


    /**
     * Only calls cleanUp on GL renderers; the view stays in videoContainer and in videoView, so
     * callers that replace it must also remove it.
     */
    public void releaseRender() {
        if (videoView != null) {
            if (videoView instanceof GL2JNIView) {
                ((GL2JNIView) videoView).cleanUp();
            } else if (videoView instanceof VRSoftGLView) {
                ((VRSoftGLView) videoView).cleanUp();
            } else if (videoView instanceof GLSurfaceView20) {
                ((GLSurfaceView20) videoView).cleanUp();
            }
        }
    }

    /**
     * Replaces everything in stateContainer with the callback's view, centred, and starts it
     * hidden. It returns silently when the container, the callback or its view is missing.
     */
    public final void applyLoadingView() {
        View loadingView = loadingCallBack != null ? loadingCallBack.getView() : null;
        if (stateContainer == null || loadingCallBack == null || loadingView == null)
            return;
        ((RelativeLayout) stateContainer).removeAllViews();
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((RelativeLayout) stateContainer).addView(loadingView, p);
        loadingCallBack.hide();
    }

    public final void setOnMyClickListener(MyClickListener listener) {
    }

    /**
     * 设置视频配置
     */
    public boolean setMediaConfig(MediaConfig mediaConfig) {
        // An equal config returns true without doing anything. A different config is stored; an
        // existing renderer is not rebuilt unless a recreate is pending, and only its dewarp
        // parameters are re-applied. For example, switching to GENERAL_180VR while a
        // GLSurfaceView20 is live returns false and keeps the old renderer.
        if (!this.mediaConfig.equals(mediaConfig)) {
            this.mediaConfig = mediaConfig;
            if (videoView == null || needRecreate) {
                return createVideoViewFromConfig();
            } else {
                return applyDewarpParams(mediaConfig);
            }
        }
        return true;
    }

    public boolean isPlayStateVisible() {
        // 检查是正在显示
        return playStateView != null && playStateView.getVisibility() == VISIBLE;
    }

    /**
     * Shows the text and switches the single visible overlay to stateContainer; state is not
     * changed.
     */
    public void setState(String str) {
        stateText.setVisibility(VISIBLE);
        stateText.setText(str);
        setCurrentView(stateContainer);
    }

    /**
     * State 0 hides every overlay. States 1, 13 and 14 stop progress and show the play button, and
     * 4 also releases the renderer. 2, 7 and 18 start the loading counter, 5 shows stateContainer
     * with the indicator hidden, and 6 and 11 show end and auth texts. The value is stored before
     * the switch, so getState reports even codes that have no case.
     */
    public void setState(int nState) {
        System.out.println("nState:" + nState);
        state = nState;
        switch (nState) {
            case 1:
                stopProgress();
                setCurrentView(playStateView);
                break;
            case 0:
                stopProgress();
                setCurrentView(null);
                break;
            case 2:
                // States 2 and 7 share one message, so moving from 2 to 7 hits the same-message
                // check in startProgress and the counter keeps running instead of restarting.
                startProgress(context.getString(ResourceStrings.stream_loading));
                break;
            case 4:
                stopProgress();
                releaseRender();
                setCurrentView(playStateView);
                break;
            case 5:
                stopProgress();
                setCurrentView(stateContainer);
                // Hidden after stopProgress so the indicator stays hidden while stateContainer is
                // shown.
                setProgressHide(true);
                break;
            case 6:
                stopProgress();
                setProgressHide(true);
                setState(context.getString(ResourceStrings.stream_end));
                break;
            case 7:
                startProgress(context.getString(ResourceStrings.stream_loading));
                break;
            case 18:
                startProgress(context.getString(ResourceStrings.sdk_loading));
                break;
            case 11:
                stopProgress();
                setState(context.getString(ResourceStrings.auth_tips));
                break;
            case 13:
                stopProgress();
                setCurrentView(playStateView);
                break;
            case 14:
                stopProgress();
                setCurrentView(playStateView);
                break;
        }
    }

    /**
     * Message of the running counter; startProgress ignores a request with the same text.
     */
    public String lastMessage;
    public int progressCount = 0;
    public Runnable progressRunnable;
    public Handler handler;

    // 重复显示
    public final void showProgress(final String s) {
        if (handler != null && progressRunnable != null) {
            progressCount += 2;
            setState(s + progressCount + "%");
            if (progressCount <= 90) {
                handler.postDelayed(progressRunnable, 500);
            }
        }
    }

    /**
     * A repeat of the current message is ignored. Otherwise a running counter is cancelled and
     * reset, and the runnable captures the new message. The Handler is bound to the main looper,
     * so ticks run on the UI thread whichever thread calls this.
     */
    public final void startProgress(final String s) {
        if (s.equals(lastMessage)) {
            return;
        }
        lastMessage = s;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        } else if (progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
            progressRunnable = null;
            progressCount = 0;
        }
        if (progressRunnable == null) {
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    showProgress(s);
                }
            };
        }
        showProgress(s);
    }

    /**
     * Clearing lastMessage lets the same message start a new counter later; the count is reset
     * even when no counter was running.
     */
    public final void stopProgress() {
        if (handler != null && progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
            progressRunnable = null;
            handler = null;
            lastMessage = "";
        }
        progressCount = 0;
    }

    /**
     * Uses the callback's view when a callback with a view is installed, and the built-in
     * progressView otherwise.
     */
    public void setProgressHide(boolean hide) {
        if (loadingCallBack != null) {
            if (loadingCallBack.getView() != null) {
                if (hide) {
                    loadingCallBack.hide();
                } else {
                    loadingCallBack.show();
                }
            } else
                progressView.setVisibility(hide ? GONE : VISIBLE);
        } else
            progressView.setVisibility(hide ? GONE : VISIBLE);
    }

    /**
     * A resource id of 0 hides the icon; any other value is shown as the image.
     */
    public void setWiFiSignalIco(int res) {
        if (wifiSignalView != null) {
            if (res == 0) {
                wifiSignalView.setVisibility(View.GONE);
            } else {
                wifiSignalView.setImageResource(res);
                wifiSignalView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setStreamText(String type) {
        streamTextView.setText(type);
    }

    /**
     * Inflates the layout and attaches it to this frame, then looks up the child views by id.
     * Every setter that uses these fields depends on this having run.
     */
    public final void initViews() {
        LayoutInflater.from(context).inflate(ResourceLayouts.view_play_video_wnd, this,
                true);

        playStateView = (ButtonCheck) findViewById(ResourceIds.btn_play_state);
        stateText = (TextView) findViewById(ResourceIds.tv_state);
        ImageView width1_1PlayView = (ImageView) findViewById(ResourceIds.iv_width1_1_play);
        progressView = (CircularProgressView) findViewById(ResourceIds.progress_view);
        stateContainer = findViewById(ResourceIds.layout_state);
        streamTextView = (TextView) findViewById(ResourceIds.tv_stream);

        chnNameView = (TextView) findViewById(ResourceIds.tv_chn_name);
        chnTimeView = (TextView) findViewById(ResourceIds.tv_chn_time);
        chnBottomLeftTipsView = (TextView) findViewById(ResourceIds.tv_chn_bottom_left_tips);
        LinearLayout chnBatterySignalContainer = (LinearLayout) findViewById(ResourceIds.layout_chn_battery_signal);
        wifiSignalView = (ImageView) findViewById(ResourceIds.iv_wifi_signal);
        currentView = null;
        batteryView = (BatteryView) findViewById(ResourceIds.battery_view);
        batteryView.setShowPercent(true);
        chargingIcon = (ImageView) findViewById(ResourceIds.iv_charging);


        // 初值播放状态
        playStateView.setClickable(true);

        // Must be found before any renderer is created, since createVideoView adds renderers to
        // it.
        videoContainer = (ViewGroup) findViewById(ResourceIds.layout_video);

    }

    /**
     * 设置当前显示的View
     */
    public void setCurrentView(View showView) {
        if (null != showView && showView.equals(currentView)) {
            return;
        }
        if (currentView != null) {
            currentView.setVisibility(INVISIBLE);
        }
        currentView = showView;
        if (currentView != null) {
            currentView.setVisibility(VISIBLE);
        }
    }

    /**
     * @return 是否处于缩放状态
     */
    public boolean isZoomed() {
        // Only GLSurfaceView20 reports zoom, by an exact comparison of its scale with 1.0f; other
        // renderers always report false.
        if (videoView != null && videoView instanceof GLSurfaceView20) {
            return ((GLSurfaceView20) videoView).zoomScale != 1.0f;
        }
        return false;
    }

    public ButtonCheck getPlayStateView() {
        return playStateView;
    }

    // 摄像头昵称
    public void setChnName(Object name) {
        // null hides the label. Otherwise the value must be a CharSequence or an Integer string
        // resource id, since anything else fails the int cast.
        if (name == null) {
            chnNameView.setVisibility(GONE);
        } else {
            if (chnNameView.getVisibility() != VISIBLE) {
                chnNameView.setVisibility(VISIBLE);
            }
            if (name instanceof CharSequence) {
                chnNameView.setText((CharSequence) name);
            } else {
                chnNameView.setText((int) name);
            }

        }
    }

    // 摄像头时间
    public void setChnTime(Object time) {
        // Same rules as setChnName: null hides it, and otherwise a CharSequence or an Integer
        // resource id is expected.
        if (time == null) {
            chnTimeView.setVisibility(GONE);
        } else {
            if (chnTimeView.getVisibility() != VISIBLE) {
                chnTimeView.setVisibility(VISIBLE);
            }
            if (time instanceof CharSequence) {
                chnTimeView.setText((CharSequence) time);
            } else {
                chnTimeView.setText((int) time);
            }

        }
    }

    /**
     * Every call posts its own hide after 3000 ms on the calling thread's looper. A second tip
     * shown 2 s after the first is therefore hidden 1 s later by the first call's runnable.
     */
    public void setChnBottomLeftTips(String tipsMessage) {
        try {
            if (chnBottomLeftTipsView != null) {
                chnBottomLeftTipsView.setVisibility(VISIBLE);
                chnBottomLeftTipsView.setAnimation(AnimationUtils.loadAnimation(context, ResourceAnimations.tips_in));
                chnBottomLeftTipsView.setText(tipsMessage);

                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chnBottomLeftTipsView.setVisibility(GONE);
                        chnBottomLeftTipsView.setAnimation(AnimationUtils.loadAnimation(context, ResourceAnimations.tips_out));
                    }
                }, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A negative power hides both the battery and the charging icon; otherwise the battery is
     * shown with its level and the icon follows the charging flag.
     */
    public void updateBattery(boolean bCharging, int nPower, int nHealth) {
        if (batteryView != null) {
            if (nPower >= 0) {
                if (batteryView.getVisibility() == GONE) {
                    batteryView.setVisibility(VISIBLE);
                }

                if (bCharging && chargingIcon.getVisibility() == GONE) {
                    chargingIcon.setVisibility(VISIBLE);
                } else if (!bCharging && chargingIcon.getVisibility() != GONE) {
                    chargingIcon.setVisibility(GONE);
                }

                batteryView.setLevel(nPower);
                batteryView.setCharging(bCharging);
            } else {
                if (batteryView.getVisibility() == VISIBLE) {
                    batteryView.setVisibility(GONE);
                }
                chargingIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * Stored for future renderers, then applied to the current renderer and to this frame.
     */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        onTouchListener = listener;
        if (videoView != null) {
            videoView.setOnTouchListener(onTouchListener);
        }
        super.setOnTouchListener(listener);
    }

    /**
     * Also wires the play button, so initViews must have run first.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        playStateView.setOnClickListener(listener);
        onClickListener = listener;
        if (videoView != null) {
            videoView.setOnClickListener(onClickListener);
        }
        super.setOnClickListener(listener);
    }

    /**
     * Mirrored onto the current renderer and stored for renderers created later.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        this.visibility = visibility;
        if (videoView != null) {
            videoView.setVisibility(visibility);
        }
    }

    public int getState() {
        return state;
    }


    /**
     * 设置进度提示显示callBack
     */
    public void setLoadingViewCompactCallBack(LoadingViewCallBack callBack) {
        loadingCallBack = callBack;
        applyLoadingView();
    }

    public void setResume(boolean isResume) {

    }

    /**
     * Also tags the play button; the value is kept for future renderers.
     */
    @Override
    public void setTag(Object tag) {
        playStateView.setTag(tag);
        this.tag = tag;
        if (videoView != null) {
            videoView.setTag(tag);
        }
        super.setTag(tag);
    }

    /**
     * 以下为回调接口
     */
    public void setOnPlayerErrorListener(PlayerErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * 设置缩放监听
     */

    public void setOnZoomListener(Object listener) {
        zoomListener = listener;
        if (videoView != null) {
            if (videoView instanceof GLSurfaceView20) {
                ((GLSurfaceView20) videoView).setOnZoomListener((GLSurfaceView20.OnZoomListener) listener);
            } else if (videoView instanceof VRSoftGLView) {
                ((VRSoftGLView) videoView).setOnZoomListener((VRSoftGLView.OnZoomListener) listener);
            }
        }
    }

    /**
     * A null listener is ignored, and so is any renderer other than VRSoftGLView.
     */
    public void setOnVRShapeChangeListener(VRSoftGLView.OnShapeChangeListener listener) {
        if (listener == null)
            return;
        if (videoView instanceof VRSoftGLView) {
            ((VRSoftGLView) videoView).setOnShapeChangeListener(listener);
        }
    }

    public void setOnGestureListener(GestureDetector.OnGestureListener listener) {
        if (videoView instanceof VRSoftGLView && listener != null) {
            ((VRSoftGLView) videoView).setmGestureListener(listener);
        }
    }

    /**
     * Returns 0 when there is no VRSoftGLView renderer.
     */
    public int getShape() {
        if (videoView == null)
            return 0;
        if (videoView instanceof VRSoftGLView) {
            return ((VRSoftGLView) videoView).getShape();
        }
        return 0;
    }

    public void setShape(int shape) {
        if (videoView == null)
            return;
        if (videoView instanceof VRSoftGLView) {
            ((VRSoftGLView) videoView).setShape(shape);
        }
    }

    /**
     * Returns 0 when there is no VRSoftGLView renderer.
     */
    public int getCameraMount() {
        if (videoView == null)
            return 0;
        if (videoView instanceof VRSoftGLView) {
            return ((VRSoftGLView) videoView).getCameraMount();
        }
        return 0;
    }

    public void setCameraMount(int shape) {
        if (videoView == null)
            return;
        if (videoView instanceof VRSoftGLView) {
            ((VRSoftGLView) videoView).setCameraMount(shape);
        }
    }

    /**
     * The enable flag is always forwarded. A listener is installed only when enabling with a
     * non-null listener, so disabling leaves the earlier listener set.
     */
    public void setVRDoubleClickEnable(boolean enable, GestureDetector.OnDoubleTapListener listener) {
        if (videoView instanceof VRSoftGLView) {
            ((VRSoftGLView) videoView).setDoubleTap(enable);
            if (enable && listener != null) {
                ((VRSoftGLView) videoView).setmDoubleTapListener(listener);
            }
        }
    }

    /**
     * Only a VRSoftGLView renderer receives the limits.
     */
    public void setZoomLimit(int limit, int max) {
        if (videoView instanceof VRSoftGLView) {
            ((VRSoftGLView) videoView).setZoomLimit(limit, max,
                8192, 8192);
        }
    }

    public void setDoorBellWallMode(boolean enble) {
        if (videoView == null)
            return;
        if (videoView instanceof VRSoftGLView) {
            ((VRSoftGLView) videoView).setDoorBellWallMode(enble);
        }
    }

    /**
     * Forwards decoder error codes with this window; they are dropped when no listener is set.
     */
    @Override
    public void onError(int nErrno) {
        if (errorListener != null)
            errorListener.onPlayerError(this, nErrno);
    }

    public interface MyClickListener {

    }

    public interface StateListener {
        void onStateReady(Object data, boolean success);

        void onDataReady(Object data, boolean success);
    }

    /**
     * A non-null getView makes applyLoadingView install that view and setProgressHide use show and
     * hide in place of progressView.
     */
    public interface LoadingViewCallBack {
        void show();

        void hide();

        View getView();
    }

    public interface PlayerErrorListener {
        void onPlayerError(PlayVideoWnd playWnd, int errorNo);
    }

    /**
     * Returns false when the config is null or its type is UNSTEED, leaving any existing renderer
     * untouched.
     */
    public boolean createVideoViewFromConfig() {
        if (mediaConfig != null && mediaConfig.mediaType != MediaType.UNSTEED) {
            return createVideoView(mediaConfig.mediaType, mediaConfig.vrFollow);
        }
        return false;
    }

    /**
     * Runs under the lock on this and tears down the old renderer before building a new one.
     * GENERAL_VIDEO gets a GLSurfaceView20. GENERAL_180VR and GENERAL_360VR get a VRSoftGLView
     * (type 1 or 0, with the VR follow flag) when vrSoftLibId is 1, and a GL2JNIView otherwise.
     * GENERAL_DISTORTION gets a VRSoftGLView of type 3, and any other type a GL2JNIView. It
     * returns true on every path that completes.
     */
    public final boolean createVideoView(MediaType type, boolean isVRFollow) {
        synchronized (this) {
            if (videoView != null || needRecreate) {
                releaseRender();
                videoContainer.removeView(videoView);
                videoView = null;
            }
            // Cleared here so the flag triggers only one rebuild.
            needRecreate = false;
            if (type == MediaType.GENERAL_VIDEO)// 普通视频
            {
                videoView = new GLSurfaceView20(context);
                if (videoView instanceof GLSurfaceView20) {
                    if (zoomListener != null && zoomListener instanceof GLSurfaceView20.OnZoomListener) {
                        ((GLSurfaceView20) videoView).setOnZoomListener((GLSurfaceView20.OnZoomListener) zoomListener);
                    }
                } else if (videoView instanceof VideoDecoder) {
                    ((VideoDecoder) videoView).setOnHardDecorderResultListener(this);
                }
            } else if (type == MediaType.GENERAL_180VR
                || type == MediaType.GENERAL_360VR) {
                if (vrSoftLibId == 1) {
                    videoView = new VRSoftGLView(context);
                    if (videoView instanceof VRSoftGLView && zoomListener != null) {
                        if (zoomListener instanceof VRSoftGLView.OnZoomListener) {
                            ((VRSoftGLView) videoView).setOnZoomListener((VRSoftGLView.OnZoomListener) zoomListener);
                        }
                    }
                    ((VRSoftGLView) videoView).setType(type == MediaType.GENERAL_360VR ? 0 : 1);
                    ((VRSoftGLView) videoView).setSupportVRFollow(isVRFollow);

                } else {
                    videoView = new GL2JNIView(context);
                }

                // The dewarp parameters come from mediaConfig, not from the type argument.
                applyDewarpParams(mediaConfig);
            } else if (type == MediaType.GENERAL_DISTORTION) {
                videoView = new VRSoftGLView(context);
                if (videoView instanceof VRSoftGLView && zoomListener != null) {
                    if (zoomListener instanceof VRSoftGLView.OnZoomListener) {
                        ((VRSoftGLView) videoView).setOnZoomListener((VRSoftGLView.OnZoomListener) zoomListener);
                    }
                }
                ((VRSoftGLView) videoView).setType(3);
            } else {
                videoView = new GL2JNIView(context);
                applyDewarpParams(mediaConfig);
            }
            // Every renderer is registered with the shared surface callback and gets the last
            // visibility set on this frame.
            videoView.getHolder().addCallback(SurfaceCallbacks.getCallback());
            videoView.setVisibility(visibility);
            // The renderer fills videoContainer and is centred in it.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            videoContainer.addView(videoView, lp);
            // The stored listeners and tag are re-applied because the new view has none of them.
            if (onTouchListener != null) {
                videoView.setOnTouchListener(onTouchListener);
            }
            if (onClickListener != null) {
                videoView.setOnClickListener(onClickListener);
            }
            if (tag != null) {
                videoView.setTag(tag);
            }
            return true;
        }
    }

    /**
     * FecParams are built only when dewarp is enabled; otherwise null is passed. For GL2JNIView,
     * both fisheye types map to FISHEYE_360VR, and unlisted types map to NO_DEWARP. For
     * VRSoftGLView, general VR sets both the type and the params, and distortion sets only type 3.
     * Other types change nothing but still return true. Any other renderer returns false.
     */
    public final boolean applyDewarpParams(MediaConfig config) {
        if (videoView == null) return false;
        if (videoView instanceof GL2JNIView) {
            app.dewarp.params.FecParams fecParams = config.isDewarpEnabled()
                ? new app.dewarp.params.FecParams(config.centerX, config.centerY, config.radius, config.angle, config.scale) : null;
            if (config.mediaType == MediaType.GENERAL_180VR) {
                ((GL2JNIView) videoView).setFecParams(GL2JNIView.DewarpType.GENERAL_180VR, fecParams);
            } else if (config.mediaType == MediaType.GENERAL_360VR) {
                ((GL2JNIView) videoView).setFecParams(GL2JNIView.DewarpType.GENERAL_360VR, fecParams);
            } else if (config.mediaType == MediaType.FISHEYE_360VR
                || config.mediaType == MediaType.FISHEYE_180VR) {
                ((GL2JNIView) videoView).setFecParams(GL2JNIView.DewarpType.FISHEYE_360VR, fecParams);
            } else {
                ((GL2JNIView) videoView).setFecParams(GL2JNIView.DewarpType.NO_DEWARP, fecParams);
            }
            return true;
        } else if (videoView instanceof VRSoftGLView) {
            app.dewarp.params.FecParams fecParams = config.isDewarpEnabled()
                ? new app.dewarp.params.FecParams(config.centerX, config.centerY, config.radius, config.angle, config.scale) : null;
            if (config.mediaType == MediaType.GENERAL_180VR) {
                ((VRSoftGLView) videoView).setType(1);
                ((VRSoftGLView) videoView).setFecParams(GL2JNIView.DewarpType.GENERAL_180VR, fecParams);
            } else if (config.mediaType == MediaType.GENERAL_360VR) {
                ((VRSoftGLView) videoView).setType(0);
                ((VRSoftGLView) videoView).setFecParams(GL2JNIView.DewarpType.GENERAL_360VR, fecParams);
            } else if (config.mediaType == MediaType.GENERAL_DISTORTION) {
                ((VRSoftGLView) videoView).setType(3);
            }
            return true;
        }
        return false;
    }

    /**
     * Affects only renderers created after the call, in every instance.
     */
    public static void setVRSoftLib(int vrSoftLibId) {
        PlayVideoWnd.vrSoftLibId = vrSoftLibId;
    }

    public static int getVRSoftLibId(){
        return vrSoftLibId;
    }

    /**
     * A process-wide hardware decoding switch in the decoder manager, not tied to this window.
     */
    public static void setEnableGPU(boolean enableGPU) {
        DecoderManaer.SetEnableHDec(enableGPU);
    }
}
