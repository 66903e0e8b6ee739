/*
 * Shows one device's alarm list of pictures and videos and plays the chosen alarm's picture or
 * video in a surface above the list. afterCreate binds the views and wires the listeners. The
 * presenter, adapter and helpers are only built in initData, on the first window focus, and then
 * the incoming intent picks the device and starts a device query. The presenter gets this activity
 * at construction and the adapter gets it as action listener, and their callbacks below update the
 * views. Most list reloads pass through loadAlarms, replaceItems and updateListState. The type and
 * channel filters, the day-range calendar, edit mode for multi-delete and the orientation switches
 * all share the presenter and adapter fields.
 */
package com.sydevia.activity.alarm.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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

import app.device.DeviceManager;
import app.ui.BaseActivity2;
import app.base.util.ClickFilter;
import app.base.util.StringUtils2;
import app.core.util.TimeUtils;
import app.alarm.picker.AlarmPicAdapter;
import app.alarm.presenter.CloudAlarmPresenter;
import app.alarm.view.AlarmPanelHost;
import app.alarm.view.AlarmPicCallback;
import app.devset.alarmtype.DialogHelper;
import app.cloud.flow.AlarmImageLoader;
import app.cloud.flow.LayoutAnimator;
import app.cloud.flow.OrientationHelper;
import app.device.share.ChannelStateManager;
import app.main.popup.PopupDialog;
import app.util.VideoUtil;
import app.devicetype.DeviceTypeUtils;
import app.preload.DeviceStatusUtils;
import app.common.ByteUtils;
import app.ui.select.SelectListAdapter;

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
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements the host and picture callbacks itself and is its own ButtonCheck listener, so
 * onButtonClick receives every selector and edit-button click that bindListeners registers with
 * this.
 */
public class AlarmPicVideoShowActivity extends BaseActivity2 implements AlarmPanelHost, AlarmPicCallback, ButtonCheck.OnButtonClickListener {

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * Edit-bar buttons (delete, cancel, select all), player controls and the two filter selectors;
     * bindListeners routes each one either to a lambda or to onButtonClick.
     */
    public ButtonCheck deleteButton/*删除按钮*/,
            cancelButton/*取消编辑按钮*/,
            selectButton/*全选按钮*/,
            playButton,voiceButton,downloadButton,fullWndButton,typeSelectorButton,channelSelectorButton;
    public FrameLayout playSurface;
    public XTitleBar titleBar,fullTitleBar;
    public CalendarPickerView calendarView;
    public ImageView imageSurface, preDateView, nextDateView,videoPlayView;
    public Button turnToMonitorButton,turnToCloudButton;
    public AlarmPicAdapter alarmAdapter;
    /**
     * Filter popups built on the first press of their selector and reused after that.
     */
    public PopupDialog typeDialog,channelDialog;
    public ViewGroup controlBar;
    public BubbleSeekBar seekBar;
    public TextView totalTimeText,progressTimeText,dateSelectText,calendarCancelText,calendarOkText;
    public ProgressBar progressBar;
    public LinearLayoutManager layoutManager;
    /**
     * Created in initData with this activity as host; most methods call it without a null check,
     * so they rely on initData having run.
     */
    public CloudAlarmPresenter presenter;
    /**
     * hasInitData makes initData run once; isCloudAvailable is set by setToolbarEnabled and
     * decides where the cloud button leads.
     */
    public boolean hasInitData,isCloudAvailable;
    public RelativeLayout calendarLayout;
    public LinearLayout showCalendarLayout;
    public LayoutAnimator controlBarAnimHelper;
    /**
     * Alarm time taken from the intent; when set, showPageCount gives it to the presenter as the
     * target instead of loading today.
     */
    public String alarmTime;
    /**
     * Time of the last accepted pull-to-refresh, used for the 1500 ms throttle in bindListeners.
     */
    public long lastRefreshTime;
    /**
     * Tracks the current layout so toggleFullScreen knows which orientation to request.
     */
    public boolean isFullScreen;
    /**
     * Initializer kept from ensureCalendarInflated so the selected range can be reapplied each
     * time the calendar opens.
     */
    public CalendarPickerView.FluentInitializer calendarListener;
    /**
     * Path of the picture last loaded into imageSurface; tapping the surface opens it, and
     * onItemClick clears it before each new load.
     */
    public String picturePath;
    public OrientationHelper orientationHelper;

    /**
     * Returns whatever checkPlayable returns, which is false in every case; setEmptyTip later sets
     * the play button's value from the reported state.
     */
    private boolean onPlayToggle(ButtonCheck view, boolean isChecked) {
        return checkPlayable();
    }

    /**
     * Applies a channel filter. The extra is -1 for all channels or 0 to 3 and is combined with
     * the presenter's current event filter to reload the list. The refresh flag is set before
     * loading, and the adapter gets the index of the target time. Passing isReset true also clears
     * the play view.
     */
    private void onChannelPicked(int index, String value, Integer extra) {
        channelSelectorButton.setLeftText(value);
        channelDialog.dismiss();
        channelSelectorButton.setBtnValue(0);

        presenter.setNeedRefresh(true);
        List<AlarmPicVideoInfo> items = presenter.loadAlarms(presenter.getEventFilter(), extra);
        int targetIndex = presenter.indexOfTargetTime();
        updateListState(alarmAdapter.replaceItems(items, targetIndex), true);
    }

    private void resetTypeSelector() {
        typeSelectorButton.setBtnValue(0);
    }

    private void resetChannelSelector() {
        channelSelectorButton.setBtnValue(0);
    }

    /**
     * Passes the inverse of isChecked to pauseOrResume; if the presenter refuses, a toast is shown
     * and false is returned.
     */
    private boolean onVoiceToggle(ButtonCheck view, boolean isChecked) {
        if (presenter.pauseOrResume(!isChecked)) {
            return true;
        }
        Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
        return false;
    }

