/*
 * Builds the swipeable control strip under a device's live view and routes its taps to a
 * PanoramaController host, an AlarmQueryPresenter, a PresetController and a
 * VideoPermissionChecker. createContentView runs findBottomViews, bindListeners and initPages in
 * that order, and initPages ends in checkCloudSupport, which fills the pager through rebuildPages.
 * rebuildPages picks which of the four inflated pages to show from presenter flags and the cloud
 * flag, then selects a start page one second later. Cloud buttons go through the permission
 * checker into onCheckPassed, whose calendar opens cloud playback or queries alarms for a day;
 * notifyStatus then opens the matching alarm screen. The inner PresetPagerAdapter serves the
 * chosen page views, and PresetPanel is a keypad dialog for preset numbers that it hands to the
 * PresetController.
 */
package com.sydevia.activity.monitor.view;

import android.text.InputType;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import app.base.util.SharedPrefs;
import app.ui.BaseActivity2;
import app.ui.dialog.LoadingDialog;
import app.preset.api.PresetController;
import app.preset.sensor.PresetPresenter;
import app.devset.alarmtype.CalendarDialog;
import app.devset.alarmtype.DialogHelper;
import playback.view.AbstractPresetListener;
import playback.view.PanoramaController;
import playback.view.PlaybackCheckListener;
import playback.view.PlaybackHost;
import playback.presenter.AlarmQueryPresenter;
import playback.presenter.VideoPermissionChecker;
import app.main.popup.PopupWindowHolder;
import app.cloud.flow.CollapsibleViewAnimator;
import app.device.ability.DeviceAbilityManager;
import app.device.ability.FlaggedCallback;
import app.device.ability.ResultCallback;
import app.cloud.flow.PlayerStateManager;
import app.devicetype.DeviceTypeUtils;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.PresetBean;
import com.mobile.base.BaseFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.PtzView;
import com.ui.controls.RippleButton;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.alarm.MessageNotificationActivity;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.devset.tour.view.TourFragment;
import com.sydevia.widget.IndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Most view fields stay null until createContentView runs. The host is set in the constructor, and
 * cloudSupported is written both by checkCloudSupport and by its later ability callback, so a
 * rebuild can see either value.
 */
