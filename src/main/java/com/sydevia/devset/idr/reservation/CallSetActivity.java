/*
 * Lets the user create or edit one doorbell call reservation: readIntentExtras builds or picks the
 * ReserveWakeUp.Parameter in wndLayoutParams, and initViews shows its name, time, modes and repeat
 * in four rows. Each row opens an editor: a rename dialog, CallTimeFragment, CallModeFragment or a
 * single-choice dialog. The editors write into wndLayoutParams, set modified and refresh the row,
 * with the fragments reporting back through onTimeChanged and saveCallMode. Saving from the title
 * bar checks for a clashing time, wakes a doorbell device first if needed, then adds or modifies
 * the entry through ReserveWakeUpManager, and the result callbacks close the progress dialog and
 * finish on success.
 */
package com.sydevia.devset.idr.reservation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.device.DeviceManager;
import app.ui.ErrorCodeHelper;
import app.cloud.flow.ConfigCallback;
import app.devset.alarmtype.DialogHelper;
import app.devset.alarmtype.ModifyDeviceNameDialog;
import app.wakeup.WakeUpBaseActivity;
import common.main.link.http.RequestCallback;
import app.ui.device.settings.callmode.CallModeListener;
import app.core.wakeup.callback.reservation.ReserveWakeUpManager;
import app.core.wakeup.util.TimeUtils;
import app.devicetype.DeviceTypeUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ReserveWakeUp;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.dialog.SingleSelectionDlg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CallSetActivity
    extends WakeUpBaseActivity
    implements CallModeListener, ConfigCallback {

  /**
   * Intent extra keys shared by start and readIntentExtras: the existing reservation list, the
   * edit type and the edited index.
   */
  private static String titleBar = "data";
  private static String titleBarScr = "type";
  private static String controlsLayoutScr = "pos";
  /**
   * Device serial number from the "devId" extra, or the current device when that extra is absent.
   */
  private String fileFragment;
  /**
   * Edit type from the extra: 0 adds a new entry and 1 modifies the entry at fragmentManager.
   */
  private int calendar;
  /**
   * Index of the edited entry in stopScrBtn, read only in edit mode.
   */
  private int fragmentManager;
  private ReserveWakeUpManager timeFragment;
  private ListSelectItem montageRing;
  private ListSelectItem scrBtn;
  private ListSelectItem stopBtn;
  private ListSelectItem voiceScrBtn;
  /**
   * Existing reservations, used for the duplicate-time check and for picking an unused default
   * name.
   */
  private List<ReserveWakeUp.Parameter> stopScrBtn;
  /**
   * Entry being edited; in edit mode it is the list element itself, so edits also change
   * stopScrBtn at that index.
   */
  private ReserveWakeUp.Parameter wndLayoutParams;
  /**
   * Set by every editor callback; onBackPressed asks for confirmation before leaving only when
   * this is true.
   */
  private boolean modified;
  private ModifyDeviceNameDialog takePhotoScrBtn;
  /**
   * Shared by all four rows so that tapping a row's right-hand icon acts like tapping the row.
   */
  private ListSelectItem.OnRightClickListener fullScreen = new ListSelectItem.OnRightClickListener() {
    @Override
    public void onRightClick(ListSelectItem item, View v) {
      item.performClick();
    }
  };
  private CallModeFragment takePhotoBtn;
  private CallTimeFragment voiceBtn;

  private SingleSelectionDlg montageScrRing;

  /**
   * 启动
   *
   * @param context context
   * @param devId   设备序列号
   * @param type    0 新的来电预约 1  来电预约设置
   * @param list    已有的来电预约 new type时传入，用了检查时间是否有重复， 以及命名来电预约名字的时候
   * @param pos     在设置来电预约是哪一个
   */
  public static void start(Activity context, String devId, int type, ArrayList<ReserveWakeUp.Parameter> list, int pos) {
    Intent intent = new Intent(context, CallSetActivity.class);

    intent.putExtra("devId", devId);
    intent.putExtra(titleBarScr, type);
    intent.putParcelableArrayListExtra(titleBar, list);
    intent.putExtra(controlsLayoutScr, pos);
    context.startActivity(intent);
  }

  private void initViews() {
    XTitleBar titleBar = findViewById(R.id.dev_set_title);
    titleBar.setLeftClick(new TitleBackListener(this));
    titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
      @Override
      public void onRightClick() {
        checkAndSubmit();
      }
    });
    titleBar.setTitleText(wndLayoutParams.Name);

    montageRing = findViewById(R.id.call_name);
    scrBtn = findViewById(R.id.call_time);
    stopBtn = findViewById(R.id.call_mode);
    voiceScrBtn = findViewById(R.id.call_repeat);

    montageRing.setOnClickListener(this);
    scrBtn.setOnClickListener(this);
    stopBtn.setOnClickListener(this);
    voiceScrBtn.setOnClickListener(this);

    montageRing.setOnRightClick(fullScreen);
    scrBtn.setOnRightClick(fullScreen);
    stopBtn.setOnRightClick(fullScreen);
    voiceScrBtn.setOnRightClick(fullScreen);

    montageRing.setTitle(FunSDK.TS(calendar == 0 ? "Name" : "Rename"));
    montageRing.setRightText(wndLayoutParams.Name);
    // Cuts the last three characters, so a stored value ending in HH:mm:00 is shown as HH:mm.
    scrBtn.setRightText(wndLayoutParams.DateTime.substring(0, wndLayoutParams.DateTime.length() - 3));
    stopBtn.setRightText(describeModes());
    voiceScrBtn.setRightText(FunSDK.TS(wndLayoutParams.Loop ? "every_day" : "Only"));
  }

  @Override
  public void onDeviceConfigured(int id) {
    checkAndSubmit();
  }

  /**
   * Called directly for non-doorbell devices, or from WakeDoorBellCallback once the doorbell is
   * awake; the progress dialog is already showing and the callback dismisses it.
   */
  private void submitTime() {
    if (calendar == 0) {
      // SaveTimeCallback is used only for adds so that a full list gets its own message.
      timeFragment.addReservation(fileFragment, wndLayoutParams, new SaveTimeCallback(this));
    } else if (calendar == 1) {
      timeFragment.modifyReservation(fileFragment, wndLayoutParams, new ResultCallback<>(this));
    }
  }

  private void checkAndSubmit() {
    // Stops before any dialog or network call, so a clashing time only shows a toast.
    if (!isTimeAvailable()) {
      return;
    }
    // 配置来电预约
    if (timeFragment == null) {
      timeFragment = new ReserveWakeUpManager();
    }

    getLocationHelper().show();
    // 是门铃波 先唤醒门铃，再保存时间
    if (DeviceTypeUtils.isDoorBell(DeviceManager.getInstance().getDeviceType(fileFragment))) {
      timeFragment.wakeUpDevice(fileFragment, new WakeDoorBellCallback(this));
    } else {
      submitTime();
    }
  }

  /**
   * Writes the four mode flags into the entry and builds the row label in the same order and
   * format as describeModes, for example capture and record on give "Capture/Records" in the
   * current language.
   */
  private String applyModes(boolean doorbell, boolean capture, boolean push, boolean record) {
    StringBuffer sb = new StringBuffer();
    wndLayoutParams.DoorBellEnable = doorbell;
    wndLayoutParams.SnapEnable = capture;
    wndLayoutParams.PushMsg = push;
    wndLayoutParams.RecordEnable = record;
    if (doorbell) {
      sb.append(FunSDK.TS("Bell"));
    }
    if (capture) {
      if (sb.length() > 0) {
        sb.append("/");
      }
      sb.append(FunSDK.TS("Capture"));
    }
    if (push) {
      if (sb.length() > 0) {
        sb.append("/");
      }
      sb.append(FunSDK.TS("Alarm_message_push"));
    }
    if (record) {
      if (sb.length() > 0) {
        sb.append("/");
      }
      sb.append(FunSDK.TS("Records"));
    }
    return sb.toString();
  }

  @Override
  public void onWakeFinished(boolean success) {

  }


  /**
   * Shared result handling: both outcomes close the progress dialog, and success also shows a
   * toast and closes the screen.
   */
  static class ResultCallback<T> implements RequestCallback<T> {
    private final CallSetActivity activity;

    ResultCallback(CallSetActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onFailure(Message msg, MsgContent ex, String tip) {
      activity.getLocationHelper().dismissDialog();
      // Uses the error-code helper only when both the message and its content exist; otherwise a
      // non-empty tip is shown as a toast, and with neither nothing else is shown.
      if (msg != null && ex != null) {
        ErrorCodeHelper.getInstance().handleErrorWithCallback(msg.what, msg.arg1, ex.str, true, activity);
      } else if (!TextUtils.isEmpty(tip)) {
        Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
      }
    }

    @Override
    public void onSuccess(T result) {
      activity.getLocationHelper().dismissDialog();
      Toast.makeText(activity, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
      activity.finish();
    }
  }


  static class SaveTimeCallback extends ResultCallback {
    private final CallSetActivity activity;

    public SaveTimeCallback(CallSetActivity activity) {
      super(activity);
      this.activity = activity;
    }

    @Override
    public void onFailure(Message msg, MsgContent ex, String tip) {
      // Result code -10000 from an add gets its own toast and bypasses the generic error handling.
      if (msg != null && msg.arg1 == -10000) {
        activity.getLocationHelper().dismissDialog();
        Toast.makeText(activity, FunSDK.TS("Call_Time_List_Can_Not_Exceed_Five"), Toast.LENGTH_LONG).show();
      } else {
        super.onFailure(msg, ex, tip);
      }
    }

  }

  /**
   * Wake-up step for doorbells: failure shows its own toast without the generic handler, and
   * success goes on to submitTime with the progress dialog still up.
   */
  static class WakeDoorBellCallback extends ResultCallback<Object> {
    private final CallSetActivity activity;

    public WakeDoorBellCallback(CallSetActivity activity) {
      super(activity);
      this.activity = activity;
    }

    @Override
    public void onFailure(Message msg, MsgContent ex, String tip) {
      activity.getLocationHelper().dismissDialog();
      Toast.makeText(activity, FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(Object result) {
      activity.submitTime();
    }
  }

  static class TitleBackListener implements XTitleBar.LeftClickListener {

    private final CallSetActivity activity;

    TitleBackListener(CallSetActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onLeftClick() {
      activity.onBackPressed();
    }
  }

  /**
   * The extras must be read before initViews, which reads wndLayoutParams and calendar.
   */
  @Override
  public void prepareWake() {
    setContentView(R.layout.idr_call_set_act);
    readIntentExtras();
    initViews();
  }

  @Override
  public int OnFunSDKResult(Message msg, MsgContent msgContent) {
    return 0;
  }

  @Override
  public void onBackPressed() {
    // While an editor fragment is in the container, back goes to super and pops it; only on the
    // main screen with unsaved changes is a confirmation shown, whose confirm button finishes
    // without saving.
    if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null && modified) {
      DialogHelper.showDismissingConfirmDialog(
          this,
          FunSDK.TS("save_tip"),
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
          },
          null);
      return;
    }
    super.onBackPressed();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    FragmentManager fm = getSupportFragmentManager();
    if (savedInstanceState != null) {
      // Reconnects the fields to fragments recreated by the system, using the tags given to
      // replace in onStatusChange, so later clicks reuse them.
      takePhotoBtn = (CallModeFragment) fm.findFragmentByTag("CallModeFragment");
      voiceBtn = (CallTimeFragment) fm.findFragmentByTag("CallTimeFragment");
    }
    // Any editor fragment left in the container after restore is removed, so the screen comes back
    // on the main rows.
    if (fm.findFragmentById(R.id.fragment_container) != null) {
      // 返回到本身界面，去掉弹出来的对话框
      FragmentTransaction ft = fm.beginTransaction();
      ft.remove(fm.findFragmentById(R.id.fragment_container));
      ft.commit();
    }
  }

  @Override
  public void onStatusChange(int id) {
    switch (id) {
      case R.id.call_name:

        takePhotoScrBtn = new ModifyDeviceNameDialog(
            this,
            wndLayoutParams.Name,
            FunSDK.TS("general_modify") + FunSDK.TS("Name"));
        takePhotoScrBtn.setCallback(new ModifyDeviceNameDialog.NameConfirmListener() {
          @Override
          public void onConfirm(String name) {
            // An empty name is ignored; otherwise the name is passed through
            // StringUtils.getWholeText with a limit of 30 before it is stored and shown.
            if (!TextUtils.isEmpty(name)) {
              modified = true;
              name = StringUtils.getWholeText(name, 30);
              wndLayoutParams.Name = name;
              montageRing.setRightText(name);
            }
          }
        });
        takePhotoScrBtn.show();
        break;
      case R.id.call_time:
        // The fragment is created once and reused; it stays in the container until back is
        // pressed.
        if (voiceBtn == null) {
          voiceBtn = CallTimeFragment.newInstance();
        }
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        // 设置切换动画
        fm.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out, R.anim.quick_right_in,
            R.anim.quick_right_out);
        fm.addToBackStack(null);

        fm.replace(R.id.fragment_container, voiceBtn, "CallTimeFragment");
        // 提交事务
        fm.commit();
        // setTime runs after the asynchronous commit; if the fragment's views are not ready yet,
        // its onStart fills the labels.
        voiceBtn.setTime(TimeUtils.parseDateTime(wndLayoutParams.DateTime));
        break;
      case R.id.call_repeat:
        // The dialog and its listener are built once; later opens only update the preselected
        // option.
        if (montageScrRing == null) {
          ArrayList<String> list = new ArrayList<>();
          list.add(FunSDK.TS("every_day"));
          list.add(FunSDK.TS("Only"));
          montageScrRing = new SingleSelectionDlg(list);
          montageScrRing.setSelectionListener(new SingleSelectionDlg.SelectionListener() {
            @Override
            public void onSelected(String option) {
              modified = true;
              // Loop is true only when the chosen text equals the translated "every_day" label.
              wndLayoutParams.Loop = StringUtils.contrast(option, FunSDK.TS("every_day"));
              voiceScrBtn.setRightText(option);
            }
          });
        }
        montageScrRing.setSelected(wndLayoutParams.Loop ? FunSDK.TS("every_day") : FunSDK.TS("Only"));
        montageScrRing.show(getSupportFragmentManager(), "SingleSelection");

        break;
      case R.id.call_mode:
        if (takePhotoBtn == null) {
          takePhotoBtn = CallModeFragment.newInstance();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // 设置切换动画
        ft.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out, R.anim.quick_right_in,
            R.anim.quick_right_out);
        ft.addToBackStack(null);
        ft.replace(R.id.fragment_container, takePhotoBtn, "CallModeFragment");
        // 提交事务
        ft.commit();
        // The current flags are passed after commit. Changes come back through saveCallMode.
        takePhotoBtn.setBellEnabled(wndLayoutParams.DoorBellEnable);
        takePhotoBtn.setCaptureEnabled(wndLayoutParams.SnapEnable);
        takePhotoBtn.setMsgPushEnabled(wndLayoutParams.PushMsg);
        takePhotoBtn.setRecordEnabled(wndLayoutParams.RecordEnable);
        break;
    }
  }

  @Override
  public void saveCallMode(boolean doorbell, boolean capture, boolean push, boolean record) {
    // Called by CallModeFragment with the new flags; applyModes stores them and returns the row
    // text.
    modified = true;
    String modeText = applyModes(doorbell, capture, push, record);
    stopBtn.setRightText(modeText);
  }

  @Override
  public void onTimeChanged(int[] time) {
    modified = true;
    // The time array comes from CallTimeFragment as year, month, day, hour, minute; the stored
    // value is trimmed the same way as in initViews for display.
    wndLayoutParams.DateTime = TimeUtils.formatDateTime(true, time);
    scrBtn.setRightText(wndLayoutParams.DateTime.substring(0, wndLayoutParams.DateTime.length() - 3));
  }

  private boolean isTimeAvailable() {
    // Compares to the minute by dropping the last three characters from both sides.
    String time = wndLayoutParams.DateTime.substring(0, wndLayoutParams.DateTime.length() - 3);
    for (int i = 0; i < stopScrBtn.size(); i++) {
      // In edit mode the edited entry is skipped so that it does not clash with itself.
      if (calendar == 1 && i == fragmentManager) {
        continue;
      }
      // 为了能够正常比较
      String t = stopScrBtn.get(i).DateTime.substring(0,
          stopScrBtn.get(i).DateTime.length() - 3);
      if (time.equals(t)) {
        Toast.makeText(this,
            FunSDK.TS("Already_Has_The_Same_Call_Time"),
            Toast.LENGTH_LONG).show();
        return false;
      }
    }
    // Reached when no other entry has the same time, including when the list is empty.
    return true;
  }

  private void readIntentExtras() {

    fileFragment = getIntent().getStringExtra("devId");
    if (fileFragment == null) {
      fileFragment = DeviceManager.getInstance().getCurrentDevId();
      Log.e("ccy", "不建议通过DataCenter.getInstance().getCurDevId()来获取当前设备序列号");
    }
    // 门铃来电预约新加，还是设置
    if (!getIntent().hasExtra(titleBarScr) || !getIntent().hasExtra(titleBar)) {
      throw new RuntimeException("请传入门铃来电预约编辑类型和已有的来电预约集合");
    }
    calendar = getIntent().getIntExtra(titleBarScr, 0);
    stopScrBtn = getIntent().getParcelableArrayListExtra(titleBar);

    if (calendar == 1) {
      fragmentManager = getIntent().getIntExtra(controlsLayoutScr, -1);
      wndLayoutParams = stopScrBtn.get(fragmentManager);
    } else {
      wndLayoutParams = new ReserveWakeUp.Parameter();
      // New entries default to push on and capture and record off, with an ID made from the
      // current time to the second and a time set to the current minute with zero seconds.
      wndLayoutParams.Name = generateName();
      wndLayoutParams.ID = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
          .format(new Date());
      wndLayoutParams.PushMsg = true;
      wndLayoutParams.SnapEnable = false;
      wndLayoutParams.RecordEnable = false;
      wndLayoutParams.DateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:00",
          Locale.CHINA).format(new Date());
    }
  }

  /**
   * Returns the base label plus the smallest positive number not used by an existing name, for
   * example base plus 1 for an empty list, or base plus 2 when the names end in 1 and 3.
   */
  private String generateName() {
    String name = FunSDK.TS("Call_Reservation");
    int i = 1;
    // Rescans the list whenever an entry named base + i bumps i. For example, entries
    // "…1" then "…2" give "…3".
    for (int j = 0; j < stopScrBtn.size(); j++) {
      String timeName = stopScrBtn.get(j).Name;
      if (timeName.equals(name + i)) {
        i++;
        j = -1;
      }
    }
    return name + i;
  }

  /**
   * Builds the mode label from the flags already stored, in the order bell, capture, push, record;
   * with every flag off the label is empty.
   */
  private String describeModes() {
    StringBuffer sb = new StringBuffer();
    if (wndLayoutParams.DoorBellEnable) {
      sb.append(FunSDK.TS("Bell"));
    }
    if (wndLayoutParams.SnapEnable) {
      if (sb.length() > 0) {
        sb.append("/");
      }
      sb.append(FunSDK.TS("Capture"));
    }
    if (wndLayoutParams.PushMsg) {
      if (sb.length() > 0) {
        sb.append("/");
      }
      sb.append(FunSDK.TS("Alarm_message_push"));
    }
    if (wndLayoutParams.RecordEnable) {
      if (sb.length() > 0) {
        sb.append("/");
      }
      sb.append(FunSDK.TS("Records"));
    }
    return sb.toString();
  }
}