    private boolean onFullWndToggle(ButtonCheck view, boolean isChecked) {
        toggleFullScreen();
        return true;
    }

    /**
     * Starts a download unless a local copy already exists, and returns false in both cases;
     * showPlaybackControls and showErrorCode set the download button's value.
     */
    private boolean onDownloadToggle(ButtonCheck view, boolean isChecked) {
        if (presenter.hasLocalDownload()) {
            Toast.makeText(this, FunSDK.TS("TR_File_Is_Already_Download"), Toast.LENGTH_LONG).show();
        } else {
            presenter.downloadCurrentFile();
        }
        return false;
    }

    /**
     * The same reload as onChannelPicked, but it replaces the event filter with the picked value,
     * which is paired by position with the text in createTypeSpinner, and keeps the current
     * channel filter.
     */
    private void onTypePicked(int index, String text, String value) {
        typeSelectorButton.setLeftText(text);
        typeDialog.dismiss();
        typeSelectorButton.setBtnValue(0);

        presenter.setNeedRefresh(true);
        List<AlarmPicVideoInfo> items = presenter.loadAlarms(value, presenter.getChannelFilter());
        int targetIndex = presenter.indexOfTargetTime();
        updateListState(alarmAdapter.replaceItems(items, targetIndex), true);
    }

