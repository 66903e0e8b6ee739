/*
 * Drives remote playback of one device's recorded video, in a portrait layout and in a full-screen
 * overlay. afterCreate finds views, reads the intent extras into devId and startDateTime, builds a
 * DeviceRecordPlayer and gives a device keep-alive helper searchCallback. When that callback
 * reports success, restartPlayback either seeks to lastPlayTime or searches the start day's
 * records, filtered by the regular and alarm checkboxes. Search results fill a time-axis fragment
 * and two file-list fragments, and the player's time callbacks keep the timeline, file selection
 * and both seek bars in step. Seek-bar drags and list clicks go back through seekPlayback as
 * seconds after the selected day's midnight, while the control buttons call the player and mirror
 * its state across the duplicated control sets.
 */
package com.sydevia.activity.playback;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import app.core.util.TimeUtils;
import app.core.AppContext;
import app.ui.dialog.LoadingDialog;
import app.devset.alarmtype.CalendarDialog;
import app.devset.alarmtype.DialogHelper;
import app.main.guide.GuideDialog;
import core.app.listener.ItemClickListener;
import app.main.listener.ItemSelectListener;
import app.main.listener.PermissionCallback;
import app.main.listener.PlayListener;
import app.main.listener.PlayStateListener;
import app.main.listener.PlaybackTimeListener;
import app.main.listener.ProgressListener;
import app.fisheye.playback.DeviceRecordPlayer;
import app.fisheye.playback.FileSearchBase;
import core.app.record.FileDataHelper;
import app.util.BitmapUtils;
import app.util.ShareHelper;
import app.util.ToastUtil;
import app.cloud.flow.LayoutAnimator;
import app.cloud.flow.OrientationHelper;
import app.permission.request.PermissionResult;
import app.preload.DeviceStatusUtils;
import app.devicetype.DeviceTypeUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.MyApplication;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xm.device.idr.entity.CallBack;
import com.xmtech.anysee.pro.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * 远程回放
 */
