/*
 * Plays back cloud recordings of one device channel for a selected day. Setup reads the day, time,
 * device and channel from the launching Intent into the shared calendar and fields, builds a
 * CloudPlaybackPage bound to the video window, and starts a day search. Results return through
 * onSearchResult into the time-axis and file-list fragments. While playing, onRecordTime keeps
 * both fragments and the progress bar in step. Taps, drags, checkboxes, the calendar dialog and
 * gestures all lead back to the player, mostly through seekToProgress, which turns a second-of-day
 * offset into an absolute time for the day held in calendar.
 */
package com.sydevia.activity.playback;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import app.device.DeviceManager;
import app.ui.ErrorCodeHelper;
import app.ui.PermissionActivity;
import app.base.util.SharedPrefs;
import app.scanner.ScreenUtils;
import app.core.util.TimeUtils;
import app.devset.alarmtype.CalendarDialog;
import app.main.guide.GuideDialog;
import app.cloud.flow.LayoutAnimator;
import app.cloud.flow.OrientationHelper;
import app.main.listener.ProgressListener;
import app.main.listener.PermissionCallback;
import app.main.listener.PlayStateListener;
import app.main.listener.PlayListener;
import core.app.listener.ItemClickListener;
import app.main.listener.ItemSelectListener;
import app.main.listener.PlaybackTimeListener;
import app.player.VideoPlayerBase;
import app.fisheye.playback.CloudPlaybackPage;
import app.fisheye.playback.FileSearchBase;
import app.util.BitmapUtils;
import app.util.ShareHelper;
import app.util.ToastUtil;
import app.util.VideoUtil;
import app.permission.request.PermissionResult;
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

/**
 * The activity is the one callback target for the player, both fragments, the buttons, the
 * calendar dialog, the seek bar and window gestures; setClickListeners and initPlayback register
 * this instance with each of them, so most behaviour below runs as a callback rather than being
 * called directly.
 */