    /**
     * Opens live view for the device, but a device whose wake-up is disabled only gets a toast.
     * When isTargetVersion holds for the channel index, the multi-view screen receives the same
     * device id four times with channels 0 to 3 and each channel's state. Otherwise the single
     * monitor screen receives the device in the first of four slots, with null ids and type 0 in
     * the rest.
     */
    private void onTurnToMonitor(View view) {

        if (DeviceStatusUtils.isWakeUpDisabled(presenter.getDeviceSn())) {
            getContext();
            Toast.makeText(getApplicationContext(),FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (VideoUtil.isTargetVersion(presenter.getChannelIndex())) {
            // Four slots that match the channel ids 0 to 3 passed below; index i is the channel
            // whose state is queried.
            int[] devChnStates = new int[4];
            for (int i = 0; i < devChnStates.length; i++) {
                devChnStates[i] = ChannelStateManager.getInstance().getChannelState(presenter.getDeviceSn(), i);
            }

            Intent i = new Intent(this, WbsMonitorActivity.class);
            i.putExtra("devIds", new String[]{presenter.getDeviceSn(), presenter.getDeviceSn(), presenter.getDeviceSn(), presenter.getDeviceSn()});
            i.putExtra("devTypes", new int[]{DeviceManager.getInstance().getIpNumber(), DeviceManager.getInstance().getIpNumber(),
                    DeviceManager.getInstance().getIpNumber(), DeviceManager.getInstance().getIpNumber()});
            i.putExtra("devChnIds", new int[]{0, 1, 2, 3});
            i.putExtra("devChnStates", devChnStates);

            startActivity(i);
        } else {
            Intent i = new Intent(this, MonitorActivity.class);
            i.putExtra("devIds", new String[]{presenter.getDeviceSn(), null, null, null});
            i.putExtra("devTypes", new int[]{DeviceManager.getInstance().getIpNumber(), 0, 0, 0});
            startActivity(i);
        }
    }

    /**
     * A back press first leaves edit mode (title right value 1) and only finishes the activity
     * when not editing.
     */
    private void handleBack() {
        if (titleBar.getRightBtnValue() == 1) {
            resetEditMode(true);
        } else {
            finish();
        }
    }

    //编辑模式
    public final void enterEditMode() {
        // Disables pull-to-refresh and stops any running refresh, swaps the function and turn-to
        // bars for the edit bar, and sets the title value to 1, which handleBack tests. The
        // adapter enters edit mode, where onItemClick ignores clicks, and the presenter is
        // suspended.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(false);
        setViewVisibility(R.id.rl_alarm_pic_video_function, View.GONE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to,View.GONE);
        setViewVisibility(R.id.media_edit_bottom, View.VISIBLE);
        titleBar.setRightBtnValue(1);
        alarmAdapter.setEditMode(true);
        presenter.setSuspended(true);
    }

    /**
     * Reverses enterEditMode and always scrolls the list back to position 0; only with scrollToTop
     * true does it also ask the adapter to open the first item.
     */
    public final void resetEditMode(boolean scrollToTop) {
        setViewVisibility(R.id.rl_alarm_pic_video_function, View.VISIBLE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to,View.VISIBLE);
        setViewVisibility(R.id.media_edit_bottom, View.GONE);
        titleBar.setRightBtnValue(0);
        alarmAdapter.setEditMode(false);
        presenter.setSuspended(false);
        recyclerView.scrollToPosition(0);
        refreshLayout.setEnabled(true);

        if (scrollToTop) {
            alarmAdapter.openItem(0);
        }
    }

    /**
     * Restores the inline player. The normal title bar returns and the full-screen title is
     * dropped from the animator. The surface is sized to themeId wide with a 16:9 height, e.g.
     * 1080 gives 1080 / 1.7777778 = 607 after truncation. The full-screen and no-limits window
     * flags are cleared.
     */
    public final void switchToPortrait() {
        titleBar.setVisibility(View.VISIBLE);
        fullTitleBar.setVisibility(View.GONE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to,View.VISIBLE);
        controlBarAnimHelper.drop(fullTitleBar);
        RelativeLayout.LayoutParams canParams;
        canParams = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();
        if (null != canParams) {
            int themeId = this.themeId;
            canParams.height = (int) (themeId / 1.7777778F);
            canParams.width = themeId;
            playSurface.requestLayout();
        }

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        isFullScreen = false;
    }

    /**
     * Called from onConfigurationChanged. Stretches the play surface to fill its parent and sets
     * the full-screen window flag only when the surface has layout params, but isFullScreen
     * becomes true in either case.
     */
    public final void switchToLandscape() {
        titleBar.setVisibility(View.GONE);
        fullTitleBar.setVisibility(View.VISIBLE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to,View.GONE);
        controlBarAnimHelper.animate(fullTitleBar, R.anim.top_in, R.anim.top_out);

        RelativeLayout.LayoutParams canParams;
        canParams = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();
        if (null != canParams) {
            canParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            canParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            playSurface.requestLayout();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        isFullScreen = true;
    }

    /**
     * State used while a picture item loads: image surface and spinner shown, control bar and play
     * overlay hidden until the loader callback in onItemClick hides the spinner.
     */
    public final void showLoadingPicture() {
        imageSurface.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        videoPlayView.setVisibility(View.GONE);
    }

    /**
     * Used when setEmptyTip reports state 0. Dismisses the loading indicator and reveals the
     * control bar through the auto-hiding animator. Sets the download button from whether a local
     * copy exists and enables orientation tracking.
     */
    public final void showPlaybackControls() {
        getLocationHelper().dismissQuietly();
        imageSurface.setVisibility(View.GONE);
        videoPlayView.setVisibility(View.GONE);
        controlBarAnimHelper.animate(controlBar, R.anim.bottom_in, R.anim.bottom_out);
        controlBarAnimHelper.show();
        downloadButton.setBtnValue(presenter.hasLocalDownload() ? 1 : 0);
        orientationHelper.enable(this);
    }

    /**
     * Used for end states 4 and 15. Hides the control bar, shows the play overlay only when the
     * presenter reports nothing playing, and requests portrait.
     */
    public final void onPlayEnded() {
        controlBar.setVisibility(View.GONE);
        controlBarAnimHelper.hide();
        videoPlayView.setVisibility(presenter.isMediaPlaying() ? View.GONE : View.VISIBLE);
        orientationHelper.setPortrait(this, false);
    }

    public final void toggleFullScreen() {
        if (isFullScreen) {
            orientationHelper.setPortrait(this, true);
        } else {
            orientationHelper.setLandscape(this, true);
        }
    }

    /**
     * 显示日期选择日历
     */
    public final void showCalendar() {
        // Inflation must come first, because calendarListener stays null until the stub is
        // inflated.
        ensureCalendarInflated();
        calendarLayout.setVisibility(View.VISIBLE);
        Animation popShowAniim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
        calendarLayout.setAnimation(popShowAniim);

        // Reapplies the presenter's current search range as the selection every time the calendar
        // opens.
        calendarListener.withSelectedDates(presenter.getSearchDateRange());
    }

    public final void hideCalendar() {
        ensureCalendarInflated();
        Animation popHiddenAniim = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
        calendarLayout.setAnimation(popHiddenAniim);
        calendarLayout.setVisibility(View.GONE);
    }

    /**
     * The calendar sits in a ViewStub and is inflated on first use only, with a null calendarView
     * marking it as not yet inflated. Dates can be picked from ten years before now to one year
     * after, in range-selection mode.
     */
    public final void ensureCalendarInflated() {
        if (calendarView == null) {
            ViewStub pageNumberStub = findViewById(R.id.vs_alarm_pic_video_calendar);
            pageNumberStub.inflate();
            calendarView = findViewById(R.id.cv_alarm_pic_video_calendar);
            Calendar minDate = Calendar.getInstance();
            minDate.add(Calendar.YEAR, -10);
            Calendar maxDate = Calendar.getInstance();
            maxDate.add(Calendar.YEAR, 1);
            calendarListener = calendarView.init(minDate.getTime(), maxDate.getTime());
            calendarListener.inMode(CalendarPickerView.SelectionMode.RANGE);
        }
    }

    /**
     * Runs once, from onWindowFocusChanged, after bindViews has filled the fields; a missing
     * intent finishes the activity. The animator, orientation helper, adapter and presenter are
     * built before handleIntent, which only queries the device when the presenter exists.
     */
    public final void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        controlBarAnimHelper = new LayoutAnimator();
        controlBarAnimHelper.setAutoHide(true);
        orientationHelper = OrientationHelper.create();
        alarmAdapter = new AlarmPicAdapter(this, recyclerView);
        alarmAdapter.setActionListener(this);
        recyclerView.setAdapter(alarmAdapter);

        presenter = new CloudAlarmPresenter(this);
        presenter.initMediaView(this, playSurface);

        RelativeLayout.LayoutParams liveParams;
        liveParams = (RelativeLayout.LayoutParams) playSurface.getLayoutParams();
        if (null != liveParams) {
            // Gives the inline player a 16:9 height derived from themeId, as switchToPortrait
            // does; the width keeps its layout value.
            liveParams.height = (int) (themeId / 1.7777778F);
            playSurface.requestLayout();
            alarmAdapter.notifyDataSetChanged();
        }
        playSurface.setVisibility(View.VISIBLE);
        setViewVisibility(R.id.layoutRoot, View.VISIBLE);

        handleIntent(intent);
    }

    /**
     * Also called from onNewIntent. An invalid device id, an id that fails the MAC check or a
     * non-privileged login ends in a toast and finish.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String devId = intent.getStringExtra("devId");
        if (!StringUtils2.isValid(devId)
                || !DeviceManager.getInstance().hasDeviceMacChecked(devId)
                || !DeviceManager.getInstance().isPrivilegedLogin(this)) {
            Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        alarmTime = intent.getStringExtra("alarmTime");
        // The devType extra is read as the channel index given to the presenter, and it decides
        // whether the channel selector is shown.
        int channel = intent.getIntExtra("devType", 0);

        if (VideoUtil.isTargetVersion(channel)) {
            channelSelectorButton.setVisibility(View.VISIBLE);
        } else {
            channelSelectorButton.setVisibility(View.GONE);
        }
        SDBDeviceInfo info = DeviceManager.getInstance().findDevice(devId);
        if (info != null) {
            titleBar.setTitleText(ByteUtils.toDisplayName(info.st_1_Devname));
            fullTitleBar.setTitleText(ByteUtils.toDisplayName(info.st_1_Devname));
        }

        // The presenter is null when a new intent arrives before initData has run; then only the
        // selector visibility, titles and seek bar are updated.
        if (presenter != null) {
            boolean isEqual = StringUtils.contrast(devId, presenter.getDeviceSn());
            // For the same device, playback is only stopped and the list kept. For a different
            // device, the presenter switches to it, media is released and the adapter is cleared,
            // so no alarms of the previous device remain.
            if (isEqual) {
                presenter.stopMediaPlayer();
            } else {
                presenter.setDeviceSn(devId);
                presenter.setChannelIndex(channel);
                resetPlayView();
            }
            if (alarmAdapter != null) {
                if (!isEqual) {
                    alarmAdapter.reset(true);
                }
                alarmAdapter.setFilterKeyword(devId);    
            }
            dateSelectText.setText(presenter.getDayRange() + FunSDK.TS("day"));

            getLocationHelper().show();
            presenter.queryDeviceInfo();
        }

        // Only this line touches the seek bar's enabled state, so it is never re-enabled here;
        // setProgress2 moves it.
        seekBar.setEnabled(false);
    }

    /**
     * Shows the error picture in the image surface with the control bar and play overlay hidden,
     * and dismisses the loading indicator.
     */
    public final void showPlayError() {
        getLocationHelper().dismissQuietly();
        imageSurface.setVisibility(View.VISIBLE);
        controlBar.setVisibility(View.GONE);
        videoPlayView.setVisibility(View.GONE);
        imageSurface.setImageResource(R.drawable.ic_alarm_open_video_error);
        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
    }

    /**
     * Clears the picture, hides both overlays, drops the control bar from the animator and
     * releases media in the presenter; used on device change, list reload and date-range change.
     */
    public final void resetPlayView() {
        imageSurface.setVisibility(View.GONE);
        videoPlayView.setVisibility(View.GONE);
        imageSurface.setImageBitmap(null);
        controlBarAnimHelper.drop(controlBar);
        presenter.releaseMedia();
    }

    /**
     * Picks one of three filter sets from the channel index: the smart-alarm set of 8 entries, the
     * extended set with two more for 10, or a default set of 3. Each set pairs labels and values
     * by position.
     */
    public final ExtraSpinner createTypeSpinner() {
        ExtraSpinner spinner = new ExtraSpinner<>(this);

        if (DeviceTypeUtils.isSmartAlarmType(presenter.getChannelIndex())) {
            spinner.setData(new String[]{
                            FunSDK.TS("TR_All_Info"),
                            FunSDK.TS("IDR_MSG_MISS_CALL"),
                            FunSDK.TS("IDR_MSG_LOITERING"),
                            FunSDK.TS("IDR_MSG_RECEIVED_CALL"),
                            FunSDK.TS("IDR_MSG_INTERVAL_WAKE"),
                            FunSDK.TS("IDR_MSG_RESERVER_WAKE"),
                            FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"),
                            FunSDK.TS("Alarm_Low_Battery")},
                    new String[]{
                            "",
                            "LocalAlarm",
                            "PIRAlarm",
                            "TYPE_RECEIVED_CALL",
                            "IntervalWakeAlarm",
                            "ReserveWakeAlarm",
                            "ForceDismantleAlarm",
                            "LowBatteryAlarm"
                    }
            );
        } else if (DeviceTypeUtils.isExtendedAlarmType(presenter.getChannelIndex())) {
            spinner.setData(new String[]{
                            FunSDK.TS("TR_All_Info"),
                            FunSDK.TS("IDR_MSG_MISS_CALL"),
                            FunSDK.TS("IDR_MSG_LOITERING"),
                            FunSDK.TS("IDR_MSG_RECEIVED_CALL"),
                            FunSDK.TS("IDR_MSG_INTERVAL_WAKE"),
                            FunSDK.TS("IDR_MSG_RESERVER_WAKE"),
                            FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"),
                            FunSDK.TS("Alarm_Low_Battery"),
                            FunSDK.TS("Notice_Message_2"),
                            FunSDK.TS("Exception_Message")},
                    new String[]{
                            "",
                            "LocalAlarm",
                            "PIRAlarm",
                            "TYPE_RECEIVED_CALL",
                            "IntervalWakeAlarm",
                            "ReserveWakeAlarm",
                            "ForceDismantleAlarm",
                            "LowBatteryAlarm",
                            "Door_Noice_Msg",
                            "Exception_Message"
                    }
            );
        } else {
            spinner.setData(new String[]{FunSDK.TS("TR_All_Info"), FunSDK.TS("Video_Motion"), FunSDK.TS("Human_Detection")},
                    new String[]{"", "VideoMotion", "appEventRenraNiaAlarm"});
        }
        // Hands the picked text and its paired value to onTypePicked.
        spinner.setOnExtraSpinnerItemListener((SelectListAdapter.OnItemSelectedListener<String>) (position, text, value) -> onTypePicked(position, text, value));
        return spinner;
    }

    /**
     * Label n pairs with value n - 1 for channel n and the first label with -1, e.g. channel 3
     * gives 2.
     */
    public final ExtraSpinner createChannelSpinner() {
        ExtraSpinner spinner = new ExtraSpinner<>(this);
        spinner.setData(new String[]{
                        FunSDK.TS("TR_ALL_CHANNEL"),
                        FunSDK.TS("TR_CHANNEL") + "1",
                        FunSDK.TS("TR_CHANNEL") + "2",
                        FunSDK.TS("TR_CHANNEL") + "3",
                        FunSDK.TS("TR_CHANNEL") + "4"
                },
                new Integer[]{-1, 0, 1, 2, 3}
        );
        spinner.setOnExtraSpinnerItemListener((SelectListAdapter.OnItemSelectedListener<Integer>) (index, text, extra) -> onChannelPicked(index, text, extra));
        return spinner;
    }

    /**
     * Asks the presenter to prepare cloud playback and shows a toast if it refuses; the result is
     * false either way, so callers get only the side effect.
     */
    public final boolean checkPlayable() {
        if (!presenter.prepareCloudPlayback()) {
            Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Must run before bindListeners and initData, which both use these fields; the calendar view
     * itself is looked up later, because it sits inside a stub.
     */
    public final void bindViews() {

        titleBar = findViewById(R.id.xb_alarm_pic_video_title);
        fullTitleBar = findViewById(R.id.xb_alarm_pic_video_title_full);
        turnToMonitorButton = findViewById(R.id.tv_alarm_pic_video_turn_to_monitor);
        turnToCloudButton = findViewById(R.id.tv_alarm_pic_video_turn_to_cloud);
        playSurface = findViewById(R.id.fl_alarm_pic_video_play_surface);
        imageSurface = findViewById(R.id.iv_alarm_pic_video_image_surface);
        refreshLayout = findViewById(R.id.pl_alarm_msg_list);
        recyclerView = findViewById(R.id.rv_alarm_pic_video);
        controlBar = findViewById(R.id.layout_alarm_pic_video_ctrl_bar);
        progressBar = findViewById(R.id.pb_alarm_pic_video_show_wait);
        seekBar = findViewById(R.id.sb_alarm_pic_video);
        progressTimeText = findViewById(R.id.tv_alarm_pic_video_progress_time);
        totalTimeText = findViewById(R.id.tv_alarm_pic_video_total_time);
        dateSelectText = findViewById(R.id.date_select_tv);
        preDateView = findViewById(R.id.pre_date_iv);
        nextDateView = findViewById(R.id.next_date_iv);
        videoPlayView = findViewById(R.id.iv_alarm_pic_video_video_play);
        playButton = findViewById(R.id.btn_alarm_pic_video_play);
        voiceButton = findViewById(R.id.btn_alarm_pic_video_voice);
        downloadButton = findViewById(R.id.btn_alarm_pic_video_download);
        fullWndButton = findViewById(R.id.btn_alarm_pic_video_full_wnd);
        typeSelectorButton = findViewById(R.id.btn_alarm_type_selector);
        channelSelectorButton = findViewById(R.id.btn_alarm_chn_selector);
        deleteButton = findViewById(R.id.edit_delete);
        cancelButton = findViewById(R.id.edit_cancle);
        selectButton = findViewById(R.id.edit_select);
        calendarCancelText = findViewById(R.id.tv_alarm_pic_video_calendar_cancel);
        calendarOkText = findViewById(R.id.tv_alarm_pic_video_calendar_ok);
        calendarLayout = findViewById(R.id.rl_alarm_pic_video_calendar);
        showCalendarLayout = findViewById(R.id.show_calendar_ll);

        // 初始化RecyclerView
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The share action of the edit bar is not offered on this screen.
        setViewVisibility(R.id.edit_share, View.GONE);
    }

    public final void bindListeners() {
        titleBar.setLeftClick(() -> handleBack());
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // Branches on the value the title bar reports at click time: 1 calls
                // enterEditMode, anything else resets edit mode and opens the first item.
                if (titleBar.getRightBtnValue() == 1) {
                    enterEditMode();
                } else {
                    resetEditMode(true);
                }
            }
        });
        fullTitleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // The full-screen back button acts only in landscape, where it requests portrait.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    orientationHelper.setPortrait(AlarmPicVideoShowActivity.this, true);
                }
            }
        });


        turnToMonitorButton.setOnClickListener(view -> {
            onTurnToMonitor(view);
        });
        turnToCloudButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With cloud service, opens cloud playback at the selected alarm's time and
                // channel, or at the current time on channel 0 when nothing is selected. Without
                // it, opens the cloud web page for the device.
                if (isCloudAvailable) {
                    Calendar c = Calendar.getInstance();
                    int channelId = 0;
                    AlarmPicVideoInfo info = alarmAdapter.getSelectedItem();
                    if (info != null) {
                        c = TimeUtils.toCalendar(info.getAlarmTime());
                        // On a lenient Calendar such as the default one, second -10 rolls back
                        // into the previous minute, e.g. 12:30:45 becomes 12:29:50, so playback
                        // starts before the alarm.
                        c.set(Calendar.SECOND, -10);
                        channelId = info.getAlarmInfo().getChannel();
                    }

                    Intent intent = new Intent(AlarmPicVideoShowActivity.this, CloudPlayBackActivity.class);
                    intent.putExtra("year", c.get(Calendar.YEAR));
                    // Calendar.MONTH is zero-based, so January is sent as 0.
                    intent.putExtra("month", c.get(Calendar.MONTH));
                    intent.putExtra("day", c.get(Calendar.DAY_OF_MONTH));
                    intent.putExtra("hour", c.get(Calendar.HOUR_OF_DAY));
                    intent.putExtra("min", c.get(Calendar.MINUTE));
                    intent.putExtra("sec", c.get(Calendar.SECOND));
                    intent.putExtra("devId", presenter.getDeviceSn());
                    intent.putExtra("chnId", channelId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AlarmPicVideoShowActivity.this, CloudWebActivity.class);
                    intent.putExtra("goodsType", "xmc.css");
                    intent.putExtra("devId", presenter.getDeviceSn());
                    startActivity(intent);
                }
            }
        });

        // onStatusChange has a case for this view's id and for each calendar and date view
        // registered below with this.
        videoPlayView.setOnClickListener(this);
        playButton.setOnButtonClick((v, isChecked) -> onPlayToggle(v, isChecked));
        voiceButton.setOnButtonClick((v, isChecked) -> onVoiceToggle(v, isChecked));
        fullWndButton.setOnButtonClick((v, isChecked) -> onFullWndToggle(v, isChecked));
        downloadButton.setOnButtonClick((v, isChecked) -> onDownloadToggle(v, isChecked));
        imageSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps on the same view id are dropped before the picture viewer is
                // opened.
                if (ClickFilter.getInstance().isFastClick(v.getId())) {
                    return;
                }
                if (!StringUtils.isStringNULL(picturePath)) {
                    Intent intent = new Intent(AlarmPicVideoShowActivity.this, LocalImageShowActivity.class);
                    intent.putExtra("iamgePath", picturePath);
                    startActivity(intent);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Both scroll callbacks do nothing while a pull-to-refresh is running.
                if (refreshLayout.isRefreshing()) {
                    return;
                }

                // While flinging, the adapter is told to show checkboxes; when scrolling stops it
                // is told to hide them, and the whole list is redrawn if none remain shown.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    alarmAdapter.updateCheckboxVisibility(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    alarmAdapter.updateCheckboxVisibility(false);
                    if (!alarmAdapter.isCheckboxShown() && !refreshLayout.isRefreshing()) {
                        alarmAdapter.notifyDataSetChanged();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            // 把可见位置交给 presenter, 由其决定是否加载更多
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (refreshLayout.isRefreshing()) {
                    return;
                }

                int visibleIndex = layoutManager.findLastVisibleItemPosition();
                presenter.loadMoreIfNeeded(visibleIndex);
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() { // 刷新
                // A refresh is accepted only while the layout is enabled and more than 1500 ms
                // after the last accepted one; e.g. a pull 1000 ms later is refused with a toast
                // and the spinner stopped. A disabled layout just stops the spinner.
                if (refreshLayout.isEnabled()) {
                    if (System.currentTimeMillis() - lastRefreshTime > 1500) {
                        // Shows the loading indicator and stops playback before the presenter
                        // refreshes; the throttle time is taken after the request.
                        setRefreshEnabled(true);
                        presenter.stopMediaPlayer();
                        presenter.refreshAlarms();
                        lastRefreshTime = System.currentTimeMillis();
                    } else {
                        Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("xlistview_header_pull_prompt_often"), Toast.LENGTH_LONG).show();
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        calendarCancelText.setOnClickListener(this);
        calendarOkText.setOnClickListener(this);
        preDateView.setOnClickListener(this);
        nextDateView.setOnClickListener(this);
        showCalendarLayout.setOnClickListener(this);
        typeSelectorButton.setOnButtonClick(this);
        channelSelectorButton.setOnButtonClick(this);
        deleteButton.setOnButtonClick(this);
        selectButton.setOnButtonClick(this);
        cancelButton.setOnButtonClick(this);
    }

    /**
     * hasData is the adapter's answer after replaceItems. With no data and no request in flight,
     * the empty tip replaces the list, the cloud button is disabled and the play view reset, and
     * the method returns. With no data while a request is still running, only the optional reset
     * applies. With data, the list is shown and scrolled to the top.
     */
    public final void updateListState(boolean hasData, boolean isReset) {
        if (!hasData) {
            if (!presenter.isRequesting()) {
                Toast.makeText(this, FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"), Toast.LENGTH_SHORT).show();
                videoPlayView.setVisibility(View.GONE);
                setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.VISIBLE);
                setViewVisibility(R.id.rv_alarm_pic_video, View.GONE);
                turnToCloudButton.setEnabled(false);
                resetPlayView();
                return;
            }
        } else {
            setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip,View.GONE);
            setViewVisibility(R.id.rv_alarm_pic_video,View.VISIBLE);
            turnToCloudButton.setEnabled(true);
            recyclerView.scrollToPosition(0);
        }

        if (isReset) {
            resetPlayView();
        }
    }

    /**
     * Maps numeric play states onto the controls: 0 checks the play button and shows the controls,
     * 1, 4 and 15 uncheck it, and any negative value shows the play error. States 4 and 15 also
     * copy the total time into the progress text, fill the seek bar to 100 and call onPlayEnded.
     * States 9 and 10 set the voice button to 1 and 0.
     */
    @Override
    public void setEmptyTip(int type) {
        System.out.println("playState:"+type);
        if (type == 0) {
            playButton.setBtnValue(1);
            showPlaybackControls();
        } else if (type == 1 || type == 15 || type == 4) {
            playButton.setBtnValue(0);
        } else if (type < 0) {
            showPlayError();
        }

        if (type == 15 || type == 4) {
            progressTimeText.setText(totalTimeText.getText().toString());
            seekBar.setProgress(100);
            onPlayEnded();
        }
        if (type == 9) {
            voiceButton.setBtnValue(1);
        } else if (type == 10) {
            voiceButton.setBtnValue(0);
        }
    }

    /**
     * Both times are formatted through TimeUtils.formatTime, while progress goes straight to the
     * seek bar, which setEmptyTip fills with 100 at the end.
     */
    @Override
    public void setProgress2(int progress, int currentTime, int totalTime) {
        progressTimeText.setText(TimeUtils.formatTime(currentTime));
        totalTimeText.setText(TimeUtils.formatTime(totalTime));
        seekBar.setProgress(progress);
    }

    /**
     * Codes 2 and 3 set the download button to 1, and every other code sets it to 0.
     */
    @Override
    public void showErrorCode(int error) {
        switch (error) {
            case 2:
                downloadButton.setBtnValue(1);
                break;
            case 3:
                downloadButton.setBtnValue(1);
                break;
            default:
                downloadButton.setBtnValue(0);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Dismisses loading and leaves edit mode without opening the first item. When isDelete is
     * true, it reloads the list through setSelectMode, redraws it and shows a success toast.
     */
    @Override
    public void setLoadingVisible(boolean isDelete) {
        getLocationHelper().dismissQuietly();
        resetEditMode(false);
        if (isDelete) {
            setSelectMode(true);
            alarmAdapter.notifyDataSetChanged();
            Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the picture at position with the loading indicator shown. The full viewer then opens
     * on the loaded path, or a toast appears when no bitmap came back.
     */
    @Override
    public void onPicIndexChanged(int position) {
        setRefreshEnabled(true);
        alarmAdapter.loadPicForCallback(position, new AlarmImageLoader.LoadCallback() {
            @Override
            public void onImageLoaded(boolean isWaiting, String path, Bitmap bitmap, int currentNum, int bitmapNum) {
                setRefreshEnabled(false);
                if (bitmap != null) {
                    Intent intent = new Intent(AlarmPicVideoShowActivity.this, LocalImageShowActivity.class);
                    intent.putExtra("iamgePath", path);
                    startActivity(intent);
                } else {
                    Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Mirrors the adapter's select-all state on the select button, with 1 for all selected.
     */
    @Override
    public void setSelectAll(boolean isSelectAll) {
        selectButton.setBtnValue(isSelectAll ? 1 : 0);
    }

    /**
     * Calls enterEditMode in every case.
     */
    @Override
    public void setEditMode(boolean enable) {
        enterEditMode();
    }

    /**
     * true shows the loading indicator; false dismisses it and also stops the pull-to-refresh
     * spinner.
     */
    @Override
    public void setRefreshEnabled(boolean enable) {
        if (enable) {
            getLocationHelper().show();
        } else {
            getLocationHelper().dismissQuietly();
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * true hides the monitor button, puts the purchase text on the cloud button and marks cloud as
     * unavailable; false does the opposite. The flag decides the cloud button's target in
     * bindListeners.
     */
    @Override
    public void setToolbarEnabled(boolean enable) {
        if (enable) {
            turnToMonitorButton.setVisibility(View.GONE);
            turnToCloudButton.setText(FunSDK.TS("TR_Please_Buy_Cloud_Server"));
            isCloudAvailable = false;
        } else {
            turnToMonitorButton.setVisibility(View.VISIBLE);
            turnToCloudButton.setText(FunSDK.TS("TR_Complete_Cloud_Video"));
            isCloudAvailable = true;
        }
    }

    /**
     * When hasPlayback is true, the alarm time from the intent becomes the presenter's target, or
     * today's alarms are requested if there was none. Otherwise loading is dismissed, -1 shows a
     * dialog whose confirm finishes the activity, -2 shows a toast and finishes, and any other
     * value does nothing more.
     */
    @Override
    public void showPageCount(boolean hasPlayback, int playbackOnly) {
        if (hasPlayback) {
            String target = alarmTime;
            if (target != null) {
                presenter.setTargetTime(target);
            } else {
                presenter.requestAlarmsForDay(Calendar.getInstance());
            }
        } else {
            getLocationHelper().dismissQuietly();
            if (playbackOnly == -1) {
                DialogHelper.showSimpleConfirmDialog(this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            } else if (playbackOnly == -2) {
                getContext();
                Toast.makeText(this, FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Reloads the list with the presenter's current event and channel filters without resetting
     * the play view, then refreshes the day-range label.
     */
    @Override
    public void setSelectMode(boolean enabled) {
        CloudAlarmPresenter presenter = this.presenter;
        List<AlarmPicVideoInfo> items = presenter.loadAlarms(presenter.getEventFilter(), this.presenter.getChannelFilter());
        int targetIndex = this.presenter.indexOfTargetTime();
        updateListState(alarmAdapter.replaceItems(items, targetIndex), false);
        refreshLayout.requestLayout();
        dateSelectText.setText(presenter.getDayRange() + FunSDK.TS("day"));
    }

    /**
     * The cases match the ids of the views bindListeners registered with this as click listener;
     * ids not listed are ignored.
     */
    @Override
    public void onStatusChange(int status) {
        switch (status) {
            case R.id.tv_alarm_pic_video_calendar_cancel:
                hideCalendar();
                break;

            case R.id.tv_alarm_pic_video_calendar_ok:
                final List<Date> selectedDates = calendarView.getSelectedDates();
                // More than 7 selected days is refused with a toast and the calendar stays open; a
                // null or empty selection does nothing.
                if (selectedDates != null && selectedDates.size() > 7) {
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (selectedDates == null || selectedDates.isEmpty()) {
                    break;
                }
                setRefreshEnabled(true);
                resetPlayView();
                hideCalendar();
                setViewVisibility(R.id.rl_alarm_pic_video_calendar, View.GONE);
                // The count of selected days becomes the range length, and the last selected day
                // cut to midnight becomes its end; e.g. picking the 3rd to the 5th gives end = the
                // 5th at 00:00 and dayRange 3.
                int dayRange = selectedDates.size();
                Calendar end = Calendar.getInstance();
                end.setTime(selectedDates.get(dayRange - 1));
                end.set(Calendar.HOUR_OF_DAY, 0);
                end.set(Calendar.MINUTE, 0);
                end.set(Calendar.SECOND, 0);
                presenter.loadDayRange(end, dayRange);
                break;

            case R.id.show_calendar_ll:
                showCalendar();
                break;

            case R.id.pre_date_iv:
                // Stepping the day range is refused while the list is still flinging. Otherwise
                // the loading indicator stays up only if the presenter accepts the step, and the
                // toast names the limit reached.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    return;
                }
                getLocationHelper().show();
                if (!presenter.decreaseDayRange()) {
                    getLocationHelper().dismissQuietly();
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Min_Tip"), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.next_date_iv:
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    return;
                }
                getLocationHelper().show();
                if (!presenter.increaseDayRange()) {
                    getLocationHelper().dismissQuietly();
                    Toast.makeText(this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_LONG).show();
                }
                break;

            // The play overlay takes the same path as the play button.
            case R.id.iv_alarm_pic_video_video_play:
                checkPlayable();
                break;
        }
    }

    /**
     * Sets the layout and lets the window show over the lock screen, keep the screen on, turn it
     * on and dismiss the keyguard. Views are bound before listeners, which use the bound fields,
     * and data setup waits for onWindowFocusChanged.
     */
    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_pic_video_show);
        getWindow().addFlags(  WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        bindViews();
        bindListeners();
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * 切换横竖屏
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only landscape and portrait change the layout; the superclass is called after the
        // switch.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                switchToLandscape();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                switchToPortrait();
                break;
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Clears the adapter and releases the presenter after the superclass; either may still be null
     * if initData never ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (alarmAdapter != null) {
            alarmAdapter.reset(true);
        }
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Playback stops whenever the activity stops; the presenter may be null if initData never ran.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.stopMediaPlayer();
        }
    }

    /**
     * The first focus runs initData once; hasInitData is also set when initData finished the
     * activity for a missing intent.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !hasInitData) {
            initData();
            hasInitData = true;
        }
    }

    /**
     * Ignored in edit mode and when ClickFilter counts more than one click for this view and
     * position. Playback stops and picturePath is cleared first. Event 2 shows the item's picture,
     * or a no-picture image; event 1 plays video around the item's start time on its channel and
     * shows the play error if the presenter refuses. Other events only stop playback.
     */
    @Override
    public void onItemClick(View view, int event, final int position) {

        int clicked = 0;
        if (view != null) {
            // The click key joins the view's hash and the position, so the same row view at
            // another position counts separately.
            clicked = ClickFilter.getInstance().getClickCount(AlarmPicVideoShowActivity.this, view.hashCode() + "_" + position);
        }

        if (alarmAdapter.isEditMode() || clicked > 1) {
            return;
        }

        presenter.stopMediaPlayer();
        picturePath = null;

        if (event == 2) {
            showLoadingPicture();
            alarmAdapter.loadPicForCallback(position, new AlarmImageLoader.LoadCallback() {
                @Override
                public void onImageLoaded(boolean isWaiting, String path, Bitmap bitmap, int currentNum, int bitmapNum) {
                    progressBar.setVisibility(View.GONE);
                    picturePath = path;
                    if (bitmap != null) {
                        imageSurface.setImageBitmap(bitmap);
                    } else {
                        imageSurface.setImageResource(R.drawable.ic_alarm_no_pic);
                    }
                }
            });
        } else if (event == 1) {
            getLocationHelper().show();
            int channelId = alarmAdapter.getChannelAt(position);
            if (!presenter.playAroundTime(alarmAdapter.getStartTimeAt(position), channelId)) {
                showPlayError();
            }
        }
    }

    /**
     * Toggles the control bar between shown and hidden, and does nothing before initData creates
     * the animator.
     */
    @Override
    public void showEmptyView() {
        if (controlBarAnimHelper != null) {
            if (controlBarAnimHelper.isShowing()) {
                controlBarAnimHelper.hide();
            } else {
                controlBarAnimHelper.show();
            }
        }
    }

    /**
     * Stops playback, then deletes this one alarm only after the user confirms, with the loading
     * indicator shown.
     */
    @Override
    public void onVideoInfoClick(View view, AlarmPicVideoInfo info, int position) {
        presenter.stopMediaPlayer();
        DialogHelper.showDismissingConfirmDialog(this,
                FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setRefreshEnabled(true);
                        presenter.deleteAlarm(info);
                    }
                }, null);
    }

    /**
     * Routes ButtonCheck clicks by view id and returns false in every case. Each filter popup is
     * built on first use, shown under its button with the button set to 1, and its dismiss resets
     * the button to 0. Delete needs at least one selected item and a confirmation before the
     * selection is handed to the presenter.
     */
    @Override
    public boolean onButtonClick(ButtonCheck view, boolean isChecked) {
        switch (view.getId()) {
            case R.id.btn_alarm_chn_selector:
                if (channelDialog == null) {
                    PopupDialog.PopupDialogBuilder channelBuilder = new PopupDialog.PopupDialogBuilder(this);
                    channelBuilder.setView(createChannelSpinner());
                    channelBuilder.setOnDismissListener(() -> resetChannelSelector());
                    channelBuilder.setSize(-1, -2);
                    channelDialog = channelBuilder.build();
                }
                if (channelDialog != null) {
                    channelDialog.showAt(channelSelectorButton, 0, 0);
                    channelSelectorButton.setBtnValue(1);
                }
                break;

            case R.id.btn_alarm_type_selector:
                if (typeDialog == null) {
                    PopupDialog.PopupDialogBuilder builder = new PopupDialog.PopupDialogBuilder(this);
                    builder.setView(createTypeSpinner());
                    builder.setOnDismissListener(() -> resetTypeSelector());
                    builder.setSize(-1, -2);
                    typeDialog = builder.build();
                }
                if (typeDialog != null) {
                    typeDialog.showAt(typeSelectorButton, 0, 0);
                    typeSelectorButton.setBtnValue(1);
                }
                break;

            case R.id.edit_select:
                alarmAdapter.toggleSelectAll();
                break;

            case R.id.edit_delete:
                if (!alarmAdapter.hasSelectedItems()) {
                    Toast.makeText(this, FunSDK.TS("delete_failed_no_item_checked"),
                            Toast.LENGTH_LONG).show();
                    return false;
                }
                DialogHelper.showDismissingConfirmDialog(this,
                        FunSDK.TS("TR_Is_Sure_To_Delete_Msg"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getLocationHelper().show();
                                presenter.selectAlarms(alarmAdapter.getSelectedItems());
                            }
                        },
                        null);
                break;

            case R.id.edit_cancle:
                // Cancel leaves edit mode and opens the first item, as the title button does.
                resetEditMode(true);
                break;
        }
        return false;
    }
}
