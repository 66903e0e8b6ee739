/*
 * Shows a live video player above a web page in one fragment, sizes the video area and tells the
 * page its height. createContentView inflates the layout, gives the area a 16:9 height from the
 * screen width, builds the player, then adds the fish-eye switch view, which needs that player.
 * When the player is ready, or reports a state change with media status 0, a 360 or 180 fish-eye
 * stream switches the overlay and makes the area square. The new height reaches the page through a
 * JavaScript call. Rotation toggles full screen, and the title bar's back button returns to
 * portrait before leaving.
 */
package com.sydevia.fragment;

import android.content.pm.ActivityInfo;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import app.player.fisheye.PreloadPlayPresenter;
import app.main.listener.PlaybackTimeListener;
import app.main.listener.PlayStateListener;

import com.lib.MsgContent;
import com.mobile.base.BaseFragment;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.SwitchFishEyeView;

public class SquareLiveFragment extends BaseFragment implements PlaybackTimeListener, VideoWndCtrl.OnGestureListener, PlayStateListener {
    public WebView webView;
    public RelativeLayout videoContainer;
    public RelativeLayout videoLayout;
    public String mediaUrl;
    public RelativeLayout.LayoutParams videoLayoutParams;
    public PreloadPlayPresenter player;
    public int videoHeight;
    public SwitchFishEyeView fishEyeView;
    public View rootView;

    /**
     * Returns the inherited activity field; the anonymous click listener and Runnable below reach
     * the host through it.
     */
    public static Activity getHostActivity(SquareLiveFragment fragment) {
        return fragment.activity;
    }

    @Override
    public void onStateChanged(String info, int what, int arg1, int arg2) {
        // Acts only when the player reports media status 0; if both fish-eye checks hold, the 360
        // branch wins.
        if (player.getMediaStatus() == 0) {
            boolean isFishEye360 = false;
            boolean isFishEye180 = false;
            if (player.isFishEye360()) {
                fishEyeView.switchToFishEye360();
                isFishEye360 = true;
            } else if (player.isFishEye180()) {
                fishEyeView.switchToFishEye180();
                isFishEye180 = true;
            }

            // Fish-eye video is shown square: height equals the screen width
            if (isFishEye360 || isFishEye180) {
                videoHeight = (int) (screenWidth / 1f);
                // Edits the container's shared params in place; videoHeight is also what the
                // portrait branch of onConfigurationChanged restores, so the area stays square
                // after rotating back.
                videoLayoutParams.height = videoHeight;

                // The height is concatenated as an integer literal into a script run by the page's
                // AppVideo object.
                webView.loadUrl("javascript:AppVideo.setPlayHeight(" + videoHeight + ")");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on createContentView having built the player, since player is only assigned
        // there.
        player.stopPlayback();
    }

    @Override
    public void onLongPress(View view, MotionEvent event) { }

    @Override
    public boolean onDown(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(View view, MotionEvent start, MotionEvent end, float x, float y) {
        return false;
    }

    @Override
    public boolean onFling(View view, MotionEvent start, MotionEvent end, float x, float y) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(View view, MotionEvent event) {
        // Forwards the tap to the overlay and returns false, so the event is not consumed.
        this.fishEyeView.onVideoTouch();
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTap(View view, MotionEvent event) {
        return false;
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.activity_livevideo_web, container, false);
        this.videoContainer = this.rootView.findViewById(R.id.rtsp_videoview);
        this.videoLayout = this.rootView.findViewById(R.id.rl_video);
        // Keeps the container's own params object, so later height and width changes take effect
        // on it directly.
        this.videoLayoutParams = (RelativeLayout.LayoutParams) this.videoContainer.getLayoutParams();
        // 16:9 video area
        this.videoHeight = (int) ((float) this.screenWidth / 1.7777778F);
        // For example, a width of 1080 gives 1080 / 1.7777778 = 607.5, truncated to 607.
        this.videoLayoutParams.height = this.videoHeight;
        // The player must exist before addFishEyeView, which hands it to the switch view.
        this.initPlayer();
        this.addFishEyeView();
        XTitleBar xTitleBar = rootView.findViewById(R.id.title_layout);
        xTitleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Orientation 2 is landscape: the button forces portrait, then after 1000 ms sets
                // -1 (unspecified) so the device can rotate again; in portrait it leaves through
                // goBack.
                if (getHostActivity(SquareLiveFragment.this).getResources().getConfiguration().orientation == 2) {
                    getHostActivity(SquareLiveFragment.this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    (new android.os.Handler()).postDelayed(new Runnable() {
                        public void run() {
                            getHostActivity(SquareLiveFragment.this).setRequestedOrientation(-1);
                        }
                    }, 1000L);
                } else {
                    goBack();
                }

            }
        });
        return this.rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        int orientation = configuration.orientation;
        // In landscape the area fills its parent (-1 is MATCH_PARENT) and flag 1024 hides the
        // status bar for full screen.
        if (orientation == 2) {
            this.videoLayoutParams.height = -1;
            this.videoLayoutParams.width = -1;

            this.activity.getWindow().setFlags(1024, 1024);
        } else if (orientation == 1) {
            this.videoLayoutParams.height = this.videoHeight;
            this.videoLayoutParams.width = this.screenWidth;

            WindowManager.LayoutParams attributes = this.activity.getWindow().getAttributes();
            // Clears the full-screen bit on the window attributes and reapplies them, undoing the
            // landscape branch.
            attributes.flags &= ~1024;

            this.activity.getWindow().setAttributes(attributes);
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Locks portrait and leaves navigation to the page's own AppVideo.goBack.
     */
    public void goBack() {
        getHostActivity(this).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.webView.loadUrl("javascript:AppVideo.goBack()");
    }

    public final void initPlayer() {
        // Video renders into videoLayout, inside videoContainer; the fragment registers itself as
        // controller, gesture and detail listener so the callbacks above receive events.
        this.player = new PreloadPlayPresenter(getHostActivity(this), 1, this.mediaUrl, this.videoLayout);
        this.player.openSound();
        this.player.setDeviceController(this);
        this.player.getVideoWndCtrl().setOnViewSimpleGestureListener(this);
        this.player.setDetailListener(this);
        this.player.onStreamEnded();
    }

    public final void addFishEyeView() {
        // Wraps its content and pins to the container's bottom-left corner (rules 12 and 9 are
        // ALIGN_PARENT_BOTTOM and ALIGN_PARENT_LEFT).
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(12);
        params.addRule(9);
        this.fishEyeView = new SwitchFishEyeView(getHostActivity(this), this.player);
        this.fishEyeView.setLayoutParams(params);

        this.videoContainer.addView(this.fishEyeView);
    }

    @Override
    public void onVideoReady(MsgContent content) {
        boolean isFishEye360 = false;

        boolean isFishEye180 = false;
        if (this.player.isFishEye360()) {
            this.fishEyeView.switchToFishEye360();
            isFishEye360 = true;
        } else if (this.player.isFishEye180()) {
            this.fishEyeView.switchToFishEye180();
            isFishEye180 = true;
        }

        if (isFishEye360 || isFishEye180) {
            this.videoHeight = (int) ((float) this.screenWidth / 1.0F);
            this.videoLayoutParams.height = this.videoHeight;

            this.webView.loadUrl("javascript:AppVideo.setPlayHeight(" + this.videoHeight + ")");
        }

    }
}
