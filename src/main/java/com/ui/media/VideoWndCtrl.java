package com.ui.media;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import com.ui.controls.ButtonCheck;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;
import com.xmtech.anysee.pro.R;

import app.lib.media.MediaType;
import app.media.ChannelInfo;
import app.player.media.MediaConfig;
import core.media.FishEyeView;
import core.media.ViewClickListener;

/**
 * A row of play windows (PlayVideoWnd) addressed by index. It forwards the play-state button's
 * clicks to the click listener, window gestures to the gesture listeners, and tells the state
 * listener about state and data changes.
 */
public class VideoWndCtrl extends LinearLayout {

    public interface OnGestureListener {
        default boolean onDown(View v, MotionEvent e) {
            return false;
        }

        default boolean onSingleTapUp(View v, MotionEvent e) {
            return false;
        }

        default boolean onSingleTapConfirmed(View v, MotionEvent e) {
            return false;
        }

        default boolean onDoubleTap(View v, MotionEvent e) {
            return false;
        }

        default boolean onDoubleTapEvent(View v, MotionEvent e) {
            return false;
        }

        default boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        default boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        default void onLongPress(View v, MotionEvent e) {
        }

        default boolean onTouch(View v, MotionEvent e) {
            return false;
        }

        default void onGestureEvent(View v, MotionEvent e) {
        }
    }

    /**
     * A screen that also hears every touch of a window and can turn swiping and double tap off.
     */
    public interface GestureListener extends OnGestureListener {
        default boolean onWndTouch(View v, MotionEvent e) {
            return false;
        }

        default boolean isSwipeEnabled() {
            return true;
        }

        default boolean canDoubleTap() {
            return true;
        }
    }

    public PlayVideoWnd[] wnds;
    public Object[] data;
    public GestureDetector[] detectors;
    public int selected;
    public ViewClickListener clickListener;
    public PlayVideoWnd.StateListener stateListener;
    public OnGestureListener gestureListener;
    public GestureDetector.OnGestureListener[] vrGestureListeners;

    public VideoWndCtrl(Context context, int count, ViewClickListener clickListener, PlayVideoWnd.StateListener stateListener) {
        super(context);
        this.clickListener = clickListener;
        this.stateListener = stateListener;
        setWndCount(count);
    }

