/*
 * Drives a cloud alarm list and the cloud playback page linked to it. Alarm records for a range of
 * days are requested through MpsClient, and replies reach OnFunSDKResult, which passes pages to
 * handleAlarmPage. There the JSON records are grouped by date, and buildAlarmItems filters them
 * into display items. When the ability map enables per-day search, one SearchAlarmInfo per day is
 * queued, and each page's last start time drives the next request until that day is empty or 150
 * records are held. The flags requesting and searchPending, plus alarmGroups and searchQueue, are
 * shared across these callbacks. Deletion runs from selectAlarms or deleteAlarm through
 * deleteAlarmFiles, then the SDK result, then removeSelectedAlarms.
 */
package app.alarm.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.common.ByteUtils;
import app.device.DeviceManager;
import app.ui.ErrorCodeHelper;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.core.util.TimeUtils;
import app.preload.CallRecordDao;
import app.preload.DeviceStatusUtils;
import app.core.AppContext;
import app.devset.alarmtype.DialogHelper;
import app.download.task.DownloadRecord;
import app.alarm.view.AlarmPanelHost;
import app.main.listener.ItemSelectListener;
import app.main.listener.PlaybackTimeListener;
import app.fisheye.playback.CloudPlaybackPage;
import app.fisheye.playback.FileSearchBase;
import app.fisheye.playback.FishEyeChannel;
import app.cloud.flow.ConfigCallback;
import app.cloud.flow.PushLinkManager;
import app.device.ability.DeviceAbilityManager;
import app.device.ability.ResultCallback;
import app.util.FileUtils;
import app.util.RecordFileNames;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.bean.alarm.SearchAlarmInfo;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.entity.AlarmGroup;
import com.lib.sdk.entity.AlarmInfo;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.MyApplication;
import com.ui.media.VideoWndCtrl;
import com.xm.device.idr.entity.CallRecord;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

/** 云报警控制器 */
public class CloudAlarmPresenter implements IFunSDKResult, ItemSelectListener, FileSearchBase.FileSearchListener, PlaybackTimeListener {

  /**
   * Host that receives list, loading, tip and progress updates; several callbacks call it
   * directly, so it must be set before searches start.
   */
  public AlarmPanelHost view;
  public DeviceAbilityManager configManager;
  /**
   * Last day of the searched range; getSearchDateRange and the per-day queue both count backwards
   * from it.
   */
  public Calendar selectedDay;
  /**
   * Number of days searched, ending at selectedDay; increaseDayRange and decreaseDayRange keep it
   * between 1 and 7.
   */
  public int dayRange = 7;
  public int channelIndex;

  /**
   * -1 lets every channel through matchesChannel; any other value limits the list to that channel
   * and is also sent as st_04_Channel in each search request.
   */
  public int channelFilter = -1;

  /**
   * Handle from FunSDK.GetId that routes SDK replies to OnFunSDKResult; release unregisters it and
   * setDeviceSn obtains a new one when the serial changes.
   */
  public int funSdkHandle;
  /**
   * While true, seekPlaybackRange refuses to start playback.
   */
  public boolean suspended;
  /**
   * targetTime is the alarm time to jump to, currentPlayTime tracks the playback position as a
   * date-time string, and downloadPath is the encrypted-name path that download events are matched
   * against.
   */
  public String deviceSn, eventFilter, targetTime, currentPlayTime, downloadPath;
  /**
   * Pending per-day searches; the head is the day currently being paged and is only polled once
   * that day returns nothing more.
   */
  public Queue<SearchAlarmInfo> searchQueue;
  /**
   * Records grouped by the date part of their start time, sorted newest date first after each
   * page.
   */
  public List<AlarmGroup> alarmGroups;
  /**
   * alarmItems is the flat filtered list shown to the user; selectedItems holds the items whose
   * deletion is in progress.
   */
  public List<AlarmPicVideoInfo> alarmItems, selectedItems;
  /**
   * searchPending selects per-day paged search over the single-day request; requesting is true
   * while a search reply is awaited.
   */
  public boolean searchPending, requesting;
  /**
   * Cloud file being played; its start and end times bound the progress computed in onRecordTime.
   */
  public CloudMediaFileInfoBean currentFile;
  public CloudPlaybackPage mediaView;
  /**
   * Cleared by indexOfTargetTime once a non-empty list has been positioned, and set again by every
   * requestAlarmsForDay.
   */
  public boolean needRefresh = true;

  /**
   * Registers with FunSDK and EventBus at once, so release must be called to undo both
   * registrations.
   */
  public CloudAlarmPresenter(AlarmPanelHost view) {
    this.view = view;
    this.funSdkHandle = FunSDK.GetId(funSdkHandle, this);
    this.selectedDay = Calendar.getInstance();
    this.configManager = DeviceAbilityManager.getInstance();
    this.searchQueue = new LinkedBlockingDeque<>();
    EventBus.getDefault().register(this);
  }

  public String getEventFilter() {
    return eventFilter;
  }

  /** 获取查询时间范围 * */
  public List<Date> getSearchDateRange() {
    // Returns [start, end], where start is selectedDay moved back dayRange - 1 days with the same
    // time of day; with dayRange 7 the start is six days before selectedDay.
    List<Date> range = new ArrayList<>();
    Calendar start = Calendar.getInstance();
    start.setTime(selectedDay.getTime());
    start.add(Calendar.DAY_OF_MONTH, 1 - dayRange);
    range.add(start.getTime());
    range.add(selectedDay.getTime());
    return range;
  }

  public int getDayRange() {
    return dayRange;
  }

  /**
   * 获取跳转时间在报警列表中的位置
   *
   * @return 如果为-1则代表正在播放不需要跳转
   */
  public int indexOfTargetTime() {
    // Returns -1 while a search is in flight, once the refresh has been consumed, or while
    // playing; otherwise the index of the first item whose time matches targetTime, or 0.
    int index = -1;
    if (!requesting && needRefresh) {
      // 状态0为正在播放
      if (mediaView != null && mediaView.getMediaStatus() == 0) {
        return -1;
      }
      index = 0;
      if (targetTime != null && alarmItems != null) {
        for (int i = 0; i < alarmItems.size(); i++) {
          AlarmPicVideoInfo item = alarmItems.get(i);
          if (item != null) {
            if (StringUtils.contrast(item.getAlarmTime(), targetTime)) {
              return i;
            }
          }
        }
      }
      // Reached only when nothing matched, because a match returns earlier and leaves needRefresh
      // set; an empty list also leaves it set so a later page can still be positioned.
      if (alarmItems != null && !alarmItems.isEmpty()) {
        needRefresh = false;
      }
    }
    return index;
  }