public class PlayBackPortraitActivity extends PermissionActivity implements FileSearchBase.FileSearchListener,
        ItemClickListener, ItemSelectListener,
        ButtonCheck.OnButtonClickListener, CompoundButton.OnCheckedChangeListener, PlaybackTimeListener, VideoWndCtrl.GestureListener,
        CalendarDialog.DateSelectListener, PlayStateListener, SquareProgressBar.ProgressCallback, PlayListener, ProgressListener,
        LayoutAnimator.Callback {

    public XTitleBar titleBar;
    public FrameLayout wndLayout;
    /**
     * Held so that the full-screen toggles can rewrite width and height on the same params object;
     * the portrait height is screenWidth / wndRatio.
     */
    public ViewGroup.LayoutParams wndLayoutParams;
    public RelativeLayout wndViewsLayout;        // 供初始化播放器应用

    public LinearLayout playbackControlsLayout, scrControlsLayout, noticeLayout; // 控制按钮
    public ButtonCheck playbackVoiceBtn, playbackTakePhotoBtn, playbackStopBtn, playbackScrBtn;
    /**
     * The alarm set lives in alarmCtrlBar, which shows only in full screen. onStateChanged,
     * onProgress and onPlayEnd keep its values in step with the portrait and _scr buttons.
     */
    public ButtonCheck playbackVoiceScrBtn, alarmPlayBtn, alarmDownloadBtn, alarmVoiceBtn, alarmFullWndBtn, playbackTakePhotoScrBtn,
            playbackStopScrBtn, playbackScrScrBtn;
    public RingProgressView playbackMontageView, playbackMontageScrView;
    public ImageView intervalIv, noticeImage;
    public RelativeLayout fileFragmentLayout, alarmCtrlBar;

    /**
     * Shows and hides the control views registered with it; enterFullScreen registers the overlay
     * views with autoHide off, and exitFullScreen unregisters them again.
     */
    public LayoutAnimator controlsAnimator;

    public FragmentManager fragmentManager;
    public PlayBackByTimeFragment timeFragment;
    /**
     * Two instances of the same fragment class: fileFragment sits in the portrait layout and
     * alarmFileFragment in the full-screen overlay, so most list updates are sent to both.
     */
    public PlayBackByFileFragment fileFragment, alarmFileFragment;

    public DeviceRecordPlayer player;

    public TextView noticeMessage, playSpeedTv, alarmProgressTime, alarmTotalTime;
    public ImageView recordTypeIv;
    public CheckBox recordRegularCheck, recordAlarmCheck, smartPlayCheck;

    public int channelId;
    /**
     * The selected day used by the searches and by seekPlayback; restartPlayback also sets its
     * time fields from startDateTime.
     */
    public Calendar calendar;
    /**
     * When true the timeline scale passed to timeFragment.onDayChanged is 10, otherwise 60;
     * exitFullScreen applies the same value again.
     */
    public boolean fastIntervalOn;// 是否快速使用时间轴缩放

    public DeviceStatusUtils deviceHelper;  // 保活设备

    public boolean isFullScreen = false;
    /**
     * -1 means no end of playback is being tracked; otherwise it holds the millisecond time of the
     * last end that restarted playback.
     */
    public long lastCompleteTime = -1;

    /**
     * selectedMonth is zero-based, as Calendar returns it, and gets +1 only when it is handed to
     * the player.
     */
    public int selectedYear,selectedMonth, selectedDay; // 记录点击的日期

    /**
     * Tells the notice-click handler whether snapshotPath is shared as a picture (1) or a video
     * (2); 0 shares nothing.
     */
    public int captureType = 0;  // 1：截图 2：录像
    public Handler handler = new Handler();
    /**
     * Posted by showSnapshotNotice to hide the notice 5000 ms after it appears; onDestroy clears
     * it through removeCallbacksAndMessages.
     */
    private final Runnable hideNoticeRunnable = () -> noticeLayout.setVisibility(View.GONE);

    /**
     * onItemClick compares fromActivity with AlarmPicViewActivity's simple name and sets it to
     * null after the first click, so the start-time jump happens only once.
     */
    public String fromActivity = "", devId;

    /**
     * When true, onDestroy puts the device to sleep and refreshes its type.
     */
    public boolean finishOnSleepDev = false;
    public OrientationHelper sleepDevHelper;

    /**
     * Six values: year, zero-based month, day, hour, minute, second. They come from the intent, or
     * default to the current time.
     */
    public int[] startDateTime;
    public SeekBar progressSeekBar;
    public BubbleSeekBar alarmSeekBar;
    /**
     * A value above 0 makes restartPlayback seek here instead of starting a new search; onDestroy
     * resets it to 0.
     */
    public int lastPlayTime = 0;    // 同步时间轴时记录的播放位置
    /**
     * The portrait window height is width / ratio, so a 1080 px wide screen gives 1080 / (4/3) =
     * 810 px.
     */
    public float wndRatio = 4f / 3f; // 控件比例：4/3
    public int screenWidth;
    public SwitchFishEyeView fishEyeView;// 鱼眼控件
    /**
     * Holds the last snapshot or recording path, because both capture paths and the share click
     * reuse this one field.
     */
    public String snapshotPath;
    /**
     * Set from the play status when the date dialog opens, and read by no method in this class.
     */
    public boolean wasPlayingBeforeShare = false;


    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // Order matters: findViews must run before readIntentExtras, which calls into the
        // fragments; readIntentExtras sets devId before initPlayer uses it; and addFishEyeView
        // needs the player that initPlayer creates.
        setContentView(R.layout.activity_remote_playback_portrait);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        calendar = Calendar.getInstance();
        findViews();
        readIntentExtras();
        initPlayer();
        addFishEyeView();
        bindListeners();
        // The helper is built last and handed searchCallback; its success result is what starts
        // the first search through restartPlayback.
        deviceHelper = new DeviceStatusUtils(this, getIntent().getIntExtra("devType", 0), devId);
        deviceHelper.setCallback(searchCallback);
    }

    @Override
    public boolean canExit() {
        return true;
    }

    /**
     * init controls
     */
    public void findViews() {
        controlsAnimator = new LayoutAnimator();
        fragmentManager = getSupportFragmentManager();
        // Fragments are looked up from the inflated layout, so they exist once setContentView has
        // returned.
        timeFragment = (PlayBackByTimeFragment) fragmentManager.findFragmentById(R.id.record_by_time_fragment);
        fileFragment = (PlayBackByFileFragment) fragmentManager.findFragmentById(R.id.record_by_file_fragment);

        playbackControlsLayout = findViewById(R.id.playback_controls_layout);
        playbackVoiceBtn = findViewById(R.id.playback_voice);
        noticeMessage = findViewById(R.id.tv_show_notice_message);
        noticeMessage.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeLayout = findViewById(R.id.ll_show_notice_message);
        noticeImage = findViewById(R.id.iv_show_notice_message);
        recordRegularCheck = findViewById(R.id.record_regular);
        recordAlarmCheck = findViewById(R.id.record_alarm);
        playbackTakePhotoBtn = findViewById(R.id.playback_takephoto);
        playbackStopBtn = findViewById(R.id.playback_stop);
        playbackMontageView = findViewById(R.id.playback_montage);
        playbackScrBtn = findViewById(R.id.playback_scr);

        playbackVoiceScrBtn = findViewById(R.id.playback_voice_scr);
        playbackTakePhotoScrBtn = findViewById(R.id.playback_takephoto_scr);
        playbackStopScrBtn = findViewById(R.id.playback_stop_scr);
        playbackMontageScrView = findViewById(R.id.playback_montage_scr);
        playbackScrScrBtn = findViewById(R.id.playback_scr_scr);

        scrControlsLayout = findViewById(R.id.playback_controls_layout_scr);

        titleBar = findViewById(R.id.playback_title);
        intervalIv = findViewById(R.id.remoteplay_interval_iv);

        wndLayout = findViewById(R.id.layout_wnd);
        wndLayoutParams = wndLayout.getLayoutParams();
        // Sizes the video window to the 4:3 ratio before the first layout; exitFullScreen restores
        // this same height.
        wndLayoutParams.height = (int) (screenWidth / wndRatio);
        wndViewsLayout = findViewById(R.id.mywndviews);

        smartPlayCheck = (CheckBox) findViewById(R.id.smart_play_switch);

        // The share button is hidden here, and its click handler only shows a not-supported toast.
        View shareView = findViewById(R.id.edit_share);  // 隐藏分享
        shareView.setVisibility(View.GONE);

        progressSeekBar = (SeekBar) findViewById(R.id.playback_progress_sb);
        playSpeedTv = (TextView) findViewById(R.id.change_play_speed_tv);
        recordTypeIv = (ImageView) findViewById(R.id.iv_record_type);
        recordTypeIv.setImageResource(R.drawable.sd_card);

        // 报警私有云回放、图片控制栏
        alarmPlayBtn = findViewById(R.id.btn_alarm_pic_video_play);       // 播放/暂停
        alarmCtrlBar = findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        alarmVoiceBtn = findViewById(R.id.btn_alarm_pic_video_voice);     // 声音
        alarmDownloadBtn = findViewById(R.id.btn_alarm_pic_video_download);
        alarmProgressTime = findViewById(R.id.tv_alarm_pic_video_progress_time);
        alarmTotalTime = findViewById(R.id.tv_alarm_pic_video_total_time);
        alarmSeekBar = findViewById(R.id.sb_alarm_pic_video);
        alarmFullWndBtn = findViewById(R.id.btn_alarm_pic_video_full_wnd);
        // The second file-list fragment lives inside fileFragmentLayout, which is visible only in
        // full screen.
        alarmFileFragment = (PlayBackByFileFragment) fragmentManager.findFragmentById(R.id.record_by_file_fragment_include);
        fileFragmentLayout = findViewById(R.id.rl_record_by_file_fragment_include);
    }


    /**
     * bind controls listeners
     */
    public void bindListeners() {

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // In full screen, back first returns to the portrait layout; only a second press
                // closes the activity.
                if (isFullScreen) {
                    toggleFullScreen();
                } else {
                    finish();
                }
            }
        });

        titleBar.setRightIvClick(rightIvClickListener);

        // Scrolling the timeline pushes the new time into both file lists, and their thumbnails
        // are refreshed only once scrolling ends.
        timeFragment.setListener(new PlayBackByTimeFragment.PlayBackTimeListener() {

            @Override
            public void onTimeChanged(int seconds) {
                fileFragment.updateTime(seconds);
                alarmFileFragment.updateTime(seconds);
            }

            @Override
            public void onScrollEnded() {
                fileFragment.showThumbnail();
                alarmFileFragment.showThumbnail();
            }

            @Override
            public void onDragStarted() {
            }
        });


        progressSeekBar.setOnSeekBarChangeListener(this);
        alarmSeekBar.setOnSeekBarChangeListener(this);

        // The touch listener is added next to the checked listener because onTouch consumes
        // ACTION_DOWN, so a touch can't clear the only checked box.
        recordAlarmCheck.setOnTouchListener(this);
        recordAlarmCheck.setOnCheckedChangeListener(this);

        recordRegularCheck.setOnTouchListener(this);
        recordRegularCheck.setOnCheckedChangeListener(this);

        // Both file fragments send item clicks back to onItemClick and get pause or resume control
        // through isPlaying and setPaused.
        fileFragment.setPlaybackController(this);
        fileFragment.setFileCallback(this);

        alarmFileFragment.setPlaybackController(this);
        alarmFileFragment.setFileCallback(this);


        timeFragment.setCallback(this);
        playbackVoiceBtn.setOnButtonClick(this);
        noticeLayout.setOnClickListener(this);
        playbackTakePhotoBtn.setOnButtonClick(this);
        playbackStopBtn.setOnButtonClick(this);
        playbackMontageView.setOnClickListener(this);
        playbackScrBtn.setOnButtonClick(this);
        playbackVoiceScrBtn.setOnButtonClick(this);
        playbackTakePhotoScrBtn.setOnButtonClick(this);
        playbackStopScrBtn.setOnButtonClick(this);
        playbackMontageScrView.setOnClickListener(this);
        playbackScrScrBtn.setOnButtonClick(this);

        smartPlayCheck.setOnClickListener(this);
        intervalIv.setOnClickListener(this);

        controlsAnimator.setListener(this);

        ButtonCheck editDownload = findViewById(R.id.edit_download);
        ButtonCheck editCancel = findViewById(R.id.edit_cancle);
        ButtonCheck editShare = findViewById(R.id.edit_share);
        ButtonCheck editSelect = findViewById(R.id.edit_select);

        editDownload.setOnButtonClick(this);
        editCancel.setOnButtonClick(this);
        editShare.setOnButtonClick(this);
        editSelect.setOnButtonClick(this);

        // 报警私有云初始按钮
        alarmPlayBtn.setOnButtonClick((checkBtn, isChecked) -> handleAlarmPlay(checkBtn, isChecked));

        alarmVoiceBtn.setOnButtonClick((checkBtn, isChecked) -> handleAlarmVoice(checkBtn, isChecked));

        alarmFullWndBtn.setOnButtonClick((checkBtn, isChecked) -> handleAlarmFullWnd(checkBtn, isChecked));

        alarmDownloadBtn.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean fromUser) {
                // Opens or closes the bottom edit menu, which also pauses playback, and flips the
                // overlay list's selection mode.
                toggleBottomMenu();
                alarmFileFragment.updateSelectionMode();
                return true;
            }
        });
    }


    /**
     * The title bar's right icon runs shareRecord, which opens the date-picker dialog.
     */
    public XTitleBar.RightClickListener rightIvClickListener = new XTitleBar.RightClickListener() {

        @Override
        public void onRightClick() {
            shareRecord();
        }
    };


    /**
     * 鱼眼切换控件
     */
    public void addFishEyeView() {
        // Anchors the fish-eye switch at the bottom-left of the window; enterFullScreen moves it
        // to the vertical centre.
        FrameLayout.LayoutParams rptParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView = new SwitchFishEyeView(getApplication(), player);
        fishEyeView.setLayoutParams(rptParam);
        wndLayout.addView(fishEyeView);
    }


    /**
     * 创建录像播放器
     */
    public void initPlayer() {
        // The initial search window is today's date; Calendar months are zero-based, so 1 is added
        // for the device's 1-based month.
        H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
        info.st_2_startTime.st_0_dwYear = calendar.get(Calendar.YEAR);
        info.st_2_startTime.st_1_dwMonth = calendar.get(Calendar.MONTH) + 1;
        info.st_2_startTime.st_2_dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The channel comes from DeviceManager's state, not from channelId.
        info.st_0_nChannelN0 = DeviceManager.getInstance().getState();
        info.st_6_StreamType = 0;

        // The player draws into wndViewsLayout and reports its files, times, state and gestures
        // back to this activity through the listeners set below.
        player = new DeviceRecordPlayer(this, 1, wndViewsLayout, info, devId);
        player.setFileListener(this);
        player.setTimeCallback(this);

        player.setDeviceController(this);
        player.setOnViewSimpleGestureListener(this);
        player.setListener(this);
        player.setDetailListener(this);
        player.setWifiListener(this);
    }


    @Override
    public void onDeleteFinished(boolean isFullScreen) {

    }

    @Override
    public boolean isSpeedChanged() {   // 回放倍速
        // A speed of 0 is normal playback; any other value counts as changed.
        return player.getSpeed() != 0;
    }


    @Override
    public void onSpeedChanged(int speed) {
        // Speed 0 resets to normal. For slow (2), n steps from 0 to -1, then to -2, and a third
        // press wraps back to -1. Fast (1) steps from 0 to 1, then to 2, and wraps back to 1. The
        // label shows n * 2, so fast reads 2x and then 4x.
        int n = player.getSpeed();
        if (speed == 0) {
            n = 0;
            playSpeedTv.setVisibility(View.GONE);
        } else if (speed == 2) {
            n = (n < 0 && n > -2) ? n - 1 : -1;
            playSpeedTv.setVisibility(View.VISIBLE);
            playSpeedTv.setText(FunSDK.TS("speed_slow_play") + n * 2 + "x");
        } else if (speed == 1) {
            n = (n > 0 && n < 2) ? n + 1 : 1;
            playSpeedTv.setVisibility(View.VISIBLE);
            playSpeedTv.setText(FunSDK.TS("speed_fast_play") + n * 2 + "x");
        }
        player.setPlaySpeed(n);
    }


    /**
     * 查询视频数据
     */
    public void searchRecordsOfDay(int day) {
        // Searches all record types for the calendar's day and loads the same day into both file
        // lists.
        getLocationHelper().showMessage(FunSDK.TS("Searching"));
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // The player takes the date as {year, 1-based month, day}.
        int[] s = {selectedYear, selectedMonth + 1, selectedDay};
        player.searchFilesByDate(s);
        // The day argument is passed only to the file fragments; the player search uses the
        // calendar date alone.
        fileFragment.addFileData(devId, channelId, calendar.getTime(), day);
        alarmFileFragment.addFileData(devId, channelId, calendar.getTime(), day);
    }


    /**
     * 根据定时还是报警查询
     */
    public void searchRecordsByType(int day, int... types) {
        getLocationHelper().showMessage(FunSDK.TS("Searching"));
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        int[] s = {selectedYear, selectedMonth + 1, selectedDay};
        // Like searchRecordsOfDay, but the player and both lists are limited to the given
        // record-type values.
        player.searchFilesByDateTypes(s, types);
        fileFragment.addFileDataWithFlags(devId, channelId, calendar.getTime(), day, types);
        alarmFileFragment.addFileDataWithFlags(devId, channelId, calendar.getTime(), day, types);
    }

    private void requestSearch(int type) {
        // Shows the searching message only when setCallback returns true; the search result then
        // comes back through searchCallback.
        if (deviceHelper.setCallback(searchCallback)) {
            getLocationHelper().showMessage(FunSDK.TS("Searching"));
        }
    }


    @Override
    public void onRecordTime(String[] arrTime, String[] times) {
        // Skips updates while the timeline is not syncing, and needs at least three time parts,
        // because times[2] is cut to its first two characters.
        if (!timeFragment.isCanSync() || times.length < 3) {
            return;
        }
        // 同步滚动两个时间轴
        timeFragment.scrollToTimeString(times);
        fileFragment.selectFileByTime(times);
        alarmFileFragment.selectFileByTime(times);
        H264_DVR_FILE_DATA fileData = fileFragment.getCurrentFileData();
        if (null != fileData) { // 时间同步拖动，seekBar的变化
            // The play position, in the same unit as the file's start and end times, that the seek
            // bars and restartPlayback use.
            lastPlayTime = (int) TimeUtils.parseTime(times[0], times[1], times[2].substring(0, 2));

            long longStartTime = fileData.getLongStartTime();
            long   longEndTime = fileData.getLongEndTime24Hours();

            // The file's length, shown as the total time; the elapsed label is the play position
            // minus the file start.
            long duration = longEndTime - longStartTime;
            String totalD = TimeUtils.formatDuration((int) duration);
            alarmTotalTime.setText(totalD);

            String currentTime = TimeUtils.formatDuration((int)(lastPlayTime - longStartTime));
            alarmProgressTime.setText(currentTime);

            if (longEndTime > longStartTime) {
                // Percent through the current file: a file from 3600 to 7200 played at 5400 gives
                // (1800 * 100) / 3600 = 50. The guard above keeps this division off zero-length
                // and reversed spans.
                int progress = (int) (((lastPlayTime - longStartTime) * 100L) / duration);
                progressSeekBar.setProgress(progress);
                alarmSeekBar.setProgress(progress);

            }
        }
    }


    @Override
    public void onItemClick(Class<?> anyClass, int pos) {
        // The first click after opening from the alarm picture screen replaces pos with the start
        // of the file that holds the requested start time.
        if (isFinishing()) return;
        if (AlarmPicViewActivity.class.getSimpleName().equals(fromActivity)) {
            FileDataHelper fileManager = fileFragment.getFileManager();
            // Turns the start hour, minute and second into seconds of the day; for example
            // 14:30:05 gives 14 * 3600 + 30 * 60 + 5 = 52205.
            int index = fileManager.getPositionByTime((startDateTime[3] * 3600 + startDateTime[4] * 60 + startDateTime[5]));
            if (fileFragment.getFileManager().files.size() > index) {
                pos = (int) fileFragment.getFileManager().files.get(index).getLongStartTime();
            }
            fromActivity = null;
        }
        seekPlayback(pos);
        // A portrait-list click resets both seek bars and moves the timeline; any other click,
        // including ones in full screen, only scrolls the portrait list.
        if (anyClass == fileFragment.getClass() && !isFullScreen) {
            progressSeekBar.setProgress(0);
            alarmSeekBar.setProgress(0);
            timeFragment.scrollToTime(pos);
        } else { // alarm fragment item click, sync update the record fragment
            fileFragment.scrollToTime(pos);
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean isChecked) {

        // The return value goes back to ButtonCheck. The voice cases return false when the sound
        // could not be toggled, and most other cases fall through to false.
        switch (button.getId()) {
            case R.id.playback_scr_scr:
            case R.id.playback_scr:
                    toggleFullScreen();
                break;

            case R.id.playback_voice:
                // Toggles the sound and copies the result onto the matching full-screen button, so
                // both voice buttons show the same state.
                if (togglePlayOrResume()) {
                    playbackVoiceScrBtn.setBtnValue(player.isSoundEnabled() ? 1 : 0);
                    return true;
                } else {
                    return false;
                }

            case R.id.playback_voice_scr:
                if (togglePlayOrResume()) {
                    playbackVoiceBtn.setBtnValue(player.isSoundEnabled() ? 1 : 0);
                    return true;
                } else {
                    return false;
                }

            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr:
                // A non-null result means a capture started; the loading dialog stays up until
                // onSnapshot dismisses it.
                if (player.snapshot(MyApplication.cacheDir) != null) {
                    LoadingDialog.getInstance(this).show();
                }
                break;

            case R.id.playback_stop:
            case R.id.playback_stop_scr:
                player.togglePause();
                break;

            case R.id.edit_download:
                // Collects the ticked files from whichever list is on screen, then opens the
                // download screen.
                if (isFullScreen) {
                    alarmFileFragment.collectSelectedFiles();
                } else {
                    fileFragment.collectSelectedFiles();
                }
                startActivity(new Intent(PlayBackPortraitActivity.this, DownloadTaskActivity.class));
                break;
            case R.id.edit_cancle:
                // Leaving edit mode closes the menu, turns selection and the gallery off in both
                // lists, and clears the select button.
                toggleBottomMenu();
                fileFragment.updateSelectionMode();
                fileFragment.setGalleryEnabled(false);
                alarmFileFragment.updateSelectionMode();
                alarmFileFragment.setGalleryEnabled(false);
                ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                break;
            case R.id.edit_select:
                // Both lists get the gallery enabled when the select button reads 0.
                fileFragment.setGalleryEnabled(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
                alarmFileFragment.setGalleryEnabled(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
                return true;
            case R.id.edit_share:
                Toast.makeText(PlayBackPortraitActivity.this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
                break;
        }
        return false;
    }


    @Override
    public void onStatusChange(int status) {
        switch (status) {
            // A click on the capture notice asks for storage permission, then shares snapshotPath
            // as a picture or a video according to captureType.
            case R.id.ll_show_notice_message://分享
                requestPermissionsWithCallback(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
                    @Override
                    public void onResult(PermissionResult result) {
                        if (result!=null && result.granted) {
                            if (captureType == 1) {
                                // 分享图片
                                ShareHelper.with(PlayBackPortraitActivity.this).sharePicture(snapshotPath);
                            }
                            if (captureType == 2) {
                                // 分享视频
                                ShareHelper.with(PlayBackPortraitActivity.this).shareVideo(snapshotPath);
                            }
                        }
                    }
                }, "android.permission.WRITE_EXTERNAL_STORAGE");
                break;

            case R.id.playback_montage:  // 录像
            case R.id.playback_montage_scr: // 录像
                handleMontage();
                break;

            case R.id.remoteplay_interval_iv:

                // Switches the timeline between the scale values 10 and 60 and swaps the icon to
                // match.
                if (!fastIntervalOn) {
                    fastIntervalOn = true;
                    intervalIv.setBackgroundResource(R.drawable.remoteplay_min);
                    timeFragment.onDayChanged(10);
                } else {
                    intervalIv.setBackgroundResource(R.drawable.remoteplay_hrs);
                    timeFragment.onDayChanged(60);
                    fastIntervalOn = false;
                }
                break;

            default:
                break;
        }
    }


    /**
     * Stops a running recording only once the player reports it long enough, and keeps the saved
     * path as the shareable capture; otherwise it starts a recording and both ring views animate.
     */
    public void handleMontage() {
        if (player.isRecording()) {
            if (player.isRecordLongEnough()) {
                snapshotPath = player.stopRecord();
                if (snapshotPath != null) {
                    // The notice is shown only for .mp4 results, but the ring views stop and
                    // captureType is set for any non-null path.
                    if (snapshotPath.endsWith(".mp4")) {
                        showSnapshotNotice(true, snapshotPath, "montage_notice");
                    }
                    playbackMontageView.stopProgress();
                    playbackMontageScrView.stopProgress();
                    captureType = 2;  //录像
                }

            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (player.startRecord(MyApplication.cloudUuid)) {
                playbackMontageView.startProgress();
                playbackMontageScrView.startProgress();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming ACTION_DOWN stops the click, so the box keeps its state and a toast explains
        // why.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.record_alarm:
                    if (!recordRegularCheck.isChecked()) {
                        if (recordAlarmCheck.isChecked()) {
                            Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }
                    break;

                case R.id.record_regular:
                    // Regular can be unchecked only while alarm is also checked.
                    if (!(recordRegularCheck.isChecked() & recordAlarmCheck.isChecked())) {
                        if (recordRegularCheck.isChecked()) {
                            Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    public void onPlayEnd() {
        // The first end records its time and restarts. A second end within 60 000 ms is ignored. A
        // later end clears the record and restarts, so the end after that records a new time.
        if (lastCompleteTime == -1) {
            lastCompleteTime = System.currentTimeMillis();
        } else {
            if ((System.currentTimeMillis() - lastCompleteTime) < 60 * 1000) {
                return;
            } else {
                lastCompleteTime = -1;
            }
        }
        Toast.makeText(this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();
        fishEyeView.resetFishEyeView();
        fishEyeView.clearFishEyeView();
        // Playback stops and is muted, so every voice and play button is reset to 0 to match.
        player.stopAndMute();
        playbackVoiceBtn.setBtnValue(0);
        playbackVoiceScrBtn.setBtnValue(0);
        alarmVoiceBtn.setBtnValue(0);
        alarmPlayBtn.setBtnValue(0);

        // After 1000 ms playback restarts from second 0 of the selected day; onDestroy clears this
        // pending task with the others.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekPlayback(0);
            }
        }, 1000);
    }

    @Override
    public void onSnapshot(int result, String picPath, int msgId) {
        LoadingDialog.getInstance(this).dismissQuietly();
        snapshotPath = picPath;
        // Only a non-empty path with a non-negative result is shown and marked as a picture for
        // sharing; the path field is updated in every case.
        if (StringUtils.isNotEmpty(picPath) && result >= 0) {
            showSnapshotNotice(false, snapshotPath, "snapshot_notice");
            captureType = 1; // 图片：1  视频：2
        }
    }

    @Override
    public void onProgress(MsgContent msgContent) {
        // Called when video buffering ends: the play buttons switch to their playing state and the
        // fish-eye mode that matches the stream is shown.
        Log.i("abc---------", "videoBufferEnd");
        playbackStopBtn.setBtnValue(1);
        playbackStopScrBtn.setBtnValue(1);
        alarmPlayBtn.setBtnValue(1);
        if (player.isFishEye360()) {
            fishEyeView.show360View();
        } else if (player.isFishEye180()) {
            fishEyeView.show180View();
        }
    }

    @Override
    public void onSeekThumbDefault() {
        try {
            // Puts back the normal thumb and side padding on both seek bars; onSeekThumbPoint
            // swaps in the point thumb.
            Drawable da = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            progressSeekBar.setThumb(da);
            progressSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);

            da = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            alarmSeekBar.setThumb(da);
            alarmSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onStateChanged(String deviceId, int channel, int status, int type) {
        // A media status of 0 is treated as playing; every other status counts as paused or not
        // started.
        if (player.getMediaStatus() == 0) {  // Playing
            playbackStopBtn.setBtnValue(1);
            if (player.isFishEye360()) {
                fishEyeView.show360View();
            } else if (player.isFishEye180()) {
                fishEyeView.show180View();
            }
            // For types 9 and 10 the voice buttons keep their current values.
            if (type != 9 && type != 10) {
                playbackVoiceScrBtn.setBtnValue(player.isSoundEnabled() ? 1 : 0);
                playbackVoiceBtn.setBtnValue(player.isSoundEnabled() ? 1 : 0);
                alarmVoiceBtn.setBtnValue(player.isSoundEnabled() ? 1 : 0);
            }
        } else {   // Pause or not started
            playbackStopBtn.setBtnValue(0);
            playbackMontageView.stopProgress();
            playbackMontageScrView.stopProgress();

            // Any status other than 0 or 1 also resets the speed to normal and hides the speed
            // label.
            if (player.getMediaStatus() != 1) {
                player.setPlaySpeed(0);
                playSpeedTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新录像列表回调
     */
    @Override
    public void onSearchResult(Object data, boolean isVideoExist) {
        // Every search result first clears the timeline and both lists, so a new day never shows
        // the previous day's files.
        timeFragment.resetAndRefresh();
        fileFragment.clearRecords();
        alarmFileFragment.clearRecords();
        if (null == data) {   // no record video
            fishEyeView.clearFishEyeView();
            fishEyeView.resetFishEyeView();
            player.stopAndMute();
            timeFragment.setViewVisible(true);
            // With no data the timeline is redrawn with its own stored record data for the
            // calendar day.
            timeFragment.setDateAndRecords(calendar, timeFragment.getTimeStateValue().getRecordData());
            timeFragment.resetPosition();
            fileFragment.clearRecords();
            alarmFileFragment.clearRecords();
            fileFragment.setViewVisible(true);
            ToastUtil.showToast(this, FunSDK.TS("Video_Not_Found"), true);
        } else {
            // Data that is not null is treated as a char[][] of record marks for the day.
            timeFragment.setDateAndRecords(calendar, (char[][]) data);
            timeFragment.setViewVisible(true);
            fileFragment.setViewVisible(true);

            // The guide dialog opens only when the stored preference says to show the tip.
            if (SharedPrefs.getInstance(this).shouldShowTip()) {
                showGuideDialog();
            }
            fishEyeView.setFishShow(devId);
        }
    }


    @Override
    public void onSearchError(Message msg, MsgContent msgContent) {
        // The code pairs -70153 with the No_SDcard message and closes the screen; other codes go
        // to the shared error helper.
        if (msg.arg1 == -70153) {
            Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
        }

    }


    @Override
    public boolean onDateSelected(int position, Date date, String fmt, int channel) {
        player.stopPlayback();
        player.setChannel(channel);
        // java.util.Date counts years from 1900, hence the + 1900; the month is zero-based on both
        // sides.
        calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate());

        // The record-type values follow the checkboxes: both boxes use one combined value, alarm
        // alone uses four values and regular alone uses two. With neither box checked no search
        // runs.
        if (recordAlarmCheck.isChecked() && recordRegularCheck.isChecked()) {
            searchRecordsByType(0, 0x3FFFFFF);
        } else if (recordAlarmCheck.isChecked()) {
            searchRecordsByType(0, 0, 12, 8, 18);
        } else if (recordRegularCheck.isChecked()) {
            searchRecordsByType(0, 0x11, 0x07);
        }

        timeFragment.updateDateLabel(calendar);
        return true;
    }

    /**
     * 开始/结束定时和报警录像查询
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {

        if (button.getId() == R.id.record_regular) {

            // A search runs only when the other box is checked, because then one box stays checked
            // whichever way this one changed.
            if (isChecked && recordAlarmCheck.isChecked()){
                    player.stopPlayback();
                    searchRecordsByType(0, 0x3FFFFFF);
             } else if (!isChecked && recordAlarmCheck.isChecked()) {
                        player.stopPlayback();
                        searchRecordsByType(0, 0, 12, 8, 18);
            }
        }  else  if (button.getId() == R.id.record_alarm){
            if (isChecked && recordRegularCheck.isChecked()){
                player.stopPlayback();
                searchRecordsByType(0, 0x3FFFFFF);
            } else if (!isChecked && recordRegularCheck.isChecked()) {
                player.stopPlayback();
                searchRecordsByType(0, 0x11, 0x07);
            }
        }


    }

    @Override
    public void onMuteChanged(boolean isFullScreen) {

    }


    /**
     * Sound can be toggled only while the status is 0 (playing); otherwise a toast explains and
     * false tells the caller nothing changed.
     */
    public boolean togglePlayOrResume() {
        if (player.getMediaStatus() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (player.isSoundEnabled()) {
            player.closeSound();
        } else {
            player.openSound();
        }
        return true;
    }

    public void toggleFullScreen() {
        if (isFullScreen) {
            exitFullScreen();
        } else {
            enterFullScreen();
        }
    }

    /**
     * The overlay views are handed to the animator with slide-in and fade animations, and
     * auto-hide is turned off so they stay until tapped.
     */
    public void enterFullScreen() {
        controlsAnimator.addAnimView(alarmCtrlBar, R.anim.bottom_in, R.anim.bottom_out);
        controlsAnimator.addAnimView(scrControlsLayout, R.anim.right_in, R.anim.right_out);

        controlsAnimator.addAnimView(fileFragmentLayout, R.anim.show, R.anim.hide);

        controlsAnimator.setAutoHide(false);
        controlsAnimator.show();
        // Both dimensions go to MATCH_PARENT on the params object that findViews stored.
        wndLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wndLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        isFullScreen = true;

        FrameLayout.LayoutParams rptParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        fishEyeView.setLayoutParams(rptParam);
        fileFragmentLayout.setVisibility(View.VISIBLE);
        alarmFileFragment.setViewVisible(true);
        titleBar.setRightVisible(View.GONE);
    }

    public void exitFullScreen() {
        // Hides the overlays before unregistering them, so they leave the screen; show() then
        // brings back the portrait controls.
        controlsAnimator.hide();

        controlsAnimator.removeAnimView(alarmCtrlBar);
        controlsAnimator.removeAnimView(scrControlsLayout);
        controlsAnimator.removeAnimView(fileFragmentLayout);

        controlsAnimator.show();
        // Restores the portrait size, for example 1080 x 810 px on a 1080 px wide screen.
        wndLayoutParams.height = (int) (screenWidth / wndRatio);
        wndLayoutParams.width = screenWidth;
        // Clears the window's full-screen and no-limits flags so the layout fits inside the system
        // bars again.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        isFullScreen = false;
        FrameLayout.LayoutParams rptParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(rptParam);
        fileFragmentLayout.setVisibility(View.GONE);
        titleBar.setRightVisible(View.VISIBLE);
        alarmFileFragment.setViewVisible(false);
        // The timeline scale and position are applied again after the layout change.
        timeFragment.onDayChanged(fastIntervalOn ? 10 : 60);
        timeFragment.scrollToTime(timeFragment.getCurrentSecond());

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public void shareRecord() {
        // Opens the date-picker dialog for the device and pauses playback; picking a date goes to
        // onDateSelected.
        CalendarDialog reportDlg = new CalendarDialog(this, calendar, getDeviceId2(), "h264", 0, 0);
        reportDlg.setDateSelectListener(this);
        reportDlg.show();
        wasPlayingBeforeShare = player.getMediaStatus() == 0;
        player.pauseVideo();
    }

    public void toggleBottomMenu() {
        View menu = findViewById(R.id.playback_bottom_menu);
        int visibility = menu.getVisibility();
        // Flips the bottom menu between visible and gone; either way playback is paused.
        boolean visible = (visibility != View.VISIBLE);
        menu.setVisibility(visible ? View.VISIBLE : View.GONE);
        player.pauseVideo();
    }

    public void setEditMode(boolean visible) {
        // Sets the menu visibility directly instead of flipping it, and also pauses.
        setViewVisibility(R.id.playback_bottom_menu, visible ? View.VISIBLE : View.GONE);
        player.pauseVideo();
    }

    @Override
    public boolean isPlaying() {
        return player.getMediaStatus() == 0;
    }

    @Override
    public void setPaused(boolean paused) {
        if (paused) {
            player.pauseVideo();
        } else {
            player.resumeVideo();
        }
    }

    public void showGuideDialog() {
        new GuideDialog(this, getControlsLocation()).show();
    }

    public float[] getControlsLocation() {
        // Passes the x, y and height of the portrait controls to the guide dialog so that it can
        // point at them.
        return new float[]{playbackControlsLayout.getX(), playbackControlsLayout.getY(), playbackControlsLayout.getHeight()};
    }

    /**
     * 读取启动参数
     */
    public void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // Each field falls back to the current time when its extra is missing.
        startDateTime = new int[6];
        startDateTime[0] = intent.getIntExtra("year", calendar.get(Calendar.YEAR));
        // The month goes straight into Calendar.set in restartPlayback, so it is read as
        // zero-based.
        startDateTime[1] = intent.getIntExtra("month", calendar.get(Calendar.MONTH));
        startDateTime[2] = intent.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        startDateTime[3] = intent.getIntExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
        startDateTime[4] = intent.getIntExtra("min", calendar.get(Calendar.MINUTE));
        startDateTime[5] = intent.getIntExtra("sec", calendar.get(Calendar.SECOND));

        devId = intent.getStringExtra("devId");
        channelId = intent.getIntExtra("chnId", 0);
        // Both lists get the device with channel 0, whatever chnId holds.
        fileFragment.setDevice(devId, 0);
        alarmFileFragment.setDevice(devId, 0);
        SDBDeviceInfo devInfo = DeviceManager.getInstance().findDevice(devId);
        if (devInfo != null) {
            titleBar.setTitleText(devInfo.getDevName());
        }
        fromActivity = intent.getStringExtra("fromActivity");
        finishOnSleepDev = intent.getBooleanExtra("is_activity_destroy_sleep_dev", false);
        // The orientation helper is released in onDestroy.
        sleepDevHelper = OrientationHelper.getInstance();
        sleepDevHelper.init(this, true);
    }

    public CallBack<Boolean> searchCallback = new CallBack<Boolean>() {

        @Override
        public void onSuccess(Boolean data) {
            // Only a true result starts playback; false does nothing here.
            if (data) {
                restartPlayback();
            }
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getLocationHelper().dismissQuietly();
            // -11301 opens the device password dialog, and a confirmed entry asks for the search
            // again through requestSearch.
            if (msg.arg1 == -11301) {
                handleDeviceMessage(msg);
                return;
            }
            // Any other error closes the screen after a toast saying the record search failed.
            Toast.makeText(getApplicationContext(), "查询录像失败，请重试...", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onFail(int code) {
            // Code 3 shows the can't-wake-up message and returns to MainActivity; other codes are
            // ignored.
            if (code == 3) {
                Toast.makeText(PlayBackPortraitActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                startActivity(MainActivity.class);
                finish();
            }
        }

        @Override
        public void onStartWakeUp() {
        }
    };


    /**
     * 查询当前录像时间，然后开始播放数据
     */
    public void restartPlayback() {
        player.loadFrame(devId);
        fishEyeView.setFishShow(devId);
        controlsAnimator.show();
        // Status 1 toggles the pause. Otherwise the activity resumes at the saved position, or
        // sets the calendar to the launch time and searches that day by the checked types.
        if (player.getMediaStatus() == 1) {
            stopPlayback();
        } else {
            if (lastPlayTime > 0) {
                seekPlayback(lastPlayTime);
            } else {
                calendar.set(startDateTime[0], startDateTime[1], startDateTime[2], startDateTime[3], startDateTime[4], startDateTime[5]);
                if (recordAlarmCheck.isChecked() && recordRegularCheck.isChecked()) {
                    searchRecordsOfDay(0);
                } else if (recordAlarmCheck.isChecked()) {
                    searchRecordsByType(0, 0, 12, 8, 18);
                } else if (recordRegularCheck.isChecked()) {
                    searchRecordsByType(0, 0x11, 0x07);
                }
            }
        }
    }

    public void stopPlayback() {
        // Toggles pause rather than stopping, so calling it on a paused player resumes playback.
        player.togglePause();
    }


    /**
     * 捕捉到视频位置
     *
     * @param second
     */
    public void seekPlayback(int second) {
        // Turns timeline sync back on, so onRecordTime can follow the new position.
        timeFragment.setCanSyncValue(true);
        // The absolute time is midnight of the calendar day plus second; for example second 3600
        // is 01:00:00 that day.
        int currentTime = FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0}) + second;
        player.seekToTime(second, currentTime, null);
        timeFragment.setMinute(0);
    }

    @Override
    public void onPause() {
        // Pauses the player before the activity loses focus; onClearState resumes it.
        player.pauseVideo();
        super.onPause();
    }

    public void onClearState() {
        player.resumeVideo();
    }

    @Override
    public void onStop() {
        // The keep-alive helper stops along with playback; onRestart starts it again and attaches
        // searchCallback once more.
        deviceHelper.stop();
        player.stopPlayback();
        super.onStop();
    }

    @Override
    public void onRestart() {
        deviceHelper.start();
        deviceHelper.attachCallback(searchCallback);
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the helper on every resume, including the first one after creation.
        deviceHelper.start();
    }

    @Override
    public void onDestroy() {
        // Cleared so that a later restartPlayback does not seek to the old position.
        lastPlayTime = 0;
        deviceHelper.release();
        // Puts the device to sleep only when the launching intent asked for it.
        if (finishOnSleepDev) {
            DeviceStatusUtils.sleepDevice(PlayBackPortraitActivity.this, devId);
            DeviceTypeUtils.refreshType(getDeviceId2());
        }
        if (null != player) {
            player.stopAndMute();
            player.unregisterUser();
        }
        if (sleepDevHelper != null) {
            sleepDevHelper.release(this);
        }
        // Drops the pending notice hide and the delayed restart from onPlayEnd.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Last seek-bar progress, 0 to 100, which onStopTrackingTouch turns into a seek position.
     */
    public int progressValue;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        progressValue = progress;
        if (fromUser) {  //progress：当前滑动进度
            int currentIndex = 0;
            H264_DVR_FILE_DATA fileData = fileFragment.getCurrentFileData();
            if (null != fileData) {
                // Offset into the current file for the bubble label: 25 percent of a 3600-long
                // file gives 900, shown as start + 900.
                currentIndex = (int) (progress * (fileData.getLongEndTime24Hours() - fileData.getLongStartTime())) / 100;
                BubbleSeekBar bsv = (BubbleSeekBar) seekBar;
                bsv.setBubbleText(TimeUtils.formatTime((int) fileData.getLongStartTime() + currentIndex));
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        if (seekBar.getId() == R.id.playback_progress_sb || seekBar.getId() == R.id.sb_alarm_pic_video) {
            BubbleSeekBar bsv = (BubbleSeekBar) seekBar;
            // Auto-hide is switched off while dragging so the controls stay up;
            // onStopTrackingTouch turns it back on.
            bsv.showBubble(0);
            controlsAnimator.setAutoHide(false);
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.playback_progress_sb || seekBar.getId() == R.id.sb_alarm_pic_video) {
            H264_DVR_FILE_DATA fileData = fileFragment.getCurrentFileData();
            // Seeks to start + length * progress / 100; a file from 3600 to 7200 at 25 percent
            // gives 4500.
            if (null != fileData){
                // 时间轴跟进拖动的位置切换播放源
                seekPlayback((int) ((fileData.getLongEndTime24Hours() - fileData.getLongStartTime()) * progressValue / 100 + fileData.getLongStartTime()));
            }
            // Auto-hide comes back on and the controls are shown again, which gives them a fresh
            // visible period.
            controlsAnimator.setAutoHide(true);
            controlsAnimator.show();
            BubbleSeekBar bsv = (BubbleSeekBar) seekBar;
            bsv.hideBubble();
        }
    }

    /**
     * snapshot or montage
     */
    public void showSnapshotNotice(boolean isVideo, String imgPath, String tips) {
        // A non-null path shows its image, with a play icon for videos; a null path shows the
        // image frame without loading anything.
        if (imgPath != null) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, isVideo ? View.VISIBLE : View.GONE);
            BitmapUtils.loadImage(this, noticeImage, imgPath);
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        noticeMessage.setText(FunSDK.TS(tips));
        int visibility = noticeLayout.getVisibility();
        noticeLayout.setVisibility(visibility != View.VISIBLE ? View.VISIBLE : View.VISIBLE);
        // Removing the task before posting leaves one pending hide, so each new notice gets a full
        // 5000 ms.
        handler.removeCallbacks(hideNoticeRunnable);
        handler.postDelayed(hideNoticeRunnable, 5000);
    }

    @Override
    public void onSeekThumbPoint() {
        try {
            // The point thumb goes on with no padding on the main bar, while the alarm bar keeps
            // its normal padding.
            Drawable da = ContextCompat.getDrawable(this, R.drawable.point);
            progressSeekBar.setThumb(da);
            progressSeekBar.setPadding(0, 0, 0, 0);

            da = ContextCompat.getDrawable(this, R.drawable.point);
            alarmSeekBar.setThumb(da);
            alarmSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public boolean onWndTouch(View v, MotionEvent event) {
        // Every touch on the video window is passed to the fish-eye control, and returning false
        // leaves the touch unconsumed.
        fishEyeView.onUserTouch();
        return false;
    }


    @Override
    public boolean onSingleTapConfirmed(View v, MotionEvent event) {

        // A single tap shows the controls when they are hidden and hides them when they are shown.
        if (controlsAnimator.isShowing()) {
            controlsAnimator.hide();
        } else {
            controlsAnimator.show();
        }
        fishEyeView.onUserTouch();
        return false;
    }

    @Override
    public boolean onSingleTapUp(View v, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onDoubleTap(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onLongPress(View v, MotionEvent event) {

    }

    @Override
    public boolean onDown(View v, MotionEvent e) {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public boolean canDoubleTap() {
        return true;
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {

    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionResult(boolean granted, PermissionResult result) {

    }

    public void handleDeviceMessage(Message msg) {
        // The device is looked up again from devId so the password dialog shows its current
        // details.
        SDBDeviceInfo devInfo = DeviceManager.getInstance().findDevice(devId);
        DialogHelper.showDevicePasswordDialog(AppContext.getContext(), devInfo, msg.what,
                (d) -> requestSearch(d));
    }

    private boolean handleAlarmPlay(ButtonCheck button, boolean isChecked) {
        // Play and pause both go through the player's toggle, and its result goes back to the
        // button.
        return player.togglePause();
    }


    private boolean handleAlarmVoice(ButtonCheck button, boolean isChecked) {

        // Same sound toggle as the portrait voice buttons; only the alarm button is updated here.
        if (togglePlayOrResume()) {
            alarmVoiceBtn.setBtnValue(player.isSoundEnabled() ? 1 : 0);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 点击全屏
     */
    private boolean handleAlarmFullWnd(ButtonCheck button, boolean isChecked) {
        // Shares the toggle used by the portrait and full-screen buttons, so the layout state
        // stays in isFullScreen.
        toggleFullScreen();
        return true;
    }
}
