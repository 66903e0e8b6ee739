/*
 * Plays back a device's recorded video for one channel and keeps a timeline fragment and a
 * file-list fragment in step with the player. afterCreate builds the views, reads the device,
 * channel and start time from the intent, creates a DeviceRecordPlayer, adds a fish-eye overlay
 * and wires listeners, then asks DeviceStatusUtils to wake the device; only when searchCallback
 * reports success does startPlayback search the selected day's records. Results come back through
 * onSearchResult, user picks go through seekTo, and the player reports its position through
 * onRecordTime, which moves both fragments and the progress bar. Shared state includes calendar
 * (the selected day), fullscreen, seekTime, and filePath with mediaType for the last capture.
 * Rotation is requested by toggleScreenSize but applied in onConfigurationChanged.
 */
package com.sydevia.activity.playback;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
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

import app.ui.ErrorCodeHelper;
import app.ui.PermissionActivity;
import app.device.DeviceManager;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.core.util.TimeUtils;
import app.core.AppContext;
import app.ui.dialog.LoadingDialog;
import app.permission.request.PermissionResult;
import app.preload.DeviceStatusUtils;
import app.devicetype.DeviceTypeUtils;
import app.cloud.flow.LayoutAnimator;
import app.cloud.flow.OrientationHelper;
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
import app.util.BitmapUtils;
import app.util.ShareHelper;
import app.util.ToastUtil;
import app.util.VideoUtil;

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