  /**
   * 跳转时间
   *
   * @return 时间为空时返回false
   */
  public boolean setTargetTime(String startTime) {
    // The target is stored even when blank, which overwrites any earlier target before false is
    // returned.
    this.targetTime = startTime;
    if (StringUtils.isStringNULL(targetTime)) {
      return false;
    }
    // The parsed target becomes the new selectedDay, so the whole day range is searched again
    // ending on the target's day.
    requestAlarmsForDay(TimeUtils.parseDateTime(targetTime));
    return true;
  }

  /** 初始化云视频回放 * */
  public void initMediaView(Context context, ViewGroup parent) {
    // The page is created only once; later calls keep the first page and the selectedDay it was
    // built with.
    if (mediaView == null) {
      mediaView = new CloudPlaybackPage(context, 1, parent, new CloudMediaFilesBean(selectedDay), deviceSn);
      mediaView.setDeviceController(this);
      mediaView.setFileListener(this);
      mediaView.setTimeCallback(this);
      mediaView.setOnViewSimpleGestureListener(
        new VideoWndCtrl.GestureListener() {
          @Override
          public boolean onSingleTapConfirmed(View view, MotionEvent e) {
            // A single tap asks the host to show its empty view; every gesture returns false, so
            // no event is consumed here.
            if (CloudAlarmPresenter.this.view != null) {
              CloudAlarmPresenter.this.view.showEmptyView();
            }
            return false;
          }

          @Override
          public boolean onDoubleTapEvent(View view, MotionEvent e) {
            return false;
          }

          @Override
          public boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
          }

          @Override
          public boolean onFling(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
          }

          @Override
          public boolean onDoubleTap(View view, MotionEvent e) {
            return false;
          }

          @Override
          public boolean onSingleTapUp(View view, MotionEvent event) {
            return false;
          }

          @Override
          public void onLongPress(View view, MotionEvent e) {
          }

          @Override
          public boolean onDown(View view, MotionEvent event) {
            return false;
          }
        });
      // Uses the same short record length that downloadFile sets on files it queues.
      mediaView.setPlayState(FishEyeChannel.RecordLength.RECORD_LEN_SHORT);
    }
  }

  /** 判断报警是否满了 * */
  public final boolean canAddMoreAlarms() {
    // Sums the counts of all groups; for example, groups of 100 and 60 give 160, which returns
    // false and stops further paging. No groups yet returns true.
    int filled = 0;
    boolean result = true;
    if (alarmGroups == null || alarmGroups.isEmpty()) {
      return result;
    }
    for (AlarmGroup group : alarmGroups) {
      if (group != null) {
        filled += group.getCount();
      }
    }
    return filled < 150;
  }

  /** 判断报警组是否为空 * */
  public final boolean hasAlarmGroups() {
    if (alarmGroups == null) {
      return false;
    }
    boolean matched = false;
    // Locks the list object itself, the same lock that removeSelectedAlarms, deleteAlarm and
    // selectAlarms hold while changing it.
    synchronized (alarmGroups) {
      if (!alarmGroups.isEmpty()) {
        matched = true;
      }
    }
    return matched;
  }

  public final boolean matchesChannel(int channel) {
    return channelFilter == -1 ? true : channel == channelFilter;
  }

  public final boolean matchesEvent(String event) {
    // Passes when the event equals the filter or when the filter is blank, so a blank filter lets
    // every event through.
    if (StringUtils.contrast(event, eventFilter)) {
      return true;
    }
    if (StringUtils.isStringNULL(eventFilter)) {
      return true;
    }
    return false;
  }

  @Override
  public int OnFunSDKResult(Message msg, MsgContent ex) {
    // These two negative codes are handled before the switch, whatever msg.what is.
    if (msg.arg1 < 0) {
      if (msg.arg1 == -222400) {
        // The head day is dropped; with groups under the cap the next day is searched, and once
        // the cap is reached nothing further is requested here.
        searchQueue.poll();
        if (hasAlarmGroups()) {
          if (canAddMoreAlarms()) {
            if (!searchNextFromQueue()) {
              notifySearchDone();
            }
          }
        } else if (!searchNextFromQueue()) {
          // The not-found toast appears only when no group has been collected and no queued day
          // remains.
          Toast.makeText(view.getContext(), FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
          notifySearchDone();
        }
        return 0;
      } else if (msg.arg1 == -11301) {
        // Loading is cleared and a password dialog opens with the reply's seq; after
        // configuration, refresh is enabled and device info is queried again.
        requesting = false;
        DialogHelper.showDevicePasswordDialog(AppContext.getContext(), DeviceManager.getInstance().findDevice(deviceSn), ex.seq, new ConfigCallback() {
          @Override
          public void onDeviceConfigured(int code) {
            view.setRefreshEnabled(true);
            queryDeviceInfo();
          }
        });
        return 0;
      }
    }
    switch (msg.what) {
      // A success with seq 1 matches the flag that deleteAlarmFiles sets on its final batch, so
      // local removal runs once after all batches.
      case 6012:
        if (msg.arg1 >= 0) {
          if (ex.seq == 1) {
            removeSelectedAlarms();
          }
        } else {
          view.setLoadingVisible(false);
          ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, false);
        }
        break;
      case 6003:
        if (msg.arg1 >= 0) {
          // arg3 carries the record count and seq carries the day offset given as the request's
          // last argument; handleAlarmPage uses that offset to page the same day.
          handleAlarmPage(ex.arg3, ex.pData, ex.seq);
        } else {
          ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, true);
          notifySearchDone();
        }
        break;
      case 5128:
        // Only SystemInfo replies are handled: channel state is updated and the hardware and
        // software strings are stored per serial, and the page count is shown even if parsing
        // fails.
        if ("SystemInfo".equals(ex.str)) {
          if (msg.arg1 >= 0) {
            HandleConfigData<SystemInfoBean> data = new HandleConfigData<>();
            if (ex.pData != null && data.getDataObj(ByteUtils.bytesToString(ex.pData), SystemInfoBean.class)) {
              SystemInfoBean info = data.getObj();
              if (info != null) {
                String hardWare = info.getHardWare();
                String version = info.getSoftWareVersion();
                DeviceManager.getInstance().setChannelStateWithInfo(info.getSerialNo(), info, msg.arg2);
                SharedPrefs.getInstance(view.getContext()).putString("device_hardware" + info.getSerialNo(), hardWare);
                SharedPrefs.getInstance(view.getContext()).putString("device_software" + info.getSerialNo(), version);
              }
            }
            view.showPageCount(true, 0);
          } else {
            requesting = false;
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, true);
            view.showPageCount(false, msg.arg1);
          }
          // The break sits inside the if, so any other config name falls through to default, which
          // also breaks.
          break;
        }
      default:
        break;
    }
    return 0;
  }

  /** 播云视频回放 * */
  public boolean prepareCloudPlayback() {
    // Starts the first listed file when the status is 4 or -1, toggles pause when it is 0 or 1,
    // and otherwise returns false so the caller can act.
    boolean handled = false;
    if (mediaView != null) {
      int playStatus = mediaView.getMediaStatus();
      if (playStatus == 4 || playStatus == -1) {
        handled = true;
        if (mediaView.mediaFiles != null && mediaView.mediaFiles.fileList != null && !mediaView.mediaFiles.fileList.isEmpty()) {
          currentFile = mediaView.mediaFiles.fileList.get(0);
          if (currentFile != null) {
            seekPlaybackRange(currentFile.startTime, currentFile.endTime);
          }
        }
      } else if (playStatus == 0 || playStatus == 1) {
        handled = true;
        mediaView.togglePause();
      }
    }
    return handled;
  }

  /** 播放指定区间的视频 * */
  public final boolean seekPlaybackRange(String startTime, String endTime) {
    // A suspended presenter or a blank start returns false without touching the player.
    if (suspended) {
      return false;
    }
    if (StringUtils.isStringNULL(startTime)) {
      return false;
    }
    Calendar start = TimeUtils.parseDateTime(startTime);
    // A blank end is clamped to 23:59:59 of selectedDay, not of the start's own day.
    Calendar end = StringUtils.isStringNULL(endTime) ? Calendar.getInstance() : TimeUtils.parseDateTime(endTime);
    if (StringUtils.isStringNULL(endTime)) {
      end.setTime(selectedDay.getTime());
      end.set(Calendar.HOUR_OF_DAY, 23);
      end.set(Calendar.MINUTE, 59);
      end.set(Calendar.SECOND, 59);
    }
    // ToTimeType takes year, a 1-based month (hence the +1 on Calendar's 0-based month), day,
    // hour, minute and second.
    int first =
      FunSDK.ToTimeType(new int[] {start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1,
        start.get(Calendar.DAY_OF_MONTH), start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE),
        start.get(Calendar.SECOND),});
    int last =
      FunSDK.ToTimeType(new int[] {end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1,
        end.get(Calendar.DAY_OF_MONTH), end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE), end.get(Calendar.SECOND),});
    // Returns true only when playAt returns 0.
    return mediaView.playAt(first, last) == 0;
  }

  /** 播放状态变化时更新提示 * */
  @Override
  public void onStateChanged(String fileName, int totalSize, int currentSize, int status) {
    // The host's tip is refreshed from the page status on every state change.
    if (view != null)
      view.setEmptyTip(mediaView.getMediaStatus());

    // On status 15, currentPlayTime rewinds to the start of the current file, so later position
    // checks in onRecordTime begin from there.
    if (status == 15) {
      if (currentFile != null) {
        currentPlayTime = currentFile.startTime;
      }
    }
  }

  /**
   * Returns true when the unencrypted-name file for the first cloud file exists with nonzero size,
   * and also stores the encrypted-name path in downloadPath for receiveEventBusDownloadInfo.
   */
  public boolean hasLocalDownload() {
    if (mediaView == null || mediaView.mediaFiles == null) {
      return false;
    }
    List<H264_DVR_FILE_DATA> list = mediaView.mediaFiles.cloudMediaInfoToH264FileData();
    if (list == null || list.isEmpty()) {
      return false;
    }
    H264_DVR_FILE_DATA data = list.get(0);
    if (data == null) {
      return false;
    }
    String unencryptPath = MyApplication.cloudUuid + File.separator + RecordFileNames.buildDefaultFileName(deviceSn, data, 0, false);
    downloadPath = MyApplication.cloudUuid + File.separator + RecordFileNames.buildDefaultFileName(deviceSn, data, 0, true);
    return FileUtils.getFileSize(unencryptPath) > 0 ? true : false;
  }

  /** 是否正在加载 * */
  public boolean isRequesting() {
    return requesting;
  }

  /** 按天重新查询报警 * */
  public void requestAlarmsForDay(Calendar day) {
    // Clears groups, items and the queue, then decides the search mode from the device's ability
    // map inside the callback.
    if (day == null) {
      return;
    }
    if (alarmGroups != null) {
      alarmGroups.clear();
    }
    if (alarmItems != null) {
      alarmItems.clear();
    }
    if (searchQueue != null) {
      searchQueue.clear();
    }
    selectedDay = day;
    DeviceAbilityManager.getInstance()
      .queryAbilityMap(view.getContext(), deviceSn, false, new ResultCallback<Map<String, Object>>() {
        @Override
        public void onResult(Map<String, Object> info) {
          try {
            if (info == null) {
              // A null map turns per-day search off; a map without the key leaves the previous
              // searchPending value.
              searchPending = false;
            } else if (info.containsKey("xmc.css.vid.enable")) {
              // A non-Boolean value throws here and is caught below, so in that case no search
              // starts.
              searchPending = (Boolean) info.get("xmc.css.vid.enable");
            }
            if (searchPending) {
              // Queues offsets 0 down to 1 - dayRange, newest day first; dayRange 3 queues offsets
              // 0, -1 and -2, each ending at 23:59:59 of its day.
              for (int i = 0; i >= (1 - dayRange); i--) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(selectedDay.getTime());
                cal.add(Calendar.DAY_OF_MONTH, i);
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                SearchAlarmInfo search = new SearchAlarmInfo();
                search.setSearchCalendar(cal);
                search.setFlag(i);
                searchQueue.offer(search);
              }
              searchNextFromQueue();
            } else {
              // Without per-day search, one request covers the whole of selectedDay.
              startDayRequest();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    // Set as soon as the ability query is issued, so indexOfTargetTime can position the list once
    // results arrive.
    needRefresh = true;
  }

  /** 设置查询天数并重新查询 * */
  public void loadDayRange(Calendar day, int range) {
    dayRange = range;
    requestAlarmsForDay(day);
  }

  /**
   * Asks for selectedDay from 00:00:00 to 23:59:59 on channelFilter through SearchAlarmInfo with
   * seq 0, so handleAlarmPage sees offset 0.
   */
  public final void startDayRequest() {
    requesting = true;
    XPMS_SEARCH_ALARMINFO_REQ req = new XPMS_SEARCH_ALARMINFO_REQ();
    ByteUtils.putString(req.st_00_Uuid, deviceSn);
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(selectedDay.getTime());
    req.st_02_StarTime.st_0_year = calendar.get(Calendar.YEAR);
    req.st_02_StarTime.st_1_month = (calendar.get(Calendar.MONTH) + 1);
    req.st_02_StarTime.st_2_day = calendar.get(Calendar.DAY_OF_MONTH);
    req.st_02_StarTime.st_4_hour = 0;
    req.st_02_StarTime.st_5_minute = 0;
    req.st_02_StarTime.st_6_second = 0;
    req.st_03_EndTime.st_0_year = calendar.get(Calendar.YEAR);
    req.st_03_EndTime.st_1_month = (calendar.get(Calendar.MONTH) + 1);
    req.st_03_EndTime.st_2_day = calendar.get(Calendar.DAY_OF_MONTH);
    req.st_03_EndTime.st_4_hour = 23;
    req.st_03_EndTime.st_5_minute = 59;
    req.st_03_EndTime.st_6_second = 59;
    req.st_04_Channel = channelFilter;
    req.st_06_Number = 0;
    MpsClient.SearchAlarmInfo(funSdkHandle, ByteUtils.structToBytes(req), 0);
  }

  public boolean isMediaPlaying() {
    return mediaView != null ? mediaView.getMediaStatus() == 0 : false;
  }

  /** 查询指定一天的报警 * */
  public final boolean searchDay(Calendar cal, int flag) {
    if (cal == null) {
      return false;
    }
    Calendar start = Calendar.getInstance();
    start.setTime(cal.getTime());
    start.set(Calendar.HOUR_OF_DAY, 0);
    start.set(Calendar.MINUTE, 0);
    start.set(Calendar.SECOND, 0);
    Calendar end = Calendar.getInstance();
    end.setTime(cal.getTime());
    sendSearchRequest(start, end, flag);
    return true;
  }

  /** 查询队列中的下一天 * */
  public final boolean searchNextFromQueue() {
    if (searchQueue == null || searchQueue.isEmpty()) {
      return false;
    }
    // peek, not poll, keeps the day at the head until handleAlarmPage or the not-found code drops
    // it.
    synchronized (searchQueue) {
      SearchAlarmInfo search = searchQueue.peek();
      if (search != null) {
        return searchDay(search.getSearchCalendar(), search.getFlag());
      }
    }
    return false;
  }

  /** 根据最后一条报警时间加载下一页数据 * */
  public final void searchBeforeTime(String timeStr, int flag) {
    // The next page runs from midnight of selectedDay plus flag days to one second before the last
    // record received; a last record at 12:30:00 ends the next request at 12:29:59, so that record
    // is not fetched again.
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(selectedDay.getTime());
    calendar.add(Calendar.DAY_OF_MONTH, flag);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    XPMS_SEARCH_ALARMINFO_REQ req = new XPMS_SEARCH_ALARMINFO_REQ();
    ByteUtils.putString(req.st_00_Uuid, deviceSn);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date d = new Date();
    try {
      d = sdf.parse(timeStr);
      Calendar cal = Calendar.getInstance();
      cal.setTime(d);
      cal.add(Calendar.SECOND, -1);
      // At the cap, the head entry's end moves to the cutoff, so a later searchNextFromQueue, such
      // as from loadMoreIfNeeded, resumes from there.
      if (canAddMoreAlarms()) {
        sendSearchRequest(calendar, cal, flag);
      } else {
        SearchAlarmInfo info = searchQueue.peek();
        if (info != null) {
          info.setSearchCalendar(cal);
        }
        notifySearchDone();
      }
    } catch (ParseException e) {
      Log.e("ccy", "查询报警消息时，服务器返回的时间格式不对");
      e.printStackTrace();
    }
  }

  /** 按时间段查询报警 * */
  public final void sendSearchRequest(Calendar start, Calendar end, int flag) {
    // flag is passed as the last argument of SearchAlarmInfoByTime and comes back as the reply's
    // seq, which handleAlarmPage treats as the day offset.
    requesting = true;
    XPMS_SEARCH_ALARMINFO_REQ req = new XPMS_SEARCH_ALARMINFO_REQ();
    ByteUtils.putString(req.st_00_Uuid, deviceSn);
    req.st_02_StarTime.st_0_year = start.get(Calendar.YEAR);
    req.st_02_StarTime.st_1_month = (start.get(Calendar.MONTH) + 1);
    req.st_02_StarTime.st_2_day = start.get(Calendar.DAY_OF_MONTH);
    req.st_02_StarTime.st_4_hour = start.get(Calendar.HOUR_OF_DAY);
    req.st_02_StarTime.st_5_minute = start.get(Calendar.MINUTE);
    req.st_02_StarTime.st_6_second = start.get(Calendar.SECOND);
    req.st_03_EndTime.st_0_year = end.get(Calendar.YEAR);
    req.st_03_EndTime.st_1_month = (end.get(Calendar.MONTH) + 1);
    req.st_03_EndTime.st_2_day = end.get(Calendar.DAY_OF_MONTH);
    req.st_03_EndTime.st_4_hour = end.get(Calendar.HOUR_OF_DAY);
    req.st_03_EndTime.st_5_minute = end.get(Calendar.MINUTE);
    req.st_03_EndTime.st_6_second = end.get(Calendar.SECOND);
    req.st_04_Channel = channelFilter;
    req.st_06_Number = 0;
    MpsClient.SearchAlarmInfoByTime(funSdkHandle, ByteUtils.structToBytes(req), flag);
  }

  /**
   * Increments first, then reverts above 7 and returns false without searching; at 7 the range
   * stays 7.
   */
  public boolean increaseDayRange() {
    dayRange++;
    if (dayRange > 7) {
      dayRange--;
      return false;
    }
    requestAlarmsForDay(selectedDay);
    return true;
  }

  /**
   * Decrements first, then reverts at 0 and returns false, so the range never drops below one day.
   */
  public boolean decreaseDayRange() {
    dayRange--;
    if (dayRange <= 0) {
      dayRange++;
      return false;
    }
    requestAlarmsForDay(selectedDay);
    return true;
  }

  @Override
  public void onSearchError(Message msg, MsgContent ex) {
    if (view != null)
      view.setEmptyTip(-1);
  }

  /** 播放某一段视频 * */
  public boolean playAroundTime(String timeInfo, int chnn) {
    // Plays a window from 5 s before to 10 s after the time; 08:00:00 gives 07:59:55 to 08:00:10.
    // currentPlayTime is stored before the parse check.
    if (StringUtils.isStringNULL(timeInfo)) {
      return false;
    }
    currentPlayTime = timeInfo;
    Calendar time = TimeUtils.parseDateTime(timeInfo);
    if (time == null) {
      return false;
    }
    Calendar before = (Calendar) time.clone();
    before.add(Calendar.SECOND, -5);
    Calendar after = (Calendar) time.clone();
    after.add(Calendar.SECOND, 10);
    int start =
      FunSDK.ToTimeType(new int[] {before.get(Calendar.YEAR), before.get(Calendar.MONTH) + 1,
        before.get(Calendar.DAY_OF_MONTH), before.get(Calendar.HOUR_OF_DAY), before.get(Calendar.MINUTE),
        before.get(Calendar.SECOND)});
    int end =
      FunSDK.ToTimeType(new int[] {after.get(Calendar.YEAR), after.get(Calendar.MONTH) + 1,
        after.get(Calendar.DAY_OF_MONTH), after.get(Calendar.HOUR_OF_DAY), after.get(Calendar.MINUTE),
        after.get(Calendar.SECOND)});
    mediaView.setChannel(chnn);
    mediaView.resetAndSearch(start, end);
    return true;
  }

  public void setDeviceSn(String sn) {
    // A different serial releases lists, media and both registrations, then registers again; the
    // same serial keeps the existing state.
    if (!StringUtils.contrast(sn, deviceSn)) {
      release();
      funSdkHandle = FunSDK.GetId(funSdkHandle, this);
      EventBus.getDefault().register(this);
    }
    deviceSn = sn;
    if (view == null) {
      return;
    }
    // Clears the new-push flag for this serial whenever it is set.
    PushLinkManager.setNewPushMsgFlag(view.getContext(), sn, false);
    configManager.queryAbilityMap(view.getContext(), deviceSn, false, new ResultCallback<Map<String, Object>>() {
      @Override
      public void onResult(Map<String, Object> info) {
        try {
          if (info == null) {
            return;
          }
          boolean service = false, signvid = false, opensvid = false;
          if (info.containsKey("xmc.service.support")) {
            service = (Boolean) info.get("xmc.service.support");
          }
          if (info.containsKey("xmc.css.vid.enable")) {
            signvid = (Boolean) info.get("xmc.css.vid.enable");
          }
          if (info.containsKey("xmc.css.vid.normal")) {
            opensvid = (Boolean) info.get("xmc.css.vid.normal");
          }
          // The toolbar is enabled when the service is supported and the normal flag is unset;
          // otherwise, with the enable flag set, it is enabled only once the expiration, in epoch
          // seconds, has passed. With neither condition the toolbar is left untouched.
          if (service && !opensvid) {
            view.setToolbarEnabled(true);
          } else if (signvid) {
            // A missing expiration key throws, and the exception is caught below.
            long time = Long.parseLong(info.get("xmc.css.vid.expirationtime").toString());
            long remainingTime = time - (System.currentTimeMillis() / 1000);
            if (remainingTime <= 0) {
              view.setToolbarEnabled(true);
            } else {
              view.setToolbarEnabled(false);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
    if (mediaView != null) {
      mediaView.setFilePath(deviceSn);
    }
  }

  public void setChannelIndex(int channelIndex) {
    this.channelIndex = channelIndex;
  }

  public String getDeviceSn() {
    return deviceSn;
  }

  public int getChannelIndex() {
    return channelIndex;
  }

  public int getChannelFilter() {
    return channelFilter;
  }

  /**
   * Suspending also stops playback; clearing the flag does not restart it.
   */
  public void setSuspended(boolean suspended) {
    this.suspended = suspended;
    if (suspended) {
      stopMediaPlayer();
    }
  }

  public void setNeedRefresh(boolean needRefresh) {
    this.needRefresh = needRefresh;
  }

  /**
   * Only switches sound on or off, and only while the status is 0; otherwise returns false.
   */
  public boolean pauseOrResume(boolean play) {
    if (mediaView != null) {
      int playStatus = mediaView.getMediaStatus();
      if (playStatus == 0) {
        if (play) {
          mediaView.openSound();
        } else {
          mediaView.closeSound();
        }
        return true;
      }
    }
    return false;
  }

  /** 查询设备信息 * */
  public void queryDeviceInfo() {
    // Existing device info shows the pages; an unavailable device shows -1, an offline or unknown
    // one shows -2, and an online device gets a SystemInfo config request answered in
    // OnFunSDKResult.
    if (!DeviceManager.getInstance().isDeviceInfoMissing(view.getContext(), getDeviceSn())) {
      view.showPageCount(true, 0);
    } else {
      SDBDeviceInfo device = DeviceManager.getInstance().findDevice(getDeviceSn());
      if (DeviceStatusUtils.isUnavailable(getDeviceSn())) {
        view.showPageCount(false, -1);
      } else {
        boolean bDeviceOnline = (device != null) && device.isOnline;
        if (bDeviceOnline) {
          FunSDK.DevGetConfigByJson(funSdkHandle, deviceSn, "SystemInfo", 0x400, -1, 0x1f40, 0);
        } else {
          view.showPageCount(false, -2);
        }
      }
    }
  }

  public void stopMediaPlayer() {
    if (mediaView != null) {
      mediaView.stopPlayback();
    }
  }

  /** 滚动列表时关注分页 * */
  public void loadMoreIfNeeded(int position) {
    // With 40 items, any position above 20 triggers the next queued search; nothing is requested
    // while a search is in flight.
    if (alarmItems == null || alarmItems.isEmpty() || requesting) {
      return;
    }
    if (position > (alarmItems.size() / 2)) {
      searchNextFromQueue();
    }
  }

  /** 播放上次停留时间 * */
  @Override
  public void onSearchResult(Object obj, boolean manual) {
    // Picks the file containing currentPlayTime and restarts from its start; if no file matches or
    // playback fails to start, the tip is set to -1.
    if (mediaView != null && mediaView.mediaFiles != null && mediaView.mediaFiles.fileList != null && !mediaView.mediaFiles.fileList.isEmpty()) {
      currentFile = mediaView.mediaFiles.getContain(currentPlayTime);
      if (currentFile != null) {
        currentPlayTime = currentFile.startTime;
        if (seekPlaybackRange(currentPlayTime, currentFile.endTime)) {
          return;
        }
      }
    }
    if (view != null) {
      view.setEmptyTip(-1);
    }
  }

  /** 构建报警列表数据 * */
  public final List<AlarmPicVideoInfo> buildAlarmItems() {
    // Rebuilds alarmItems from every group; the first kept item of a group gets the top flag and
    // the last kept item gets the bottom flag.
    if (alarmGroups == null) {
      return null;
    }
    alarmItems = new ArrayList<>();
    int index = -1;
    for (int i = 0; i < alarmGroups.size(); i++) {
      AlarmGroup group = alarmGroups.get(i);
      if (group != null) {
        List<AlarmInfo> infos = group.getInfoList();
        if (infos != null) {
          boolean showingTop = true;
          // Walks group.getCount() entries and keeps only those passing both the event and channel
          // filters.
          for (int j = 0; j < group.getCount(); j++) {
            AlarmInfo e = infos.get(j);
            if (e != null && matchesEvent(e.getEvent()) && matchesChannel(e.getChannel())) {
              AlarmPicVideoInfo item = new AlarmPicVideoInfo();
              item.setAlarmEvent(PushLinkManager.getEventTitle(e.getEvent()));
              item.setAlarmTime(e.getStartTime());
              item.setHavePic(e.isHavePic());
              item.setHaveVideo(e.isVideoInfo());
              item.setShowTopFlag(showingTop);
              item.setAlarmDate(formatAlarmDate(group.getDate()));
              item.setAlarmInfo(e);
              alarmItems.add(item);
              index++;
              showingTop = false;
            }
          }
          // index tracks the last item added overall, so a group contributing nothing re-flags the
          // previous group's last item.
          if (index >= 0 && index < alarmItems.size()) {
            AlarmPicVideoInfo data = alarmItems.get(index);
            if (data != null) {
              data.setShowBottomFlag(true);
            }
          }
        }
      }
    }
    // An empty result calls setFishDetected(false) on the playback page, so initMediaView must
    // have run.
    if (alarmItems == null || alarmItems.isEmpty()) {
      mediaView.setFishDetected(false);
    }
    return alarmItems;
  }

  public void refreshAlarms() {
    requestAlarmsForDay(selectedDay);
  }

  /** 标记已接听的呼叫记录 * */
  public final void markReceivedCalls() {
    // Uses the start time of the last record in the last group, which is the oldest date after
    // sorting, as the lower bound for call records; that group must hold at least one record.
    if (alarmGroups != null && !alarmGroups.isEmpty()) {
      int groupCount = alarmGroups.size();
      int infoCount = alarmGroups.get(groupCount - 1).getInfoList().size();
      String startTime = alarmGroups.get(groupCount - 1).getInfoList().get(infoCount - 1).getStartTime();
      List<CallRecord> callRecords = CallRecordDao.queryCallRecords(view.getContext(), deviceSn, startTime);
      int size = callRecords.size();
      for (int i = 0; i < size; i++) {
        CallRecord callRecord = callRecords.get(i);
        String alarmId = String.valueOf(callRecord.getAlarmID());
        for (int j = 0; j < groupCount; j++) {
          List<AlarmInfo> infoList = alarmGroups.get(j).getInfoList();
          int count = infoList.size();
          boolean found = false;
          for (int g = 0; g < count; g++) {
            if (alarmId.equals(infoList.get(g).getId())) {
              // Only LocalAlarm events are renamed; the search for a call record's id stops at its
              // first match in any group.
              if (StringUtils.contrast(infoList.get(g).getEvent(), "LocalAlarm")) {
                infoList.get(g).setEvent("TYPE_RECEIVED_CALL");
              }
              found = true;
              break;
            }
          }
          if (found) {
            break;
          }
        }
      }
    }
  }

  /** 格式化时间标题 * */
  public final String formatAlarmDate(String dateStr) {
    Calendar value = TimeUtils.parseDate(dateStr);
    value.set(Calendar.MILLISECOND, 0);
    value.set(Calendar.SECOND, 0);
    value.set(Calendar.HOUR, 0);
    Calendar now = Calendar.getInstance();
    now.set(Calendar.MILLISECOND, 0);
    now.set(Calendar.SECOND, 0);
    now.set(Calendar.HOUR, 0);
    long interval = (now.getTimeInMillis() - value.getTimeInMillis()) / 1000;
    // Under 86400 s returns Today, under 172800 s returns Yesterday, and anything older returns
    // the raw date string.
    if (interval < 24 * 60 * 60) {
      return FunSDK.TS("TR_Today");
    } else if (interval < 2 * 24 * 60 * 60) {
      return FunSDK.TS("TR_Yesterday");
    }
    return dateStr;
  }

  /** 通知SDK删除报警 * */
  public final int deleteAlarmFiles(List<AlarmPicVideoInfo> files) {
    StringBuffer idBuffer = new StringBuffer();
    ArrayList<String> ids = new ArrayList<>();
    for (int i = 0; i < files.size(); i++) {
      AlarmPicVideoInfo file = files.get(i);
      if (file != null) {
        AlarmInfo info = file.getAlarmInfo();
        if (info != null) {
          idBuffer.append(info.getId());
          idBuffer.append(";");
          String tmpIds = idBuffer.toString();
          if (!StringUtils.isStringNULL(tmpIds)) {
            if ((i + 1) % 50 == 0 || (i + 1) == files.size()) {
              ids.add(idBuffer.toString());
              idBuffer = new StringBuffer();
            }
          }
        }
      }
    }
    if (ids.isEmpty()) {
      return 0;
    }
    for (int i = 0; i < ids.size(); i++) {
      String allid = ids.get(i);
      // The last argument is 1 only for the final batch, matching the seq check in OnFunSDKResult.
      MpsClient.DeleteMediaFile(funSdkHandle, deviceSn, "MSG", allid, ((i + 1) == ids.size()) ? 1 : 0);
    }
    return ids.size();
  }

  /**
   * Reads count strings one after another from data, with len[0] returning the next offset, and
   * parses each as JSON, retrying with a leading '{'. Returns the AlarmInfo built for the final
   * string, whether or not it was kept.
   */
  public final AlarmInfo parseAlarmInfos(int count, byte[] data) {
    if (alarmGroups == null) {
      alarmGroups = new ArrayList<>();
    }
    String date = "";
    int[] len = new int[] {0};
    int off = 0;
    AlarmInfo info = null;
    for (int i = 0; i < count; i++) {
      String js = ByteUtils.readString(data, off, len);
      off = len[0];
      info = new AlarmInfo();
      if (info.onParse(js) || info.onParse("{" + js)) {
        if (info.getExtInfo() != null) {
          String extInfo = info.getExtUserData();
          if (extInfo != null && extInfo.length() > 0) {
            // Records carrying non-empty external user data are skipped and not grouped.
            continue;
          }
        }
        if (StringUtils2.isNotEmpty(info.getStartTime()) && info.getStartTime().split(" ").length > 0) {
          // date is the text before the first space of the start time; a blank start time keeps
          // the previous record's date.
          date = info.getStartTime().split(" ")[0];
        }
        AlarmGroup item = null;
        if (alarmGroups.isEmpty()) {
          item = new AlarmGroup();
          item.setDate(date);
          item.getInfoList().add(info);
        } else {
          boolean found = false;
          for (AlarmGroup cacheItem : alarmGroups) {
            if (cacheItem.getDate().equals(date)) {
              cacheItem.getInfoList().add(info);
              found = true;
            }
          }
          // A date not seen before gets a new group appended at the end; handleAlarmPage sorts
          // afterwards.
          if (!found) {
            item = new AlarmGroup();
            item.setDate(date);
            item.getInfoList().add(info);
          }
        }
        if (item != null && alarmGroups != null) {
          alarmGroups.add(item);
        }
      }
    }
    return info;
  }

  /** 获取报警列表分页 * */
  public final void handleAlarmPage(int count, byte[] data, int error) {
    if (count <= 0 && searchPending) {
      searchQueue.poll();
      if (canAddMoreAlarms()) {
        if (!searchNextFromQueue()) {
          notifySearchDone();
        }
      } else {
        notifySearchDone();
      }
      return;
    }
    AlarmInfo last = parseAlarmInfos(count, data);
    // Sorts groups by date string in descending order, so the newest date comes first.
    Collections.sort(alarmGroups, (o1, o2) -> o2.getDate().compareTo(o1.getDate()));
    markReceivedCalls();
    if (searchPending) {
      if (last != null) {
        searchBeforeTime(last.getStartTime(), error);
      }
    } else {
      notifySearchDone();
    }
  }

  /**
   * Clears the in-flight flag; select mode is offered only when groups exist.
   */
  public final void notifySearchDone() {
    requesting = false;
    view.setSelectMode(hasAlarmGroups());
  }

  /** 删除所有选择的报警 * */
  public final void removeSelectedAlarms() {
    synchronized (alarmGroups) {
      try {
        if (selectedItems != null && alarmGroups != null && !alarmGroups.isEmpty()) {
          for (AlarmPicVideoInfo item : selectedItems) {
            if (item == null) {
              continue;
            }
            for (AlarmGroup group : alarmGroups) {
              if (group == null) {
                continue;
              }
              List<AlarmInfo> infos = group.getInfoList();
              if (infos != null && infos.contains(item.getAlarmInfo())) {
                infos.remove(item.getAlarmInfo());
                if (infos.isEmpty()) {
                  alarmGroups.remove(group);
                }
                break;
              }
            }
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // Shows the loading state once local removal is finished.
    view.setLoadingVisible(true);
  }

  /** 删除单张 * */
  public void deleteAlarm(AlarmPicVideoInfo alarmInfo) {
    // Wraps the single item as the selection, so the later removeSelectedAlarms removes exactly
    // it; a null item or record hides loading instead.
    synchronized (alarmGroups) {
      try {
        if (alarmInfo != null && alarmInfo.getAlarmInfo() != null) {
          selectedItems = new ArrayList<>();
          selectedItems.add(alarmInfo);
          deleteAlarmFiles(selectedItems);
        } else {
          view.setLoadingVisible(false);
        }
      } catch (Exception e) {
        e.printStackTrace();
        view.setLoadingVisible(false);
      }
    }
  }

  @Subscribe
  public void receiveEventBusDownloadInfo(DownloadRecord record) {
    if (record == null) {
      return;
    }
    if (StringUtils.contrast(record.getPath(), downloadPath)) {
      if (view != null) {
        view.showErrorCode(record.getType());
      }
    }
  }

  /**
   * Clears all lists, releases the media window and unregisters from EventBus and FunSDK;
   * setDeviceSn registers both again afterwards.
   */
  public void release() {
    if (alarmGroups != null) {
      alarmGroups.clear();
    }
    if (selectedItems != null) {
      selectedItems.clear();
    }
    if (alarmItems != null) {
      alarmItems.clear();
    }
    if (searchQueue != null) {
      searchQueue.clear();
    }
    releaseMedia();
    EventBus.getDefault().unregister(this);
    FunSDK.UnRegUser(funSdkHandle);
  }

  /** 批量删除报警 * */
  public void selectAlarms(HashMap<Integer, AlarmPicVideoInfo> data) {
    if (alarmGroups == null || alarmGroups.isEmpty()) {
      return;
    }
    synchronized (alarmGroups) {
      try {
        if (data != null && !data.isEmpty()) {
          selectedItems = new ArrayList<>();
          for (Map.Entry<Integer, AlarmPicVideoInfo> item : data.entrySet()) {
            AlarmPicVideoInfo alarmInfo = item.getValue();
            if (alarmInfo != null) {
              selectedItems.add(alarmInfo);
            }
          }
          deleteAlarmFiles(selectedItems);
        } else {
          view.setLoadingVisible(false);
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        view.setLoadingVisible(false);
      }
    }
  }

  public void releaseMedia() {
    if (mediaView != null) {
      mediaView.releaseWnd();
    }
  }

  /**
   * Downloads the first file converted from the cloud list; returns false when there is no page,
   * no file, or a null entry.
   */
  public boolean downloadCurrentFile() {
    if (mediaView == null || mediaView.mediaFiles == null) {
      return false;
    }
    List<H264_DVR_FILE_DATA> list = mediaView.mediaFiles.cloudMediaInfoToH264FileData();
    if (list != null && !list.isEmpty()) {
      H264_DVR_FILE_DATA data = list.get(0);
      if (data != null) {
        downloadFile(data);
        return true;
      }
    }
    return false;
  }

  /**
   * If the file already exists locally and has no task entry, a finished entry is added with state
   * 3 and progress 100; if it exists and already has an entry, nothing happens.
   */
  public final void downloadFile(H264_DVR_FILE_DATA data) {
    String path = MyApplication.cloudUuid + File.separator + RecordFileNames.buildDefaultFileName(deviceSn, data, 0, false);
    List<DownloadInfo> downloadInfos = DeviceManager.getInstance().getDownloadInfos();
    DownloadInfo downloadInfo;
    if (FileUtils.getFileSize(path) > 0) {
      int pos = DownloadTaskActivity.findPositionByFileName(path);
      if (pos != -1) {
        return;
      }
      data.downloadStatus = 3;
      data.setRecordLenType(FishEyeChannel.RecordLength.RECORD_LEN_SHORT);
      downloadInfo = new DownloadInfo(0, deviceSn, data);
      downloadInfo.setDownloadState(3);
      downloadInfo.setChnId(data.st_0_ch);
      downloadInfo.setFileName(path);
      downloadInfo.setProgress(100);
    } else {
      // When the file is missing locally, any entry with the same name is removed, then
      // VideoDownLoadService is started with the new info and the info is appended to the shared
      // list.
      int pos = DownloadTaskActivity.findPositionByFileName(path);
      if (pos != -1 && downloadInfos != null) {
        downloadInfos.remove(pos);
      }
      data.downloadStatus = -1;
      data.setRecordLenType(FishEyeChannel.RecordLength.RECORD_LEN_SHORT);
      downloadInfo = new DownloadInfo(0, deviceSn, data);
      downloadInfo.setFileName(path);
      downloadInfo.setChnId(data.st_0_ch);
      Intent intent = new Intent(view.getContext(), VideoDownLoadService.class);
      intent.putExtra("download_info", downloadInfo);
      view.getContext().startService(intent);
    }
    if (downloadInfos != null) {
      downloadInfos.add(downloadInfo);
    }
  }

  /** 获取报警列表项 * */
  public List<AlarmPicVideoInfo> loadAlarms(String event, int channelIndex) {
    this.eventFilter = event;
    this.channelFilter = channelIndex;
    buildAlarmItems();
    if (alarmItems == null || alarmItems.isEmpty() || alarmItems.size() < 30) {
      if (searchNextFromQueue()) {
        view.setRefreshEnabled(true);
        requesting = true;
        return alarmItems;
      }
    }
    view.setRefreshEnabled(false);
    return alarmItems;
  }

  @Override
  public void onRecordTime(String[] timeArray, String[] addition) {
    if (timeArray != null && timeArray.length >= 3 && addition != null && addition.length >= 3) {
      String[] ext = addition[2].split(";");
      String timeInfo = String.format("%s-%s-%s %s:%s:%s", timeArray[0], timeArray[1], timeArray[2], addition[0], addition[1], ext[0]);
      System.out.println("timeInfo:" + timeInfo);
      Calendar tmpCalendar = TimeUtils.parseDateTime(timeInfo);
      Calendar curCalendar = TimeUtils.parseDateTime(currentPlayTime);
      // Acts only when no position is stored yet or the reported time is later, so playback
      // position only moves forward here.
      if (StringUtils.isStringNULL(currentPlayTime) || tmpCalendar.getTimeInMillis() > curCalendar.getTimeInMillis()) {
        if (currentFile != null) {
          Date endTime = currentFile.getEndTimeByYear();
          // Passing the current file's end rewinds the position to the file's start and stops
          // playback.
          if (endTime != null && tmpCalendar.getTimeInMillis() >= endTime.getTime()) {
            currentPlayTime = currentFile.startTime;
            stopMediaPlayer();
            return;
          }
        }
        currentPlayTime = timeInfo;
        if (currentFile == null) {
          return;
        }
        long sTime = currentFile.getStartTimeByYear().getTime() / 1000;
        long eTime = currentFile.getEndTimeByYear().getTime() / 1000;
        long playTime = tmpCalendar.getTimeInMillis() / 1000;
        long videoTime = playTime - sTime;
        // Progress is elapsed seconds times 100 over the file's duration; 15 s into a 60 s file
        // gives 25.
        int curPro = (int) (videoTime * 100 / (eTime - sTime));
        System.out.println("eTime:" + eTime + " playTime:" + playTime + " progress:" + curPro + "mCurPlayTime:" + currentPlayTime);
        if (view != null) {
          view.setProgress2(curPro, (int) videoTime, currentFile.getFileTimeLong());
        }
      }
    }
  }

}
