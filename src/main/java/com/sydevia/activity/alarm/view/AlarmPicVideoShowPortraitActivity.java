/*
 * Shows one device's alarm pictures and videos as a vertical list, with a player surface above it,
 * a date-range and type filter, an edit mode for deleting, and a full-screen mode that adds a
 * horizontal file strip. afterCreate only sets the layout, finds views and binds listeners; the
 * adapter, presenter and animator are built in initData on the first window focus, so every
 * listener that reaches them through the static getters assumes that has already happened. The
 * adapter and presenter both receive this activity, and the overridden AlarmPanelHost and
 * AlarmPicCallback methods turn their results into view changes. User actions such as taps,
 * pull-to-refresh, date steps and filter choices go back to the presenter, while fullScreen,
 * dataInitialized, imagePath, lastRefreshTime and cloudSupported carry state between these paths.
 */
package com.sydevia.activity.alarm.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.BaseActivity2;
import app.base.util.ClickFilter;
import app.base.util.StringUtils2;
import app.core.util.TimeUtils;
import app.alarm.picker.AlarmPicAdapter;
import app.alarm.view.AlarmPanelHost;
import app.alarm.view.AlarmPicCallback;
import app.alarm.presenter.CloudAlarmPresenter;
import app.feature.adapter.FileAdapter;
import app.devset.alarmtype.DialogHelper;
import app.device.DeviceManager;
import app.preload.DeviceStatusUtils;
import app.devicetype.DeviceTypeUtils;
import app.cloud.flow.AlarmImageLoader;
import app.cloud.flow.LayoutAnimator;
import app.cloud.flow.OrientationHelper;
import app.common.ByteUtils;
import app.main.popup.PopupDialog;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.squareup.timessquare.CalendarPickerView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.ui.controls.listselectitem.extra.view.ExtraSpinner;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.adapter.CenterLayoutManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 报警视频播放
 *
 */
public class AlarmPicVideoShowPortraitActivity extends BaseActivity2 implements AlarmPanelHost, AlarmPicCallback, ButtonCheck.OnButtonClickListener {

    public Button turnToMonitorButton, turnToCloudButton;
    public TextView progressTimeText, totalTimeText, dateSelectText;
    public TextView calendarCancelText, calendarOkText;
    public TextView selectInfoText;
    public ImageView preDateIcon, nextDateIcon;
    public ViewGroup controlBar;
    public ProgressBar progressBar;
    public BubbleSeekBar seekBar;
    public RelativeLayout fileListLayout;
    public RecyclerView fileRecyclerView;
    public FileAdapter fileAdapter;
    public RelativeLayout calendarLayout;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayoutManager linearLayoutManager;
    public FrameLayout playSurface;
    public ImageView imageSurface;
    public LinearLayout showCalendarLayout;
    public LinearLayout selectInfoLayout;
    public ImageView playIcon;
    public CalendarPickerView calendarPicker;
    /**
     * Fluent handle returned by calendarPicker.init; it stays null until initCalendar first runs,
     * which is why showCalendar calls initCalendar before using it.
     */
    public CalendarPickerView.FluentInitializer calendarDecorator;
    public AlarmPicAdapter adapter;
    public CloudAlarmPresenter presenter;
    public LayoutAnimator viewAnimator;
    public OrientationHelper windowHelper;
    /**
     * cloudSupported is written only by setToolbarEnabled and read by the cloud button; fullScreen
     * is flipped by enter/exitFullScreen; dataInitialized makes onWindowFocusChanged run initData
     * once.
     */
    public boolean cloudSupported, fullScreen, dataInitialized;
    public XTitleBar titleBar;
    public ButtonCheck playButton, voiceButton, downloadButton, fullWndButton;
    public ButtonCheck selectInfoButton;
    public ButtonCheck deleteButton, cancelButton, selectButton;
    /**
     * Built lazily on the first tap of the type filter row and reused afterwards, so the spinner
     * inside it is created only once.
     */
    public PopupDialog selectInfoPopup;
    public CenterLayoutManager centerLayoutManager;
    public ViewGroup.LayoutParams surfaceLayoutParams;
    /**
     * Wall-clock millis of the last accepted pull-to-refresh. It starts at 0, so the first refresh
     * always passes the 1500 ms gap check.
     */
    public long lastRefreshTime;
    /**
     * alarmTime comes from the launching intent and is handed to presenter.setTargetTime after a
     * successful load; imagePath holds the file of the last picture loaded by onItemClick and is
     * cleared on every item tap.
     */
    public String alarmTime, imagePath;