public class MonitorBottomFragment
  extends BaseFragment
  implements View.OnClickListener, ButtonCheck.OnButtonClickListener, PlaybackCheckListener, PlaybackHost, ViewPager.OnPageChangeListener, PtzView.OnPtzViewListener, CollapsibleViewAnimator.VisibilityListener, PlayerStateManager.PlayerStateListener
{
  public ListSelectItem detectTrackItem;
  public PresetPanel presetPanel;
  public TourFragment tourFragment;
  public CalendarDialog calendarDialog;
  /**
   * Index that selectInitialPage scrolls to. rebuildPages resets it to 0 and points it at the PTZ
   * page only when updatePtzSpeedIfNeeded returns true.
   */
  public int initialPage = 0;
  public PopupWindowHolder popupHolder;
  public VideoPermissionChecker permissionChecker;
  public PanoramaController host;
  public AlarmQueryPresenter alarmQueryPresenter;
  public ViewPager viewPager;
  public IndicatorView indicatorView;
  public PresetPagerAdapter pagerAdpter;
  public boolean cloudSupported;
  public RippleButton videoRippleBtn;
  public ButtonCheck monitor_view;
  public ButtonCheck snapshot;
  public ButtonCheck tour;
  public ButtonCheck detect_track;
  public CollapsibleViewAnimator settings;
  public RelativeLayout topLayout;
  public View intercomPage;
  public View ptzPage;
  public ViewGroup lightPage;
  public View cloudPage;
  public ButtonCheck cloud_video;
  public ButtonCheck cloud_pic;
  /**
   * Kept so a listener passed through setTalkTouchListener before the views exist can still be put
   * on the talk button by bindListeners.
   */
  public View.OnTouchListener videoMonitorTouch;
  public PtzView ptzView;
  public ImageView zoomInImg;
  public ImageView zoomOutImg;
  public BtnColorBK addPtzPresetText;
  public PresetController presetController;

  public MonitorBottomFragment(PanoramaController host)
  {
    this.host = host;
    // The presenter is created with the fragment, so alarmQueryPresenter is never null in later calls.
    this.alarmQueryPresenter = new AlarmQueryPresenter(this);
  }

  /**
   * One-shot listener: the first layout pass that moves the indicator's top edge schedules
   * onVisibilityChanged(true) 200 ms later and then unregisters itself, so later moves do not
   * repeat the height clamp.
   */
  public void addLayoutListener()
  {
    this.indicatorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
    {
      @Override
      public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
      {
        if (top != oldTop)
        {
          // The delay runs the clamp after this layout pass has finished, when the intercom page
          // and its buttons report their new heights.
          new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
          {
            @Override
            public void run()
            {
              MonitorBottomFragment.this.onVisibilityChanged(true);
            }
          }
          , 200L);
          MonitorBottomFragment.getIndicatorView(MonitorBottomFragment.this).removeOnLayoutChangeListener(this);
        }
      }
    });
  }

  /**
   * Needs findBottomViews to have run first, because every field used here is assigned there and a
   * null would throw on the first call.
   */
  public final void bindListeners()
  {
    this.monitor_view.setOnButtonClick(this);
    this.snapshot.setOnButtonClick(this);
    this.tour.setOnButtonClick(this);
    this.detect_track.setOnButtonClick(this);
    this.cloud_video.setOnButtonClick(this);
    this.cloud_pic.setOnButtonClick(this);
    this.popupHolder.setOnItemClickListener(this);
    this.ptzView.setOnPtzViewListener(this);
    this.addPtzPresetText.setOnClickListener(this);
    this.detectTrackItem.setOnClickListener(this);
    // The talk button gets a touch listener here only if one was stored before the views existed;
    // setTalkTouchListener covers later calls.
    if (this.videoMonitorTouch != null)
      this.videoRippleBtn.setOnTouchListener(this.videoMonitorTouch);
    this.zoomInImg.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View view, MotionEvent event)
      {
        // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL. Press sends
        // onPositionChanged(9, false) and shows the selected icon; release or cancel sends (9,
        // true) and restores the normal icon, so a cancelled gesture still sends the release.
        switch (event.getAction())
        {
        default:
          break;
        case 1:
        case 3:
          MonitorBottomFragment.getHost(MonitorBottomFragment.this).onPositionChanged(9, true);
          MonitorBottomFragment.getZoomInButton(MonitorBottomFragment.this).setImageResource(R.drawable.ic_zoom_in_nor);
          break;
        case 0:
          MonitorBottomFragment.getHost(MonitorBottomFragment.this).onPositionChanged(9, false);
          MonitorBottomFragment.getZoomInButton(MonitorBottomFragment.this).setImageResource(R.drawable.ic_zoom_in_sel);
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
      }
    });
    this.zoomOutImg.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View view, MotionEvent event)
      {
        // Same press and release pattern as zoom-in, but with code 8 and the zoom-out icons.
        switch (event.getAction())
        {
        default:
          break;
        case 1:
        case 3:
          MonitorBottomFragment.getHost(MonitorBottomFragment.this).onPositionChanged(8, true);
          MonitorBottomFragment.getZoomOutButton(MonitorBottomFragment.this).setImageResource(R.drawable.ic_zoom_out_nor);
          break;
        case 0:
          MonitorBottomFragment.getHost(MonitorBottomFragment.this).onPositionChanged(8, false);
          MonitorBottomFragment.getZoomOutButton(MonitorBottomFragment.this).setImageResource(R.drawable.ic_zoom_out_sel);
        }
        return false;
      }
    });
    addLayoutListener();
  }

  /**
   * The value returned right away is stored in cloudSupported and the pager is built at once from
   * it. When the flagged callback later reports finished, it stores the final value and rebuilds
   * again only if cloud is supported.
   */
  public final void checkCloudSupport()
  {
    this.cloudSupported = DeviceAbilityManager.getInstance().isConfigSupported(getContext(), this.alarmQueryPresenter.getDeviceId(), "xmc.service.support", false, new FlaggedCallback<Boolean>()
    {
      @Override
      public void onResult(Boolean result)
      {
      }

      @Override
      public void onResultFlagged(Boolean result, boolean finished)
      {
        // Results that are not yet final are ignored, and onResult does nothing, so only the
        // finished flagged result changes state.
        if (!finished)
          return;
        // A null result only disables cloud in the popup and leaves cloudSupported as it was.
        if (result == null)
          MonitorBottomFragment.getPopupHolder(MonitorBottomFragment.this).setCloudEnabled(false);
        else
        {
          MonitorBottomFragment.setCloudSupported(MonitorBottomFragment.this, result.booleanValue());
          MonitorBottomFragment.getPopupHolder(MonitorBottomFragment.this).setCloudEnabled(result.booleanValue());
          if (MonitorBottomFragment.isCloudSupported(MonitorBottomFragment.this))
            MonitorBottomFragment.rebuildPagesFor(MonitorBottomFragment.this);
        }
      }
    });
    rebuildPages();
  }

  /**
   * Each page is inflated with the pager as parent but not attached, so it gets pager layout
   * params yet stays detached until PresetPagerAdapter.instantiateItem adds it.
   */
  public final void findBottomViews()
  {
    this.viewPager = ((ViewPager)this.rootView.findViewById(R.id.media_view_pager));
    this.indicatorView = ((IndicatorView)this.rootView.findViewById(R.id.indicator_view));
    this.tour = ((ButtonCheck)this.rootView.findViewById(R.id.btn_tour));
    this.detect_track = ((ButtonCheck)this.rootView.findViewById(R.id.btn_detect_track));
    this.topLayout = ((RelativeLayout)this.rootView.findViewById(R.id.rl_top_layout));
    FrameLayout container = (FrameLayout)this.rootView.findViewById(R.id.fragment_container);
    this.intercomPage = LayoutInflater.from(getContext()).inflate(R.layout.fragment_monitor_intercom, this.viewPager, false);
    this.ptzPage = LayoutInflater.from(getContext()).inflate(R.layout.fragment_monitor_ptz, this.viewPager, false);
    this.lightPage = ((ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.fragment_monitor_light, this.viewPager, false));
    this.cloudPage = LayoutInflater.from(getContext()).inflate(R.layout.fragment_monitor_cloud, this.viewPager, false);
    // requireActivity throws IllegalStateException if the fragment is not attached, so this must
    // run during view creation.
    this.popupHolder = new PopupWindowHolder(requireActivity());
    findIntercomButtons();
    findPtzViews();
    findCloudButtons();
  }

  public final void findCloudButtons()
  {
    this.cloud_video = ((ButtonCheck)this.cloudPage.findViewById(R.id.monitor_cloud_video));
    this.cloud_pic = ((ButtonCheck)this.cloudPage.findViewById(R.id.monitor_cloud_pic));
  }

  public final void findIntercomButtons()
  {
    this.videoRippleBtn = ((RippleButton)this.intercomPage.findViewById(R.id.monitor_talk));
    this.monitor_view = ((ButtonCheck)this.intercomPage.findViewById(R.id.monitor_view));
    this.snapshot = ((ButtonCheck)this.intercomPage.findViewById(R.id.monitor_snapshot));
  }

  /**
   * Besides finding the PTZ controls, sets the zoom labels to the "Zoom" text followed by "+" or
   * "-".
   */
  public final void findPtzViews()
  {
    this.ptzView = ((PtzView)this.ptzPage.findViewById(R.id.btn_ptz));
    this.addPtzPresetText = ((BtnColorBK)this.ptzPage.findViewById(R.id.btn_add_preset));
    this.detectTrackItem = ((ListSelectItem)this.ptzPage.findViewById(R.id.lis_detect_track));
    this.zoomInImg = ((ImageView)this.ptzPage.findViewById(R.id.btn_zoom_in));
    this.zoomOutImg = ((ImageView)this.ptzPage.findViewById(R.id.btn_zoom_out));
    ((TextView)this.ptzPage.findViewById(R.id.tv_zoom_in)).setText(FunSDK.TS("Zoom") + "+");
    ((TextView)this.ptzPage.findViewById(R.id.tv_zoom_out)).setText(FunSDK.TS("Zoom") + "-");
  }

  public final void initPages()
  {
    // These tags work as the page titles returned by getPageTitle and as the keys that
    // onPageSelected and selectLightPage compare to find the light page.
    this.intercomPage.setTag(FunSDK.TS("TR_Monitor_Fun_Intercom"));
    this.ptzPage.setTag(FunSDK.TS("TR_Monitor_Fun_Ptz"));
    this.lightPage.setTag(FunSDK.TS("TR_Monitor_Fun_Light"));
    this.cloudPage.setTag(FunSDK.TS("TR_Monitor_Cloud_Storage"));
    BaseActivity2.translateViews((ViewGroup)this.cloudPage);
    BaseActivity2.translateViews((ViewGroup)this.intercomPage);
    BaseActivity2.translateViews((ViewGroup)this.ptzPage);
    this.permissionChecker = new VideoPermissionChecker(this);
    this.settings = new CollapsibleViewAnimator(this.topLayout);
    this.settings.setListener(this);
    this.viewPager.addOnPageChangeListener(this);
    // Registers with the PlayerStateManager singleton; onDestroy removes it again.
    PlayerStateManager.getInstance().addListener(this);
    // Runs last because rebuildPages needs the pages, tags, animator and pager listener set up
    // above.
    checkCloudSupport();
  }

  /**
   * Runs only when the presenter's isViewActive is true. It is called from every rebuildPages, so
   * each rebuild makes a fresh PresetPanel and PresetPresenter and reloads presets.
   */
  public final void setupPresetPanel()
  {
    if (this.alarmQueryPresenter.isViewActive())
    {
      this.addPtzPresetText.setVisibility(View.VISIBLE);
      this.presetPanel = new PresetPanel();
      this.presetPanel.bindPanel(LayoutInflater.from(getContext()).inflate(R.layout.view_preset_layout, null));
      // The listener reports outcomes as toasts. Its isViewActive is tied to whether the fragment
      // is detached.
      this.presetController = new PresetPresenter(getContext(), new AbstractPresetListener()
      {
        @Override
        public boolean handleGotoResult(boolean success)
        {
          Toast.makeText(MonitorBottomFragment.this.getContext(), FunSDK.TS("TR_Call_Success"), Toast.LENGTH_LONG).show();
          return true;
        }

        @Override
        public boolean isViewActive()
        {
          return !MonitorBottomFragment.this.isDetached();
        }

        @Override
        public boolean savePreset(PresetBean preset)
        {
          Toast.makeText(MonitorBottomFragment.this.getContext(), FunSDK.TS("TR_Set_Success"), Toast.LENGTH_LONG).show();
          return true;
        }

        @Override
        public void showPresetError(String message)
        {
          // TextUtils.isEmpty is true for null as well as "", so both fall back to the generic
          // failure text.
          if (TextUtils.isEmpty(message))
            message = FunSDK.TS("operator_failed");
          Toast.makeText(MonitorBottomFragment.this.getContext(), message, Toast.LENGTH_LONG).show();
        }
      }
      , this.alarmQueryPresenter.getDeviceId());
      this.presetController.loadPresets();
    }
  }

  /**
   * Page order is intercom first, then cloud if supported, then PTZ on panorama devices, then
   * light if watch is enabled. Example: cloud supported and panorama with updatePtzSpeedIfNeeded
   * true gives [intercom, cloud, ptz] and initialPage 2.
   */
  public final void rebuildPages()
  {
    try
    {
      this.initialPage = 0;
      List<View> pages = new ArrayList<>();
      pages.add(this.intercomPage);
      if (this.cloudSupported)
      {
        pages.add(this.cloudPage);
        // The prompt dot goes on the cloud page's index (size minus 1, here 1) only while the
        // preference is still true. It is then set to false, so later rebuilds and launches skip
        // the dot.
        if (SharedPrefs.getInstance(getContext()).getBoolean("is_need_prompt_for_cloud_function", true))
          this.indicatorView.showPromptDot(pages.size() - 1);
        SharedPrefs.getInstance(getContext()).putBoolean("is_need_prompt_for_cloud_function", false);
      }
      if (this.alarmQueryPresenter.isPanoramaDevice())
      {
        pages.add(this.ptzPage);
        if (this.alarmQueryPresenter.updatePtzSpeedIfNeeded())
          this.initialPage = (pages.size() - 1);
      }
      if (this.alarmQueryPresenter.isWatchEnabled())
        pages.add(this.lightPage);
      this.pagerAdpter = new PresetPagerAdapter(pages);
      this.viewPager.setAdapter(this.pagerAdpter);
      this.indicatorView.setupWithViewPager(this.viewPager);
      // With more than one page the indicator is shown and the host is attached to no page;
      // onPageSelected later attaches it to the page actually chosen.
      if (pages.size() > 1)
      {
        this.host.attachTo(null, false);
        this.indicatorView.setVisibility(View.VISIBLE);
      }
      else
      {
        this.indicatorView.setVisibility(View.GONE);
      }
      updateTalkTabText();
      this.videoRippleBtn.setVisibility(this.alarmQueryPresenter.isFollowEnabled() ? View.VISIBLE : View.INVISIBLE);
      this.detect_track.setVisibility(this.alarmQueryPresenter.isViewActive() ? View.VISIBLE : View.INVISIBLE);
      this.tour.setVisibility(this.alarmQueryPresenter.isViewActive() ? View.VISIBLE : View.INVISIBLE);
      // Sizes are passed to the animator only once the top layout has been measured; a zero width
      // or height means it has not had a layout pass yet.
      if ((this.topLayout.getWidth() != 0) && (this.topLayout.getHeight() != 0))
        this.settings.initSizes(this.topLayout.getWidth(), this.topLayout.getHeight());
      // 8 collapses and 0 expands. The top bar is collapsed when tour and detect-track are both
      // hidden, and expanded again when either is visible but the bar is gone.
      if ((this.detect_track.getVisibility() == View.INVISIBLE) && (this.tour.getVisibility() == View.INVISIBLE))
      {
        if (this.topLayout.getVisibility() == View.VISIBLE)
          togglePlayback(8);
      }
      else if (this.topLayout.getVisibility() == View.GONE)
      {
        togglePlayback(0);
      }
      this.detectTrackItem.setVisibility(this.alarmQueryPresenter.isVrFollowActive() ? View.VISIBLE : View.GONE);
    }
    catch (Exception exception)
    {
      // Failures inside the page build are printed and swallowed, so the preset panel, zoom rows
      // and delayed page selection below still run.
      exception.printStackTrace();
    }
    setupPresetPanel();
    // The zoom-in and zoom-out rows on the PTZ page are shown or removed together.
    boolean zoomSupported = this.alarmQueryPresenter.supportsBallTelescopic();
    this.ptzPage.findViewById(R.id.ll_zoom_out).setVisibility(zoomSupported ? View.VISIBLE : View.GONE);
    this.ptzPage.findViewById(R.id.ll_zoom_in).setVisibility(zoomSupported ? View.VISIBLE : View.GONE);
    // A no-argument Handler posts to the looper of the calling thread, so rebuildPages has to run
    // on a looper thread. The page is selected one second later, after the new adapter is in
    // place.
    new Handler().postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        MonitorBottomFragment.this.selectInitialPage();
      }
    }
    , 1000L);
  }

  @Override
  public boolean isReady()
  {
    // False when no host is set or the host reports it is unavailable.
    return (this.host != null) && (this.host.isAvailable());
  }

  public boolean isTalkEnabled()
  {
    // The talk button counts as on only when its button value is 1; a missing button counts as
    // off.
    return (this.videoRippleBtn != null) && (this.videoRippleBtn.getButtonValue() == 1);
  }

  @Override
  public void onVisibilityChanged(boolean visible)
  {
    // Skipped while the intercom page is unmeasured at height 0. Otherwise any intercom button at
    // least as tall as the page is capped to the page height.
    if (this.intercomPage.getHeight() != 0)
    {
      if (this.videoRippleBtn.getHeight() >= this.intercomPage.getHeight())
        this.videoRippleBtn.setMaxHeight(this.intercomPage.getHeight());
      if (this.snapshot.getHeight() >= this.intercomPage.getHeight())
        this.snapshot.setMaxHeight(this.intercomPage.getHeight());
      if (this.monitor_view.getHeight() >= this.intercomPage.getHeight())
        this.monitor_view.setMaxHeight(this.intercomPage.getHeight());
    }
  }

  @Override
  public void onStateChanged(PlayerStateManager.PlayerStateEvent event)
  {
    // The detect-track switch shows 1 while the player state is active and 0 otherwise.
    this.detectTrackItem.setRightImage(PlayerStateManager.getInstance().isActive() ? 1 : 0);
  }

  /**
   * One TourFragment is created on first use and reused afterwards. The first call adds it under
   * its class-name tag; later calls flip it between shown and hidden, so tapping the same button
   * twice closes it.
   */
  public final void showTourPage(boolean tourMode)
  {
    FragmentManager manager = getChildFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
    if (this.tourFragment == null)
    {
      this.tourFragment = TourFragment.newInstance();
      this.tourFragment.setEmbedded();
    }
    // tourMode true turns on tour mode and turns off track mode; false does the reverse. Mode and
    // device are set before the visibility toggle, so even a hiding call updates them.
    if (tourMode)
    {
      this.tourFragment.setTourMode(true);
      this.tourFragment.setTrackMode(false);
    }
    else
    {
      this.tourFragment.setTourMode(false);
      this.tourFragment.setTrackMode(true);
    }
    this.tourFragment.setDevice(this.alarmQueryPresenter.getDeviceId(), 0);
    if (manager.findFragmentByTag(TourFragment.class.getName()) == null)
    {
      transaction.add(R.id.fragment_container, this.tourFragment, TourFragment.class.getName());
      transaction.commit();
    }
    else if (this.tourFragment.isHidden())
    {
      transaction.show(this.tourFragment);
      transaction.commit();
    }
    else
    {
      transaction.hide(this.tourFragment);
      transaction.commit();
    }
  }

  @Override
  public void onPtzControl(int command, boolean stop)
  {
    // While VR follow is active, any PTZ input stops the player state, turns the detect-track
    // switch off and forwards the command to the host. Otherwise the presenter handles the
    // movement.
    if (this.alarmQueryPresenter.isVrFollowActive())
    {
      PlayerStateManager.getInstance().stop();
      this.detectTrackItem.setRightImage(0);
      this.host.onPtzResult(command, stop);
    }
    else
    {
      this.alarmQueryPresenter.ptzControl(command, stop);
    }
  }

  @Override
  public boolean onButtonClick(ButtonCheck button, boolean checked)
  {
    switch (button.getId())
    {
    case R.id.btn_detect_track:
      // Tour and detect-track open only once the host reports the video as loaded; otherwise a
      // toast explains that playback is required.
      if (this.host.isLoaded())
        showTourPage(false);
      else
        Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
      break;
    case R.id.btn_tour:
      if (this.host.isLoaded())
        showTourPage(true);
      else
        Toast.makeText(getContext(), FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_LONG).show();
      break;
    case R.id.btn_zoom_in:
      this.host.onLoading();
      break;
    case R.id.monitor_cloud_pic:
      // Type 2 asks for pictures and type 1 for video; onCheckPassed receives the same type and
      // picks the file type from it.
      this.permissionChecker.checkPictureSupport(getContext(), this.alarmQueryPresenter.getDeviceId(), 2);
      break;
    case R.id.monitor_cloud_video:
      this.permissionChecker.checkPictureSupport(getContext(), this.alarmQueryPresenter.getDeviceId(), 1);
      break;
    case R.id.monitor_snapshot:
      this.host.onStop2();
      break;
    case R.id.monitor_view:
      // An empty device id ends the click without showing the popup.
      if (StringUtils.isStringNULL(this.alarmQueryPresenter.getDeviceId()))
        return false;
      // The ability lookup answers asynchronously while the popup is shown at once below, so the
      // cloud entry may change after the popup appears.
      DeviceAbilityManager.getInstance().isConfigSupported(getContext(), this.alarmQueryPresenter.getDeviceId(), "xmc.service.support", true, new ResultCallback<Boolean>()
      {
        @Override
        public void onResult(Boolean result)
        {
          if (result == null)
            MonitorBottomFragment.getPopupHolder(MonitorBottomFragment.this).setCloudEnabled(false);
          else
            MonitorBottomFragment.getPopupHolder(MonitorBottomFragment.this).setCloudEnabled(result);
        }
      });
      this.popupHolder.show();
      break;
    default:
      break;
    }
    // Every handled button returns false as well.
    return false;
  }

  @Override
  public void onPageScrollStateChanged(int state)
  {
  }

  @Override
  public void onPageScrolled(int position, float offset, int offsetPixels)
  {
  }

  @Override
  public void onPageSelected(int position)
  {
    // getPageView returns null for an index at or past the page count, and such selections are
    // ignored.
    View page = this.pagerAdpter.getPageView(position);
    if (page != null)
    {
      // The light page is found by its tag. It attaches the host with true and collapses a visible
      // top bar; any other page attaches with false, expands the bar if it was gone and resyncs
      // the detect-track switch.
      if (StringUtils.contrast((String)page.getTag(), FunSDK.TS("TR_Monitor_Fun_Light")))
      {
        this.host.attachTo((ViewGroup)page, true);
        if (((this.detect_track.getVisibility() == View.VISIBLE) || (this.tour.getVisibility() == View.VISIBLE)) && (this.topLayout.getVisibility() == View.VISIBLE))
          togglePlayback(8);
      }
      else
      {
        this.host.attachTo((ViewGroup)page, false);
        if (((this.detect_track.getVisibility() == View.VISIBLE) || (this.tour.getVisibility() == View.VISIBLE)) && (this.topLayout.getVisibility() == View.GONE))
          togglePlayback(0);
        if (this.detectTrackItem.getVisibility() == View.VISIBLE)
          this.detectTrackItem.setRightImage(PlayerStateManager.getInstance().isActive() ? 1 : 0);
      }
    }
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.btn_add_preset:
      if (this.presetPanel != null)
        this.presetPanel.dialog = DialogHelper.showCustomViewDialog(getContext(), this.presetPanel.panelView, false, (int)(screenWidth * 0.8D), -2, null);
      break;
    case R.id.lis_detect_track:
      // Flips the switch: 1 becomes 0, and any other value becomes 1. Then 0 stops the player
      // state, while 1 calls the host's onStart2 if a host is set.
      this.detectTrackItem.setRightImage(this.detectTrackItem.getRightValue() != 1 ? 1 : 0);
      if (this.detectTrackItem.getRightValue() == 0)
        PlayerStateManager.getInstance().stop();
      else if (this.host != null)
        this.host.onStart2();
      break;
    case R.id.popup_album:
      // Album and record return early without closing the popup when the host reports the panorama
      // is not shown.
      if (!this.host.isPanoramaShown())
        return;
      startActivity(new Intent(getContext(), DeviceMediaActivity.class));
      this.popupHolder.dismiss();
      break;
    case R.id.popup_cancel:
      this.popupHolder.dismiss();
      break;
    case R.id.popup_cloud:
      // The cloud popup entry always asks for video, type 1.
      this.permissionChecker.checkPictureSupport(getContext(), this.alarmQueryPresenter.getDeviceId(), 1);
      this.popupHolder.dismiss();
      break;
    case R.id.popup_record:
      if (!this.host.isPanoramaShown())
        return;
      Intent intent = new Intent(getContext(), PlayBackActivity.class);
      intent.putExtra("devId", this.alarmQueryPresenter.getDeviceId());
      intent.putExtra("devType", this.alarmQueryPresenter.getDeviceType());
      intent.putExtra("is_activity_destroy_sleep_dev", false);
      startActivity(intent);
      this.popupHolder.dismiss();
      break;
    default:
      break;
    }
  }

  @Override
  public void notifyStatus(String time, boolean fromMessage)
  {
    // Closes the loading dialog shown by the calendar's alarm query before acting on the result.
    LoadingDialog.getInstance(getContext()).dismissQuietly();
    // A null time means no alarm was found and only a toast is shown. Otherwise fromMessage
    // chooses between the message list and the alarm picture screen, and both get the time and
    // device id.
    if (time != null)
    {
      Intent intent;
      if (fromMessage)
      {
        intent = new Intent(getContext(), MessageNotificationActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("devId", this.alarmQueryPresenter.getDeviceId());
        startActivity(intent);
      }
      else
      {
        intent = new Intent(getContext(), AlarmPicShowActivity.class);
        intent.putExtra("time", time);
        intent.putExtra("devId", this.alarmQueryPresenter.getDeviceId());
        startActivity(intent);
      }
    }
    else
    {
      Toast.makeText(getContext(), FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onCheckPassed(String devId, int type)
  {
    String fileType;
    int mode;
    LoadingDialog.getInstance(getContext()).dismissQuietly();
    // Type 2 maps to "jpg" with mode 2; every other type maps to "h264" with mode 1.
    if (type == 2)
    {
      fileType = "jpg";
      mode = 2;
    }
    else
    {
      fileType = "h264";
      mode = 1;
    }
    this.calendarDialog = new CalendarDialog(requireActivity(), Calendar.getInstance(), devId, fileType, mode, 0);
    this.calendarDialog.setDateSelectListener(new CalendarDialog.DateSelectListener()
    {
      @Override
      public boolean onDateSelected(final int action, final Date date, final String deviceId, int extra)
      {
        // The date callback's work is posted to the main looper, so activity starts and the
        // loading dialog run on the UI thread whatever thread the dialog calls back on.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
          @Override
          public void run()
          {
            if (action == 1)
            {
              Calendar calendar = Calendar.getInstance();
              calendar.setTime(date);
              Intent intent = new Intent(MonitorBottomFragment.this.getContext(), CloudPlayBackActivity.class);
              // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based,
              // so a date in March sends month 2.
              intent.putExtra("year", calendar.get(1));
              intent.putExtra("month", calendar.get(2));
              intent.putExtra("day", calendar.get(5));
              intent.putExtra("devId", deviceId);
              MonitorBottomFragment.this.startActivity(intent);
            }
            else if (action == 2)
            {
              // Action 2 shows a loading dialog and asks the presenter for that day's alarms;
              // notifyStatus closes the dialog.
              LoadingDialog.getInstance(MonitorBottomFragment.this.getContext()).show();
              MonitorBottomFragment.getSettings(MonitorBottomFragment.this).queryAlarmsOnDay(date);
            }
          }
        });
        return false;
      }
    });
    this.calendarDialog.show();
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated with no parent. The three calls after it must keep this order, since each one uses
    // fields set by the one before.
    this.rootView = inflater.inflate(R.layout.fragment_monitor_bottom, null);
    findBottomViews();
    bindListeners();
    initPages();
    return this.rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onStop()
  {
    // Resets the talk button whenever the fragment stops.
    this.videoRippleBtn.reset();
    super.onStop();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Unregistering keeps the PlayerStateManager singleton from calling a destroyed fragment.
    PlayerStateManager.getInstance().removeListener(this);
  }

  @Override
  public void onPause()
  {
    // Closes an open calendar so it does not outlive the paused screen.
    if ((this.calendarDialog != null) && (this.calendarDialog.isShowing()))
      this.calendarDialog.dismiss();
    super.onPause();
  }

  public void setDeviceId(String devId)
  {
    // The presenter always gets the new id. Hiding the tour fragment and rechecking cloud support
    // happen only when isAdded() is true.
    this.alarmQueryPresenter.setDeviceId(devId);
    if (isAdded())
    {
      hideTourFragment();
      checkCloudSupport();
    }
  }

  /**
   * These talk helpers check for null because the host can call them before createContentView has
   * found the button.
   */
  public void cancelTalk()
  {
    if (this.videoRippleBtn != null)
      this.videoRippleBtn.cancel();
  }

  public void showTalkView()
  {
    if (this.videoRippleBtn != null)
      this.videoRippleBtn.activate();
  }

  public void resetTalkButton()
  {
    if (this.videoRippleBtn != null)
      this.videoRippleBtn.reset();
  }

  public void setTalkVisible(boolean visible)
  {
    // Does nothing when the requested visibility matches the presenter's flag. Here the button is
    // hidden with GONE, while rebuildPages uses INVISIBLE.
    if (visible == this.alarmQueryPresenter.isFollowEnabled())
      return;
    this.alarmQueryPresenter.setFollowEnabled(visible);
    if (this.videoRippleBtn != null)
      this.videoRippleBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setTalkTouchListener(View.OnTouchListener listener)
  {
    // A null listener keeps the stored one, which is then put on the button again.
    if (listener != null)
      this.videoMonitorTouch = listener;
    if (this.videoRippleBtn != null)
      this.videoRippleBtn.setOnTouchListener(this.videoMonitorTouch);
  }

  public void setTalkGestureEnabled(boolean enabled)
  {
    if (this.videoRippleBtn != null)
      this.videoRippleBtn.setUpGestureEnable(enabled);
  }

  @Override
  public void onHiddenChanged(boolean hidden)
  {
    super.onHiddenChanged(hidden);
    // Hiding the fragment removes every child that was added to the light page, such as views the
    // host attached there.
    if (hidden)
      this.lightPage.removeAllViews();
  }

  public void setLightPageEnabled(boolean enabled)
  {
    // Rebuilds only when the flag actually changes and the light page exists, meaning the views
    // have been created.
    if (enabled != this.alarmQueryPresenter.isWatchEnabled())
    {
      this.alarmQueryPresenter.setWatchEnabled(enabled);
      if (this.lightPage != null)
        rebuildPages();
    }
  }

  public void selectInitialPage()
  {
    // Does nothing before the first rebuild. An initialPage at or past the page count falls back
    // to page 0.
    if (this.pagerAdpter == null)
      return;
    if (this.initialPage < this.pagerAdpter.getCount())
      this.viewPager.setCurrentItem(this.initialPage, true);
    else
      this.viewPager.setCurrentItem(0, true);
  }

  public void selectLightPage()
  {
    // Searches the page titles for the light page label and selects the first match; nothing
    // changes if it is missing.
    for (int i = 0; i < this.pagerAdpter.getCount(); i++)
      if (StringUtils.contrast(this.pagerAdpter.getPageTitle(i).toString(), FunSDK.TS("TR_Monitor_Fun_Light")))
      {
        this.viewPager.setCurrentItem(i);
        return;
      }
  }

  public void updateTalkTabText()
  {
    // Three-way choice: a two-way talk label when both the device type and the device allow
    // two-way talk, then the intercom label if the host is available, else the long-press
    // broadcast label.
    if ((DeviceTypeUtils.isDoubleTalkType(this.alarmQueryPresenter.getDeviceType())) && (DeviceTypeUtils.isDoubleTalkDevice(getContext(), this.alarmQueryPresenter.getDeviceId())))
      this.videoRippleBtn.setTabText(FunSDK.TS("Double_direction_TalkBack"));
    else if (this.host.isAvailable())
      this.videoRippleBtn.setTabText(FunSDK.TS("monitor_intercom"));
    else
      this.videoRippleBtn.setTabText(FunSDK.TS("TR_Long_Press_Broadcast"));
  }

  public void refreshPages()
  {
    // A non-null PTZ page means the views exist, so rebuilding is possible.
    if (this.ptzPage != null)
      rebuildPages();
  }

  @Override
  public void onCheckFailed(String message)
  {
    // A failed check opens the cloud web screen; the message is not shown.
    startActivity(new Intent(getContext(), CloudWebActivity.class));
  }

  public final void togglePlayback(int visibility)
  {
    // 0 (VISIBLE) expands the top bar and 8 (GONE) collapses it; other values are ignored.
    if (visibility == 0)
    {
      if (this.settings != null)
        this.settings.expand();
    }
    else if (visibility == 8)
      this.settings.collapse();
  }

  public void hideTourFragment()
  {
    // Only commits a transaction when the tour fragment exists and is currently shown.
    if ((this.tourFragment != null) && (!this.tourFragment.isHidden()))
    {
      FragmentManager manager = getChildFragmentManager();
      FragmentTransaction transaction = manager.beginTransaction();
      transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
      transaction.hide(this.tourFragment);
      transaction.commit();
    }
  }

  /**
   * These static accessors give the anonymous listeners above access to the fragment's fields
   * through the fragment passed in.
   */
  public static AlarmQueryPresenter getSettings(MonitorBottomFragment fragment)
  {
    return fragment.alarmQueryPresenter;
  }

  public static PresetController getPresetController(MonitorBottomFragment fragment)
  {
    return fragment.presetController;
  }

  public static PanoramaController getHost(MonitorBottomFragment fragment)
  {
    return fragment.host;
  }

  public static PopupWindowHolder getPopupHolder(MonitorBottomFragment fragment)
  {
    return fragment.popupHolder;
  }

  public static void rebuildPagesFor(MonitorBottomFragment fragment)
  {
    fragment.rebuildPages();
  }

  public static boolean isCloudSupported(MonitorBottomFragment fragment)
  {
    return fragment.cloudSupported;
  }

  /**
   * Stores the flag and returns the value it was given.
   */
  public static boolean setCloudSupported(MonitorBottomFragment fragment, boolean supported)
  {
    fragment.cloudSupported = supported;
    return supported;
  }

  public static ImageView getZoomInButton(MonitorBottomFragment fragment)
  {
    return fragment.zoomInImg;
  }

  public static ImageView getZoomOutButton(MonitorBottomFragment fragment)
  {
    return fragment.zoomOutImg;
  }

  public static IndicatorView getIndicatorView(MonitorBottomFragment fragment)
  {
    return fragment.indicatorView;
  }

  /**
   * Serves a fixed list of already inflated page views. rebuildPages builds a new adapter instead
   * of changing this list.
   */
  public class PresetPagerAdapter extends PagerAdapter
  {
    public List<View> pages;

    public PresetPagerAdapter(List<View> pages)
    {
      this.pages = pages;
    }

    @Override
    public int getCount()
    {
      return this.pages != null ? this.pages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
      // Identity check, because instantiateItem returns the page view itself as the key object.
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
      View page = this.pages.get(position);
      container.addView(page);
      return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
      container.removeView(this.pages.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
      return (CharSequence)this.pages.get(position).getTag();
    }

    public View getPageView(int position)
    {
      // Returns null for an index at or past the end.
      if ((this.pages != null) && (position < this.pages.size()))
        return this.pages.get(position);
      return null;
    }
  }

  public class PresetPanel
  {
    /**
     * Ten keypad buttons whose tags 0 to 9 are the digits they insert.
     */
    public BtnColorBK[] keypadButtons = new BtnColorBK[10];
    public BtnColorBK addButton;
    public BtnColorBK gotoButton;
    public BtnColorBK cancelButton;
    public ImageView backImage;
    public ImageView clearImage;
    public EditText inputEdit;
    public Dialog dialog;
    public View panelView;
    // Inserts the tapped keypad digit at the cursor
    public View.OnClickListener keypadListener = new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        int selectionEnd = MonitorBottomFragment.PresetPanel.this.inputEdit.getSelectionEnd();
        MonitorBottomFragment.PresetPanel.this.inputEdit.getEditableText().insert(selectionEnd, "" + view.getTag());
      }
    };

    public PresetPanel()
    {
    }

    public void bindPanel(View view)
    {
      this.panelView = view;
      BaseActivity2.translateViews((ViewGroup)view);
      this.keypadButtons[0] = ((BtnColorBK)this.panelView.findViewById(R.id.btn_keypad_0));
      this.keypadButtons[1] = ((BtnColorBK)this.panelView.findViewById(R.id.btn_keypad_1));
      this.keypadButtons[2] = ((BtnColorBK)this.panelView.findViewById(R.id.btn_keypad_2));
      this.keypadButtons[3] = ((BtnColorBK)this.panelView.findViewById(R.id.btn_keypad_3));
      this.keypadButtons[4] = ((BtnColorBK)this.panelView.findViewById(R.id.btn_keypad_4));
      this.keypadButtons[5] = ((BtnColorBK)this.panelView.findViewById(R.id.btn_keypad_5));
      this.keypadButtons[6] = ((BtnColorBK)this.panelView.findViewById(R.id.btn_keypad_6));
      this.keypadButtons[7] = ((BtnColorBK)this.panelView.findViewById(R.id.btn_keypad_7));
      this.keypadButtons[8] = ((BtnColorBK)this.panelView.findViewById(R.id.btn_keypad_8));
      this.keypadButtons[9] = ((BtnColorBK)this.panelView.findViewById(R.id.btn_keypad_9));
      for (int i = 0; i < this.keypadButtons.length; i++)
      {
        this.keypadButtons[i].setOnClickListener(this.keypadListener);
        this.keypadButtons[i].setTag(Integer.valueOf(i));
      }
      this.addButton = ((BtnColorBK)this.panelView.findViewById(R.id.btn_add_preset));
      this.gotoButton = ((BtnColorBK)this.panelView.findViewById(R.id.btn_ctrl_preset));
      this.backImage = ((ImageView)this.panelView.findViewById(R.id.iv_back));
      this.clearImage = ((ImageView)this.panelView.findViewById(R.id.iv_clear));
      this.cancelButton = ((BtnColorBK)this.panelView.findViewById(R.id.btn_cancel));
      this.inputEdit = ((EditText)this.panelView.findViewById(R.id.et_preset_input));
      // TYPE_NULL keeps the soft keyboard from opening, so digits come only from the keypad.
      this.inputEdit.setInputType(InputType.TYPE_NULL);
      this.inputEdit.addTextChangedListener(new TextWatcher()
      {
        @Override
        public void afterTextChanged(Editable editable)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after)
        {
        }

        // Preset numbers must stay within 1..255; the last typed digit is removed otherwise
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count)
        {
          if ((text != null) && (!StringUtils.isStringNULL(text.toString())) && ((Integer.parseInt(text.toString()) == 0) || (Integer.parseInt(text.toString()) > 255)))
          {
            // Removes the character just before the cursor. Example: with "26" entered, tapping 5
            // gives "265", which is over 255, so the 5 is removed and "26" is left.
            int selectionEnd = MonitorBottomFragment.PresetPanel.this.inputEdit.getSelectionEnd();
            MonitorBottomFragment.PresetPanel.this.inputEdit.getEditableText().delete(selectionEnd - 1, selectionEnd);
            Toast.makeText(MonitorBottomFragment.this.getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
          }
        }
      });
      this.backImage.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          int selectionEnd = MonitorBottomFragment.PresetPanel.this.inputEdit.getSelectionEnd();
          Editable editable = MonitorBottomFragment.PresetPanel.this.inputEdit.getEditableText();
          // Backspace does nothing when the field is empty or the cursor is at the start.
          if ((editable.length() > 0) && (selectionEnd > 0))
            editable.delete(selectionEnd - 1, selectionEnd);
        }
      });
      this.clearImage.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          MonitorBottomFragment.PresetPanel.this.inputEdit.setText("");
        }
      });
      this.cancelButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          if (MonitorBottomFragment.PresetPanel.this.dialog != null)
            MonitorBottomFragment.PresetPanel.this.dialog.dismiss();
        }
      });
      this.gotoButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // The keypad inserts only digits 0 to 9 and the watcher keeps the value in 1..255, so
          // parseInt receives a valid preset number. An empty field shows a tip instead.
          String input = MonitorBottomFragment.PresetPanel.this.inputEdit.getText().toString();
          if (!StringUtils.isStringNULL(input))
            MonitorBottomFragment.getPresetController(MonitorBottomFragment.this).gotoPreset(Integer.parseInt(input));
          else
            Toast.makeText(MonitorBottomFragment.this.getContext(), FunSDK.TS("TR_Input_Preset_Empty_Tip"), Toast.LENGTH_LONG).show();
        }
      });
      this.addButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          // Same check as go-to, but stores the current position under the typed preset number.
          String input = MonitorBottomFragment.PresetPanel.this.inputEdit.getText().toString();
          if (!StringUtils.isStringNULL(input))
            MonitorBottomFragment.getPresetController(MonitorBottomFragment.this).setPreset(Integer.parseInt(input));
          else
            Toast.makeText(MonitorBottomFragment.this.getContext(), FunSDK.TS("TR_Input_Preset_Empty_Tip"), Toast.LENGTH_LONG).show();
        }
      });
    }
  }
}
