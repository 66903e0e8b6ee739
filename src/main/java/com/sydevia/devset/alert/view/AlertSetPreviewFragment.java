/*
 * Hosts the live video preview for alert setup, with a drawing layer on top where the user
 * outlines shapes. initViews, run from createContentView, builds the fisheye player over the video
 * container and wraps the drawing view in a presenter that converts points. When the player
 * reports the video ready, the drawing layer is resized to the video's aspect ratio, and the host
 * is told once the new layout settles. The host then drives shape type, direction, undo and
 * clearing, and it reads or restores points through the presenter at the drawing view's current
 * size.
 */
package com.sydevia.devset.alert.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.base.util.StringUtils2;
import app.core.devset.alert.presenter.AlertSetPreviewPresenter;
import app.player.fisheye.FisheyePlayPresenter;
import app.main.listener.PlayStateListener;
import app.widget.draw.geometry.listener.RevokeStateListener;

import com.lib.MsgContent;
import com.lib.sdk.bean.smartanalyze.Points;
import com.mobile.base.BaseFragment;
import com.xm.uilibrary.drawgeometry.view.DrawGeometry;
import com.xmtech.anysee.pro.R;

import java.util.List;

/**
 * @Description 预览界面
 */
public class AlertSetPreviewFragment extends BaseFragment implements
        RevokeStateListener, PlayStateListener {

    public View rootView4;
    public AlertSetPreviewPresenter presenter;
    public FisheyePlayPresenter videoPlayer;
    public DrawGeometry shapeView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView4 = inflater.inflate(R.layout.fragment_alert_set_preview, container, false);
        initViews();
        return rootView4;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops playback, and resuming calls onStreamEnded on the same player.
        if(videoPlayer !=null){
            videoPlayer.stopPlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(videoPlayer !=null){
            videoPlayer.onStreamEnded();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != videoPlayer) {
            // stopAndMute runs after super.onDestroy, and only if the player was created.
            videoPlayer.stopAndMute();
        }
    }

    @Override
    public void onRevokeStateChanged(boolean enable) {
        ((AlertSetActivity) getActivity()).setRevokeEnabled(enable);
    }


    public final void initViews() {
        // The player is disabled and registers this fragment as its listener, which is how
        // onVideoReady below is reached.
        videoPlayer = new FisheyePlayPresenter(getActivity(), 1, (ViewGroup) rootView4.findViewById(R.id.video_view));
        videoPlayer.setStreamType(0, 1);
        videoPlayer.setEnabled(false);
        videoPlayer.setDetailListener(this);
        shapeView = (DrawGeometry) rootView4.findViewById(R.id.shape_view);
        shapeView.setOnRevokeStateListener(this);
        // Points read in getPoints and set in restorePoints go through this presenter, which works
        // on shapeView.
        presenter = new AlertSetPreviewPresenter(shapeView);
    }

    public void setShapeType(int shapeType) {
        if (shapeView != null) {
            shapeView.setGeometryType(shapeType);
        }
    }

    public void clearShape() {
        if (shapeView != null) {
            shapeView.resetGeometry();
        }
    }

    public void undoShape() {
        if (shapeView != null) {
            shapeView.refreshAfterRevoke();
        }
    }

    /**
     * Makes the same call as setShapeType, but without the null check.
     */
    public void setShapeMode(int model) {
        shapeView.setGeometryType(model);
    }

    public void setShapeDirection(int direction) {
        shapeView.setDirection(direction);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onVideoReady(MsgContent msg) {
        if (shapeView != null) {
            ViewGroup.LayoutParams lp = shapeView.getLayoutParams();
            int width = StringUtils2.getScreenWidth(getActivity());
            int height = shapeView.getHeight();
            float whPercent = videoPlayer.getVideoRatio();

            // Stops here when there are no layout params or when the ratio is zero, negative or
            // NaN.
            if (null == lp || !(whPercent > 0))
                return;
            // The player gets the full screen width and the drawing view's current height, before
            // they are shrunk below.
            videoPlayer.setVideoScale(whPercent, 1, width, height);
            // Fits the ratio inside width by height. With 1080 by 800 and a ratio of 1.78, 1.35 is
            // smaller, so height becomes 1080 / 1.78, about 606. With a ratio of 1.0, width
            // becomes 800 instead.
            if (width * 1.0f / height * 1.0f > whPercent) {
                width = (int) (height * whPercent);
            } else {
                height = (int) (width / whPercent);
            }
            lp.width = width;
            lp.height = height;
            shapeView.requestLayout();
            // The listener removes itself on its first call, so the host gets onPreviewLayoutReady
            // once per ready event, after the new size is laid out.
            final ViewTreeObserver vto = shapeView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ((AlertSetActivity) getActivity()).onPreviewLayoutReady();
                    vto.removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    public List<Points> getPoints() {
        // Uses the drawing view's current pixel size, which is zero before its first layout.
        return presenter.getPoints(shapeView.getWidth(), shapeView.getHeight());
    }

    public void restorePoints(List<Points> pointsList, int lastSize) {
        if (lastSize > 0) {
            // subList is a view of the first lastSize entries and throws if lastSize exceeds the
            // list size; a lastSize of zero or less leaves the shape untouched.
            pointsList = pointsList.subList(0, lastSize);
            presenter.setPoints(pointsList, shapeView.getWidth(), shapeView.getHeight());
        }
    }

}