    /**
     * Puts the type filter arrow back to its closed state; runs when the popup is dismissed and
     * after a filter value is chosen.
     */
    private void resetSelectInfoButton() {
        this.selectInfoButton.setBtnValue(0);
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_pic_video_show_portrait);
        Window window = getWindow();
        // These flags let the screen show over the lock screen, dismiss the keyguard, wake the
        // display and stay on while this activity is in front.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // findViews must run first because bindListeners attaches to the views it assigns; the
        // adapter and presenter are not created here, only later in initData.
        this.findViews();
        this.bindListeners();

    }

    public final void findViews() {

        this.titleBar = (XTitleBar) this.findViewById(R.id.xb_alarm_pic_video_title);
        this.turnToMonitorButton = (Button) this.findViewById(R.id.tv_alarm_pic_video_turn_to_monitor);
        this.turnToCloudButton = this.findViewById(R.id.tv_alarm_pic_video_turn_to_cloud);
        this.playSurface = this.findViewById(R.id.fl_alarm_pic_video_play_surface);
        this.surfaceLayoutParams = playSurface.getLayoutParams();
        // The value of themeId is used as the surface width (exitFullScreen assigns it to width),
        // and the height is that divided by 16/9. For example 1080 gives 1080 / 1.777… = 607.5,
        // cast down to 607.
        this.surfaceLayoutParams.height = (int) (this.themeId / (16f / 9));
        this.imageSurface = this.findViewById(R.id.iv_alarm_pic_video_image_surface);
        this.refreshLayout = this.findViewById(R.id.pl_alarm_msg_list);
        this.recyclerView = this.findViewById(R.id.rv_alarm_pic_video);
        this.controlBar = this.findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        this.progressBar = this.findViewById(R.id.pb_alarm_pic_video_show_wait);
        this.selectInfoLayout = this.findViewById(R.id.ll_alarm_pic_video_select_info);
        this.seekBar = this.findViewById(R.id.sb_alarm_pic_video);
        this.progressTimeText = this.findViewById(R.id.tv_alarm_pic_video_progress_time);
        this.totalTimeText = this.findViewById(R.id.tv_alarm_pic_video_total_time);
        this.dateSelectText = this.findViewById(R.id.date_select_tv);
        this.preDateIcon = this.findViewById(R.id.pre_date_iv);
        this.nextDateIcon = this.findViewById(R.id.next_date_iv);
        this.playIcon = findViewById(R.id.iv_alarm_pic_video_video_play);
        this.playButton = this.findViewById(R.id.btn_alarm_pic_video_play);
        this.voiceButton = this.findViewById(R.id.btn_alarm_pic_video_voice);
        this.downloadButton = this.findViewById(R.id.btn_alarm_pic_video_download);
        this.fullWndButton = this.findViewById(R.id.btn_alarm_pic_video_full_wnd);
        this.selectInfoButton = this.findViewById(R.id.btn_alarm_pic_video_select_info);
        this.deleteButton = this.findViewById(R.id.edit_delete);
        this.cancelButton = this.findViewById(R.id.edit_cancle);
        this.selectButton = this.findViewById(R.id.edit_select);
        this.selectInfoText = this.findViewById(R.id.tv_alarm_pic_video_select_info);
        this.calendarCancelText = this.findViewById(R.id.tv_alarm_pic_video_calendar_cancel);
        this.calendarOkText = this.findViewById(R.id.tv_alarm_pic_video_calendar_ok);
        this.calendarLayout = this.findViewById(R.id.rl_alarm_pic_video_calendar);
        this.showCalendarLayout = this.findViewById(R.id.show_calendar_ll);

        // Vertical manager for the alarm list; onScrolled asks it for the last visible position to
        // decide when to page in more alarms.
        this.linearLayoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.linearLayoutManager);

        this.setViewVisibility(R.id.edit_share, View.GONE);

        //全屏模式独有
        FrameLayout fullScreenSurface = this.findViewById(R.id.fl_alarm_pic_video_play_surface_full);
        // The horizontal file strip exists only for full-screen mode; enterFullScreen shows it and
        // exitFullScreen hides it again.
        fileListLayout = this.findViewById(R.id.rl_rv_files_include);
        fileRecyclerView = this.findViewById(R.id.rv_files_include);

        selectInfoLayout.setOnClickListener(this);
    }

    public final void bindListeners() {
        // Back arrow leaves edit mode when the title's right button reads 1 (the value
        // enterEditMode sets), otherwise it closes the activity.
        titleBar.setLeftClick(this::onBackClick);
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // A right-button value of 1 enters edit mode; any other value leaves edit mode and
                // reopens the first item.
                if (getTitleBar(AlarmPicVideoShowPortraitActivity.this).getRightBtnValue() == 1) {
                    onTitleEditRequested(AlarmPicVideoShowPortraitActivity.this);
                } else {
                    applyEditMode(AlarmPicVideoShowPortraitActivity.this, true);
                }
            }
        });
        this.turnToMonitorButton.setOnClickListener(v -> onTurnToMonitorClick(v));
        this.turnToCloudButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With cloud storage, cloud playback opens at the selected alarm's time; with no
                // selection the current time is used. Without it, the cloud purchase web page
                // opens instead.
                if (isCloudSupported(AlarmPicVideoShowPortraitActivity.this)) {
                    Calendar calendar = Calendar.getInstance();
                    AlarmPicVideoInfo info = getAdapter(AlarmPicVideoShowPortraitActivity.this).getSelectedItem();
                    if (info != null) {
                        calendar = TimeUtils.toCalendar(info.getAlarmTime());
                        // Setting the second field to -10 on a lenient Calendar moves back from
                        // the start of that minute, e.g. an alarm at 12:30:45 becomes 12:29:50;
                        // the get calls below read the normalized fields.
                        calendar.set(Calendar.SECOND, -10);
                    }
                    Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, CloudPlayBackPortraitActivity.class);
                    intent.putExtra("year", calendar.get(Calendar.YEAR));
                    // Calendar.MONTH is passed as the raw zero-based value, so January arrives as
                    // 0.
                    intent.putExtra("month", calendar.get(Calendar.MONTH));
                    intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
                    intent.putExtra("hour",calendar.get(Calendar.HOUR_OF_DAY));
                    intent.putExtra("min", calendar.get(Calendar.MINUTE));
                    intent.putExtra("sec", calendar.get(Calendar.SECOND));
                    intent.putExtra("devId", getPresenter(AlarmPicVideoShowPortraitActivity.this).getDeviceSn());
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, CloudWebActivity.class);
                    intent.putExtra("goodsType", "xmc.css");
                    intent.putExtra("devId", getPresenter(AlarmPicVideoShowPortraitActivity.this).getDeviceSn());
                    startActivity(intent);
                }
            }
        });
        // The play overlay click goes to this activity's own listener; onStatusChange has the
        // matching case that calls checkPlayable.
        this.playIcon.setOnClickListener(this);
        // Each ButtonCheck callback returns the boolean its handler gives back to the button; the
        // play and download handlers always return false.
        this.playButton.setOnButtonClick((check, isChecked) -> onPlayButtonToggle(check, isChecked));
        this.voiceButton.setOnButtonClick((check, isChecked) -> onVoiceButtonToggle(check, isChecked));
        this.fullWndButton.setOnButtonClick((check, isChecked) -> onFullWndButtonToggle(check, isChecked));
        this.downloadButton.setOnButtonClick((check, isChecked) -> onDownloadButtonToggle(check, isChecked));
        this.imageSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops repeated taps on the same view id that the shared ClickFilter counts as
                // too fast.
                if (ClickFilter.getInstance().isFastClick(v.getId())) {
                    return;
                }
                // Only opens the full-image viewer after onItemClick's loader has stored a picture
                // path; the extra key spelled "iamgePath" is the same one onPicIndexChanged uses.
                if (!StringUtils.isStringNULL(getImagePath(AlarmPicVideoShowPortraitActivity.this))) {
                    Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, LocalImageShowActivity.class);
                    intent.putExtra("iamgePath", getImagePath(AlarmPicVideoShowPortraitActivity.this));
                    startActivity(intent);
                }
            }
        });
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Scroll events are ignored during a swipe refresh so checkbox state and paging
                // are not touched while the list is being replaced.
                if (getRefreshLayout(AlarmPicVideoShowPortraitActivity.this).isRefreshing()) {
                    return;
                }
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        getAdapter(AlarmPicVideoShowPortraitActivity.this).updateCheckboxVisibility(true);
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // When scrolling settles, checkboxes are hidden again, and the list is
                        // redrawn only if they really are hidden and no refresh has started.
                        getAdapter(AlarmPicVideoShowPortraitActivity.this).updateCheckboxVisibility(false);
                        if (!getAdapter(AlarmPicVideoShowPortraitActivity.this).isCheckboxShown() && !getRefreshLayout(AlarmPicVideoShowPortraitActivity.this).isRefreshing()) {
                            getAdapter(AlarmPicVideoShowPortraitActivity.this).notifyDataSetChanged();
                        }
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (getRefreshLayout(AlarmPicVideoShowPortraitActivity.this).isRefreshing()) {
                    return;
                }
                // Runs on every scroll step; the presenter decides from the last visible position
                // whether another page of alarms has to be fetched.
                int lastVisibleItemPos = getLinearLayoutManager(AlarmPicVideoShowPortraitActivity.this).findLastVisibleItemPosition();
                getPresenter(AlarmPicVideoShowPortraitActivity.this).loadMoreIfNeeded(lastVisibleItemPos);
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh is disabled in edit mode, so a pull there only stops the spinner.
                // Otherwise a new refresh needs more than 1500 ms since the last one: last at
                // 10,000 ms and now 11,000 ms gives 1000, which fails, shows the toast and stops
                // the spinner.
                if (getRefreshLayout(AlarmPicVideoShowPortraitActivity.this).isEnabled()) {
                    if (System.currentTimeMillis() - getLastRefreshTime(AlarmPicVideoShowPortraitActivity.this) > 1500) {
                        // Despite its name, setRefreshEnabled(true) shows the loading indicator;
                        // playback is stopped before the list reload and the time is recorded only
                        // for accepted refreshes.
                        setRefreshEnabled(true);
                        getPresenter(AlarmPicVideoShowPortraitActivity.this).stopMediaPlayer();
                        getPresenter(AlarmPicVideoShowPortraitActivity.this).refreshAlarms();
                        setLastRefreshTime(AlarmPicVideoShowPortraitActivity.this, System.currentTimeMillis());
                    } else {
                        Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("xlistview_header_pull_prompt_often"), Toast.LENGTH_LONG).show();
                        getRefreshLayout(AlarmPicVideoShowPortraitActivity.this).setRefreshing(false);
                    }
                } else {
                    getRefreshLayout(AlarmPicVideoShowPortraitActivity.this).setRefreshing(false);
                }
            }
        });
        this.calendarCancelText.setOnClickListener(this);
        this.calendarOkText.setOnClickListener(this);
        this.preDateIcon.setOnClickListener(this);
        this.nextDateIcon.setOnClickListener(this);
        this.showCalendarLayout.setOnClickListener(this);
        this.selectInfoLayout.setOnClickListener(this);
        this.deleteButton.setOnButtonClick(this);
        this.selectButton.setOnButtonClick(this);
        this.cancelButton.setOnButtonClick(this);

    }

    /**
     * Static accessors let the anonymous listeners above read and write the activity's fields;
     * adapter and presenter getters return null until initData has run.
     */
    public static XTitleBar getTitleBar(AlarmPicVideoShowPortraitActivity activity) {
        return activity.titleBar;
    }

    public static void onTitleEditRequested(AlarmPicVideoShowPortraitActivity activity) {
        activity.enterEditMode();
    }

    public static ProgressBar getProgressBar(AlarmPicVideoShowPortraitActivity activity) {
        return activity.progressBar;
    }

    public static ImageView getImageSurface(AlarmPicVideoShowPortraitActivity activity) {
        return activity.imageSurface;
    }

    public static void applyEditMode(AlarmPicVideoShowPortraitActivity activity, boolean needRefresh) {
        activity.setEditMode2(needRefresh);
    }

    public static boolean isCloudSupported(AlarmPicVideoShowPortraitActivity activity) {
        return activity.cloudSupported;
    }

    public static AlarmPicAdapter getAdapter(AlarmPicVideoShowPortraitActivity activity) {
        return activity.adapter;
    }

    public static CloudAlarmPresenter getPresenter(AlarmPicVideoShowPortraitActivity activity) {
        return activity.presenter;
    }

    public static String getImagePath(AlarmPicVideoShowPortraitActivity activity) {
        return activity.imagePath;
    }

    /**
     * Stores the path on the activity and returns the same value so the caller can use it inline.
     */
    public static String setImagePath(AlarmPicVideoShowPortraitActivity activity, String path) {
        activity.imagePath = path;
        return path;
    }

    public static SwipeRefreshLayout getRefreshLayout(AlarmPicVideoShowPortraitActivity activity) {
        return activity.refreshLayout;
    }

    public static LinearLayoutManager getLinearLayoutManager(AlarmPicVideoShowPortraitActivity activity) {
        return activity.linearLayoutManager;
    }

    public static long getLastRefreshTime(AlarmPicVideoShowPortraitActivity activity) {
        return activity.lastRefreshTime;
    }

    public static long setLastRefreshTime(AlarmPicVideoShowPortraitActivity activity, long lastRefreshTime) {
        activity.lastRefreshTime = lastRefreshTime;
        return lastRefreshTime;
    }

    private void onBackClick() {
        if (titleBar.getRightBtnValue() == 1) {
            setEditMode2(true);
        } else {
            finish();
        }
    }

    /**
     * An offline device cannot be woken, so only a toast is shown; otherwise the monitor screen
     * gets four-slot arrays with just the first slot filled for this device.
     */
    private void onTurnToMonitorClick(View view) {
        if (DeviceStatusUtils.isOffline(presenter.getDeviceSn())) {
            Toast.makeText(this.getContext().getApplicationContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, DoorLockMonitorPortraitActivity.class);
            String[] devIds = {presenter.getDeviceSn(), null, null, null};
            int[] videoTypes = {DeviceManager.getInstance().getIpNumber(), 0, 0, 0};
            intent.putExtra("devIds", devIds);
            intent.putExtra("devTypes", videoTypes);
            startActivity(intent);
        }
    }

    /**
     * Delegates to checkPlayable, which always returns false, so the button keeps the state the
     * play-state callbacks set.
     */
    private boolean onPlayButtonToggle(ButtonCheck m, boolean component2) {
        return checkPlayable();
    }

    /**
     * The presenter receives the inverse of the button's new checked value; when it refuses, a
     * toast explains and false is returned.
     */
    private boolean onVoiceButtonToggle(ButtonCheck m, boolean button) {
        if (presenter.pauseOrResume(!button)) {
            return true;
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Always reports success so the button accepts the toggle; the actual layout change happens in
     * toggleFullScreen.
     */
    private boolean onFullWndButtonToggle(ButtonCheck m, boolean aBoolean) {
        toggleFullScreen();
        return true;
    }

    /**
     * Starts a download only when the presenter has no local copy yet; always returns false, and
     * showErrorCode and showControlBar later set the button's value.
     */
    private boolean onDownloadButtonToggle(ButtonCheck m, boolean aBoolean) {
        if (presenter.hasLocalDownload()) {
            Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("TR_File_Is_Already_Download"), Toast.LENGTH_LONG).show();
        } else {
            presenter.downloadCurrentFile();
        }
        return false;
    }

    /**
     * initCalendar runs first so calendarDecorator exists; the picker then preselects the
     * presenter's current search range.
     */
    public final void showCalendar() {
        this.initCalendar();
        this.calendarLayout.setVisibility(View.VISIBLE);
        Animation a = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
        this.calendarLayout.setAnimation(a);
        calendarDecorator.withSelectedDates(this.presenter.getSearchDateRange());
    }

    /**
     * initCalendar also runs here so hiding works even if the calendar was never shown.
     */
    public final void hideCalendar() {
        this.initCalendar();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
        this.calendarLayout.setAnimation(animation);
        this.calendarLayout.setVisibility(View.GONE);
    }

    /**
     * The ViewStub is inflated only on the first call, as a stub can be inflated once; the picker
     * covers ten years back to one year ahead of now and lets the user select a range of dates.
     */
    public final void initCalendar() {
        if (this.calendarPicker == null) {
            ViewStub viewStub = this.findViewById(R.id.vs_alarm_pic_video_calendar);
            viewStub.inflate();
            this.calendarPicker = findViewById(R.id.cv_alarm_pic_video_calendar);
            Calendar start = Calendar.getInstance();
            start.add(Calendar.YEAR, -10);
            Calendar end = Calendar.getInstance();
            end.add(Calendar.YEAR, 1);
            this.calendarDecorator = this.calendarPicker.init(start.getTime(), end.getTime());
            this.calendarDecorator.inMode(CalendarPickerView.SelectionMode.RANGE);
        }
    }

    /**
     * A new alarm for a running instance is handled in place; if initData has not run yet,
     * handleIntent skips all presenter work because the presenter is still null.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.handleIntent(intent);
    }

    /**
     * Runs once from the first window focus. The adapter and presenter must be created before
     * handleIntent at the end, otherwise its presenter branch would be skipped.
     */
    public final void initData() {
        Intent intent = this.getIntent();
        if (intent == null) {
            this.finish();
        } else {
            this.viewAnimator = new LayoutAnimator();
            this.viewAnimator.setAutoHide(true);
            this.windowHelper = OrientationHelper.getInstance();
            this.adapter = new AlarmPicAdapter(this, this.recyclerView);
            adapter.setActionListener(this);
            this.recyclerView.setAdapter(this.adapter);
            this.presenter = new CloudAlarmPresenter(this);
            presenter.initMediaView(this, this.playSurface);
            RelativeLayout.LayoutParams playSurfaceParams = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();
            if (playSurfaceParams != null) {
                // Same 16:9 sizing as findViews, applied again to the params the presenter's media
                // view setup left on the surface.
                playSurfaceParams.height = (int) (this.themeId / (16f / 9));
                playSurface.requestLayout();
                adapter.notifyDataSetChanged();
            }
            playSurface.setVisibility(View.VISIBLE);
            setViewVisibility(R.id.layoutRoot, View.VISIBLE);
            // The full-screen file strip scrolls horizontally through CenterLayoutManager, which
            // onItemClick uses to bring the tapped entry into view.
            centerLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            fileRecyclerView.setLayoutManager(centerLayoutManager);
            this.handleIntent(intent);
        }
    }

    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String devId = intent.getStringExtra("devId");
        // The screen closes with a toast unless the device id is non-empty, the device manager has
        // checked it, and the login is privileged.
        if (!StringUtils2.isNotEmpty(devId) || !DeviceManager.getInstance().hasDeviceMacChecked(devId) || !DeviceManager.getInstance().isPrivilegedLogin(this)) {
            Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_LONG).show();
            this.finish();
        } else {
            this.alarmTime = intent.getStringExtra("alarmTime");
            int devType = intent.getIntExtra("devType", 0);
            SDBDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(devId);
            if (deviceInfo != null) {
                // The title shows the device name decoded from the stored byte field.
                titleBar.setTitleText(ByteUtils.bytesToString(deviceInfo.st_1_Devname));
            }

            if (this.presenter != null) {
                // When contrast matches the presenter's current device, only playback stops; for a
                // different device the presenter is switched to it, with devType passed on as the
                // channel index, and the player view is cleared.
                boolean needRefresh = StringUtils.contrast(devId, presenter.getDeviceSn());
                if (needRefresh) {
                    this.presenter.stopMediaPlayer();
                } else {
                    this.presenter.setDeviceSn(devId);
                    this.presenter.setChannelIndex(devType);
                    this.resetPlayerView();
                }
                if (this.adapter != null) {
                    if (!needRefresh) {
                        // The adapter is emptied only on a device change; the filter keyword is
                        // set to the device id either way.
                        adapter.reset(true);
                    }
                    this.adapter.setFilterKeyword(devId);
                }
                dateSelectText.setText(this.presenter.getDayRange() + FunSDK.TS("day"));
                this.dateSelectText.setTextColor(getResources().getColor(R.color.default_normal_text_color));
                // Shows the loading indicator before the device query; showPageCount is where it
                // is dismissed on failure.
                getLocationHelper().show();
                this.presenter.queryDeviceInfo();
            }
            // The seek bar only displays progress from setProgress2 and is never made draggable
            // here.
            this.seekBar.setEnabled(false);
        }
    }

    /**
     * Restores the 16:9 portrait surface with width themeId, removes the fullscreen and no-limits
     * window flags, hides the file strip and returns the control bar to auto-hide.
     */
    public final void exitFullScreen() {
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);
        RelativeLayout.LayoutParams playSurfaceParams = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();
        if (playSurfaceParams != null) {
            playSurfaceParams.height = (int) (this.themeId / (16f / 9));
            playSurfaceParams.width = this.themeId;
            playSurface.requestLayout();
        }
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        fileListLayout.setVisibility(View.GONE);
        viewAnimator.drop(fileListLayout);
        viewAnimator.setAutoHide(true);
        fullScreen = false;
        titleBar.setRightVisible(View.VISIBLE);
    }

    /**
     * The file strip is registered with the animator with auto-hide off so it stays visible, and
     * the surface fills the parent; the title's right button is hidden so edit mode cannot start
     * in full screen.
     */
    public final void enterFullScreen() {
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        viewAnimator.animate(fileListLayout, R.anim.show, R.anim.hide);
        viewAnimator.setAutoHide(false);
        viewAnimator.show();
        RelativeLayout.LayoutParams playSurfaceParams = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();
        if (playSurfaceParams != null) {
            playSurfaceParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            playSurfaceParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playSurface.requestLayout();
        }
        fullScreen = true;
        fileListLayout.setVisibility(View.VISIBLE);
        titleBar.setRightVisible(View.GONE);
    }

    public final void toggleFullScreen() {
        if (fullScreen) {
            this.exitFullScreen();
        } else {
            this.enterFullScreen();
        }
    }

    /**
     * Always returns false; the toast appears only when the presenter cannot prepare cloud
     * playback.
     */
    public final boolean checkPlayable() {
        if (!presenter.prepareCloudPlayback()) {
            Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Taps are ignored in edit mode or when the ClickFilter count for this view and position is
     * above 1. Otherwise playback stops and the old picture path is cleared before loading the new
     * item.
     */
    @Override
    public void onItemClick(View view, int type, int position) {
        int count = 0;
        if (view != null) {
            count = ClickFilter.getInstance().incrementCount(this, view.hashCode() + "_" + position);
        }
        if (adapter.isEditMode() || count > 1) {
            return;
        }
        this.presenter.stopMediaPlayer();
        this.imagePath = null;
        // Type 2 loads a picture into the image surface; the callback hides the progress bar,
        // stores the path for the full-image viewer and shows a placeholder when no bitmap came
        // back.
        if (type == 2) {
            this.showLoading();
            adapter.loadPicForCallback(position, new AlarmImageLoader.LoadCallback() {
                @Override
                public void onImageLoaded(boolean success, String imagePath, Bitmap imageBitmap, int imageWidth, int imageHeight) {
                    getProgressBar(AlarmPicVideoShowPortraitActivity.this).setVisibility(View.GONE);
                    setImagePath(AlarmPicVideoShowPortraitActivity.this, imagePath);
                    if (imageBitmap != null) {
                        getImageSurface(AlarmPicVideoShowPortraitActivity.this).setImageBitmap(imageBitmap);
                    } else {
                        getImageSurface(AlarmPicVideoShowPortraitActivity.this).setImageResource(R.drawable.ic_alarm_no_pic);
                    }
                }
            });
        } else if (type == 1) {
            getLocationHelper().show();
            int mChannel = adapter.getChannelAt(position);
            boolean isStart = presenter.playAroundTime(adapter.getStartTimeAt(position), mChannel);
            if (!isStart) {
                this.showPlayError();
            }
            centerLayoutManager.smoothScrollToPosition(fileRecyclerView, new RecyclerView.State(), position);
        }
    }

    /**
     * Loads the picture at the position and opens it in the full-image viewer, or shows a
     * no-picture toast when the loader returns no bitmap.
     */
    @Override
    public void onPicIndexChanged(int position) {
        setRefreshEnabled(true);
        adapter.loadPicForCallback(position, new AlarmImageLoader.LoadCallback() {
            @Override
            public void onImageLoaded(boolean success, String imagePath, Bitmap imageBitmap, int imageWidth, int imageHeight) {
                AlarmPicVideoShowPortraitActivity.this.setRefreshEnabled(false);
                if (imageBitmap != null) {
                    Intent intent = new Intent(AlarmPicVideoShowPortraitActivity.this, LocalImageShowActivity.class);
                    intent.putExtra("iamgePath", imagePath);
                    startActivity(intent);
                } else {
                    Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * True shows the loading indicator; false dismisses it and also stops the swipe-refresh
     * spinner, so callers use false to end any loading state.
     */
    @Override
    public void setRefreshEnabled(boolean enabled) {
        if (enabled) {
            getLocationHelper().show();
        } else {
            getLocationHelper().dismissQuietly();
            this.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The flag is ignored; this always enters edit mode.
     */
    @Override
    public void setEditMode(boolean mode) {
        this.enterEditMode();
    }

    /**
     * Pull-to-refresh is disabled so onRefresh cannot reload mid-edit, the bottom delete bar
     * replaces the function and turn-to rows, the title value 1 marks edit mode for the back
     * handler, and the presenter is suspended.
     */
    public final void enterEditMode() {
        this.refreshLayout.setEnabled(false);
        this.refreshLayout.setRefreshing(false);
        this.setViewVisibility(R.id.rl_alarm_pic_video_function, View.GONE);
        this.setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        this.setViewVisibility(R.id.media_edit_bottom, View.VISIBLE);
        titleBar.setRightBtnValue(1);
        adapter.setEditMode(true);
        presenter.setSuspended(true);
    }

    /**
     * Reverses enterEditMode and scrolls to the top; with needRefresh the first item is opened
     * again, while setLoadingVisible passes false to skip that.
     */
    public final void setEditMode2(boolean needRefresh) {
        this.setViewVisibility(R.id.rl_alarm_pic_video_function, View.VISIBLE);
        this.setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.VISIBLE);
        this.setViewVisibility(R.id.media_edit_bottom, View.GONE);
        this.titleBar.setRightBtnValue(0);
        adapter.setEditMode(false);
        presenter.setSuspended(false);
        recyclerView.scrollToPosition(0);
        this.refreshLayout.setEnabled(true);
        if (needRefresh) {
            adapter.openItem(0);
        }
    }

    /**
     * The flag is ignored. The list is reloaded with the presenter's current event filter and
     * target index; the empty tip appears only once no request is running, and the file strip is
     * rebuilt from the adapter's video items when there are any.
     */
    @Override
    public void setSelectMode(boolean mode) {
        List<AlarmPicVideoInfo> infoList = this.presenter.loadAlarms(presenter.getEventFilter(), 0);
        int targetPosition = this.presenter.indexOfTargetTime();
        if (!adapter.replaceItems(infoList, targetPosition)) {
            if (!this.presenter.isRequesting()) {
                Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"), Toast.LENGTH_SHORT).show();
                setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.VISIBLE);
                setViewVisibility(R.id.rv_alarm_pic_video, View.GONE);
                this.resetPlayerView();
            }
        } else {
            setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.GONE);
            setViewVisibility(R.id.rv_alarm_pic_video, View.VISIBLE);
        }
        this.refreshLayout.requestLayout();
        this.dateSelectText.setText(this.presenter.getDayRange() + FunSDK.TS("day"));
        List<AlarmPicVideoInfo> infos = adapter.getVideoItems();
        if (infos != null && infos.size() > 0) {
            fileAdapter = new FileAdapter(this, infos, fileRecyclerView);
            fileAdapter.setItemClickListener(this);
            fileAdapter.setSelectedKey(presenter.getDeviceSn());
            fileRecyclerView.setAdapter(fileAdapter);
        }
    }

    /**
     * Mirrors the adapter's all-selected state onto the select-all button as 1 or 0.
     */
    @Override
    public void setSelectAll(boolean enabled) {
        selectButton.setBtnValue(enabled ? 1 : 0);
    }

    /**
     * Label and value arrays pair by index, and the first pair with an empty value stands for all
     * types. Battery devices get 8 pairs, door locks 10 and others 3; the battery check comes
     * first, so a device that matches both gets the battery list.
     */
    public final ExtraSpinner createTypeSpinner() {
        ExtraSpinner typeSpinner = new ExtraSpinner(this);
        if (DeviceTypeUtils.isBatteryDevice(presenter.getChannelIndex())) {
            String[] textArray = {FunSDK.TS("TR_All_Info"),
                    FunSDK.TS("IDR_MSG_MISS_CALL"),
                    FunSDK.TS("IDR_MSG_LOITERING"),
                    FunSDK.TS("IDR_MSG_RECEIVED_CALL"),
                    FunSDK.TS("IDR_MSG_INTERVAL_WAKE"),
                    FunSDK.TS("IDR_MSG_RESERVER_WAKE"),
                    FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"),
                    FunSDK.TS("Alarm_Low_Battery")};
            String[] valueArray = {"", "LocalAlarm", "PIRAlarm"
                    , "TYPE_RECEIVED_CALL"
                    , "IntervalWakeAlarm"
                    , "ReserveWakeAlarm"
                    , "ForceDismantleAlarm"
                    , "LowBatteryAlarm"};

            typeSpinner.setData(textArray, valueArray);
        } else if (DeviceTypeUtils.isDoorLockDevice(presenter.getChannelIndex())) {
            String[] textArray = {FunSDK.TS("TR_All_Info"),
                    FunSDK.TS("IDR_MSG_MISS_CALL"),
                    FunSDK.TS("IDR_MSG_LOITERING"),
                    FunSDK.TS("IDR_MSG_RECEIVED_CALL"),
                    FunSDK.TS("IDR_MSG_INTERVAL_WAKE"),
                    FunSDK.TS("IDR_MSG_RESERVER_WAKE"),
                    FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"),
                    FunSDK.TS("Alarm_Low_Battery"),
                    FunSDK.TS("Notice_Message_2"),
                    FunSDK.TS("Exception_Message")};
            String[] valueArray = {"", "LocalAlarm", "PIRAlarm"
                    , "TYPE_RECEIVED_CALL"
                    , "IntervalWakeAlarm"
                    , "ReserveWakeAlarm"
                    , "ForceDismantleAlarm"
                    , "LowBatteryAlarm"
                    , "Door_Noice_Msg"
                    , "Exception_Message"};
            typeSpinner.setData(textArray, valueArray);
        } else {
            String[] textArray = {FunSDK.TS("TR_All_Info"),
                    FunSDK.TS("Video_Motion"),
                    FunSDK.TS("Human_Detection")};
            String[] valueArray = {"", "VideoMotion", "appEventRenraNiaAlarm"};
            typeSpinner.setData(textArray, valueArray);
        }
        // The chosen value is cast to String and used as the event filter for the reload.
        typeSpinner.setOnExtraSpinnerItemListener((item, text, value) -> {
            filterAlarmList(item,text,(String) value);
        });
        return typeSpinner;
    }

    /**
     * Applies a type filter: updates the label, closes the popup, clears the player and reloads
     * from the start with the chosen value. Unlike setSelectMode, the empty tip and hidden list
     * apply even while a request is still running; only the toast and play icon wait for it to
     * finish.
     */
    private void filterAlarmList(int item, String text, String value) {
        this.selectInfoText.setText(text);
        this.selectInfoPopup.dismiss();
        this.resetSelectInfoButton();
        this.resetPlayerView();
        this.presenter.setNeedRefresh(true);
        List<AlarmPicVideoInfo> infoList = this.presenter.loadAlarms(value, 0);
        int targetPosition = this.presenter.indexOfTargetTime();
        if (!this.adapter.replaceItems(infoList, targetPosition)) {
            if (!this.presenter.isRequesting()) {
                Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"), Toast.LENGTH_SHORT).show();
                this.playIcon.setVisibility(View.GONE);
            }
            this.setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.VISIBLE);
            this.setViewVisibility(R.id.rv_alarm_pic_video, View.GONE);
        } else {
            this.setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.GONE);
            this.setViewVisibility(R.id.rv_alarm_pic_video, View.VISIBLE);
            this.recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Puts the image surface in front with the progress bar while a picture or video is opening.
     */
    public final void showLoading() {
        this.imageSurface.setVisibility(View.VISIBLE);
        this.controlBar.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.playIcon.setVisibility(View.GONE);
    }

    /**
     * The play overlay is shown only when the presenter reports no playback, and orientation is
     * unlocked again.
     */
    public final void showPlayEndState() {
        this.controlBar.setVisibility(View.GONE);
        this.playIcon.setVisibility(this.presenter.isMediaPlaying() ? View.GONE : View.VISIBLE);
        this.windowHelper.setOrientationLocked(this, false);
    }

    /**
     * Ends loading and shows the error image with a toast; onItemClick and negative play states
     * lead here.
     */
    public final void showPlayError() {
        this.getLocationHelper().dismissQuietly();
        this.imageSurface.setVisibility(View.VISIBLE);
        this.controlBar.setVisibility(View.GONE);
        this.playIcon.setVisibility(View.GONE);
        this.imageSurface.setImageResource(R.drawable.ic_alarm_open_video_error);
        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
    }

    /**
     * Playback has started: loading ends, the image surface and overlay are hidden, the control
     * bar animates in, the download button reflects whether a local copy exists, and orientation
     * is restored.
     */
    public final void showControlBar() {
        getLocationHelper().dismissQuietly();
        imageSurface.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        viewAnimator.animate(controlBar, R.anim.bottom_in, R.anim.bottom_out);
        viewAnimator.show();
        downloadButton.setBtnValue(presenter.hasLocalDownload() ? 1 : 0);
        windowHelper.restoreOrientation(this);
    }

    /**
     * State 0 marks the play button and shows the control bar. States 1, 15 and 4 clear the play
     * button. Any negative state shows the error view. For 15 or 4 the progress also jumps to the
     * total time and 100, so state 4 both clears the button and shows the end state. States 9 and
     * 10 set the voice button to 1 and 0.
     */
    @Override
    public void setEmptyTip(int playState) {
        System.out.println("playState:" + playState);
        if (playState == 0) {
            playButton.setBtnValue(1);
            updatePlayIcon(playState);
            showControlBar();
        } else if (playState == 1
                || playState == 15
                || playState == 4
        ) {
            playButton.setBtnValue(0);
            updatePlayIcon(playState);
        } else if (playState < 0) {
            this.showPlayError();
        }
        if (playState == 15
                || playState == 4
        ) {
            progressTimeText.setText(totalTimeText.getText().toString());
            seekBar.setProgress(100);
            showPlayEndState();
        }
        if (playState == 9) {
            voiceButton.setBtnValue(1);
        } else if (playState == 10) {
            voiceButton.setBtnValue(0);
        }
    }

    /**
     * Times are formatted by TimeUtils; progress goes to the seek bar unchanged, and setEmptyTip
     * sets 100 at the end.
     */
    @Override
    public void setProgress2(int progress, int curTime, int totalTime) {
        progressTimeText.setText(TimeUtils.formatTime(curTime));
        totalTimeText.setText(TimeUtils.formatTime(totalTime));
        seekBar.setProgress(progress);
    }

    /**
     * True hides the monitor button, shows the buy-cloud text and marks cloud as unsupported;
     * false does the opposite. The cloud button's click reads the resulting flag.
     */
    @Override
    public void setToolbarEnabled(boolean enabled) {
        if (enabled) {
            turnToMonitorButton.setVisibility(View.GONE);
            turnToCloudButton.setText(FunSDK.TS("TR_Please_Buy_Cloud_Server"));
            cloudSupported = false;
        } else {
            turnToMonitorButton.setVisibility(View.VISIBLE);
            turnToCloudButton.setText(FunSDK.TS("TR_Complete_Cloud_Video"));
            cloudSupported = true;
        }
    }

    @Override
    public void showPageCount(boolean loadSuccess, int errCode) {
        // On success, a given alarm time becomes the presenter's target; without one, alarms for
        // today are requested.
        if (loadSuccess) {
            if (this.alarmTime != null) {
                presenter.setTargetTime(alarmTime);
            } else {
                Calendar calendar = Calendar.getInstance();
                presenter.requestAlarmsForDay(calendar);
            }
        } else {
            getLocationHelper().dismissQuietly();
            // -1 shows a wake-up notice whose button closes the screen and -2 closes it after a
            // toast; any other failure only dismisses the loading indicator.
            if (errCode == -1) {
                DialogHelper.showSimpleConfirmDialog(this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlarmPicVideoShowPortraitActivity.this.finish();
                    }
                });
            } else if (errCode == -2) {
                Toast.makeText(AlarmPicVideoShowPortraitActivity.this.getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
                this.finish();
            }
        }
    }

    @Override
    public void showErrorCode(int errCode) {
        // Codes 2 and 3 mark the download button as done; every other code clears it.
        switch (errCode) {
            case 2:
                downloadButton.setBtnValue(1);
                break;
            case 3:
                downloadButton.setBtnValue(1);
                break;
            default:
                downloadButton.setBtnValue(0);
                break;
        }
    }

    /**
     * Changes the play/pause icon on the selected file-strip row; nothing happens when that row is
     * not laid out or has no icon. States follow the same groups as setEmptyTip.
     */
    public final void updatePlayIcon(int playState) {
        View view = centerLayoutManager.findViewByPosition(fileAdapter.getSelectedPosition());
        if (view == null) {
            return;
        }
        ImageView playIcon = (ImageView) view.findViewById(R.id.iv_play);
        if (playIcon == null) {
            return;
        }
        if (0 == playState) {
            playIcon.setImageResource(R.drawable.horizontal_item_pause);
        } else if (1 == playState
                || 15 == playState
                || 4 == playState) {
            playIcon.setImageResource(R.drawable.hori_item_play);
        }
    }

    /**
     * Leaves edit mode without reopening an item; when completed is true the list is reloaded
     * through setSelectMode and a delete-success toast is shown.
     */
    @Override
    public void setLoadingVisible(boolean completed) {
        getLocationHelper().dismissQuietly();
        setEditMode2(false);
        if (completed) {
            setSelectMode(true);
            adapter.notifyDataSetChanged();
            Toast.makeText(AlarmPicVideoShowPortraitActivity.this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the picture, drops the control bar from the animator and releases the presenter's
     * media; it relies on initData having created both.
     */
    public final void resetPlayerView() {
        this.imageSurface.setVisibility(View.GONE);
        this.playIcon.setVisibility(View.GONE);
        this.imageSurface.setImageBitmap(null);
        this.viewAnimator.drop(this.controlBar);
        this.presenter.releaseMedia();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // initData waits for the first window focus and the flag keeps later focus changes from
        // building the adapter and presenter again.
        if (hasFocus) {
            if (!dataInitialized) {
                initData();
                dataInitialized = true;
            }
        }
    }

    @Override
    public void onStatusChange(int viewId) {
        switch (viewId) {
            case R.id.iv_alarm_pic_video_video_play:
                checkPlayable();
                break;
            case R.id.next_date_iv:
                // Date stepping is refused while the list is still settling; a false result from
                // the presenter means the range limit was reached, so loading ends with a tip.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    return;
                }
                this.getLocationHelper().show();
                boolean result = this.presenter.increaseDayRange();
                if (!result) {
                    this.getLocationHelper().dismissQuietly();
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.pre_date_iv:
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    return;
                }
                this.getLocationHelper().show();
                result = this.presenter.decreaseDayRange();
                if (!result) {
                    this.getLocationHelper().dismissQuietly();
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Min_Tip"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.show_calendar_ll:
                this.showCalendar();
                break;
            case R.id.tv_alarm_pic_video_calendar_ok:
                // More than 7 selected dates are rejected, e.g. the 1st to the 10th gives 10.
                // Otherwise the last date set to 00:00:00 and the count are passed on, so the 3rd
                // to the 5th gives the 5th at midnight and 3.
                List<Date> selectList = this.calendarPicker.getSelectedDates();
                if (selectList != null && selectList.size() > 7) {
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                this.setRefreshEnabled(true);
                this.resetPlayerView();
                this.hideCalendar();
                this.setViewVisibility(R.id.rl_alarm_pic_video_calendar, View.GONE);
                int selectCount = selectList.size();
                Calendar selectEnd = Calendar.getInstance();
                selectEnd.setTime(selectList.get(selectCount - 1));
                selectEnd.set(Calendar.HOUR_OF_DAY, 0);
                selectEnd.set(Calendar.MINUTE, 0);
                selectEnd.set(Calendar.SECOND, 0);
                this.presenter.loadDayRange(selectEnd, selectCount);
                break;
            case R.id.tv_alarm_pic_video_calendar_cancel:
                this.hideCalendar();
                break;
            case R.id.ll_alarm_pic_video_select_info:
                // The popup is built once with the type spinner at full width; its dismiss resets
                // the arrow, and showing it sets the arrow to 1.
                if (this.selectInfoPopup == null) {
                    PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(this);
                    builder.setView(this.createTypeSpinner());
                    builder.setOnDismissListener(this::resetSelectInfoButton);
                    builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    this.selectInfoPopup = builder.build();
                }
                if (this.selectInfoPopup != null) {
                    this.selectInfoPopup.showAt(this.selectInfoLayout, 0, 0);
                    this.selectInfoButton.setBtnValue(1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck view, final boolean checked) {
        switch (view.getId()) {
            case R.id.edit_delete:
                // Delete needs at least one checked item; after confirmation the loading indicator
                // shows and the checked items go to presenter.selectAlarms.
                if (!adapter.hasSelectedItems()) {
                    Toast.makeText(this, FunSDK.TS("delete_failed_no_item_checked"), Toast.LENGTH_LONG).show();
                } else {
                    DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getLocationHelper().show();
                            presenter.selectAlarms(adapter.getSelectedItems());
                        }
                    }, null);
                }
                break;
            case R.id.edit_select:
                adapter.toggleSelectAll();
                break;
            case R.id.edit_cancle:
                this.setEditMode2(true);
                break;
        }
        // Always returns false for the three edit buttons.
        return false;
    }

    @Override
    public void showEmptyView() {
        // Flips the animator between shown and hidden, which toggles the overlay controls on a
        // surface tap.
        if (this.viewAnimator != null) {
            if (this.viewAnimator.isShowing()) {
                this.viewAnimator.hide();
            } else {
                this.viewAnimator.show();
            }
        }
    }

    @Override
    public void onVideoInfoClick(View view, final AlarmPicVideoInfo info, int id) {
        // Playback stops before the confirm dialog; confirming shows loading and asks the
        // presenter to delete this single alarm.
        this.presenter.stopMediaPlayer();
        DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmPicVideoShowPortraitActivity.this.setRefreshEnabled(true);
                getPresenter(AlarmPicVideoShowPortraitActivity.this).deleteAlarm(info);
            }
        }, null);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check covers an activity stopped before its first window focus, when no
        // presenter exists yet.
        if (this.presenter != null) {
            this.presenter.stopMediaPlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is emptied and the presenter released; both may be null if initData never
        // ran.
        if (this.adapter != null) {
            adapter.reset(true);
        }
        if (this.presenter != null) {
            this.presenter.release();
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // No SDK result is handled here; 0 is returned for every message.
        return 0;
    }

    @Override
    public Context getContext() {
        // Returns the activity itself; onTurnToMonitorClick uses it to reach the application
        // context for its toast.
        return this;
    }
}
