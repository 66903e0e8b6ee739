/*
 * Plays back one device channel's cloud recordings for a single calendar day, in a portrait layout
 * that can switch to a full-screen window. afterCreate runs a fixed order of steps. It finds the
 * views, reads the date, device and channel from the intent, builds the CloudPlaybackPage
 * controller with this activity as every listener, adds the fisheye overlay, wires the listeners,
 * and then searches the day. Search results come back in onSearchResult, which fills the timeline
 * fragment and two file lists: fileFragment for portrait and alarmFileFragment for full screen.
 * Picking a time, a file or a seek bar position ends in seekPlayback, which turns seconds since
 * midnight into an absolute play time. The controller's onRecordTime callbacks keep the timeline,
 * both file lists, both seek bars and lastPlayTime in step with playback.
 */
package com.sydevia.activity.playback;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.devset.alarmtype.CalendarDialog;
import app.main.guide.GuideDialog;
import app.cloud.flow.LayoutAnimator;
import app.cloud.flow.OrientationHelper;
import core.app.listener.ItemClickListener;
import app.main.listener.ItemSelectListener;
import app.main.listener.PermissionCallback;
import app.main.listener.PlayListener;
import app.main.listener.PlayStateListener;
import app.main.listener.PlaybackTimeListener;
import app.main.listener.ProgressListener;
import app.fisheye.playback.CloudPlaybackPage;
import app.fisheye.playback.FileSearchBase;
import app.permission.request.PermissionResult;
import app.util.BitmapUtils;
import app.util.ShareHelper;
import app.util.ToastUtil;
import app.util.VideoUtil;
import app.device.DeviceManager;
import app.ui.ErrorCodeHelper;
import app.ui.PermissionActivity;
import app.base.util.SharedPrefs;
import app.core.util.TimeUtils;
import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.MyApplication;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class CloudPlayBackPortraitActivity extends PermissionActivity implements FileSearchBase.FileSearchListener, ItemClickListener, PlayListener, ButtonCheck.OnButtonClickListener, CompoundButton.OnCheckedChangeListener, PlaybackTimeListener, VideoWndCtrl.GestureListener, CalendarDialog.DateSelectListener, PlayStateListener, SquareProgressBar.ProgressCallback, ProgressListener, ItemSelectListener, LayoutAnimator.AnimationListener {


    // 是否全屏显示
    public boolean isFullScreen = false;

    /**
     * Passed to the controller in setupPlaybackController as the layout that holds the video
     * window.
     */
    public RelativeLayout wndViewsLayout;
    /**
     * Holds the video window and the fisheye overlay added by addFishEyeView. Its layout params
     * are kept in wndLayoutParams.
     */
    public FrameLayout wndContainer;
    /**
     * This is the live params object of wndContainer. The enter and exit full-screen methods
     * change its width and height in place to resize the window.
     */
    public LayoutParams wndLayoutParams;
    public SwitchFishEyeView fishEyeView;
    /**
     * Shows and hides the control views over the video. Full screen registers three extra views
     * with it, and exitFullScreen unregisters them.
     */
    public LayoutAnimator wndController;
    /**
     * File list for portrait mode. alarmFileFragment is its full-screen counterpart and gets the
     * same data.
     */
    public PlayBackByFileFragment fileFragment;

    public LinearLayout controlsLayout;
    /**
     * Full-screen control set. Every button here has a portrait twin, and the voice and play
     * states are copied between each pair.
     */
    public LinearLayout scrControlsLayout;
    public ButtonCheck takePhotoButton;
    public RingProgressView montageProgress;
    public ButtonCheck stopButton;
    public ButtonCheck voiceButton;
    public ButtonCheck scrButton;
    public ButtonCheck voiceScrButton;
    public ButtonCheck takePhotoScrButton;
    public ButtonCheck stopScrButton;
    public RingProgressView montageScrProgress;
    public ButtonCheck scrScrButton;

    public TextView playSpeedText;
    public ImageView intervalImage;

    /**
     * Day timeline fragment. onDayChanged receives 10 in interval mode and 60 otherwise, and the
     * timeline also receives the record data from each search.
     */
    public PlayBackByTimeFragment timeFragment;

    public FragmentManager fragmentManager;
    public TextView noticeMessageText;
    public LinearLayout noticeLayout;

    public ImageView noticeImage;

    public XTitleBar titleBar;
    public SeekBar progressSeekBar;
    public CheckBox smartPlayCheck;
    public CheckBox regularRecordCheck;
    public CheckBox alarmRecordCheck;
    public ImageView recordTypeIcon;

    /**
     * Bottom bar shown in full screen, with its own play, voice, download and full-window buttons
     * handled by the lambdas in setupListeners.
     */
    public RelativeLayout alarmControlBar;
    public ButtonCheck alarmPlayButton;
    public ButtonCheck alarmVoiceButton;
    public ButtonCheck alarmDownloadButton;
    public TextView alarmProgressTimeText;
    public TextView alarmTotalTimeText;
    public BubbleSeekBar alarmSeekBar;
    public ButtonCheck alarmFullWndButton;
    public RelativeLayout alarmFragmentLayout;
    /**
     * File list that sits inside alarmFragmentLayout. It is only made visible while isFullScreen
     * is true.
     */
    public PlayBackByFileFragment alarmFileFragment;

    /**
     * Flipped by the interval image click. exitFullScreen reads it to restore the matching
     * timeline scale.
     */
    public boolean isIntervalMode;

    /**
     * Set in showShareDialog to whether the media status was 0, the value isPlaying treats as
     * playing, just before the pause.
     */
    public boolean wasPlayingBeforeShare; // share pause record

    /**
     * Attached in readIntentExtras and detached in onDestroy when it is not null.
     */
    public OrientationHelper cloudManager;

    /**
     * The title bar's right icon opens the CalendarDialog through showShareDialog, which lets the
     * user pick another date and channel.
     */
    public XTitleBar.RightClickListener rightIconClickListener = new XTitleBar.RightClickListener() {
        @Override
        public void onRightClick() {
            CloudPlayBackPortraitActivity.this.showShareDialog();
        }
    };
    // 播放器
    public CloudPlaybackPage playbackController;
    /**
     * The last progress value reported by onProgressChanged, on a 0 to 100 scale.
     * onStopTrackingTouch reads it to compute the seek target.
     */
    public int seekProgress;

    /**
     * 日期
     */
    public Calendar calendar;

    /**
     * 年
     */
    public int year;
    /**
     * 月
     */
    public int month;
    /**
     * 日
     */
    public int day;

    /**
     * Read from the intent extra "devId". It must be set before setupPlaybackController, which
     * hands it to the controller.
     */
    public String deviceId;
    public int channelId; // 通道号
    /**
     * Holds the path of the last snapshot or recording, used when the notice is tapped to share.
     * onSnapshot overwrites it even when the path is empty.
     */
    public String snapshotPath; // 截图或录像保存路径
    /**
     * 需要执行的操作 1、截图分享 2、视频分享
     */
    public int pendingAction = 0;
    /**
     * Bound to the looper of the thread that built the activity. It runs the notice hide and the
     * delayed restart after playback ends, and onDestroy removes all of its callbacks and
     * messages.
     */
    public Handler handler = new Handler();
    /**
     * Posted by showNoticeMessage to hide the notice 5000 ms after it was last shown.
     */
    private final Runnable hideNoticeRunnable = () -> noticeLayout.setVisibility(View.GONE);

    /**
     * True when the intent carried "sec". onSearchResult then seeks to the calendar's time of day.
     * onDateSelected clears it so later searches start without that seek.
     */
    public boolean hasTimeExtra = false;

    /**
     * 上次播放时间
     */
    public int lastPlayTime = 0;

    /**
     * 播放结束周期
     */
    private final long COMPLETED_PERIOD = 60000;
    /**
     * Holds -1 while no end of playback is being timed. Otherwise it holds the millisecond time of
     * the end that started the current 60000 ms window.
     */
    public long lastCompleteTime = -1; // 上次播放结束时间

    /**
     * Consumed by canAutoPlay, which returns true only once. readIntentExtras clears it when a
     * start time was passed in.
     */
    public boolean autoPlayPending = true; // 是否首次自动播放
    /**
     * Returned by isPlayFromStart. It is set true after a date change or a successful delete and
     * false when the intent carries a time.
     */
    public boolean searchEnabled = false; // 是否允许搜索

    // 播放窗口宽高比
    public float aspectRatio = 1.3333334F;
    /**
     * Captured once in afterCreate, before initViews, which needs it to size the window.
     */
    public int screenWidth;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // The steps below must stay in this order. initViews finds the fragments that
        // readIntentExtras configures. The controller needs the deviceId, channelId and
        // wndViewsLayout set earlier. addFishEyeView passes the controller on. setupListeners
        // registers on views and fragments that already exist. The search runs last, once its
        // result listeners are in place.
        setContentView(R.layout.activity_remote_playback_portrait);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // 初始化日期
        calendar = Calendar.getInstance();

        // 初始化控件
        initViews();

        readIntentExtras();

        // 初始化回放控制器
        setupPlaybackController();

        addFishEyeView();

        setupListeners();

        // 进来查询一次录像
        searchRecordsOnDate(0);
    }

    public final void initViews() {

        // Created before the orientation check below, which may call hide on it.
        wndController = new LayoutAnimator();

        fragmentManager = getSupportFragmentManager();
        // All three fragments come from the layout by id, so setupListeners and readIntentExtras
        // rely on them not being null.
        fileFragment = (PlayBackByFileFragment) fragmentManager
                .findFragmentById(R.id.record_by_file_fragment);
        timeFragment = (PlayBackByTimeFragment) fragmentManager
                .findFragmentById(R.id.record_by_time_fragment);

        controlsLayout = (LinearLayout) findViewById(R.id.playback_controls_layout);
        voiceButton = (ButtonCheck) findViewById(R.id.playback_voice);
        noticeMessageText = (TextView) findViewById(R.id.tv_show_notice_message);
        noticeMessageText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeLayout = (LinearLayout) findViewById(R.id.ll_show_notice_message);
        noticeImage = (ImageView) findViewById(R.id.iv_show_notice_message);
        regularRecordCheck = (CheckBox) findViewById(R.id.record_regular);
        alarmRecordCheck = (CheckBox) findViewById(R.id.record_alarm);

        takePhotoButton = (ButtonCheck) findViewById(R.id.playback_takephoto);
        stopButton = (ButtonCheck) findViewById(R.id.playback_stop);
        montageProgress = (RingProgressView) findViewById(R.id.playback_montage);
        scrButton = (ButtonCheck) findViewById(R.id.playback_scr);
        // 全屏控件
        voiceScrButton = (ButtonCheck) findViewById(R.id.playback_voice_scr);
        takePhotoScrButton = (ButtonCheck) findViewById(R.id.playback_takephoto_scr);
        stopScrButton = (ButtonCheck) findViewById(R.id.playback_stop_scr);
        montageScrProgress = (RingProgressView) findViewById(R.id.playback_montage_scr);

        scrScrButton = (ButtonCheck) findViewById(R.id.playback_scr_scr);

        scrControlsLayout = (LinearLayout) findViewById(R.id.playback_controls_layout_scr);

        setViewVisibility(R.id.edit_delete, View.VISIBLE);
        //上部栏
        titleBar = (XTitleBar) findViewById(R.id.playback_title);

        intervalImage = (ImageView) findViewById(R.id.remoteplay_interval_iv);

        wndContainer = (FrameLayout) findViewById(R.id.layout_wnd);
        wndLayoutParams = wndContainer.getLayoutParams();
        // Sets the portrait height, for example about 810 pixels for a 1080-pixel width.
        // exitFullScreen restores this same formula.
        wndLayoutParams.height = (int) (screenWidth / aspectRatio);
        wndViewsLayout = (RelativeLayout) findViewById(R.id.mywndviews);
        int screenOrientation = getRequestedOrientation();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        // When the activity was asked for landscape, or the computed height already equals the
        // display height, the overlay controls start hidden.
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || wndLayoutParams.height == outMetrics.heightPixels) {
            wndController.hide();
        }

        smartPlayCheck = (CheckBox) findViewById(R.id.smart_play_switch);
        findViewById(R.id.edit_share).setVisibility(View.GONE);
        progressSeekBar = (SeekBar) findViewById(R.id.playback_progress_sb);
        playSpeedText = (TextView) findViewById(R.id.change_play_speed_tv);

        // Timeline record-type colors are turned off for this cloud view.
        timeFragment.setTypeColorVisible(false);

        recordTypeIcon = (ImageView) findViewById(R.id.iv_record_type);
        recordTypeIcon.setImageResource(R.drawable.ic_record_by_cloud);

        // 初始化全屏设置区域
        alarmControlBar = (RelativeLayout) findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        // Full-screen control bar widgets follow. setupListeners gives them their own lambda
        // handlers rather than routing them through onButtonClick.
        alarmPlayButton = findViewById(R.id.btn_alarm_pic_video_play);
        alarmVoiceButton = findViewById(R.id.btn_alarm_pic_video_voice);
        alarmDownloadButton = findViewById(R.id.btn_alarm_pic_video_download);
        alarmProgressTimeText = findViewById(R.id.tv_alarm_pic_video_progress_time);
        alarmTotalTimeText = findViewById(R.id.tv_alarm_pic_video_total_time);
        alarmSeekBar = findViewById(R.id.sb_alarm_pic_video);
        alarmFullWndButton = findViewById(R.id.btn_alarm_pic_video_full_wnd);
        alarmFileFragment = (PlayBackByFileFragment) fragmentManager.findFragmentById(R.id.record_by_file_fragment_include);
        alarmFragmentLayout = findViewById(R.id.rl_record_by_file_fragment_include);
    }

    /**
     * Both arguments are ignored. The result of togglePause is handed straight back to the button.
     */
    private boolean handlePlayButton(ButtonCheck button, boolean isPlaying) {
        return playbackController.togglePause();
    }

    private boolean handleVoiceButton(ButtonCheck button, boolean enabled) {
        // Returns false with a toast when the media is not playing. On success, the alarm bar's
        // voice button is set to the controller's new sound state, 1 for on and 0 for off.
        if (toggleAudio()) {
            alarmVoiceButton.setBtnValue(playbackController.isSoundEnabled() ? 1 : 0);
            return true;
        } else return false;
    }

    private boolean handleFullWndButton(ButtonCheck button, boolean enabled) {
        // Always returns true after switching, whatever the button state.
        switchScreenMode();
        return true;
    }

    public final void enterFullScreen() {

        // Registers the full-screen bar, the side control column and the full-screen file list,
        // each with its in and out animations. Auto-hide is then turned off so they stay on
        // screen.
        wndController.addAnimView(alarmControlBar, R.anim.bottom_in, R.anim.bottom_out);
        wndController.addAnimView(scrControlsLayout, R.anim.right_in, R.anim.right_out);
        wndController.addAnimView(alarmFragmentLayout, R.anim.show, R.anim.hide);
        wndController.setAutoHide(false);
        wndController.show();
        // The window is resized to fill its parent by changing the shared params object.
        wndLayoutParams.height = LayoutParams.MATCH_PARENT;
        wndLayoutParams.width = LayoutParams.MATCH_PARENT;
        isFullScreen = true;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        // Moves the fisheye switch to the vertical center of the start edge. exitFullScreen moves
        // it back to the bottom.
        fishEyeView.setLayoutParams(layoutParams);
        alarmFragmentLayout.setVisibility(View.VISIBLE);
        alarmFileFragment.setViewVisible(true);
        // Hides the title bar's right icon, so the date dialog cannot be opened while in full
        // screen.
        titleBar.setRightVisible(View.GONE);
    }

    public final void exitFullScreen() {
        // hide runs while the full-screen views are still registered. show is called again only
        // after they are removed, so it covers just the remaining controls.
        wndController.hide();
        wndController.removeAnimView(alarmControlBar);
        wndController.removeAnimView(scrControlsLayout);
        wndController.removeAnimView(alarmFragmentLayout);
        wndController.show();
        // Restores the portrait size with the same width-over-aspect-ratio formula used in
        // initViews.
        wndLayoutParams.height = (int) (screenWidth / aspectRatio);
        wndLayoutParams.width = screenWidth;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears the window fullscreen flag and the layout-no-limits flag.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        isFullScreen = false;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(layoutParams);

        alarmFragmentLayout.setVisibility(View.GONE);
        titleBar.setRightVisible(View.VISIBLE);
        alarmFileFragment.setViewVisible(false);
        // Reapplies the timeline scale that matches isIntervalMode, then scrolls back to the
        // current second so the timeline lines up with playback.
        timeFragment.onDayChanged(isIntervalMode ? 10 : 60);
        timeFragment.scrollToTime(timeFragment.getCurrentSecond());
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onSeekThumbDefault() {
        try {
            Drawable thumb = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            progressSeekBar.setThumb(thumb);
            progressSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
            Drawable alarmThumb = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            alarmSeekBar.setThumb(alarmThumb);
            alarmSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSeekThumbPoint() {
        try {
            Drawable thumb = ContextCompat.getDrawable(this, R.drawable.point);
            progressSeekBar.setThumb(thumb);
            progressSeekBar.setPadding(0, 0, 0, 0);
            Drawable alarmThumb = ContextCompat.getDrawable(this, R.drawable.point);
            alarmSeekBar.setThumb(alarmThumb);
            alarmSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Reloads the frame and fisheye mode for deviceId, then shows the controls.
        playbackController.loadFrame(deviceId);
        // 设置鱼眼的显示模式
        fishEyeView.setFishShow(deviceId);
        wndController.show();
        // Status 1 is resumed in place. Any other status falls back to a fresh seek to
        // lastPlayTime, but only when lastPlayTime is above 0.
        if (playbackController.getMediaStatus() == 1) {
            startPlaybackFromFile();
        } else if (lastPlayTime > 0) {
            seekPlayback(lastPlayTime);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // 停止播放
        playbackController.pauseVideo();
        super.onPause();
    }

    @Override
    public void onStop() {
        // onStop stops playback fully, so a later onResume can only restart it through
        // lastPlayTime.
        playbackController.stopPlayback();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // 复位播放时间变量,重启时需要重新选择播放点
        lastPlayTime = 0;
        // 停止播放
        playbackController.stopAndMute();
        playbackController.unregisterUser();
        // 释放(防止内存泄漏)
        handler.removeCallbacksAndMessages(null);
        if (cloudManager != null) {
            cloudManager.detach(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean isPlayFromStart() {
        return this.searchEnabled;
    }

    @Override
    public boolean canAutoPlay() {

        // Returns true the first time only and clears the flag. readIntentExtras clears it in
        // advance when a start time was given, so the seek in onSearchResult is used instead.
        if (autoPlayPending) {
            autoPlayPending = false;
            return true;
        }
        return false;
    }


    @Override
    public void onStatusChange(int id) {
        // Handles the view ids registered with setOnClickListener(this). The smart play switch
        // falls to the default case and does nothing.
        switch (id) {
            case R.id.ll_show_notice_message:
                // 分享前检查存储权限
                requestPermissionsWithCallback(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
                    @Override
                    public void onResult(PermissionResult result) {
                        if (result != null && result.granted) {
                            if (pendingAction == 1)
                                ShareHelper.getInstance(CloudPlayBackPortraitActivity.this).shareImage(snapshotPath);
                            if (pendingAction == 2)
                                ShareHelper.getInstance(CloudPlayBackPortraitActivity.this).shareVideo(snapshotPath);

                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.playback_montage:
            case R.id.playback_montage_scr:
                toggleMontage();
                break;
            case R.id.remoteplay_interval_iv:
                // Switches the timeline to the 10 argument with the minutes icon, or back to 60
                // with the hours icon.
                if (!isIntervalMode) {
                    isIntervalMode = true;
                    intervalImage.setBackgroundResource(R.drawable.remoteplay_min);
                    timeFragment.onDayChanged(10);

                } else {
                    intervalImage.setBackgroundResource(R.drawable.remoteplay_hrs);
                    timeFragment.onDayChanged(60);
                    isIntervalMode = false;
                }

                break;
            default:

                break;
        }
    }


    @Override
    public void onStateChanged(String devId, int playState, int status, int arg4) {
        // Status 0 is the same value isPlaying treats as playing. Both stop buttons show 1, the
        // fisheye overlay switches to the 360 or 180 mode of the source, and the voice buttons are
        // synced.
        if (playbackController.getMediaStatus() == 0) {
            // 播放
            stopButton.setBtnValue(1);
            stopScrButton.setBtnValue(1);
            if (playbackController.isFishEye360()) {
                // 360 fish
                fishEyeView.show360();
            } else if (playbackController.isFishEye180()) {
                // 180 fish
                fishEyeView.show180();
            }
            // When arg4 is 9 or 10, the two sound buttons are left unchanged.
            if (arg4 != 9 && arg4 != 10) {
                // 获取声音状态
                voiceScrButton.setBtnValue(playbackController.isSoundEnabled() ? 1 : 0);
                voiceButton.setBtnValue(playbackController.isSoundEnabled() ? 1 : 0);
            }
        } else {
            // 停止控件
            stopButton.setBtnValue(0);
            stopScrButton.setBtnValue(0);
            montageProgress.stop();
            montageScrProgress.stop();

            // The speed is reset to 0 and its label hidden for every status except 1, the status
            // onResume resumes from, so a speed setting survives status 1.
            if (playbackController.getMediaStatus() != 1) {
                playbackController.setState2(0);
                playSpeedText.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onSearchError(Message msg, MsgContent ex) {
        // 关闭弹窗
        getLocationHelper().dismissQuietly();
        ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, false);
    }

    @Override
    public void onItemClick(Class<?> fragmentType, int selectedTime) {
        // Seeks first, then syncs the other view. Picks coming from the file list reset the
        // portrait seek bar to 0 and scroll the timeline. Picks from anywhere else scroll the file
        // list.
        seekPlayback(selectedTime); // 播放
        if (fragmentType == fileFragment.getClass()) {
            progressSeekBar.setProgress(0);
            timeFragment.scrollToTime(selectedTime);
        } else {
            fileFragment.scrollToTime(selectedTime);
        }
    }


    @Override
    public void onDeleteFinished(boolean success) {

        // After a successful delete the day is searched again, with searchEnabled set so
        // isPlayFromStart returns true. A failed delete leaves the lists as they were.
        if (success) {
            searchEnabled = true;
            // 发起一次录像查询
            searchRecordsOnDate(0);
        }
    }

    @Override
    public void onSearchResult(Object result, boolean compact) {
        // All three views are cleared before either branch, so stale files never remain next to
        // new results.
        timeFragment.resetAndRefresh();
        fileFragment.clearRecords();
        alarmFileFragment.clearRecords();
        // A null result means nothing was found. The fisheye view and the player are released, the
        // timeline is redrawn with its current record data and returned to midnight, and both
        // lists show their empty state. Then a toast appears and the searching message closes.
        if (result == null) {
            // 找不到录像
            fishEyeView.clearView();
            fishEyeView.releaseView();
            playbackController.stopAndMute();
            timeFragment.setViewVisible(true);
            timeFragment.setDateAndRecords(calendar, timeFragment.getTimeStateValue().getRecordData());
            // 复位时间轴到0时
            timeFragment.resetPosition();
            fileFragment.clearRecords();
            fileFragment.setViewVisible(true);
            fileFragment.showNoRecord();
            alarmFileFragment.clearRecords();
            alarmFileFragment.showNoRecord();
            ToastUtil.showToast(this, FunSDK.TS("Video_Not_Found"), true);
            getLocationHelper().dismissQuietly();
        } else {
            // A non-null result is the char[][] record map the timeline draws. The file lists are
            // built from the controller's media files instead, each with its own call to
            // cloudMediaInfoToH264FileData.
            timeFragment.setDateAndRecords(calendar, (char[][]) result);
            timeFragment.setViewVisible(true);
            CloudMediaFilesBean mediaFiles = playbackController.getMediaFiles();
            fileFragment.setFileList(mediaFiles.cloudMediaInfoToH264FileData(), compact);
            fileFragment.setViewVisible(true);

            alarmFileFragment.setFileList(mediaFiles.cloudMediaInfoToH264FileData(), compact);

            // On the first run the guide is placed over the controls. getControlsBounds needs the
            // controls to be laid out by then.
            if (SharedPrefs.getInstance(this).isFirstRun()) {
                showGuideOverlay();
            }
            fishEyeView.setFishShow(deviceId);
            // 关闭弹窗
            getLocationHelper().dismissQuietly();
            // 是否指定播放时间
            if (hasTimeExtra) {
                int time = (int) TimeUtils.toSeconds(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                seekPlayback(time);
            }
        }
    }

    /**
     * 恢复播放
     */
    public void startPlaybackFromFile() {
        // Continues the paused media. onResume calls this when the media status is 1.
        playbackController.resumeVideo();
    }

    @Override
    public boolean isPlaying() {
        // The same status test used by onStateChanged and toggleAudio.
        return playbackController.getMediaStatus() == 0;
    }

    @Override
    public void setPaused(boolean paused) {
        if (paused) {
            playbackController.pauseVideo();
        } else {
            playbackController.resumeVideo();
        }
    }


    public void setEditMode(boolean visible) {
        // Shows or hides the bottom edit menu and always pauses, whichever way it goes.
        setViewVisibility(R.id.playback_bottom_menu,
                visible ? View.VISIBLE : View.GONE);
        playbackController.pauseVideo();
    }

    public void toggleBottomMenu() {
        // Flips the bottom menu between VISIBLE and GONE and pauses playback in both cases.
        findViewById(R.id.playback_bottom_menu).setVisibility(
                findViewById(R.id.playback_bottom_menu).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        playbackController.pauseVideo();
    }

    public void showShareDialog() {
        // Opens the date and channel picker for the current calendar day and this device, with
        // channelId preselected. The choice comes back to onDateSelected.
        CalendarDialog shareDialog = new CalendarDialog(this, this.calendar, getDeviceId2(), "h264", 1, 0);
        shareDialog.selectChannel(channelId);
        shareDialog.setDateSelectListener(this);
        shareDialog.show();
        // 记录打开前状态
        wasPlayingBeforeShare = playbackController.getMediaStatus() == 0;
        // 打开的时候暂停
        playbackController.pauseVideo();
    }

    @Override
    public boolean onDateSelected(int requestCode, Date selectedDate, String deviceId, int channelId) {
        this.channelId = channelId;
        fileFragment.setFileType(channelId);
        alarmFileFragment.clearRecords();
        playbackController.stopPlayback();
        playbackController.setChannel(channelId);
        // Date.getYear counts from 1900, so 1900 is added. getMonth is zero-based, just like
        // Calendar.MONTH.
        calendar.set(selectedDate.getYear() + 1900, selectedDate.getMonth(), selectedDate.getDate());
        // The checkbox state picks the type arguments, the same mapping onCheckedChanged uses.
        // onTouch never lets both boxes be unchecked, so one branch always runs.
        if (alarmRecordCheck.isChecked() && regularRecordCheck.isChecked()) {
            searchRecordsByType(0, 67108863);
        } else if (alarmRecordCheck.isChecked()) {
            searchRecordsByType(0, 0, 12, 8, 18);
        } else if (regularRecordCheck.isChecked()) {
            searchRecordsByType(0, 17, 7);
        }

        searchEnabled = true;

        // Clearing this stops the next onSearchResult from seeking to the old intent time.
        hasTimeExtra = false;

        SDBDeviceInfo dev = DeviceManager.getInstance().findDevice(deviceId);
        // Only devices that pass isTargetVersion show the channel tip. It is one-based, so
        // channelId 0 shows as 1.
        if (dev != null && VideoUtil.isTargetVersion(dev.st_7_nType)) {
            titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (this.channelId + 1));
        }
        return true;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPlayEnd() {

        // 过滤多次回调,防止多次重启
        if (lastCompleteTime == -1) {
            lastCompleteTime = System.currentTimeMillis();
        } else {
            long passTime = System.currentTimeMillis() - lastCompleteTime;
            if (passTime < COMPLETED_PERIOD) {
                return;
            } else {
                lastCompleteTime = -1;
            }
        }

        Toast.makeText(this, FunSDK.TS("Play_completed_restart"),
                Toast.LENGTH_SHORT).show();
        // Releases the fisheye view, stops and mutes the player, and sets every voice button and
        // the alarm play button to 0.
        fishEyeView.releaseView();
        fishEyeView.clearView();
        playbackController.stopAndMute();
        voiceButton.setBtnValue(0);
        voiceScrButton.setBtnValue(0);
        alarmVoiceButton.setBtnValue(0);
        alarmPlayButton.setBtnValue(0);
        // After 1000 ms playback restarts at second 0 of the same day. onDestroy removes this
        // callback if it has not run yet.
        handler.postDelayed(() -> seekPlayback(0), 1000);
    }

    @Override
    public void onProgress(MsgContent msgContent) {
        // Any progress report means media is flowing, so every play button is set to 1 and the
        // fisheye mode is applied again.
        stopButton.setBtnValue(1);
        stopScrButton.setBtnValue(1);
        alarmPlayButton.setBtnValue(1);
        if (playbackController.isFishEye360()) {
            // 360 fisherEye
            fishEyeView.show360();
        } else if (playbackController.isFishEye180()) {
            // 180 fisherEye
            fishEyeView.show180();
        }
    }

    @Override
    public boolean onFling(View v, MotionEvent e1, MotionEvent e2,
                                  float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(View v, MotionEvent e1, MotionEvent e2,
                                   float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(View v, MotionEvent e) {
        // A confirmed single tap toggles the overlay controls and notifies the fisheye view.
        // Returning false leaves the event for other handlers.
        if (wndController.isShowing()) {
            wndController.hide();
        } else {
            wndController.show();
        }
        fishEyeView.touchView();
        return false;
    }

    @Override
    public boolean onSingleTapUp(View v, MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(View v, MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(View v, MotionEvent e) {
    }

    @Override
    public boolean onDoubleTapEvent(View v, MotionEvent e) {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        // Returned to the controller's gesture handling. It is always true here.
        return true;
    }

    @Override
    public boolean onWndTouch(View v, MotionEvent e) {
        // Any touch on the video window is passed to the fisheye view and not consumed.
        fishEyeView.touchView();
        return false;
    }

    @Override
    public void onPermissionGranted(PermissionResult permission) {
    }

    @Override
    public void onPermissionDenied(PermissionResult permission) {
    }

    @Override
    public void onPermissionResult(boolean granted, PermissionResult permission) {
    }

    public final void addFishEyeView() {
        // 创建鱼眼View
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);

        // Built with the application context and the controller, so setupPlaybackController must
        // already have run.
        fishEyeView = new SwitchFishEyeView(getApplication(), playbackController);
        fishEyeView.setLayoutParams(params);
        // 将鱼眼View添加到布局中
        wndContainer.addView(fishEyeView);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // The progress is always stored, so programmatic updates from onRecordTime also change
        // seekProgress. Only user drags go on to update the bubble.
        super.onProgressChanged(seekBar, progress, fromUser);
        seekProgress = progress;
        // 用户拖动时,在气泡中显示对应时间
        if (!fromUser) {
            return;
        }
        H264_DVR_FILE_DATA fileData = fileFragment.getCurrentFileData();
        if (fileData != null) {
            // For a 3600-second file with progress 25, moveTime is 25 * 3600 / 100 = 900, and the
            // bubble shows the time 900 seconds after the file start.
            long totalDuration = fileData.getLongEndTime24Hours()
                    - fileData.getLongStartTime();
            int moveTime = (int) (progress * totalDuration) / 100;
            String time = TimeUtils.formatTime((int) fileData.getLongStartTime() + moveTime);
            ((BubbleSeekBar) seekBar).setBubbleText(time);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Only the portrait bar reacts. It shows the bubble and turns auto-hide off so the
        // controls stay up during the drag.
        if (seekBar.getId() == R.id.playback_progress_sb) {
            ((BubbleSeekBar) seekBar).showBubble(0);
            wndController.setAutoHide(false);
            wndController.show();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.playback_progress_sb) {
            // Nothing is sought when no file is current, but auto-hide is still turned back on and
            // the bubble hidden.
            H264_DVR_FILE_DATA fileData = fileFragment.getCurrentFileData();
            if (fileData != null) {
                // The math is done in long. For a start of 36000, an end of 39600 and seekProgress
                // 50, it gives 3600 * 50 / 100 + 36000 = 37800, which is then passed to
                // seekPlayback.
                long moveTime = ((fileData.getLongEndTime24Hours() - fileData.getLongStartTime())
                        * seekProgress / 100 + fileData.getLongStartTime());
                int time = (int) moveTime;
                seekPlayback(time);
            }
            wndController.setAutoHide(true);
            wndController.show();
            ((BubbleSeekBar) seekBar).hideBubble();
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean enabled) {
        // Most cases return false. The voice buttons return whether the toggle worked, and
        // edit_select returns true.
        switch (buttonCheck.getId()) {
            case R.id.playback_stop:
            case R.id.playback_stop_scr:
                // 播放/停止
                playbackController.togglePause();
                break;
            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr:
                // 截图
                if (playbackController.snapshot(MyApplication.cacheDir) != null) {
                    LoadingDialog.getInstance(this).show();
                }
                break;
            case R.id.playback_voice:
                // The voice toggle happens once, and its result is copied to the full-screen twin.
                // The case below does the reverse.
                if (toggleAudio()) {
                    voiceScrButton.setBtnValue(playbackController.isSoundEnabled() ? 1 : 0);
                    return true;
                } else {
                    return false;
                }
            case R.id.playback_voice_scr:
                if (toggleAudio()) {
                    voiceButton.setBtnValue(playbackController.isSoundEnabled() ? 1 : 0);
                    return true;
                } else {
                    return false;
                }
            case R.id.edit_cancle:
                //取消当前编辑，隐藏下边栏
                toggleBottomMenu();
                fileFragment.updateSelectionMode();
                fileFragment.setGalleryEnabled(false);
                alarmFileFragment.updateSelectionMode();
                alarmFileFragment.setGalleryEnabled(false);
                ButtonCheck btnSelect = findViewById(R.id.edit_select);
                btnSelect.setBtnValue(0);
                return false;
            case R.id.edit_share:
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
                break;
            case R.id.edit_select:
                // Both galleries are enabled when the select button's value is 0 and disabled
                // otherwise.
                fileFragment.setGalleryEnabled(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
                alarmFileFragment.setGalleryEnabled(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
                return true;
            case R.id.edit_download:
                //点击之后进入具体查看列表
                if (isFullScreen) {
                    alarmFileFragment.collectSelectedFiles();
                } else {
                    fileFragment.collectSelectedFiles();
                }
                startActivity(new Intent(this, DownloadTaskActivity.class));
                break;
            case R.id.edit_delete:
                // Delete runs on both lists.
                alarmFileFragment.deleteSelectedFiles();
                fileFragment.deleteSelectedFiles();
                break;


            case R.id.playback_scr:
            case R.id.playback_scr_scr:
                switchScreenMode();
                break;

            default:
                return false;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is checked. A box that is the only one checked consumes the touch and
        // shows a toast, so the user can never uncheck both record types. Checking a box, or
        // unchecking one while both are set, goes through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.record_regular:
                    if (!(regularRecordCheck.isChecked() & alarmRecordCheck.isChecked())) {
                        if (regularRecordCheck.isChecked()) {
                            Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }
                    return false;
                case R.id.record_alarm:
                    if (!(regularRecordCheck.isChecked() & alarmRecordCheck.isChecked())) {
                        if (alarmRecordCheck.isChecked()) {
                            Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }
                    return false;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A new search runs only when the other box is checked. Both checked gives one type
        // argument. Alarm only and regular only each give their own set. With the other box
        // unchecked, nothing happens here.
        if (buttonView.getId() == R.id.record_regular) {
            if (isChecked) {

                if (alarmRecordCheck.isChecked()) {
                    playbackController.stopPlayback();
                    searchRecordsByType(0, 67108863);
                }
            } else {

                if (alarmRecordCheck.isChecked()) {
                    playbackController.stopPlayback();
                    searchRecordsByType(0, 0, 12, 8, 18);
                }
            }
        } else if (buttonView.getId() == R.id.record_alarm) {
            if (isChecked) {
                if (regularRecordCheck.isChecked()) {
                    playbackController.stopPlayback();
                    searchRecordsByType(0, 67108863);
                }
            } else {
                if (regularRecordCheck.isChecked()) {
                    playbackController.stopPlayback();
                    searchRecordsByType(0, 17, 7);
                }
            }
        }
    }

    @Override
    public boolean isSpeedChanged() {
        // Speed 0 is normal speed, and any other value counts as changed.
        return playbackController.getSpeed() != 0;
    }

    @Override
    public void onSpeedChanged(int speedType) {
        // 加速减速
        int speed = playbackController.getSpeed();
        // Type 0 resets to normal speed and hides the label. Type 2 slows down and type 1 speeds
        // up.
        if (speedType == 0) {
            // 正常速度
            playSpeedText.setVisibility(View.GONE);
            speed = 0;
        } else if (speedType == 2) {
            // 降速
            if (speed >= 0 || speed <= -2) {
                speed = -1;
            } else {
                speed--;
            }
            playSpeedText.setVisibility(View.VISIBLE);
            // The label shows double the speed value, so -1 reads as -2x and -2 reads as -4x.
            playSpeedText.setText(FunSDK.TS("speed_slow_play") + (speed * 2) + "x");

        } else if (speedType == 1) {
            // 加速
            if (speed <= 0 || speed >= 2) {
                speed = 1;
            } else {
                speed++;
            }
            playSpeedText.setVisibility(View.VISIBLE);
            playSpeedText.setText(FunSDK.TS("speed_fast_play") + (speed * 2) + "x");
        }
        // 更新速度
        playbackController.setState2(speed);
    }

    @Override
    public void onSnapshot(int channelId, String picPath, int errorCode) {
        // Closes the loading dialog shown by the take-photo button. The notice and share action
        // are set only for a non-empty path on a non-negative channel.
        LoadingDialog.getInstance(this).dismissQuietly();
        // 带有路径,并且截图成功
        snapshotPath = picPath;
        if (StringUtils.isNotEmpty(snapshotPath) && channelId >= 0) {
            showNoticeMessage(false, snapshotPath, "snapshot_notice");
            pendingAction = 1;
        }
    }

    @Override
    public void onRecordTime(String[] startTimeFormat, String[] endTimeFormat) {
        // Runs only while the timeline allows syncing, which seekPlayback turns on, and only when
        // the end time has at least three parts.
        if (timeFragment.isCanSync()) {
            if (endTimeFormat.length >= 3) {
                timeFragment.scrollToTimeString(endTimeFormat);
                fileFragment.selectFileByTime(endTimeFormat);
                alarmFileFragment.selectFileByTime(endTimeFormat);
                H264_DVR_FILE_DATA fileData = fileFragment.getCurrentFileData();
                if (fileData != null) {
                    // Only the first two characters of the third part are used as seconds.
                    lastPlayTime = (int) TimeUtils.toTimestamp(endTimeFormat[0], endTimeFormat[1], endTimeFormat[2].substring(0, 2));
                    long startTime = fileData.getLongStartTime();
                    long endTime = fileData.getLongEndTime24Hours();
                    long totalDuration = endTime - startTime;
                    alarmTotalTimeText.setText(TimeUtils.formatDuration((int) totalDuration));
                    alarmProgressTimeText.setText(TimeUtils.formatDuration((int) (lastPlayTime - startTime)));

                    // The guard prevents a division by zero on empty or reversed files. With a
                    // start of 36000, an end of 39600 and lastPlayTime 36900, the progress is 900
                    // * 100 / 3600 = 25 on both bars.
                    if (endTime > startTime) {
                        int progress = (int) ((lastPlayTime - startTime) * 100 / totalDuration);
                        progressSeekBar.setProgress(progress);
                        alarmSeekBar.setProgress(progress);
                    }
                }
            }

        }
    }

    public final void setupPlaybackController() {
        // Needs wndViewsLayout from initViews and deviceId, channelId and calendar from
        // readIntentExtras. The calendar is handed to CloudMediaFilesBean when it is built.
        playbackController = new CloudPlaybackPage(this, 1,
                wndViewsLayout, new CloudMediaFilesBean(calendar), deviceId);

        // This activity is registered for every callback role the controller offers. Search,
        // progress, state, gesture and snapshot events all come back to the methods of this class.
        playbackController.setFileListener(this);
        playbackController.setTimeCallback(this);
        playbackController.setDeviceController(this);
        playbackController.setOnViewSimpleGestureListener(this);
        playbackController.setDetailListener(this);
        playbackController.setListener(this);
        playbackController.setWifiListener(this);
        playbackController.setChannel(channelId);

    }

    public final void setupListeners() {


        // Back leaves full screen first. It finishes the activity only from portrait.
        titleBar.setLeftClick(() -> {
            if (isFullScreen) {
                switchScreenMode();
            } else {
                finish();
            }
        });
        titleBar.setRightIvClick(rightIconClickListener);
        timeFragment.setListener(new PlayBackByTimeFragment.PlayBackTimeListener() {
            @Override
            public void onDragStarted() {
            }

            @Override
            public void onScrollEnded() {
                fileFragment.showThumbnail();
                alarmFileFragment.showThumbnail();
            }

            @Override
            public void onTimeChanged(int second) {

            }
        });

        progressSeekBar.setOnSeekBarChangeListener(this);

        scrButton.setOnButtonClick(this);

        scrScrButton.setOnButtonClick(this);

        // The recording rings, notice layout, record-type boxes, smart play switch and interval
        // image are registered as plain click listeners. Their ids are the ones handled in
        // onStatusChange.
        montageScrProgress.setOnClickListener(this);
        stopScrButton.setOnButtonClick(this);

        takePhotoScrButton.setOnButtonClick(this);
        voiceScrButton.setOnButtonClick(this);

        montageProgress.setOnClickListener(this);

        stopButton.setOnButtonClick(this);
        takePhotoButton.setOnButtonClick(this);

        // 点击分享监听器
        noticeLayout.setOnClickListener(this);
        voiceButton.setOnButtonClick(this);

        fileFragment.setPlaybackController(this);
        fileFragment.setThumbnailCallback(this);
        fileFragment.setFileCallback(this);

        alarmFileFragment.setPlaybackController(this);
        alarmFileFragment.setThumbnailCallback(this);
        alarmFileFragment.setFileCallback(this);

        timeFragment.setCallback(this);
        // The record-type boxes get touch handling, which blocks unchecking the last box, plus
        // check handling, which searches again.
        alarmRecordCheck.setOnTouchListener(this);
        alarmRecordCheck.setOnCheckedChangeListener(this);
        regularRecordCheck.setOnTouchListener(this);
        regularRecordCheck.setOnCheckedChangeListener(this);
        smartPlayCheck.setOnClickListener(this);
        intervalImage.setOnClickListener(this);

        wndController.setListener(this);


        ((ButtonCheck) findViewById(R.id.edit_download)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_cancle)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_share)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_select)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_delete)).setOnButtonClick(this);

        alarmPlayButton.setOnButtonClick((buttonCheck, enabled) -> handlePlayButton(buttonCheck, enabled));
        alarmVoiceButton.setOnButtonClick((buttonCheck, enabled) -> handleVoiceButton(buttonCheck, enabled));
        alarmFullWndButton.setOnButtonClick((buttonCheck, enabled) -> handleFullWndButton(buttonCheck, enabled));

        // The full-screen download button opens the bottom edit menu, which also pauses playback,
        // and switches the full-screen list's selection mode.
        alarmDownloadButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean enabled) {
                toggleBottomMenu();
                alarmFileFragment.updateSelectionMode();
                return true;
            }
        });
    }

    /**
     * 读取intent参数(日期、设备、通道号)
     */
    public final void readIntentExtras() {
        // Each field falls back to the current date and time. The month extra is read in
        // Calendar's zero-based form.
        int defaultYear = calendar.get(Calendar.YEAR);
        int defaultMonth = calendar.get(Calendar.MONTH);
        int defaultDay = calendar.get(Calendar.DATE);
        int defaultHour = calendar.get(Calendar.HOUR_OF_DAY);
        int defaultMinute = calendar.get(Calendar.MINUTE);
        int defaultSecond = calendar.get(Calendar.SECOND);

        int yearExtra = getIntent().getIntExtra("year", defaultYear); // 获取年
        int monthExtra = getIntent().getIntExtra("month", defaultMonth); // 获取月
        int dayExtra = getIntent().getIntExtra("day", defaultDay); // 获取日
        int hour = getIntent().getIntExtra("hour", defaultHour);
        int minute = getIntent().getIntExtra("min", defaultMinute);
        int second = getIntent().getIntExtra("sec", defaultSecond);
        calendar.set(Calendar.YEAR, yearExtra);
        calendar.set(Calendar.MONTH, monthExtra);
        calendar.set(Calendar.DATE, dayExtra);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        // 是否带有时间跳转参数
        if (getIntent().hasExtra("sec")) {
            hasTimeExtra = true;
            autoPlayPending = false;
            searchEnabled = false;
        } else {
            hasTimeExtra = false;
            autoPlayPending = true;
        }

        deviceId = getIntent().getStringExtra("devId");
        channelId = getIntent().getIntExtra("chnId", 0);
        // The portrait list is set up with 1 and the full-screen list with 0 for the same device.
        // Both use the same channel.
        fileFragment.setDevice(deviceId, 1);
        fileFragment.setFileType(channelId);
        alarmFileFragment.setDevice(deviceId, 0);
        alarmFileFragment.setFileType(channelId);
        SDBDeviceInfo dev = DeviceManager.getInstance().findDevice(deviceId);
        if (dev != null) {
            // An unknown device keeps the default title and gets no channel tip.
            titleBar.setTitleText(dev.getDevName());

            if (VideoUtil.isTargetVersion(dev.st_7_nType)) {
                titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (channelId + 1));
            }
        }

        cloudManager = OrientationHelper.getInstance();
        // Attached here and released in onDestroy.
        cloudManager.attach(this, true);

    }

    public final void showGuideOverlay() {
        // 引导页
        new GuideDialog(this, getControlsBounds()).show();
    }

    public final boolean toggleAudio() {
        // 切换声音
        if (playbackController.getMediaStatus() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (playbackController.isSoundEnabled()) {
            playbackController.closeSound();
        } else {
            playbackController.openSound();
        }
        return true;
    }

    public final void toggleMontage() {
        // While recording, a stop is refused with a toast when both rings report fewer than 4
        // cuts. It is accepted once either ring reaches 4.
        if (playbackController.isRecording()) {
            // 停止录屏

            if (montageProgress.getCutTimes() < 4 && montageScrProgress.getCutTimes() < 4) {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            } else {
                // Any non-null path stops both rings and sets pendingAction to 2. The notice is
                // shown only when the path ends in ".mp4".
                snapshotPath = playbackController.stopRecord();
                if (snapshotPath != null) {
                    // 显示通知消息
                    if (snapshotPath.endsWith(".mp4"))
                        showNoticeMessage(true, snapshotPath, "montage_notice");
                    montageProgress.stop();
                    montageScrProgress.stop();
                    pendingAction = 2;
                }
            }

        } else {
            // 开始录屏
            if (playbackController.startRecord(MyApplication.cloudUuid)) {
                montageProgress.start();
                montageScrProgress.start();
            }
        }
    }

    public final void searchRecordsOnDate(int date) {
        // The searching message shown here is closed by onSearchResult or onSearchError.
        getLocationHelper().showMessage(FunSDK.TS("Searching"));
        // 查询记录
        year = calendar.get(Calendar.YEAR);
        // 月份从0开始,需要加1
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Calendar.MONTH is zero-based, so a January calendar sends 1.
        int[] time = {year, month + 1, day};
        playbackController.searchDay(time);
    }

    public final void searchRecordsByType(int date, int... types) {
        // Also shows the searching message and sends the calendar's year, one-based month and day
        // to searchDay. Results come back through onSearchResult.
        getLocationHelper().showMessage(FunSDK.TS("Searching"));
        // 查询记录
        year = calendar.get(Calendar.YEAR);
        // 月份从0开始,需要加1
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int[] time = {year, month + 1, day};
        playbackController.searchDay(time);
    }

    public final void seekPlayback(int time) {
        // Turns timeline syncing on so the following onRecordTime callbacks move the views.
        timeFragment.setCanSyncValue(true);
        // 当天0时的时间戳加上偏移秒数
        int playTime = FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE), 0, 0, 0}) + time;
        playbackController.seekToTime(time, playTime, null);
        timeFragment.setMinute(0);
    }

    public final void switchScreenMode() {
        // 切换屏幕模式
        if (isFullScreen) {
            exitFullScreen();
        } else {
            enterFullScreen();
        }
    }

    public final float[] getControlsBounds() {
        // Returns x, y and height in that order. All three are 0 before the first layout pass.
        float x = controlsLayout.getX();
        float y = controlsLayout.getY();
        float height = controlsLayout.getHeight();
        return new float[]{x, y, height};
    }

    public final void showNoticeMessage(boolean isPicture, String fileName,
                                   String message) {
        // With a file name, its thumbnail is loaded into the notice, and the play badge is shown
        // only when isPicture is true. Without one, the image frame is still made visible.
        if (fileName != null) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, isPicture == true ? View.VISIBLE : View.GONE);
            BitmapUtils.loadImage(this, noticeImage, fileName);
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        noticeMessageText.setText(FunSDK.TS(message));
        int visibility = noticeLayout.getVisibility();
        noticeLayout.setVisibility(View.VISIBLE);
        // Cancels any pending hide before posting a new one, so each notice stays up for a full
        // 5000 ms from the latest call.
        handler.removeCallbacks(hideNoticeRunnable);
        handler.postDelayed(hideNoticeRunnable, 5000);
    }
}