    public void setWndCount(int count) {
        if (wnds != null && wnds.length == count) {
            return;
        }
        removeAllViews();
        wnds = new PlayVideoWnd[count];
        data = new Object[count];
        detectors = new GestureDetector[count];
        vrGestureListeners = new GestureDetector.OnGestureListener[count];
        for (int i = 0; i < count; i++) {
            PlayVideoWnd wnd = new PlayVideoWnd(getContext());
            wnd.setId(i);
            ButtonCheck stateButton = wnd.getPlayStateView();
            stateButton.setId(R.id.btn_chn_state);
            stateButton.setOnButtonClick((button, checked) -> {
                if (clickListener != null) {
                    clickListener.onViewClick(button, 1);
                }
                return false;
            });
            detectors[i] = new GestureDetector(getContext(), new WndGesture(wnd));
            final int index = i;
            wnd.setOnTouchListener((v, event) -> {
                if (v != wnd) {
                    return false;
                }
                if (gestureListener != null) {
                    gestureListener.onGestureEvent(wnd, event);
                    gestureListener.onTouch(wnd, event);
                }
                detectors[index].onTouchEvent(event);
                return true;
            });
            wnds[i] = wnd;
            addView(wnd, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public int getWndCount() {
        return wnds.length;
    }

    public boolean valid(int index) {
        return index >= 0 && index < wnds.length;
    }

    public PlayVideoWnd getPlayVideoWnd(int index) {
        return valid(index) ? wnds[index] : null;
    }

    /**
     * The window's video surface, built for its media config when there is none yet.
     */
    public SurfaceView getView(int index) {
        return valid(index) ? wnds[index].prepareVideoView() : null;
    }

    public boolean isPlayViewReady(int index) {
        return valid(index) && wnds[index].videoView != null;
    }

    public void setData(int index, Object value) {
        if (valid(index)) {
            data[index] = value;
            if (stateListener != null) {
                stateListener.onDataReady(value, value != null);
            }
        }
    }

    public Object getData(int index) {
        return valid(index) ? data[index] : null;
    }

    public void setSelect(int index) {
        selected = index;
    }

    public Object getInfo(int index) {
        return getData(index);
    }

    public Object getCurrentInfo() {
        return getData(selected);
    }

    public Object getCurrentChannel() {
        return getData(selected);
    }

    public SurfaceView getPlayView(int index) {
        return getView(index);
    }

    /**
     * Indices of the windows that have something to play.
     */
    public List<Integer> getOpenWndList() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            if (data[i] != null) {
                list.add(i);
            }
        }
        return list;
    }

    /**
     * Takes the window's video surface away; resetWnd gives it a new one.
     */
    public void removeWnd(int index) {
        if (valid(index) && wnds[index].videoView != null) {
            wnds[index].releaseRender();
            wnds[index].videoContainer.removeView(wnds[index].videoView);
            wnds[index].videoView = null;
        }
    }

    /**
     * Builds the window's video surface again and reports its state to the listener.
     */
    public void resetWnd(int index, PlayVideoWnd.StateListener listener, int state) {
        if (valid(index)) {
            stateListener = listener;
            wnds[index].markRecreate();
            wnds[index].prepareVideoView();
            setState(index, state);
        }
    }

    public void setChnBottomLeftTips(int index, String tips) {
        if (valid(index)) {
            wnds[index].setChnBottomLeftTips(tips);
        }
    }

    public int getSelect() {
        return selected;
    }

    public int getState(int index) {
        return valid(index) ? wnds[index].getState() : -1;
    }

    public void setState(int index, int state) {
        if (valid(index)) {
            wnds[index].setState(state);
            // the channel shown in the window follows the window's play state
            if (data[index] instanceof ChannelInfo) {
                ((ChannelInfo) data[index]).playState = state;
            }
            if (stateListener != null) {
                stateListener.onStateReady(state, state == 0);
            }
        }
    }

    public ButtonCheck getPlayStateView(int index) {
        return valid(index) ? wnds[index].getPlayStateView() : null;
    }

    public void setChnTime(int index, String time) {
        if (valid(index)) {
            wnds[index].setChnTime(time);
        }
    }

    public void setChnName(int index, Object name) {
        if (valid(index)) {
            wnds[index].setChnName(name);
        }
    }

    public int getShape(int index) {
        return valid(index) ? wnds[index].getShape() : 0;
    }

    public void setShape(int index, int shape) {
        if (valid(index)) {
            wnds[index].setShape(shape);
        }
    }

    public void setCameraMount(int index, int mount) {
        if (valid(index)) {
            wnds[index].setCameraMount(mount);
        }
    }

    public void setDoorBellWallMode(int index, boolean enable) {
        if (valid(index)) {
            wnds[index].setDoorBellWallMode(enable);
        }
    }

    public void setWiFiSignalIco(int index, int res) {
        if (valid(index)) {
            wnds[index].setWiFiSignalIco(res);
        }
    }

    public void setVRDoubleClickEnable(int index, boolean enable, GestureDetector.OnDoubleTapListener listener) {
        if (valid(index)) {
            wnds[index].setVRDoubleClickEnable(enable, listener);
        }
    }

    /** Zoom listeners go to the window; a scale listener gets the GL view's scale changes. */
    public void setOnZoomListener(int index, Object listener) {
        if (valid(index)) {
            if (listener instanceof GLSurfaceView20.ScaleListener && wnds[index].videoView instanceof GLSurfaceView20) {
                ((GLSurfaceView20) wnds[index].videoView).setScaleListener((GLSurfaceView20.ScaleListener) listener);
            }
            if (listener instanceof GLSurfaceView20.OnZoomListener || listener instanceof VRSoftGLView.OnZoomListener) {
                wnds[index].setOnZoomListener(listener);
            }
        }
    }

    public void setOnVRShapeChangeListener(int index, VRSoftGLView.OnShapeChangeListener listener) {
        if (valid(index)) {
            wnds[index].setOnVRShapeChangeListener(listener);
        }
    }

    public void setOnGestureListener(int index, GestureDetector.OnGestureListener listener) {
        if (valid(index)) {
            vrGestureListeners[index] = listener;
            wnds[index].setOnGestureListener(listener);
        }
    }

    public void setOnViewSimpleGestureListener(OnGestureListener listener) {
        gestureListener = listener;
    }

    /**
     * Drops the window's video surface; the next getView builds a new one.
     */
    public void releaseView(int index) {
        if (valid(index)) {
            wnds[index].releaseRender();
            wnds[index].markRecreate();
        }
    }

    /**
     * Applies a fisheye display to one window, or to all of them for index -1.
     */
    public void setFishEyeView(int index, FishEyeView view) {
        MediaConfig config = new MediaConfig(MediaType.valueOf(view.type.name()));
        for (int i = 0; i < wnds.length; i++) {
            if (index < 0 || index == i) {
                if (!view.matches(wnds[i].videoView)) {
                    wnds[i].markRecreate();
                }
                wnds[i].setMediaConfig(config);
            }
        }
    }

    public void resetWindow(int index) {
        if (valid(index)) {
            setTouchMove(index, false, 0, 0);
            SurfaceView view = wnds[index].videoView;
            if (view != null) {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
            }
            wnds[index].setState(4);
        }
    }

    public void clear(int index) {
        if (valid(index)) {
            wnds[index].releaseRender();
            wnds[index].setCurrentView(null);
            wnds[index].setChnTime(null);
            data[index] = null;
        }
    }

    public void setTouchMove(int index, boolean move, int x, int y) {
        SurfaceView view = valid(index) ? wnds[index].videoView : null;
        if (view != null) {
            view.setTranslationX(move ? x : 0);
            view.setTranslationY(move ? y : 0);
        }
    }

    public void setScale(float scale) {
        for (PlayVideoWnd wnd : wnds) {
            if (wnd.videoView != null) {
                wnd.videoView.setScaleX(scale);
                wnd.videoView.setScaleY(scale);
            }
        }
    }

    public void setScaleAt(float scale, int x, int y, int index) {
        SurfaceView view = valid(index) ? wnds[index].videoView : null;
        if (view != null) {
            view.setPivotX(x);
            view.setPivotY(y);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    public void setOffset(int x, int y) {
        for (PlayVideoWnd wnd : wnds) {
            if (wnd.videoView != null) {
                wnd.videoView.setTranslationX(x);
                wnd.videoView.setTranslationY(y);
            }
        }
    }

    public class WndGesture extends GestureDetector.SimpleOnGestureListener {

        public final PlayVideoWnd wnd;

        public WndGesture(PlayVideoWnd wnd) {
            this.wnd = wnd;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (gestureListener != null) {
                gestureListener.onDown(wnd, e);
                if (gestureListener instanceof GestureListener) {
                    ((GestureListener) gestureListener).onWndTouch(wnd, e);
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return gestureListener != null && gestureListener.onSingleTapUp(wnd, e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return gestureListener != null && gestureListener.onSingleTapConfirmed(wnd, e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (gestureListener instanceof GestureListener && !((GestureListener) gestureListener).canDoubleTap()) {
                return false;
            }
            return gestureListener != null && gestureListener.onDoubleTap(wnd, e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return gestureListener != null && gestureListener.onDoubleTapEvent(wnd, e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return gestureListener != null && gestureListener.onScroll(wnd, e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (gestureListener instanceof GestureListener && !((GestureListener) gestureListener).isSwipeEnabled()) {
                return false;
            }
            return gestureListener != null && gestureListener.onFling(wnd, e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (gestureListener != null) {
                gestureListener.onLongPress(wnd, e);
            }
        }
    }
}