public class PlayBackActivity extends PermissionActivity implements
		FileSearchBase.FileSearchListener, ItemClickListener,
		ItemSelectListener, ButtonCheck.OnButtonClickListener,
		CompoundButton.OnCheckedChangeListener, PlaybackTimeListener,
		VideoWndCtrl.GestureListener, CalendarDialog.DateSelectListener,
		PlayStateListener, SquareProgressBar.ProgressCallback,
		PlayListener, ProgressListener, LayoutAnimator.AnimationListener {

	public FragmentManager fragmentManager;
	public PlayBackByFileFragment fileFragment;
	public PlayBackByTimeFragment timeFragment;

	public RelativeLayout wndViews;
	public FrameLayout wndLayout;
	public ViewGroup.LayoutParams wndLayoutParams;

	public LinearLayout controlsLayout;
	public ButtonCheck voiceBtn;
	public ButtonCheck takePhotoBtn;
	public RingProgressView montageProgress;
	public ButtonCheck stopBtn;
	public ButtonCheck voiceScrBtn;
	public ButtonCheck takePhotoScrBtn;
	public RingProgressView montageScrProgress;
	public ButtonCheck scrBtn;
	public ButtonCheck stopScrBtn;
	public ButtonCheck scrScrBtn;
	public LinearLayout controlsLayoutScr;
	public XTitleBar titleBar;
	public XTitleBar titleBarScr;
	public TextView noticeMessage;
	public LinearLayout noticeLayout;
	public ImageView noticeImage;
	public CheckBox regularRecordCheck;
	public CheckBox alarmRecordCheck;
	public DeviceStatusUtils presenter;// 设备休眠唤醒控制类
	public Calendar calendar;
	public DeviceRecordPlayer player;
	public boolean fullscreen = false;
	public String devId;
	public int channel;
	public int mediaType = 0;// 0=没有 1=拍照 2=录像
	public LayoutAnimator controlHelper;
	/**
	 * -1 means no recent completion; onPlayEnd uses it to ignore a second end of playback within
	 * 60 seconds.
	 */
	public long lastCompleteTime = -1L;// 最后播放完成时间
	public String filePath; // 最近视频或图片的路径
	public ImageView intervalIv;
	public ImageView recordTypeIv;
	public boolean fastInterval;
	public boolean wasStopped;
	public int progressValue;
	public Handler handler = new Handler();
	/**
	 * Hides the capture notice; showNoticeImage posts it 5 seconds after each capture, and
	 * onDestroy cancels it with the handler's other callbacks.
	 */
	private final Runnable hideNoticeRunnable = new Runnable() {
		@Override
		public void run() {
			noticeLayout.setVisibility(View.GONE);
		}
	};
	public String fromActivity = "";
	public boolean destroySleepDev = false;
	/**
	 * Seconds into the selected day, updated by onRecordTime while playing and used by
	 * startPlayback to resume after a restart; onDestroy sets it back to 0.
	 */
	public int seekTime = 0;
	public SeekBar progressSeekBar;
	public TextView speedText;
	/**
	 * A 1080-pixel-wide screen gives a portrait video height of 1080 / (4/3) = 810 pixels.
	 */
	public float aspectRatio = 4.0f / 3.0f;// 视频长宽比
	public int screenWidth;

	public OrientationHelper orientationHelper; // 实现录像手机旋转功能

	public int curYear;
	public int curMonth;
	public int curDay;
	public SwitchFishEyeView fishEyeView;
	/**
	 * Holds year, month, day, hour, minute and second in that order. The month defaults to the
	 * zero-based Calendar.MONTH and is passed straight to Calendar.set, so callers must send a
	 * zero-based month too.
	 */
	public int[] startTime;
	public CheckBox smartPlaySwitch;

	@Override
	public void afterCreate(Bundle savedInstanceState) {
		// The order below matters. initIntentData needs the fragments and title bars from
		// initViews. createPlayer needs devId and channel from the intent. initFishEye hands the
		// player to the overlay, and the wake-up check needs devId.
		setContentView(R.layout.activity_remoteplayback);
		screenWidth = StringUtils2.getScreenWidth(this);

		calendar = Calendar.getInstance();
		initViews();
		initIntentData();
		createPlayer();
		initFishEye();
		bindListeners();

		// 初始化休眠唤醒类
		presenter = new DeviceStatusUtils(this,
				getIntent().getIntExtra("devType", 0), devId);
		presenter.checkAndWakeUp(searchCallback);// 先查询设备状态再开始播放远程录像
	}

	// 默认初始化
	public final void initViews() {
		controlHelper = new LayoutAnimator();
		fragmentManager = getSupportFragmentManager();
		fileFragment = (PlayBackByFileFragment) fragmentManager
				.findFragmentById(R.id.record_by_file_fragment);
		timeFragment = (PlayBackByTimeFragment) fragmentManager
				.findFragmentById(R.id.record_by_time_fragment);
		controlsLayout = (LinearLayout) findViewById(R.id.playback_controls_layout);
		voiceBtn = (ButtonCheck) findViewById(R.id.playback_voice);
		noticeMessage = (TextView) findViewById(R.id.tv_show_notice_message);
		noticeMessage.setBackgroundColor(Color.argb(76, 0, 0, 0)); // 30%透明度 => 255*0.3=>(int)76=>#4c000000
		noticeLayout = (LinearLayout) findViewById(R.id.ll_show_notice_message);
		noticeImage = (ImageView) findViewById(R.id.iv_show_notice_message);
		regularRecordCheck = (CheckBox) findViewById(R.id.record_regular);
		alarmRecordCheck = (CheckBox) findViewById(R.id.record_alarm);
		takePhotoBtn = (ButtonCheck) findViewById(R.id.playback_takephoto);
		stopBtn = (ButtonCheck) findViewById(R.id.playback_stop);
		montageProgress = (RingProgressView) findViewById(R.id.playback_montage);
		scrBtn = (ButtonCheck) findViewById(R.id.playback_scr);
		voiceScrBtn = (ButtonCheck) findViewById(R.id.playback_voice_scr);
		takePhotoScrBtn = (ButtonCheck) findViewById(R.id.playback_takephoto_scr);
		stopScrBtn = (ButtonCheck) findViewById(R.id.playback_stop_scr);
		montageScrProgress = (RingProgressView) findViewById(R.id.playback_montage_scr);
		scrScrBtn = (ButtonCheck) findViewById(R.id.playback_scr_scr);
		controlsLayoutScr = (LinearLayout) findViewById(R.id.playback_controls_layout_scr);
		titleBar = (XTitleBar) findViewById(R.id.playback_title);
		titleBarScr = (XTitleBar) findViewById(R.id.playback_title_scr);
		intervalIv = (ImageView) findViewById(R.id.remoteplay_interval_iv);
		wndLayout = (FrameLayout) findViewById(R.id.layout_wnd);
		wndLayoutParams = wndLayout.getLayoutParams();
		// Portrait height is derived from the screen width and the aspect ratio; enterPortrait
		// applies the same formula again.
		wndLayoutParams.height = (int) (screenWidth / aspectRatio);
		wndViews = (RelativeLayout) findViewById(R.id.mywndviews);
		smartPlaySwitch = (CheckBox) findViewById(R.id.smart_play_switch);
		findViewById(R.id.edit_share).setVisibility(View.GONE);
		progressSeekBar = (SeekBar) findViewById(R.id.playback_progress_sb);
		speedText = (TextView) findViewById(R.id.change_play_speed_tv);

		recordTypeIv = (ImageView) findViewById(R.id.iv_record_type);
		recordTypeIv.setImageResource(R.drawable.sd_card);

	}

	public final void initIntentData() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		startTime = new int[6];
		startTime[0] = intent.getIntExtra("year", calendar.get(Calendar.YEAR));
		startTime[1] = intent.getIntExtra("month", calendar.get(Calendar.MONTH));
		startTime[2] = intent.getIntExtra("day", calendar.get(Calendar.DATE));
		startTime[3] = intent.getIntExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
		startTime[4] = intent.getIntExtra("min", calendar.get(Calendar.MINUTE));
		startTime[5] = intent.getIntExtra("sec", calendar.get(Calendar.SECOND));
		devId = intent.getStringExtra("devId");
		channel = intent.getIntExtra("chnId", 0);
		// The file fragment is always given 0 here, whatever chnId the intent carries.
		fileFragment.setDevice(devId, 0);
		SDBDeviceInfo info = DeviceManager.getInstance().findDevice(devId);
		if (info != null) {
			titleBar.setTitleText(info.getDevName());
			titleBarScr.setTitleText(info.getDevName());
			// The channel tip is shown only for multi-channel device types and is 1-based, so
			// chnId 0 shows as channel 1.
			if (VideoUtil.isMultiChannel(info.st_7_nType)) {
				titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (channel + 1));
				titleBarScr.setTip(FunSDK.TS("TR_CHANNEL") + (channel + 1));
			}
		}
		fromActivity = intent.getStringExtra("fromActivity");
		destroySleepDev = intent.getBooleanExtra("is_activity_destroy_sleep_dev", false);
		orientationHelper = OrientationHelper.getInstance();
		// Starts in portrait. Later orientation changes arrive through onConfigurationChanged,
		// which rebuilds the layout.
		orientationHelper.setPortrait(this, true);
	}

	public final void bindListeners() {
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				// In fullscreen the back arrow only rotates back to portrait; in portrait it
				// closes the screen.
				if (fullscreen) {
					toggleScreenSize();
				} else {
					finish();
				}
			}
		});
		titleBarScr.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				if (fullscreen) {
					toggleScreenSize();
				} else {
					finish();
				}
			}
		});
		titleBar.setRightIvClick(rightClickListener);
		titleBarScr.setRightIvClick(rightClickListener);
		timeFragment.setListener(new PlayBackByTimeFragment.PlayBackTimeListener() {
			@Override
			public void onTimeChanged(int nowSecond) {
				fileFragment.updateTime(nowSecond);
			}

			@Override
			public void onScrollEnded() {
				fileFragment.showThumbnail();
			}

			@Override
			public void onDragStarted() {
			}
		});
		progressSeekBar.setOnSeekBarChangeListener(this);
		// Each record-type checkbox gets a touch listener as well as a check listener, so onTouch
		// can block unchecking before the check state changes.
		alarmRecordCheck.setOnTouchListener(this);
		alarmRecordCheck.setOnCheckedChangeListener(this);
		regularRecordCheck.setOnTouchListener(this);
		regularRecordCheck.setOnCheckedChangeListener(this);

		fileFragment.setPlaybackController(this);
		fileFragment.setThumbnailCallback(this);
		timeFragment.setCallback(this);
		voiceBtn.setOnButtonClick(this);
		noticeLayout.setOnClickListener(this);
		takePhotoBtn.setOnButtonClick(this);
		stopBtn.setOnButtonClick(this);
		montageProgress.setOnClickListener(this);
		scrBtn.setOnButtonClick(this);
		voiceScrBtn.setOnButtonClick(this);
		takePhotoScrBtn.setOnButtonClick(this);
		stopScrBtn.setOnButtonClick(this);
		montageScrProgress.setOnClickListener(this);
		scrScrBtn.setOnButtonClick(this);
		smartPlaySwitch.setOnClickListener(this);
		intervalIv.setOnClickListener(this);

		controlHelper.setListener(this);

		((ButtonCheck) findViewById(R.id.edit_download))
				.setOnButtonClick(this);
		((ButtonCheck) findViewById(R.id.edit_cancle)).setOnButtonClick(this);
		((ButtonCheck) findViewById(R.id.edit_share)).setOnButtonClick(this);
		((ButtonCheck) findViewById(R.id.edit_select)).setOnButtonClick(this);

	}

	public final void createPlayer() {
		// 初始化录像搜索参数
		H264_DVR_FINDINFO sdk_findInfo_req = new H264_DVR_FINDINFO();
		// The search request starts on the calendar's current day; Calendar.MONTH is zero-based
		// and the SDK struct takes months 1 to 12, hence the +1.
		sdk_findInfo_req.st_2_startTime.st_0_dwYear = calendar.get(Calendar.YEAR);
		sdk_findInfo_req.st_2_startTime.st_1_dwMonth = calendar.get(Calendar.MONTH) + 1;
		sdk_findInfo_req.st_2_startTime.st_2_dwDay = calendar.get(Calendar.DATE);
		sdk_findInfo_req.st_0_nChannelN0 = channel;
		sdk_findInfo_req.st_6_StreamType = 0;
		// 创建录像播放器
		player = new DeviceRecordPlayer(this, 1, wndViews, sdk_findInfo_req,
				devId);
		player.setFileListener(this);
		player.setTimeCallback(this);
		player.setDeviceController(this);
		player.setOnViewSimpleGestureListener(this);
		player.setListener(this);
		player.setDetailListener(this);
		player.setWifiListener(this);
		player.setChannel(channel);
	}

	public CallBack<Boolean> searchCallback = new CallBack<Boolean>() {

		@Override
		public void onStartWakeUp() {
		}

		@Override
		public void onSuccess(Boolean aBoolean) {
			// Playback starts only when the wake-up check reports true; false is ignored and
			// leaves the screen waiting.
			if (aBoolean) {
				startPlayback();
			}
		}

		/**
		 * 提示设备睡眠不能唤醒
		 */
		@Override
		public void onFail(int errorCode) {
			// Only error code 3 is acted on: it shows a toast, returns to MainActivity and closes
			// this screen. Other codes are ignored.
			if (errorCode == 3) {
				Toast.makeText(PlayBackActivity.this,
						FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"),
						Toast.LENGTH_LONG).show();
				startActivity(MainActivity.class);
				finish();
			}
		}

		@Override
		public void onError(Message msg, MsgContent msgContent) {

			getLocationHelper().dismissQuietly(); // 关闭搜索中提示

			// Only -11301 keeps the screen open, by showing the device dialog in
			// handleErrorMessage; any other search error shows a toast and finishes.
			if (msg.arg1 == -11301) {
				handleErrorMessage(msg);
			} else {
				Toast.makeText(getApplicationContext(), "查询录像失败，请重试...",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};

	@Override
	public void onRestart() {
		// The device is woken and searched again before the base restart, so playback resumes
		// through searchCallback once the wake-up succeeds.
		presenter.resetState(); // 重新唤醒
		presenter.restartSearch(searchCallback);
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.resetState();
	}

	/**
	 * 开始查询录像
	 */
	public final void startPlayback() {
		player.loadFrame(devId);
		fishEyeView.setFishShow(devId);

		controlHelper.show();
		// If the player reports status 1, this only toggles pause. If onRecordTime left a position
		// from an earlier run, it seeks there. Otherwise it moves to the intent start time and
		// searches with the checked record types. With neither box checked, nothing is searched.
		if (player.getMediaStatus() == 1) {
			stopPlayback();
		} else if (seekTime > 0) {
			seekTo(seekTime);
		} else {
			calendar.set(startTime[0], startTime[1], startTime[2],
					startTime[3], startTime[4], startTime[5]);

			if (alarmRecordCheck.isChecked() && regularRecordCheck.isChecked()) {
				searchByDay(0);
			} else if (alarmRecordCheck.isChecked()) {
				// The first argument of searchByRecordType is the seconds value; the rest are the
				// record types, so here the types are 0, 12, 8 and 18.
				searchByRecordType(0, 0, 12, 8, 18);
			} else if (regularRecordCheck.isChecked()) {
				searchByRecordType(0, 17, 7);
			}
		}
	}

	@Override
	public boolean onWndTouch(View view, MotionEvent motionEvent) {
		fishEyeView.hideMenu();
		return false;
	}

	@Override
	public boolean onSingleTapUp(View button, MotionEvent motionEvent) {
		return false;
	}

	public final void handleErrorMessage(Message msg) {
		final SDBDeviceInfo deviceInfo = DeviceManager.getInstance()
				.findDevice(devId);
		// The dialog callback's delay is passed on to showSearching, which runs the wake-up and
		// search again.
		DialogHelper.showDevicePasswordDialog(AppContext.get(), deviceInfo, msg.what,
				(delaySec) -> showSearching(delaySec));
	}

	@Override
	public boolean onTouch(View view, MotionEvent me) {
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			switch (view.getId()) {
			case R.id.record_alarm: // 智能判断按钮某个状态不允许点，此处针对全部不选的处理
				// True only when the touched box is the only one checked. The touch is then
				// consumed, so at least one record type always stays selected and the check
				// listener never sees both boxes off.
				if (!(regularRecordCheck.isChecked() & alarmRecordCheck
						.isChecked()) && alarmRecordCheck.isChecked()) {
					Toast.makeText(this, FunSDK.TS("Cancel_Tip"),
							Toast.LENGTH_SHORT).show();
					return true;
				}
				break;

			case R.id.record_regular:
				if (!(regularRecordCheck.isChecked() & alarmRecordCheck
						.isChecked()) && regularRecordCheck.isChecked()) {
					Toast.makeText(this, FunSDK.TS("Cancel_Tip"),
							Toast.LENGTH_SHORT).show();
					return true;
				}
				break;

			}
		}
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (buttonView.getId() == R.id.record_regular) {
			if (isChecked && alarmRecordCheck.isChecked()) {
				// 两个都选
				player.stopPlayback();
				searchByRecordType(0, 67108863);
			} else if (!isChecked && alarmRecordCheck.isChecked()) {
				// 只选报警，查询报警录像
				player.stopPlayback();
				searchByRecordType(0, 0, 12, 8, 18);

			}
			// 若全部选择为不选择状态，上面已经处理返回true，这里不用判断。
		} else if (buttonView.getId() == R.id.record_alarm) {
			if (isChecked && regularRecordCheck.isChecked()) {
				player.stopPlayback();
				searchByRecordType(0, 67108863);

			} else if (!isChecked && regularRecordCheck.isChecked()) {
				player.stopPlayback();
				searchByRecordType(0, 17, 7);

			}
		}
	}

	public final void seekTo(int time) { // 远程播放指定时间
		// Enables sync so that the next onRecordTime callbacks move the timeline and file list.
		timeFragment.setCanSyncValue(true);
		int[] mothTime = new int[] { calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DATE), 0, 0, 0 };
		// Converts midnight of the calendar day to the SDK's absolute time. The player gets the
		// offset back, computed as time - ToTime, along with the absolute target. Example: time
		// 3600 gives midnight + 3600 as the target and 3600 as the offset.
		int ToTime = FunSDK.ToTimeType(mothTime);
		time = ToTime + time;
		player.seekToTime(time - ToTime, time, null);
		timeFragment.setMinute(0);
	}

	@Override
	public void onItemClick(Class<?> csl, int fileSeconds) {
		if (isFinishing()) {
			return;
		}
		// Coming from the alarm-picture screen, the first pick jumps to the start of the file that
		// covers the intent's time of day. For 14:30:05 that lookup uses 14*3600 + 30*60 + 5 =
		// 52205 seconds. fromActivity is then cleared so later picks use their own times.
		if (AlarmPicViewActivity.class.getSimpleName().equals(fromActivity)) {
			// 告警图片浏览进来
			int curPos = fileFragment.getFileManager().getPositionByTime(
					startTime[3] * 3600 + startTime[4] * 60 + startTime[5]);
			if (fileFragment.getFileManager().files.size() > curPos) {
				fileSeconds = (int) fileFragment.getFileManager().files
							.get(curPos).getLongStartTime();
			}
			fromActivity = null;
		}

		seekTo(fileSeconds);
		// A pick from the file list resets the in-file progress bar and scrolls the timeline; a
		// pick from the timeline scrolls the file list instead.
		if (csl == fileFragment.getClass()) {
			progressSeekBar.setProgress(0);
			timeFragment.scrollToTime(fileSeconds);
		} else {
			fileFragment.scrollToTime(fileSeconds);
		}
	}

	@Override
	public boolean isSwipeEnabled() {
		return true;
	}

	@Override
	public boolean onFling(View view, MotionEvent motionEvent1,
			MotionEvent motionEvent2, float velocityX, float velocityY) {
		return false;
	}

	public void stopPlayback() {
		// The player's pause toggle is called, so the same stop buttons both pause and resume.
		player.togglePause();
	}

	public void pausePlayback() {
		player.resumeVideo();

	}

	@Override
	public boolean isPlaying() {
		// Status 0 is treated as playing; onStateChanged and toggleAudio use the same test.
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

	public void setEditMode(final boolean show) {
		setViewVisibility(R.id.playback_bottom_menu, show ? View.VISIBLE : View.GONE);
		// Showing or hiding the bottom edit menu pauses the video in both cases.
		player.pauseVideo();
	}

	@Override
	public void onStatusChange(int viewId) {
		switch (viewId) {
		case R.id.playback_montage:
		case R.id.playback_montage_scr:
			toggleMontage();
			break;
		case R.id.ll_show_notice_message:
			// The notice is shared only after storage permission is granted; mediaType decides
			// between sharing an image (1) and a video (2). When mediaType is 0 nothing is shared.
			requestPermissionsWithCallback(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
					new PermissionCallback() {
						@Override
						public void onResult(PermissionResult permissionResult) {
							if (permissionResult != null
									&& permissionResult.granted) {
								if (mediaType == 1) { // 拍照标志
									ShareHelper.getInstance(PlayBackActivity.this)
											.shareImage(filePath);
								}
								if (mediaType == 2) { // 录像标志
									ShareHelper.getInstance(PlayBackActivity.this)
											.shareVideo(filePath);
								}
							}
						}
					}, Manifest.permission.WRITE_EXTERNAL_STORAGE);

			break;
		case R.id.remoteplay_interval_iv:
			// Alternates the timeline scale between 10 and 60 and swaps the icon to match.
			if (!fastInterval) {
				fastInterval = true;
				intervalIv
						.setBackgroundResource(R.drawable.remoteplay_min);
				timeFragment.onDayChanged(10);
			} else {
				intervalIv
						.setBackgroundResource(R.drawable.remoteplay_hrs);
				timeFragment.onDayChanged(60);
				fastInterval = false;
			}
			break;
		default:
			break;
		}
	}

	public final void toggleMontage() {
		if (player.isRecording()) {
			// A recording that is too short is not stopped: a toast appears and recording goes on.
			// After a successful stop, only an .mp4 path shows the notice image, but the rings
			// stop and mediaType becomes 2 for any non-null path.
			if (player.isRecordLongEnough()) {
				filePath = player.stopRecord();
				if (filePath != null) {
					if (filePath.endsWith(".mp4")) {
						showNoticeImage(true, filePath, "montage_notice");
					}
					montageProgress.stopProgress();
					montageScrProgress.stopProgress();
					mediaType = 2;
				}
			} else {
				Toast.makeText(getBaseContext(),
						FunSDK.TS("Minimum_recording_time"),
						Toast.LENGTH_SHORT).show();
			}
		} else if (player.startRecord(MyApplication.cloudUuid)) {
			montageProgress.startProgress();
			montageScrProgress.startProgress();
		}
	}

	public final boolean toggleAudio() {
		// Sound can be toggled only while the status is 0 (playing); in any other state a toast is
		// shown and false tells the caller nothing changed.
		if (player.getMediaStatus() != 0) {
			Toast.makeText(this,
					FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			if (player.isSoundEnabled()) {
				player.closeSound();
			} else {
				player.openSound();
			}
		}
		return true;
	}

	@Override
	public boolean onButtonClick(ButtonCheck btn, boolean checked) {
		switch (btn.getId()) {
		case R.id.playback_stop:
		case R.id.playback_stop_scr:
			stopPlayback();
			break;
		case R.id.playback_takephoto:
		case R.id.playback_takephoto_scr:
			String picPath = player.snapshot(MyApplication.cacheDir);
			// The loading dialog is dismissed in onSnapshot when the capture result arrives.
			if (picPath != null) {
				LoadingDialog.getInstance(this).show();
			}
			break;
		case R.id.playback_scr:
		case R.id.playback_scr_scr:
			toggleScreenSize();
			break;
		case R.id.playback_voice:
			if (toggleAudio()) {
				// Each voice button mirrors its new state onto the button on the other layout, so
				// portrait and fullscreen stay in step.
				voiceScrBtn.setBtnValue(player.isSoundEnabled() ? 1 : 0);
				return true;
			}
			break;
		case R.id.playback_voice_scr:
			if (toggleAudio()) {
				voiceBtn.setBtnValue(player.isSoundEnabled() ? 1 : 0);
				return true;
			}
			break;
		case R.id.edit_select:
			// The button value is read before toggling, so value 0 turns gallery selection on and
			// any other value turns it off.
			fileFragment.setGalleryEnabled(((ButtonCheck) findViewById(R.id.edit_select))
					.getBtnValue() == 0 ? true
					: false);
			return true;
		case R.id.edit_cancle:
			// Only acts while the edit menu is visible. enterLandscape also calls this case to
			// leave edit mode before going fullscreen.
			if (getViewVisibility(R.id.playback_bottom_menu) == View.VISIBLE) {
				setEditMode(false);
				fileFragment.applyViewMode(0);
				fileFragment.setGalleryEnabled(false);
				((ButtonCheck) findViewById(R.id.edit_select))
						.setBtnValue(0);
			}
			break;
		case R.id.edit_download:
			// Selected files are collected before the download screen opens.
			fileFragment.collectSelectedFiles();
			startActivity(new Intent(this, DownloadTaskActivity.class));
			break;
		case R.id.edit_share:
			Toast.makeText(this, FunSDK.TS("NO_Support_Share"),
					Toast.LENGTH_LONG).show();
			break;
		}

		return false;
	}

	@Override
	public void onStop() {
		// Wake-up handling stops before playback stops; onRestart later resets the presenter and
		// searches again.
		presenter.stop(); // 设备休眠停止
		player.stopPlayback();
		super.onStop();
	}

	@Override
	public void onPause() {
		player.pauseVideo();
		super.onPause();
	}

	@Override
	public boolean onScroll(View firstEvent, MotionEvent lastEvent,
			MotionEvent currentEvent, float distanceX, float distanceY) {
		return false;
	}

	public final float[] getControlsPosition() {
		return new float[] { controlsLayout.getX(),
				controlsLayout.getY(), controlsLayout.getHeight() };
	}

	public final void showTipPopup() {

		new GuideDialog(PlayBackActivity.this, getControlsPosition())
				.show();
	}

	@Override
	public void onRecordTime(String[] timeDate, String[] time) {
		if (!timeFragment.isCanSync()) {
			return;
		}
		if (time.length >= 3) {
			timeFragment.scrollToTimeString(time);
			fileFragment.selectFileByTime(time);
			H264_DVR_FILE_DATA fileData = fileFragment
					.getCurrentFileData();
			if (fileData != null) {
				// Only the first two characters of the seconds field are used. The position is
				// also saved in seekTime so a restart can resume from it.
				seekTime = (int) TimeUtils.toSeconds(time[0], time[1],
						time[2].substring(0, 2));
				long start = fileData.getLongStartTime();
				long end = fileData.getLongEndTime24Hours();
				// The check prevents division by zero. Example: a file from 3600 to 7200 with the
				// position at 5400 gives (5400 - 3600) * 100 / 3600 = 50 percent.
				if (end > start) {
					int progress = (int) ((seekTime - start) * 100 / (end - start));
					progressSeekBar.setProgress(progress);
				}
			}
		}
	}

	@Override
	public void onSearchResult(Object data, boolean isCanSyncValue) {
		// Both fragments are cleared before every result, so an old day's records never mix with
		// the new ones.
		timeFragment.resetAndRefresh();
		fileFragment.clearRecords();

		// A null result means no recordings: the fish-eye overlay is reset and hidden, playback
		// stops muted, and the timeline stays visible with its existing record data.
		if (data == null) {
			fishEyeView.reset();
			fishEyeView.hide();
			player.stopAndMute();
			timeFragment.setViewVisible(true);
			timeFragment.setDateAndRecords(calendar,
					timeFragment.getTimeStateValue().getRecordData());
			timeFragment.resetPosition();
			fileFragment.clearRecords();
			fileFragment.setViewVisible(true);
			ToastUtil.showToast(this, FunSDK.TS("Video_Not_Found"), true);
		} else {
			timeFragment.setDateAndRecords(calendar,
					(char[][]) data);
			timeFragment.setViewVisible(true);
			fileFragment.setViewVisible(true);
			if (SharedPrefs.getInstance(this).isShowGuide()) {
				showTipPopup();
			}
			fishEyeView.setFishShow(devId); // 设置鱼眼显示
		}
	}

	@Override
	public boolean onDateSelected(int position, Date date, String devId,
			int ChannelIndex) {
		this.channel = ChannelIndex;
		player.stopPlayback();
		player.setChannel(ChannelIndex);
		player.setChannel(ChannelIndex);
		// Date.getYear counts from 1900 and getMonth is zero-based, matching what Calendar.set
		// expects.
		calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate());
		if (alarmRecordCheck.isChecked() && regularRecordCheck.isChecked()) {
			searchByRecordType(0, 67108863);
		} else if (alarmRecordCheck.isChecked()) {
			searchByRecordType(0, 0, 12, 8, 18);
		} else if (regularRecordCheck.isChecked()) {
			searchByRecordType(0, 17, 7);
		}
		timeFragment.updateDateLabel(calendar);

		// 根据情况显示通道号
		SDBDeviceInfo info = DeviceManager.getInstance().findDevice(
				devId);
		if (info != null && VideoUtil.isMultiChannel(info.st_7_nType)) {
			titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (this.channel + 1));
			titleBarScr.setTip(FunSDK.TS("TR_CHANNEL") + (this.channel + 1)); // 全屏时同步通道显示
		}

		return true;
	}

	public final void searchByDay(int seconds) {
		getLocationHelper().showMessage(FunSDK.TS("Searching"));
		curYear = calendar.get(Calendar.YEAR);
		curMonth = calendar.get(Calendar.MONTH);
		curDay = calendar.get(Calendar.DATE);
		// These three calendar reads are not stored.
		calendar.get(Calendar.HOUR_OF_DAY);
		calendar.get(Calendar.MINUTE);
		calendar.get(Calendar.SECOND);
		// The date array uses a 1-based month for the player, while the file fragment gets
		// calendar.getTime().
		int[] dates = new int[] { curYear, curMonth + 1, curDay };
		player.searchFilesByDate(dates);
		fileFragment.addFileData(this.devId, this.channel, calendar.getTime(), seconds);
	}

	@Override
	public void onSpeedChanged(int type) { // 播放速度改变

		int speed = player.getSpeed();
		if (type == 0) { // 正常速度播放
			speedText.setVisibility(View.GONE);
			speed = 0;
		} else if (type == 2) { // 慢放
			// Slow play steps -1 to -2 and then back to -1, and fast play steps 1 to 2 and then
			// back to 1. The label shows 2 * speed, so fast speed 2 shows "4x" and slow speed -1
			// shows "-2x". Type 0 resets to normal speed and hides the label.
			if (speed < 0 && speed > -2) {
				speed -= 1;
			} else {
				speed = -1;
			}
			speedText.setVisibility(View.VISIBLE);
			speedText.setText(FunSDK.TS("speed_slow_play") + 2 * speed + "" + "x");

		} else if (type == 1) { // 快放
			if (speed > 0 && speed < 2) {
				speed += 1;
			} else {
				speed = 1;
			}
			speedText.setVisibility(View.VISIBLE);
			speedText.setText(FunSDK.TS("speed_fast_play") + 2 * speed + "x");

		}

		player.setPlaySpeed(speed);
	}

	@Override
	public boolean isSpeedChanged() {
		// Any speed other than 0 counts as changed.
		if (player.getSpeed() != 0) {
			return true;
		}
		return false;
	}

	// 根据录像类型搜索
	public final void searchByRecordType(int seconds, int... recordTypes) {
		getLocationHelper().showMessage(FunSDK.TS("Searching"));
		curYear = calendar.get(Calendar.YEAR);
		curMonth = calendar.get(Calendar.MONTH);
		curDay = calendar.get(Calendar.DATE);
		calendar.get(Calendar.HOUR);
		calendar.get(Calendar.MINUTE);
		calendar.get(Calendar.SECOND);
		int[] dates = new int[] { curYear, curMonth + 1, curDay };
		player.searchFilesByDateTypes(dates, recordTypes);
		fileFragment.addFileDataWithFlags(this.devId, this.channel,
				calendar.getTime(), seconds, recordTypes);
	}

	public final void applyVideoSize() {
		if (fullscreen) {
			// Fullscreen sizes the video to the whole screen. Portrait keeps the player's current
			// zoom and the width-derived height, for example 1080 x 810.
			player.setPanTilt(StringUtils2.getScreenWidth(PlayBackActivity.this),
					StringUtils2.getScreenHeight(PlayBackActivity.this));
		} else {
			player.setVideoScale(
					player.getZoomValue(),
					1,
					screenWidth,
					(int) (screenWidth / aspectRatio));
		}
	}

	public final void toggleScreenSize() {
		if (fullscreen) {
			// This only requests a rotation; the layout changes once the configuration change
			// reaches enterLandscape or enterPortrait.
			orientationHelper.setPortrait(this, true);
		} else {
			orientationHelper.setLandscape(this, true);
		}
	}

	public final void enterLandscape() {
		// In fullscreen the overlay controls and title bar are handed to the animator so they
		// slide in and out; enterPortrait removes them again.
		controlHelper.addAnimView(controlsLayoutScr, R.anim.bottom_in, R.anim.bottom_out);
		controlHelper.show();
		wndLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		wndLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		fullscreen = true;
		// 旋转鱼眼模式排列顺序
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.START | Gravity.CENTER_VERTICAL);
		fishEyeView.setLayoutParams(lp);

		titleBar.setVisibility(View.GONE);
		titleBarScr.setVisibility(View.VISIBLE);
		controlHelper.addAnimView(titleBarScr, R.anim.top_in, R.anim.top_out);
		applyVideoSize();

		onButtonClick((ButtonCheck) findViewById(R.id.edit_cancle), false); // 重置为不选状态
	}

	public final void enterPortrait() {
		// Controls are hidden before the fullscreen control bar is removed from the animator, then
		// shown again so only the portrait controls come back.
		controlHelper.hide();
		controlHelper.removeAnimView(controlsLayoutScr);
		controlHelper.show();
		wndLayoutParams.height = (int) (screenWidth / aspectRatio);
		wndLayoutParams.width = screenWidth;
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// The fullscreen flag is cleared through the window attributes, and the layout-no-limits
		// flag is cleared as well.
		attributes.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attributes);
		getWindow()
				.clearFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		fullscreen = false;
		// 旋转鱼眼模式排列顺序
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.START | Gravity.BOTTOM);
		fishEyeView.setLayoutParams(lp);
		titleBar.setVisibility(View.VISIBLE);
		titleBarScr.setVisibility(View.GONE);
		controlHelper.removeAnimView(titleBarScr);
		applyVideoSize();
	}

	@Override
	public void onPlayEnd() {
		// The first completion is recorded and handled. Another completion within 60 seconds is
		// ignored. A later one resets the marker and is handled. Example: ends at 0 s and 90 s
		// both restart playback, while an end at 30 s is ignored.
		if (lastCompleteTime == -1) {
			lastCompleteTime = System.currentTimeMillis();
		} else {
			long nowTime = System.currentTimeMillis();
			if ((nowTime - lastCompleteTime) < 60 * 1000) {
				return;
			} else {
				lastCompleteTime = -1;
			}
		}
		Toast.makeText(this, FunSDK.TS("Play_completed_restart"),
				Toast.LENGTH_SHORT).show();
		// 播放完成，停止录像播放,开始下次播放
		fishEyeView.hide();
		fishEyeView.reset();
		player.stopAndMute();
		voiceBtn.setBtnValue(0);
		voiceScrBtn.setBtnValue(0);
		// The restart from the start of the day is delayed one second. onDestroy removes it
		// through handler.removeCallbacksAndMessages.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				seekTo(0);
			}
		}, 1000);
	}

	@Override
	public boolean canExit() {
		return true;
	}

	public XTitleBar.RightClickListener rightClickListener = new XTitleBar.RightClickListener() {
		@Override
		public void onRightClick() {
			showSaveDialog();
		}
	};

	public void showSaveDialog() {
		CalendarDialog d = new CalendarDialog(this, calendar,
				getDeviceId2(),
				"h264", 0, 0);
		d.selectChannel(channel);
		d.setDateSelectListener(this);
		d.show();
		// Records whether the video was playing (status 0) before the date dialog pauses it.
		wasStopped = player.getMediaStatus() == 0;
		player.pauseVideo();
	}

	@Override
	public void onStateChanged(String devId, int playMode,
			int channelIndex, int index) {
		if (player.getMediaStatus() == 0) {
			stopBtn.setBtnValue(1);
			stopScrBtn.setBtnValue(1);
			if (player.isFishEye360()) {
				fishEyeView.show360Mode();
			} else if (player.isFishEye180()) {
				fishEyeView.show180Mode();
			}
			// While playing, index values 9 and 10 skip syncing the voice buttons.
			if (index != 9 && index != 10) {
				voiceScrBtn.setBtnValue(player.isSoundEnabled() ? 1 : 0);
				voiceBtn.setBtnValue(player.isSoundEnabled() ? 1 : 0);
			}
		} else {
			stopBtn.setBtnValue(0);
			stopScrBtn.setBtnValue(0);
			montageProgress.stopProgress();
			montageScrProgress.stopProgress();
			// Any state other than 0 or 1 also resets the speed to normal and hides the speed
			// label.
			if (player.getMediaStatus() != 1) { // 非播放状态时调为正常播放速度
				player.setPlaySpeed(0);
				speedText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onSeekThumbDefault() {
		// Failures while loading or applying the thumb drawable are only printed, so the seek bar
		// keeps its previous thumb.
		try {
			Drawable drawable = ContextCompat.getDrawable(PlayBackActivity.this,
					R.drawable.seek_thumb1);
			progressSeekBar.setThumb(drawable);
			progressSeekBar.setPadding(
					(int) getResources()
							.getDimension(R.dimen.normal_padding), 0,
					(int) getResources()
							.getDimension(R.dimen.normal_padding), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSeekThumbPoint() {
		try {
			Drawable drawable = ContextCompat.getDrawable(PlayBackActivity.this,
					R.drawable.point);
			progressSeekBar.setThumb(drawable);
			progressSeekBar.setPadding(0, 0, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (seekBar.getId() == R.id.playback_progress_sb) {
			((BubbleSeekBar) seekBar).showBubble(0);
			// Auto-hide is off while dragging so the controls stay visible; onStopTrackingTouch
			// turns it back on.
			controlHelper.setAutoHide(false);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		super.onProgressChanged(seekBar, progress, fromUser);

		// Saved for onStopTrackingTouch, which computes the seek target from the last value seen.
		progressValue = progress;
		if (fromUser) {
			H264_DVR_FILE_DATA fileData = fileFragment
					.getCurrentFileData();
			if (fileData != null) {
				// The bubble shows the time the drag points to. Example: a file from 3600 to 7200
				// at 25 percent gives 900 seconds, so 4500 is formatted.
				int secondTime = (int) ((fileData.getLongEndTime24Hours() - fileData
						.getLongStartTime()) * progress) / 100;

				((BubbleSeekBar) seekBar).setBubbleText(TimeUtils.formatTime((int) fileData
						.getLongStartTime() + secondTime));
			}
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar.getId() == R.id.playback_progress_sb) {
			H264_DVR_FILE_DATA fileData = fileFragment
					.getCurrentFileData();
			if (fileData != null) {
				// Maps the last progress percentage back to seconds of the day inside the current
				// file, and seekTo turns that into an absolute time. Nothing seeks when no file is
				// selected.
				int seekTime = (int) ((fileData.getLongEndTime24Hours() - fileData
						.getLongStartTime()) * progressValue / 100 + fileData
						.getLongStartTime());
				seekTo(seekTime);
			}
			controlHelper.setAutoHide(true);
			controlHelper.show();
			((BubbleSeekBar) seekBar).hideBubble();
		}
	}

	@Override
	public boolean onSingleTapConfirmed(View container, MotionEvent motionEvent) {
		if (controlHelper.isShowing()) {
			controlHelper.hide();
		} else {
			controlHelper.show();
		}
		fishEyeView.hideMenu();
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(View container, MotionEvent motionEvent) {
		return false;
	}

	@Override
	public void onSearchError(Message msg, MsgContent msgContent) {
		// -70153 shows a toast and closes the screen; every other error goes to ErrorCodeHelper.
		if (msg.arg1 == -70153) {
			Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
	}

	@Override
	public void onDestroy() {

		seekTime = 0;
		presenter.release();
		// The device is put back to sleep and released only when the opener set
		// is_activity_destroy_sleep_dev.
		if (destroySleepDev) { // 远程录像界面消失让设备进入休眠
			DeviceStatusUtils.sleepDevice(this, devId);
			DeviceTypeUtils.releaseDevice(getDeviceId2());
		}

		if (player != null) {
			player.stopAndMute();
			player.unregisterUser();
		}
		if (orientationHelper != null) {
			orientationHelper.release(this);
		}
		// Drops the pending restart and notice-hiding runnables so they cannot run on a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();

	}

	@Override
	public void onDeleteFinished(boolean arg0) {

	}

	@Override
	public void onProgress(MsgContent msg) {
		// 播放buffer结束时需要处理 stopBtn状态，才能使按钮顺利进行下一步操作（停止播放）
		Log.i("log---------", "videoBufferEnd");
		// Stop buttons are set to the playing value, the fish-eye mode is reapplied, and the video
		// is resized for the current orientation.
		stopBtn.setBtnValue(1);
		stopScrBtn.setBtnValue(1);
		if (player.isFishEye360()) {
			fishEyeView.show360Mode();
		} else if (player.isFishEye180()) {
			fishEyeView.show180Mode();
		}

		applyVideoSize();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		int orientation = newConfig.orientation;
		// Any other orientation value leaves the layout unchanged.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			enterLandscape();
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			enterPortrait();
		}
		super.onConfigurationChanged(newConfig);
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

	@Override
	public void onMuteChanged(boolean mute) {

	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	public void onLongPress(View view, MotionEvent motionEvent) {

	}

	@Override
	public boolean onDoubleTap(View view, MotionEvent motionEvent) {
		return false;
	}

	@Override
	public void onSnapshot(int type, String path, int isCloud) {
		// The loading dialog from the photo button is dismissed even when there is no path. The
		// notice and mediaType change only for a non-empty path with a type of 0 or more.
		LoadingDialog.getInstance(this).dismissQuietly();
		filePath = path;
		if (StringUtils.isNotEmpty(filePath)) {
			if (type >= 0) {
				showNoticeImage(false, filePath, "snapshot_notice");
				mediaType = 1; // 拍照标志
			}
		}
	}

	// 截图、录像完成时显示图片（or第一帧）及提示
	public final void showNoticeImage(final boolean isRecord, String path, String message) {
		if (path != null) {
			setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
			// The play icon over the preview is shown only for recordings.
			setViewVisibility(R.id.iv_show_play_btn, isRecord ? View.VISIBLE : View.GONE);
			BitmapUtils.loadImage(this, noticeImage, path);
		} else {
			setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
		}
		noticeMessage.setText(FunSDK.TS(message));
		if (noticeLayout.getVisibility() != View.VISIBLE) {
			noticeLayout.setVisibility(View.VISIBLE);
		}
		// Removing the pending hide first restarts the 5-second timer when captures happen close
		// together.
		handler.removeCallbacks(hideNoticeRunnable);
		handler.postDelayed(hideNoticeRunnable, 5 * 1000);
	}

	private void showSearching(int delaySec) {
		// The searching message appears only when checkAndWakeUp returns true; the search result
		// still arrives through searchCallback.
		if (presenter.checkAndWakeUp(searchCallback)) {
			getLocationHelper().showMessage(FunSDK.TS("Searching"));
		}
	}

	public final void initFishEye() {
		// 鱼眼效果布局实例化
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
		// Must run after createPlayer because the overlay is built around the player. It sits at
		// the bottom-left in portrait, and enterLandscape moves it to center-left.
		fishEyeView = new SwitchFishEyeView(getApplication(), player);
		fishEyeView.setLayoutParams(lp);
		wndLayout.addView(fishEyeView);
	}

	@Override
	public boolean canDoubleTap() {
		return true;
	}
}