public class CloudPlayBackActivity extends PermissionActivity implements FileSearchBase.FileSearchListener,
        ItemClickListener, PlayStateListener, ButtonCheck.OnButtonClickListener, CompoundButton.OnCheckedChangeListener,
        ItemSelectListener, VideoWndCtrl.GestureListener, CalendarDialog.DateSelectListener, ProgressListener,
        SquareProgressBar.ProgressCallback, PlaybackTimeListener, PlayListener,
        LayoutAnimator.OnVisibilityListener {

    /**
     * Set true by switchToLandscapeLayout and false by switchToPortraitLayout; read by
     * switchOrientation, the title-bar back handlers and updateFishEyeView to pick the current
     * layout.
     */
    public boolean fullScreen = false;
    /**
     * 0 until a capture exists, 1 after onSnapshot stores a picture, 2 after handleMontage stops a
     * recording; onStatusChange uses it when the notice is tapped to choose between saving and
     * sharing snapshotPath, and does nothing for 0.
     */
    public int snapshotType = 0;
    public FragmentManager fragmentManager;
    public PlayBackByFileFragment fileFragment;
    public PlayBackByTimeFragment timeFragment;

    public XTitleBar titleBar;
    public FrameLayout layoutWnd;
    public RingProgressView montageRing;//Cloud time-lapse photography loading box

    public XTitleBar titleBarScr;
    public OrientationHelper playerHelper;
    public ImageView recordTypeIv;//Cloud video type icon
    public ImageView intervalIv;//Cloud video time interval icon
    public LayoutAnimator layoutAnimator;//Cloud playback layout animation
    /**
     * One-shot flag consumed by canAutoPlay; initFromIntent clears it when the Intent carries a
     * time, so playback waits for the seek that onSearchResult makes instead.
     */
    public boolean autoStart = true;
    /**
     * Seconds since midnight of the last time reported by the player in onRecordTime; onResume
     * seeks back to it when the player is not merely paused, and onDestroy resets it to 0.
     */
    public int currentProgressTime = 0;// 当前回放图片的时间值
    /**
     * Filled from calendar each time a search starts; searchMonth stays zero-based like
     * Calendar.MONTH and is only made one-based in the request array.
     */
    public int searchYear;//Search date - Year
    public int searchMonth;//Search date - month
    public int searchDay;//Search date - days
    public String snapshotPath;//Snapshot path
    /**
     * The selected day, and on launch the requested time; created in afterCreate before
     * initFromIntent reads it for defaults, and moved by onDateSelected.
     */
    public Calendar calendar;
    public RelativeLayout wndViews;

    public ViewGroup.LayoutParams wndLayoutParams;
    /**
     * 4:3 ratio used for the portrait video window height here, in switchToPortraitLayout and in
     * updateFishEyeView, so the three stay consistent.
     */
    public float aspectRatio = 1.3333334f;
    /**
     * Read in afterCreate before initViews, which needs it to size the video window.
     */
    public int screenWidth;

    /**
     * 云录像通知栏
     */
    public LinearLayout noticeLayout;
    public ImageView noticeImageIv;//Thumbnail shots of cloud video and play icon
    public TextView noticeMessageTv;//Cloud Video Message Reminder
    /**
     * Runs the delayed notice hide and the delayed restart in onPlayEnd; onDestroy clears all its
     * pending callbacks.
     */
    public Handler handler = new Handler();//用于延时隐藏通知和重新播放
    /**
     * Kept as a single instance so showNoticeMessage can cancel a pending hide before posting a
     * new one, which restarts the 5 second timer instead of stacking hides.
     */
    private final Runnable hideNoticeRunnable = new Runnable() {
        @Override
        public void run() {
            getNoticeLayout(CloudPlayBackActivity.this).setVisibility(View.GONE);//通知显示5秒后隐藏
        }
    };

    /**
     * Cloud video type selection
     */
    public CheckBox regularRecordCb;//全程型
    public CheckBox alarmRecordCb;//警报型

    /**
     * Returned by isPlayFromStart; set true after a date is picked or files are deleted, and
     * cleared when the Intent asks for a specific time.
     */
    public boolean dateChanged = false;
    public LinearLayout controlsLayout;
    public LinearLayout controlsLayoutScr;
    public ButtonCheck voiceBtn;
    public ButtonCheck takePhotoBtn;
    public ButtonCheck stopBtn;
    public ButtonCheck scrBtn;
    public ButtonCheck voiceScrBtn;
    public ButtonCheck takePhotoScrBtn;
    public ButtonCheck stopScrBtn;
    public ButtonCheck scrScrBtn;
    public RingProgressView montageScrRing;

    public String devId;
    public int channelId;
    public int progressValue;
    /**
     * False shows the hour icon with a 60-minute time-axis scale, true shows the minute icon with
     * a 10-minute scale; flipped on each tap of intervalIv.
     */
    public boolean intervalToggled;//Current video times have not been toggled yet
    public SeekBar progressSeekBar;
    /**
     * Captured in showCalendarDialog just before playback is paused, from media status 0
     * (playing).
     */
    public boolean playingNow;//Whether the video was playing when the calendar was opened
    public SwitchFishEyeView fishEyeView;
    /**
     * Holds the time of the first of two nearby play-end events, or -1 when none is pending;
     * onPlayEnd uses it to limit automatic restarts.
     */
    public long lastCompletedTime = -1;//Last auto replay time
    public CheckBox smartPlayCb;
    public TextView speedTv;
    public CloudPlaybackPage playbackManager;

    /**
     * When true, onSearchResult seeks to the Intent's hour, minute and second after the first
     * search; onDateSelected clears it so a new day starts normally.
     */
    public boolean hasTimeExtra = false;//Play back Intent has carried additional time information

    /**
     * Shared by both title bars so the calendar opens from either layout.
     */
    public XTitleBar.RightClickListener rightIvClickListener = new XTitleBar.RightClickListener() {
        @Override
        public void onRightClick() {
            showCalendarDialog();
        }
    };

    /**
     * Static accessors take the activity as an argument; the anonymous listeners further down call
     * them with CloudPlayBackActivity.this to reach fields and methods of the outer instance.
     */
    public static boolean isFullScreen(CloudPlayBackActivity activity1) {
        return activity1.fullScreen;
    }

    public static void toggleOrientation(CloudPlayBackActivity activity1) {
        activity1.switchOrientation();
    }

    public static PlayBackByFileFragment getFileFragment(CloudPlayBackActivity activity1) {
        return activity1.fileFragment;
    }

    public static int getSaveType(CloudPlayBackActivity activity1) {
        return activity1.snapshotType;
    }

    public static String getSnapshotPath(CloudPlayBackActivity activity1) {
        return activity1.snapshotPath;
    }

    public static LinearLayout getNoticeLayout(CloudPlayBackActivity activity1) {
        return activity1.noticeLayout;
    }

    public static void seekToTime(CloudPlayBackActivity activity1, int i) {
        activity1.seekToProgress(i);
    }

    /**
     * Must run after setContentView and after screenWidth is known, since the window height is
     * derived from it; it also has to precede initFromIntent, which uses fileFragment and both
     * title bars found here.
     */
    public final void initViews() {
        layoutAnimator = new LayoutAnimator();
        fragmentManager = getSupportFragmentManager();
        fileFragment = (PlayBackByFileFragment) fragmentManager.findFragmentById(R.id.record_by_file_fragment);
        timeFragment = (PlayBackByTimeFragment) fragmentManager.findFragmentById(R.id.record_by_time_fragment);
        controlsLayout = findViewById(R.id.playback_controls_layout);
        voiceBtn = findViewById(R.id.playback_voice);//音频
        noticeMessageTv = findViewById(R.id.tv_show_notice_message);
        noticeMessageTv.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeLayout = findViewById(R.id.ll_show_notice_message);
        noticeImageIv = findViewById(R.id.iv_show_notice_message);
        regularRecordCb = findViewById(R.id.record_regular);//Full Strength
        alarmRecordCb = findViewById(R.id.record_alarm);//Alarm type
        takePhotoBtn = findViewById(R.id.playback_takephoto);
        stopBtn = findViewById(R.id.playback_stop);//Pause or start
        montageRing = findViewById(R.id.playback_montage);
        scrBtn = findViewById(R.id.playback_scr);//全屏

        voiceScrBtn = findViewById(R.id.playback_voice_scr);
        takePhotoScrBtn = findViewById(R.id.playback_takephoto_scr);
        stopScrBtn = findViewById(R.id.playback_stop_scr);
        montageScrRing = findViewById(R.id.playback_montage_scr);
        scrScrBtn = findViewById(R.id.playback_scr_scr);
        controlsLayoutScr = findViewById(R.id.playback_controls_layout_scr);
        setViewVisibility(R.id.edit_delete, View.VISIBLE);//Delete icon status
        titleBar = findViewById(R.id.playback_title);//Title
        titleBarScr = findViewById(R.id.playback_title_scr);
        intervalIv = findViewById(R.id.remoteplay_interval_iv);
        layoutWnd = findViewById(R.id.layout_wnd);//Play a video
        wndLayoutParams = layoutWnd.getLayoutParams();
        // Height follows a 4:3 ratio, e.g. a screenWidth of 1080 gives 810.
        wndLayoutParams.height = (int) (screenWidth / aspectRatio);
        wndViews = findViewById(R.id.mywndviews);
        // In landscape, or when the portrait window already fills the display height, the controls
        // start hidden so they do not cover the video.
        int orientation = getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            layoutAnimator.hide();
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (wndLayoutParams.height == metrics.heightPixels) {
                layoutAnimator.hide();
            }
        }
        //Turn on the switch
        smartPlayCb = findViewById(R.id.smart_play_switch);
        // The share button is hidden here and the delete button was shown above, so the edit menu
        // offers delete but not share in this screen.
        findViewById(R.id.edit_share).setVisibility(View.GONE);//Share icons
        progressSeekBar = findViewById(R.id.playback_progress_sb);
        //Speed bar
        speedTv = findViewById(R.id.change_play_speed_tv);
        //设置云录像播放时不显示录像类型时间颜色
        timeFragment.setTypeColorVisible(false);
        recordTypeIv = findViewById(R.id.iv_record_type);
        recordTypeIv.setImageResource(R.drawable.ic_record_by_cloud);


    }

    /**
     * Each Intent extra falls back to the calendar's current field, so a missing key keeps the
     * present value; "month" is stored directly into Calendar.MONTH and so must be zero-based,
     * e.g. 2 means March.
     */
    public final void initFromIntent() {
        int year = getIntent().getIntExtra("year", calendar.get(Calendar.YEAR));
        int month = getIntent().getIntExtra("month", calendar.get(Calendar.MONTH));
        int day = getIntent().getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        int hour = getIntent().getIntExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
        int minute = getIntent().getIntExtra("min", calendar.get(Calendar.MINUTE));
        int second = getIntent().getIntExtra("sec", calendar.get(Calendar.SECOND));
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        // Only the presence of "sec" decides whether a start time was requested; an Intent with
        // hour and minute but no "sec" still moves the calendar yet auto-plays from the beginning.
        if (getIntent().hasExtra("sec")) {
            hasTimeExtra = true;
            autoStart = false;
            dateChanged = false;
        } else {
            hasTimeExtra = false;
            autoStart = true;
        }

        devId = getIntent().getStringExtra("devId");
        // Channel defaults to 0 when absent; the titles show channelId + 1, so channel 0 is
        // labelled 1.
        channelId = getIntent().getIntExtra("chnId", 0);
        fileFragment.setDevice(devId, 1);//The initialization fragment gets the id, and is cloud :1
        fileFragment.setFileType(channelId);
        SDBDeviceInfo info = DeviceManager.getInstance().findDevice(devId);
        if (info != null) {
            titleBar.setTitleText(info.getDevName());
            titleBarScr.setTitleText(info.getDevName());
            // The channel tip is only added for device types that VideoUtil.isTargetVersion
            // accepts, and only when the device is known to DeviceManager.
            if (VideoUtil.isTargetVersion(info.st_7_nType)) {
                titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (channelId + 1));
                titleBarScr.setTip(FunSDK.TS("TR_CHANNEL") + (channelId + 1));
            }
        }
        // Requests portrait on start; the layout change itself happens in onConfigurationChanged.
        playerHelper = OrientationHelper.getInstance();
        playerHelper.setOrientationPortrait(this, true);
    }

    /**
     * time is a second-of-day offset; the player seeks first, then the view that was not tapped is
     * scrolled to match, and a tap in the file list also resets the per-file progress bar because
     * a new file starts at 0.
     */
    @Override
    public void onItemClick(Class<?> fragmentClass, int time) {
        seekToProgress(time);
        if (fragmentClass == fileFragment.getClass()) {
            progressSeekBar.setProgress(0);
            timeFragment.scrollToTime(time);
        } else {
            fileFragment.scrollToTime(time);
        }
    }

    /**
     * Toggles montage recording with both rings mirrored; stopping is refused with a toast while
     * both rings report fewer than 4 cut times, and the rings only start animating when
     * startRecord returns true.
     */
    public final void handleMontage() {
        if (playbackManager.isRecording()) {
            if (montageRing.getCutTimes() < 4 && montageScrRing.getCutTimes() < 4) {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            } else {
                snapshotPath = playbackManager.stopRecord();//Stop recording
                // A null path leaves the rings running and snapshotType unchanged; a non-null path
                // sets type 2 even when the notice is skipped for a file not ending in .mp4.
                if (snapshotPath != null) {
                    if (snapshotPath.endsWith(".mp4")) {
                        showNoticeMessage(true, snapshotPath, "montage_notice");//显示截屏通知
                    }
                    montageRing.stopCutMontage();
                    montageScrRing.stopCutMontage();
                    snapshotType = 2;//This is a cloud montage
                }
            }
        } else {
            boolean recordSuccess = playbackManager.startRecord(MyApplication.cloudUuid);
            if (recordSuccess) {
                montageRing.startCutMontage();
                montageScrRing.startCutMontage();
            }
        }
    }

    /**
     * Reverses switchToLandscapeLayout: hides the animator before removing the landscape controls
     * and title from it, restores the 4:3 window, clears the fullscreen and no-limits window
     * flags, moves the fish-eye switch back to the bottom-left and rescales the video for the
     * smaller window.
     */
    public final void switchToPortraitLayout() {
        layoutAnimator.hide();
        layoutAnimator.removeAnimView(controlsLayoutScr);
        layoutAnimator.show();
        // adjust video frame size
        wndLayoutParams.height = (int) (screenWidth / aspectRatio);
        wndLayoutParams.width = screenWidth;
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        fullScreen = false;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        fishEyeView.setLayoutParams(layoutParams);
        titleBar.setVisibility(View.VISIBLE);
        titleBarScr.setVisibility(View.GONE);
        layoutAnimator.removeAnimView(titleBarScr);
        updateFishEyeView();
    }

    @Override
    public boolean onWndTouch(View view, MotionEvent event) {
        // Returns false so the touch still reaches the window's own gesture handling after the
        // fish-eye control is notified.
        fishEyeView.onWndTouched();
        return false;
    }

    public void resumePlayback() {
        playbackManager.resumeVideo();
    }

    /**
     * Media status 0 is treated as playing throughout this class, and 1 as paused.
     */
    @Override
    public boolean isPlaying() {
        return playbackManager.getMediaStatus() == 0;
    }

    @Override
    public void setPaused(boolean paused) {
        if (paused) {
            playbackManager.pauseVideo();
        } else {
            playbackManager.resumeVideo();
        }
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    /**
     * 按日历日期搜索
     */
    public final void searchToday(int flags) {
        getLocationHelper().showMessage(FunSDK.TS("Searching"));
        searchYear = calendar.get(Calendar.YEAR);
        searchMonth = calendar.get(Calendar.MONTH);
        searchDay = calendar.get(Calendar.DATE);
        int searchHour = calendar.get(Calendar.HOUR);
        int searchMinute = calendar.get(Calendar.MINUTE);
        int searchSecond = calendar.get(Calendar.SECOND);
        int[] searchTime = {searchYear, searchMonth + 1, searchDay};
        playbackManager.searchDay(searchTime);//图片折线的查询
    }

    /**
     * Sends the same day request as searchToday, built from calendar; callers pick the flag arrays
     * according to which record-type boxes are checked.
     */
    public final void searchWithFlags(int flags, int... extraFlags) {
        getLocationHelper().showMessage(FunSDK.TS("Searching"));
        searchYear = calendar.get(Calendar.YEAR);
        searchMonth = calendar.get(Calendar.MONTH);
        searchDay = calendar.get(Calendar.DATE);
        int searchHour = calendar.get(Calendar.HOUR);
        int searchMinute = calendar.get(Calendar.MINUTE);
        int searchSecond = calendar.get(Calendar.SECOND);
        int[] searchTime = {searchYear, searchMonth + 1, searchDay};
        playbackManager.searchDay(searchTime);//图片折线的查询
    }

    /**
     * progress is seconds since midnight; the absolute time is the selected day at 00:00:00 from
     * FunSDK.ToTimeType plus that offset, so 3600 targets 01:00 of that day. Sync is enabled first
     * so the next onRecordTime moves the time axis and file list to the new position.
     */
    public final void seekToProgress(int progress) {
        timeFragment.setCanSyncValue(true);
        //The zero of the day is a starting point. Add a time period less than 24 hours.
        int time = FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1),
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0}) + progress;
        playbackManager.seekToTime(progress, time, null);
        timeFragment.setMinute(0);//改变分进度条
    }


    /**
     * 切换到横屏模式
     */
    public final void switchToLandscapeLayout() {
        layoutAnimator.addAnimView(controlsLayoutScr, R.anim.bottom_in, R.anim.bottom_out);
        layoutAnimator.show();
        // adjust video frame size
        wndLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wndLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fullScreen = true;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.START);
        fishEyeView.setLayoutParams(layoutParams);

        titleBar.setVisibility(View.GONE);
        titleBarScr.setVisibility(View.VISIBLE);
        layoutAnimator.addAnimView(titleBarScr, R.anim.top_in, R.anim.top_out);

        updateFishEyeView();
        // Routes a synthetic cancel click through onButtonClick so an open edit menu is closed
        // when entering landscape.
        onButtonClick((ButtonCheck) findViewById(R.id.edit_cancle), false);

    }

    /**
     * Pauses playback while the calendar is open, after first recording in playingNow whether it
     * was playing; the chosen day comes back through onDateSelected.
     */
    public void showCalendarDialog() {
        CalendarDialog calendarDialog = new CalendarDialog(this, calendar, getDeviceId2(),
                "h264", 1, 0);
        calendarDialog.selectChannel(channelId);
        calendarDialog.setDateSelectListener(this);//监听选择了日历的哪天
        calendarDialog.show();
        playingNow = playbackManager.getMediaStatus() == 0;
        playbackManager.pauseVideo();
    }

    /**
     * Pauses playback on every call, whether the bottom edit menu is being shown or hidden.
     */
    public void setEditMode(boolean visible) {
        setViewVisibility(R.id.playback_bottom_menu, visible ? View.VISIBLE : View.GONE);
        playbackManager.pauseVideo();
    }

    /**
     * Mirrors the player state on both button sets: when playing, the pause buttons show value 1
     * and the fish-eye mode follows the stream, and sound buttons are refreshed except for methods
     * 9 and 10; otherwise the montage rings stop, and any status other than paused also resets
     * speed to normal and hides the speed label.
     */
    @Override
    public void onStateChanged(String text, int visible, int icon, int method) {
        // 0: playing
        if (playbackManager.getMediaStatus() == 0) {
            stopBtn.setBtnValue(1);
            stopScrBtn.setBtnValue(1);
            if (playbackManager.isFishEye360()) fishEyeView.switchTo360();
            else if (playbackManager.isFishEye180()) fishEyeView.switchTo180();
            if (method != 9 && method != 10) {
                voiceScrBtn.setBtnValue(playbackManager.isSoundEnabled() ? 1 : 0);
                voiceBtn.setBtnValue(playbackManager.isSoundEnabled() ? 1 : 0);
            }
        } else {
            stopBtn.setBtnValue(0);
            stopScrBtn.setBtnValue(0);
            montageRing.stopCutMontage();//Cloud montage loading
            montageScrRing.stopCutMontage();
            // 1: paused
            if (playbackManager.getMediaStatus() != 1) {
                playbackManager.setPlaySpeed(0);
                speedTv.setVisibility(View.GONE);
            }
        }
    }

    public final void showGuideDialog() {
        new GuideDialog(this, getControlsBounds()).show();
    }

    /**
     * Stops playback and switches the player to the new channel before moving calendar, so the
     * search that follows uses both the new day and the new channel.
     */
    @Override
    public boolean onDateSelected(int type, Date date, String devId1, int channelId) {
        this.channelId = channelId;
        fileFragment.setFileType(channelId);
        playbackManager.stopPlayback();
        playbackManager.setChannel(channelId);//Click This Date to send this channel number
        // Date.getYear counts from 1900 and getMonth is zero-based, matching Calendar's own month
        // numbering.
        calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate());
        //Full strength search and alarm type search with file type
        if (alarmRecordCb.isChecked() && regularRecordCb.isChecked()) {
            searchWithFlags(0, 67108863);
        } else if (alarmRecordCb.isChecked()) {
            searchWithFlags(0, new int[]{0, 12, 8, 18});
        } else if (regularRecordCb.isChecked()) {
            searchWithFlags(0, new int[]{17, 7});
        }
        // dateChanged makes isPlayFromStart report true for the new day, and clearing hasTimeExtra
        // stops onSearchResult from seeking to the time that came with the Intent.
        dateChanged = true;
        hasTimeExtra = false;
        SDBDeviceInfo info = DeviceManager.getInstance().findDevice(devId1);
        if (info != null && VideoUtil.isTargetVersion(info.st_7_nType)) {
            titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (this.channelId + 1));
            titleBarScr.setTip(FunSDK.TS("TR_CHANNEL") + (this.channelId + 1));
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(View view, MotionEvent e1, MotionEvent e2, float vX, float vY) {
        return false;
    }

    /**
     * 显示云录像播放通知
     *
     * @param isVideo  表示云录像，否则表示云控图片
     * @param filePath 云录像视频文件的路径
     * @param message  提示消息的键
     */
    public final void showNoticeMessage(boolean isVideo, String filePath, String message) {
        if (filePath != null) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, isVideo ? View.VISIBLE : View.GONE);
            BitmapUtils.loadImage(this, noticeImageIv, filePath);
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        noticeMessageTv.setText(FunSDK.TS(message));
        noticeLayout.setVisibility(noticeLayout.getVisibility() == View.VISIBLE ? View.VISIBLE : View.VISIBLE);
        handler.removeCallbacks(hideNoticeRunnable);
        handler.postDelayed(hideNoticeRunnable, 5000);
    }


    @Override
    public boolean onDown(View view, MotionEvent event) {
        return false;
    }


    @Override
    public boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float dX, float dY) {
        return false;
    }

    @Override
    public void onLongPress(View view, MotionEvent event) {
    }

    @Override
    public boolean isSpeedChanged() {
        // A speed of 0 is normal playback; onSpeedChanged keeps fast levels positive and slow
        // levels negative.
        return playbackManager.getSpeed() != 0;
    }


    @Override
    public boolean onDoubleTap(View view, MotionEvent e) {
        return false;
    }

    @Override
    public void onDeleteFinished(boolean isChanged) {
        if (isChanged) {
            dateChanged = true;
            searchToday(0);
        }
    }


    @Override
    public void onMuteChanged(boolean isSelected) {
    }

    @Override
    public void onStatusChange(int status) {
        // Dispatches on view id; the notice tap first requests storage write permission, then
        // saves the snapshot for type 1 or shares the montage for type 2, and nothing happens if
        // the permission result is null or not granted.
        switch (status) {
            case R.id.ll_show_notice_message: {
                requestPermissionsWithCallback(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
                    @Override
                    public void onResult(PermissionResult result) {
                        if (result != null && result.granted) {
                            if (getSaveType(CloudPlayBackActivity.this) == 1) {
                                //Click on the notice above the cloud playback interface to keep the picture
                                ShareHelper.with(CloudPlayBackActivity.this)
                                        .saveImage(getSnapshotPath(CloudPlayBackActivity.this));
                            }
                            if (getSaveType(CloudPlayBackActivity.this) == 2) {
                                ShareHelper.with(CloudPlayBackActivity.this)
                                        .shareImage(getSnapshotPath(CloudPlayBackActivity.this));
                            }
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            break;
            case R.id.playback_montage:
            case R.id.playback_montage_scr:
                handleMontage();
                break;
            case R.id.remoteplay_interval_iv:
                // Each tap alternates the time-axis scale between 10 and 60 minutes and swaps the
                // icon to match.
                if (!intervalToggled) {
                    intervalToggled = true;
                    intervalIv.setBackgroundResource(R.drawable.remoteplay_min);
                    timeFragment.onDayChanged(10);//10分钟
                } else {
                    intervalIv.setBackgroundResource(R.drawable.remoteplay_hrs);
                    timeFragment.onDayChanged(60);//60分钟
                    intervalToggled = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true at most once after autoStart is set, so only the first auto-play check starts
     * playback; later checks return false.
     */
    @Override
    public boolean canAutoPlay() {
        if (autoStart) {
            autoStart = false;
            return true;
        }
        return false;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_remoteplayback);
        screenWidth = ScreenUtils.getScreenWidth(this);
        calendar = Calendar.getInstance();
        initViews();
        initFromIntent();
        initPlayback();
        initFishEyeView();
        setClickListeners();
        searchToday(0);
    }

    @Override
    public void onSeekThumbDefault() {
        // Any failure while loading or applying the thumb drawable is only printed, leaving the
        // seek bar as it was.
        try {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            this.progressSeekBar.setThumb(drawable);
            this.progressSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0,
                    (int) getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSpeedChanged(int changeValue) {
        // Fast steps 1 to 2 and any other value restarts at 1; slow steps -1 to -2 and any other
        // value restarts at -1; 0 restores normal. From speed 1, accelerate gives 2 with the label
        // value 2 * 2 = 4, and accelerating again wraps to 1 with label value 2.
        int curSpeed = playbackManager.getSpeed();
        if (changeValue == 0) {//Restore the current speed back
            speedTv.setVisibility(View.GONE);
            curSpeed = 0;
        }else if (changeValue == 2) {//Slow and slow
            curSpeed = curSpeed < 0 && curSpeed > -2 ? curSpeed - 1 : -1;
            speedTv.setVisibility(View.VISIBLE);
            speedTv.setText(FunSDK.TS("speed_slow_play") + (curSpeed * 2) + "x");
        } else if (changeValue == 1) {//Accelerate
            curSpeed = curSpeed > 0 && curSpeed < 2 ? curSpeed + 1 : 1;
            speedTv.setVisibility(View.VISIBLE);
            speedTv.setText(FunSDK.TS("speed_fast_play") + (curSpeed * 2) + "x");
        }
        playbackManager.setPlaySpeed(curSpeed);
    }

    @Override
    public void onSeekThumbPoint() {
        try {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.point);
            this.progressSeekBar.setThumb(drawable);
            this.progressSeekBar.setPadding(0, 0, 0, 0);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public boolean onSingleTapConfirmed(View view, MotionEvent event) {
        // A confirmed single tap toggles the control overlay; returning false leaves the event to
        // the window.
        if (layoutAnimator.isShowing()) {
            layoutAnimator.hide();
        } else {
            layoutAnimator.show();
        }
        fishEyeView.onWndTouched();
        return false;
    }

    @Override
    public void onSearchError(Message msg, MsgContent ex) {
        // The searching message is dismissed before the error is shown from the message code,
        // argument and content string.
        getLocationHelper().dismissQuietly();//停止搜索
        ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, false);
    }

    /**
     * A null result means no recordings for the day: fish-eye and playback are reset, both
     * fragments show an empty state and a toast is raised. Otherwise result is the time-axis
     * record grid, the file list is built from the player's media files, the guide may appear, and
     * an Intent time is converted to a second-of-day offset and sought.
     */
    @Override
    public void onSearchResult(Object result, boolean isFromCloud) {
        timeFragment.resetAndRefresh();//Update the time axis
        fileFragment.clearRecords();//Stop the picture from spinning
        if (result == null) {
            fishEyeView.hideFishEyeSwitch();
            fishEyeView.resetFishEyeMode();
            playbackManager.stopAndMute();
            timeFragment.setViewVisible(true);//Enable date selection
            PlayBackByTimeFragment timeFragment1 = timeFragment;
            // The time axis is redrawn with the record data it already holds, for the current
            // calendar day.
            timeFragment1.setDateAndRecords(calendar, timeFragment1.getTimeStateValue().getRecordData());
            timeFragment.resetPosition();
            fileFragment.clearRecords();
            fileFragment.setViewVisible(true);
            fileFragment.showNoRecord();
            ToastUtil.showToast(this, FunSDK.TS("Video_Not_Found"), true);
            getLocationHelper().dismissQuietly();
        } else {
            timeFragment.setDateAndRecords(calendar, (char[][]) result);
            timeFragment.setViewVisible(true);//Enable date selection
            CloudMediaFilesBean bean = playbackManager.getMediaFiles();
            // The list comes from the player's stored media files, not from result, and
            // isFromCloud is passed on to the fragment.
            fileFragment.setFileList(bean.cloudMediaInfoToH264FileData(), isFromCloud);//此处传入搜索结果集合
            fileFragment.setViewVisible(true);
            if (SharedPrefs.getInstance(this).isShowGuide()) {
                showGuideDialog();
            }
            fishEyeView.setFishShow(devId);
            getLocationHelper().dismissQuietly();
            if (hasTimeExtra) {
                int progress = (int) TimeUtils.toSecondOfDay(calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                seekToProgress(progress);
            }
        }
    }


    /**
     * Runs only after seekToProgress has enabled sync and when the new time has at least hour,
     * minute and second parts; both fragments scroll to it, then the seek bar shows the position
     * inside the current file.
     */
    @Override
    public void onRecordTime(String[] oldParams, String[] newParams) {
        if (timeFragment.isCanSync() && newParams.length >= 3) {
            timeFragment.scrollToTimeString(newParams);//Play time axis
            fileFragment.selectFileByTime(newParams);// Play picture time axis
            H264_DVR_FILE_DATA file = fileFragment.getCurrentFileData();
            if (file != null) {
                // Only the first two characters of the seconds part are parsed, so any suffix
                // after them is ignored.
                currentProgressTime = (int) TimeUtils.parseSecondOfDay(newParams[0], newParams[1], newParams[2].substring(0, 2));
                long dValue = file.getLongStartTime();
                long nValue = file.getLongEndTime24Hours();
                // The end > start check avoids dividing by zero; e.g. a file from 3600 to 7200
                // with the current time 4500 gives (4500 - 3600) * 100 / 3600 = 25 percent.
                if (nValue > dValue) {
                    int percent = (int) ((currentProgressTime - dValue) * 100 / (nValue - dValue));
                    progressSeekBar.setProgress(percent);
                }
            }
        }
    }

    /**
     * A new search only runs when the other box is still checked; onTouch stops the only checked
     * box from being cleared, so at least one type stays selected.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.record_regular) {
            if (isChecked && alarmRecordCb.isChecked()) {
                playbackManager.stopPlayback();
                searchWithFlags(0, new int[]{67108863});
            } else if (!isChecked && alarmRecordCb.isChecked()) {
                playbackManager.stopPlayback();
                searchWithFlags(0, new int[]{0, 12, 8, 18});
            }
        } else if (buttonView.getId() == R.id.record_alarm) {
            if (isChecked && regularRecordCb.isChecked()) {
                playbackManager.stopPlayback();
                searchWithFlags(0, new int[]{67108863});
            } else if (!isChecked && regularRecordCb.isChecked()) {
                playbackManager.stopPlayback();
                searchWithFlags(0, new int[]{17, 7});
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // The layout is swapped before passing the change to the superclass.
        int orientation = config.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            switchToLandscapeLayout();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            switchToPortraitLayout();
        }
        super.onConfigurationChanged(config);
    }


    @Override
    public void onDestroy() {
        // Playback is stopped and unregistered, and every pending handler callback is removed so
        // neither a notice hide nor a delayed restart runs after destruction.
        currentProgressTime = 0;
        playbackManager.stopAndMute();
        playbackManager.unregisterUser();
        handler.removeCallbacksAndMessages(null);
        if (playerHelper != null) {
            playerHelper.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing rather than stopping lets onResume continue with resumePlayback.
        playbackManager.pauseVideo();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Reloads the frame and fish-eye state, then resumes a paused stream, or, when playback
        // was stopped such as by onStop, seeks back to the last reported time if there is one.
        playbackManager.loadFrame(devId);
        fishEyeView.setFishShow(devId);
        layoutAnimator.show();
        // 1: paused
        if (playbackManager.getMediaStatus() == 1) {
            resumePlayback();
        } else if (currentProgressTime > 0) {
            seekToProgress(currentProgressTime);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // Stopping here puts the player in a non-paused state, which is why onResume seeks to
        // currentProgressTime instead of resuming.
        playbackManager.stopPlayback();
        super.onStop();
    }

    /**
     * Stores the latest value for onStopTrackingTouch; while the user drags, the bubble shows the
     * time inside the current file as start + progress percent of its span, e.g. a 3600 to 7200
     * file at 50 shows 5400.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        progressValue = progress;//进度
        if (fromUser) {
            H264_DVR_FILE_DATA file = fileFragment.getCurrentFileData();//当前播放图片
            if (file != null) {
                int calcProgress = (int) (progress
                        * (file.getLongEndTime24Hours() - file.getLongStartTime())) / 100;
                ((BubbleSeekBar) seekBar).setBubbleText(TimeUtils
                        .formatTime(calcProgress + (int) file.getLongStartTime()));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The controls are kept visible and auto-hide is paused for the whole drag, then restored
        // in onStopTrackingTouch.
        if (seekBar.getId() == R.id.playback_progress_sb) {
            ((BubbleSeekBar) seekBar).showBubble(0);
            layoutAnimator.setAutoHide(false);
            layoutAnimator.show();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.playback_progress_sb) {
            // Uses the same mapping as the bubble: a file from 3600 to 7200 with progressValue 25
            // seeks to 3600 + 3600 * 25 / 100 = 4500; nothing is sought if no file is selected.
            H264_DVR_FILE_DATA file = fileFragment.getCurrentFileData();
            if (file != null) {
                seekToProgress((int) (file.getLongStartTime()
                        + (file.getLongEndTime24Hours() - file.getLongStartTime()) * progressValue / 100));
            }
            layoutAnimator.setAutoHide(true);
            layoutAnimator.show();
            ((BubbleSeekBar) seekBar).hideBubble();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On press, a checkbox that is the only checked type shows a tip and consumes the touch,
        // so it never becomes unchecked and the search always has a type.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.record_regular://全程
                    if (!(regularRecordCb.isChecked() & alarmRecordCb.isChecked()) && regularRecordCb.isChecked()) {
                        Toast.makeText(CloudPlayBackActivity.this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    break;
                case R.id.record_alarm://警报
                    if (!(regularRecordCb.isChecked() & alarmRecordCb.isChecked()) && alarmRecordCb.isChecked()) {
                        Toast.makeText(CloudPlayBackActivity.this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Limits automatic restarts: the first end stores the time and restarts; another end within 60
     * seconds is ignored; a later end clears the stored time and restarts. E.g. ends at 0 s, 30 s
     * and 90 s give restart, skip, restart, and the next end after that stores a fresh time.
     */
    @Override
    public void onPlayEnd() {
        if (lastCompletedTime == -1) {
            lastCompletedTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastCompletedTime < 60000) {
            // 视频播放结束后1分钟内不重播
            return;
        } else {
            lastCompletedTime = -1;
        }
        Toast.makeText(this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();
        fishEyeView.resetFishEyeMode();
        fishEyeView.hideFishEyeSwitch();
        playbackManager.stopAndMute();
        // One second after the player stops, playback restarts at offset 0, the midnight start of
        // the selected day.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekToTime(CloudPlayBackActivity.this, 0);
            }
        }, 1000);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * Sound only changes while the player reports status 0 (playing); the return value tells
     * onButtonClick whether to mirror the new state onto the other voice button.
     */
    public final boolean tryToggleVoice() {
        // 0: playing
        if (playbackManager.getMediaStatus() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (playbackManager.isSoundEnabled()) {
                playbackManager.closeSound();
            } else {
                playbackManager.openSound();
            }
            return true;
        }
    }

    public final void updateFishEyeView() {
        if (fullScreen) {
            // Fullscreen passes the whole screen size; portrait keeps the current zoom and scales
            // into the 4:3 window.
            playbackManager.setPanTilt(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
        } else {
            VideoPlayerBase player = playbackManager;
            float ratio = player.getZoomValue();
            int width = this.screenWidth;
            // The portrait window is screenWidth wide and screenWidth / aspectRatio high, the same size
            // set in switchToPortraitLayout.
            player.setVideoScale(ratio, 1, width, (int) (width / aspectRatio));
        }
    }

    /**
     * Only requests the opposite orientation; the layout changes when onConfigurationChanged
     * receives the new configuration.
     */
    public final void switchOrientation() {
        if (fullScreen) {
            playerHelper.setOrientationPortrait(this, true);
        } else {
            playerHelper.setOrientationLandscape(this, true);
        }
    }

    /**
     * 初始化鱼眼模式切换控件
     */
    public final void initFishEyeView() {
        // The switch wraps the player, so initPlayback has to run first; it is overlaid
        // bottom-left on the video window, the same placement switchToPortraitLayout restores.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        fishEyeView = new SwitchFishEyeView(getApplication(), playbackManager);
        fishEyeView.setLayoutParams(layoutParams);
        layoutWnd.addView(fishEyeView);
    }

    /**
     * Returns the controls bar as {x, y, height}, which the guide dialog receives as its anchor.
     */
    public final float[] getControlsBounds() {
        float[] out = new float[3];
        out[0] = controlsLayout.getX();
        out[1] = controlsLayout.getY();
        out[2] = controlsLayout.getHeight();
        return out;
    }

    @Override
    public void onSnapshot(int result, String fileFullName, int channel) {
        // Dismisses the loading dialog shown by the snapshot button; the path is stored even on
        // failure, but the notice and type 1 are set only for a non-empty name with a non-negative
        // result.
        LoadingDialog.getInstance(this).dismissQuietly();
        this.snapshotPath = fileFullName;
        //截屏显示通知栏
        if (StringUtils.isNotEmpty(fileFullName) && result >= 0) {
            showNoticeMessage(false, this.snapshotPath, "snapshot_notice");
            snapshotType = 1;//缩略图
        }
    }

    @Override
    public boolean isPlayFromStart() {
        return dateChanged;
    }

    @Override
    public void onProgress(MsgContent content) {
        // Progress from the player means playback is running, so the pause buttons are set to 1
        // and the fish-eye mode and scale are refreshed.
        stopBtn.setBtnValue(1);
        stopScrBtn.setBtnValue(1);
        if (playbackManager.isFishEye360()) fishEyeView.switchTo360();
        else if (playbackManager.isFishEye180()) fishEyeView.switchTo180();
        updateFishEyeView();
    }

    /**
     * Returns true for the select button and for a voice toggle that succeeded, false in all other
     * cases.
     */
    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean value) {
        switch (buttonCheck.getId()) {
            case R.id.edit_download:
                //下载选中的文件
                fileFragment.collectSelectedFiles();
                startActivity(new Intent(this, DownloadTaskActivity.class));
                break;
            case R.id.edit_cancle://取消
                // Cancel only acts while the bottom edit menu is visible: it closes the menu
                // (which also pauses), restores the file list view, turns off gallery selection
                // and resets the select button.
                if (getViewVisibility(R.id.playback_bottom_menu) == View.VISIBLE) {
                    setEditMode(false);
                    fileFragment.applyViewMode(View.VISIBLE);
                    fileFragment.setGalleryEnabled(false);
                    ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                }
                break;
            case R.id.edit_share:
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
                break;
            case R.id.edit_select://全选
                // Gallery selection is turned on when the select button's value is 0 and off
                // otherwise.
                fileFragment.setGalleryEnabled(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
                return true;
            case R.id.playback_voice:
                // Each voice button, when the toggle succeeds, copies the new sound state onto its
                // twin in the other layout.
                if (tryToggleVoice()) {
                    voiceScrBtn.setBtnValue(playbackManager.isSoundEnabled() ? 1 : 0);
                    return true;
                }
                return false;
            case R.id.playback_voice_scr:
                if (tryToggleVoice()) {
                    voiceBtn.setBtnValue(playbackManager.isSoundEnabled() ? 1 : 0);
                    return true;
                }
                return false;
            case R.id.playback_scr:
            case R.id.playback_scr_scr:
                switchOrientation();
                break;
            case R.id.playback_stop:
            case R.id.playback_stop_scr:
                playbackManager.togglePause();
                break;
            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr:
                // The loading dialog appears only when a save path is returned and is closed in
                // onSnapshot.
                String savePath = playbackManager.snapshot(MyApplication.cacheDir);
                if (savePath != null) LoadingDialog.getInstance(this).show();
                break;
            case R.id.edit_delete:
                //删除选中的文件
                fileFragment.deleteSelectedFiles();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Both title bars share the same back behaviour: leave fullscreen by rotating to portrait
     * first, and only finish the activity from portrait.
     */
    public final void setClickListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                if (isFullScreen(CloudPlayBackActivity.this)) {
                    toggleOrientation(CloudPlayBackActivity.this);
                } else {
                    finish();
                }
            }
        });
        titleBarScr.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                if (isFullScreen(CloudPlayBackActivity.this)) {
                    toggleOrientation(CloudPlayBackActivity.this);
                } else {
                    finish();
                }
            }
        });
        titleBar.setRightIvClick(rightIvClickListener);
        titleBarScr.setRightIvClick(rightIvClickListener);
        // Of the time-axis callbacks, only the end of a scroll acts, asking the file list to show
        // its thumbnail.
        timeFragment.setListener(new PlayBackByTimeFragment.PlayBackTimeListener() {

            @Override
            public void onDragStarted() {
            }

            @Override
            public void onScrollEnded() {
                getFileFragment(CloudPlayBackActivity.this).showThumbnail();
            }

            @Override
            public void onTimeChanged(int millis) {

            }
        });
        progressSeekBar.setOnSeekBarChangeListener(this);
        scrScrBtn.setOnButtonClick(this);
        montageScrRing.setOnClickListener(this);
        stopScrBtn.setOnButtonClick(this);
        takePhotoScrBtn.setOnButtonClick(this);
        voiceScrBtn.setOnButtonClick(this);
        scrBtn.setOnButtonClick(this);
        montageRing.setOnClickListener(this);
        stopBtn.setOnButtonClick(this);
        takePhotoBtn.setOnButtonClick(this);
        noticeLayout.setOnClickListener(this);
        voiceBtn.setOnButtonClick(this);
        fileFragment.setPlaybackController(this);
        fileFragment.setThumbnailCallback(this);
        fileFragment.setFileCallback(this);
        timeFragment.setCallback(this);
        // Each checkbox gets the touch guard in onTouch as well as the change handler, so a
        // blocked press never reaches onCheckedChanged.
        alarmRecordCb.setOnTouchListener(this);
        alarmRecordCb.setOnCheckedChangeListener(this);
        regularRecordCb.setOnTouchListener(this);
        regularRecordCb.setOnCheckedChangeListener(this);
        smartPlayCb.setOnClickListener(this);
        intervalIv.setOnClickListener(this);
        layoutAnimator.setListener(this);
        ((ButtonCheck) findViewById(R.id.edit_download)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_cancle)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_share)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_select)).setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.edit_delete)).setOnButtonClick(this);
    }

    public final void initPlayback() {
        // Needs devId and channelId from initFromIntent and wndViews from initViews; the media
        // files bean is created from calendar, and this activity is registered for every player
        // callback before the channel is set.
        playbackManager = new CloudPlaybackPage(this, 1,
                wndViews, new CloudMediaFilesBean(calendar), devId);
        playbackManager.setFileListener(this);
        playbackManager.setTimeCallback(this);
        playbackManager.setDeviceController(this);
        playbackManager.setWifiListener(this);
        playbackManager.setOnViewSimpleGestureListener(this);
        playbackManager.setListener(this);
        playbackManager.setDetailListener(this);
        playbackManager.setChannel(channelId);
    }

    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionResult(boolean b, PermissionResult permissionResult) {

    }
}
