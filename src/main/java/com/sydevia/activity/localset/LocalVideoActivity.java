/*
 * Plays one local recording in a single-window player with a seek bar, a play button and title and
 * bottom controls that show and hide together. afterCreate reads filePath from the intent and
 * builds the views. initPlayer then loads the file on an io thread and returns to the main thread
 * in onPlayerPrepared, which sets playerReady, binds the player to the window layout, sizes the
 * video and starts playback. Player callbacks drive the seek bar: onStateChanged sets its range
 * and the play button value, and onRecordTime moves its thumb unless the user is dragging.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.PermissionActivity;
import app.permission.request.PermissionResult;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.core.util.TimeUtils;
import app.devset.alarmtype.DialogHelper;
import app.cloud.flow.LayoutAnimator;
import app.module.flow.album.AlbumHelper;
import app.main.listener.ItemSelectListener;
import app.main.listener.PlayStateListener;
import app.main.listener.PlaybackTimeListener;
import app.playback.ui.PlaybackWnd;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.MultiWinLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

public class LocalVideoActivity extends PermissionActivity implements MultiWinLayout.MultiWinListener, ItemSelectListener, PlaybackTimeListener, SeekBar.OnSeekBarChangeListener,
        ButtonCheck.OnButtonClickListener, PlayStateListener {
    public MultiWinLayout multiWinLayout;
    public FrameLayout wndLayout;
    public PlaybackWnd player;
    public String filePath;
    public SeekBar progressBar;
    public ButtonCheck playButton;
    public XTitleBar titleBar;
    public LayoutAnimator playbackControls;
    public Disposable disposable;
    /**
     * playerReady blocks resume and release until loading finishes, seeking is true only while the
     * user drags the seek bar, and landscape selects full-screen sizing in updateVideoLayout.
     */
    public boolean playerReady, seeking, landscape, isPlayable;

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onVideoReady(MsgContent msgContent) {
        updateVideoLayout();
    }

    @Override
    public boolean onWindowTouch(View view, MotionEvent motionEvent, boolean b) {
        return false;
    }

    @Override
    public boolean onWindowClicked(int i, View view) {
        // A tap on the video window switches the registered title bar and seek bar between shown
        // and hidden.
        if (playbackControls.isShowing()) {
            playbackControls.hide();
        } else {
            playbackControls.show();
        }
        return false;
    }

    @Override
    public void onWindowPlayingTap(int i) {}

    @Override
    public void onWindowEvent(View view, MotionEvent motionEvent) {}

    @Override
    public boolean onWindowSelectRequest(int i, boolean b) {
        return true;
    }

    @Override
    public void onWindowSelectChanged(int i, boolean b) {}

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags set seeking, which stops onRecordTime from overwriting the thumb and the
        // left time label during the drag.
        if(fromUser){
            seeking = true;
            ((TextView) findViewById(R.id.seekbar_left_tv)).setText(TimeUtils.formatTime(progress));
        }
        super.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Unlocks the controls animator for the length of the drag; onStopTrackingTouch locks it
        // again and shows the controls.
        playbackControls.setLocked(false);
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only after a real drag, to the bar's progress in the units of the duration that
        // onStateChanged set as its max, then clears seeking and turns the sound back on.
        if(seeking){
            player.seekTo(seekBar.getProgress());
            seeking = false;
            player.openSound();
        }

        playbackControls.setLocked(true);
        playbackControls.show();
        super.onStopTrackingTouch(seekBar);
    }

    @Override
    public void onStateChanged(String devId, int i, int i1, int msgid) {
        if(player==null){return;}
        // msgid 0 takes the bar's range and right label from the player's duration and sets the
        // play button value to 1. msgid 1 sets it to 0, and msgid 4 does the same for .fvideo or
        // .mp4 files; onButtonClick reads this value to choose between onStreamEnded and
        // togglePause.
        if (msgid == 0) {
            progressBar.setMax(player.getDuration());
            ((TextView) findViewById(R.id.seekbar_right_tv)).setText(TimeUtils.formatTime(player.getDuration()));
            playButton.setBtnValue(1);
        } else if (msgid == 4) {
            if (filePath.endsWith(".fvideo") || filePath.endsWith(".mp4")) {
                playButton.setBtnValue(0);
            }
        } else if (msgid == 1) {
            playButton.setBtnValue(0);
        }
    }

    @Override
    public void onRecordTime(String[] day, String[] time) {
        // Turns the reported date and time into epoch seconds and subtracts the player's start
        // time to get the offset. For example, a start of 10:00:00 and a report of 10:01:05 on the
        // same day move the bar to 65. Only the first two characters of the seconds field are
        // parsed, and Date takes year minus 1900 and a zero-based month.
        if(!seeking)
        {
            int year = Integer.parseInt(day[0]);//year
            int month = Integer.parseInt(day[1]);//month
            int date = Integer.parseInt(day[2]);//date
            int hour = Integer.parseInt(time[0]);//hour
            int minute = Integer.parseInt(time[1]);//minute
            int second = Integer.parseInt(time[2].substring(0, 2));//second
            Date d = new Date(year - 1900, month - 1, date, hour, minute, second);
            long timeSelected = d.getTime() / 1000 - player.getStartTime() ;

            ((TextView) findViewById(R.id.seekbar_left_tv)).setText(TimeUtils.formatTime((int) timeSelected));
            progressBar.setProgress((int) timeSelected);
        }
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_lcoal_video);
        Intent intent = getIntent();
        // filePath must be set before initViews, which splits it for the title and checks its
        // extension.
        filePath = intent.getStringExtra("filePath");
        initViews();
        initData();
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
        // Only a WRITE_EXTERNAL_STORAGE grant saves the video to the album; a non-empty returned
        // path shows the confirmation dialog.
        if (StringUtils.contrast(Manifest.permission.WRITE_EXTERNAL_STORAGE, result.permission)){
            String save = AlbumHelper.saveVideo(this, filePath);
            if (!StringUtils.isStringNULL(save)){
                DialogHelper.showSimpleConfirmDialog(this, FunSDK.TS("TR_Save_File_To_Phone_Album"), null);
            }
        }
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionResult(boolean granted, PermissionResult result) {

    }

    public final void initData() {
        initPlayer();
        setFullScreen();
        Configuration configuration = getResources().getConfiguration();
        // Records the starting orientation; in portrait landscape keeps its false default.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        }
    }

    public final void initPlayer() {
        // This loading message is dismissed in onPlayerPrepared.
        getLocationHelper().showMessage("初始化播放器中...");
        player = new PlaybackWnd(this, 1);
        player.setTimeCallback(this);
        player.setDeviceController(this);
        player.setDetailListener(this);
        // loadRecordFile runs on an io thread, and the emitted 0 arrives on the main thread, where
        // onPlayerPrepared changes views. The subscription is kept so onDestroy can dispose it and
        // drop a result that comes after the activity is gone.
        disposable = Observable.<Integer>create( emitter -> {
            prepareSource(emitter);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( integer -> {
            onPlayerPrepared(integer);
        });
    }

    public final void initViews() {
        playbackControls = new LayoutAnimator();
        titleBar = (XTitleBar) findViewById(R.id.local_video_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
                requestPermissions(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), permissions);
            }
        });
        // The last path segment becomes the title; for example, /storage/videos/clip.mp4 gives
        // clip.mp4.
        String[] strs = filePath.split("/");
        if (strs != null) {
            titleBar.setLeftTitleText(strs[strs.length - 1]);
        }
        playbackControls.register(titleBar);

        // && binds tighter than ||, so a file is playable if it ends in .fvideo or .mp4, or if
        // MediaGetDecParam returns non-null and the name does not end in .jpg. Only then is the
        // seek bar registered with the controls animator.
        isPlayable = filePath.endsWith(".fvideo") || filePath.endsWith(".mp4") || FunSDK.MediaGetDecParam(filePath) != null && !filePath.endsWith(".jpg");
        if (isPlayable) {
            playbackControls.register(findViewById(R.id.local_video_bottom_sb));
        }

        multiWinLayout = (MultiWinLayout) findViewById(R.id.mywndviews);
        multiWinLayout.setViewCount(1);

        wndLayout = (FrameLayout) findViewById(R.id.layout_wnd);
        wndLayout.setOnClickListener(this);

        progressBar = (SeekBar) findViewById(R.id.bottom_seekbar);
        progressBar.setOnSeekBarChangeListener(this);

        playButton = (ButtonCheck) findViewById(R.id.play_iv);
        playButton.setOnButtonClick(this);

        playbackControls.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Here themeId and languageId receive the current screen width and height, and
        // updateVideoLayout sizes the window from them.
        themeId = StringUtils2.getScreenWidth(this);
        languageId = StringUtils2.getScreenHeight(this);

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            landscape = true;
        }
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            landscape = false;
        }

        updateVideoLayout();
        super.onConfigurationChanged(newConfig);
    }

    private void prepareSource(ObservableEmitter<Integer> emitter) throws Exception {
        player.loadRecordFile(filePath);
        emitter.onNext(0);
    }

    private void onPlayerPrepared(Integer i) throws Exception {
        playerReady = true;
        multiWinLayout.bindPlayers(player);
        multiWinLayout.setOnMultiWndListener(this);
        updateVideoLayout();
        getLocationHelper().dismissQuietly();
        resumePlayer();
    }

    public final void updateVideoLayout() {
        // A stored per-device fisheye flag forces a square ratio. Otherwise the player's zoom
        // value is used as width over height, with 16:9 when it is zero or negative.
        boolean fishMode = SharedPrefs.getInstance(this).getBoolean("is_fish_sw_360" + player.getDevId(), false);
        float ratio;
        if (fishMode) {
            ratio = 1.0f;
        } else {
            ratio = player.getZoomValue();
            if (ratio <= 0) {
                // 默认 16:9
                ratio = 16f / 9;
            }
        }

        int wndWidth, wndHeight;

        // Landscape fills the screen and uses the screen's own ratio, for example 2340/1080 ≈
        // 2.17. Portrait keeps the full width and derives the height, for example 1080 / (16/9) =
        // 607.5, truncated to 607.
        if (landscape) {
            wndWidth = themeId;
            wndHeight = languageId;
            ratio = wndWidth * 1.0f / wndHeight;
        } else {
            wndWidth = themeId;

            wndHeight = (int) (wndWidth / ratio);
        }

        ViewGroup.LayoutParams lp = multiWinLayout.getLayoutParams();
        lp.width = wndWidth;
        lp.height = wndHeight;
        player.setVideoScale(ratio, 1, wndWidth, wndHeight);
    }

    public final void releasePlayer() {
        // Does nothing before loading finishes, so an early destroy does not stop a player that
        // never started.
        if (!playerReady) {
            return;
        }
        if (player != null) {
            player.stopPlayback();
            player.closeSound();
            player.stopAndMute();
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean b) {
        if (buttonCheck.getId() == R.id.play_iv) {
            // Value 0 calls onStreamEnded, the same call resumePlayer uses to start playback; any
            // other value toggles pause.
            if (playButton.getBtnValue() == 0) {
                player.onStreamEnded();
            } else {
                player.togglePause();
            }
        }
        return false;
    }

    @Override
    public void onStatusChange(int i) {

    }

    @Override
    public void onDestroy() {
        releasePlayer();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back to the foreground restarts playback after onStop paused it; before
        // playerReady this does nothing.
        resumePlayer();
    }

    public final void resumePlayer() {
        if (!playerReady) {
            return;
        }
        if (player != null) {
            player.onStreamEnded();
            player.openSound();
        }
    }

    public final void pausePlayer() {
        if (player != null) {
            player.pauseVideo();
        }
    }

    @Override
    public void onStop() {
        pausePlayer();
        super.onStop();
    }

}
