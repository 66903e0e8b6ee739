/*
 * Shows a device's alarm messages in a swipe list, deletes them one at a time or all in batches,
 * and opens the recording or picture behind an alarm. The alarm list comes from the DeviceManager
 * singleton and is shared with the adapter, so every removal here must be followed by a notify
 * call. Deletes go out through MpsClient and come back in OnFunSDKResult under code 6012, which
 * drains queued batches one reply at a time. Playback starts in startPlayback, which builds a
 * day-long record search whose result, onSearchResult, opens a landscape or portrait playback
 * screen.
 */
package com.sydevia.activity.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;

import app.device.DeviceManager;
import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.cloud.flow.ConfigCallback;
import app.feature.devicelist.AlarmMessageAdapter;
import app.devset.alarmtype.DialogHelper;
import app.fisheye.playback.FileSearchBase;
import app.fisheye.playback.FishEyeDecoder;
import app.feature.swipe.SwipeItemDecoration;
import app.util.VideoUtil;
import app.core.AppContext;
import app.ui.dialog.LoadingDialog;
import app.preload.DeviceStatusUtils;
import app.sdk.device.status.search.SdRecordChecker;
import app.common.ByteUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.AlarmInfo;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.widget.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's item callbacks, the file-search listener and the config callback, so
 * all their replies land in this one instance.
 */
public class MessageNotificationActivity extends BaseActivity2 implements AlarmMessageAdapter.AdapterListener, FileSearchBase.FileSearchListener, ConfigCallback {
    /**
     * Built by startPlayback and reused by onDeviceConfigured case 5101, so that retry depends on
     * startPlayback having run first.
     */
    public H264_DVR_FINDINFO findInfo;
    /**
     * Alarm start time as [year, month, day, hour, minute, second], filled by startPlayback and
     * read by onSearchResult.
     */
    public int[] alarmTime;
    /**
     * The same list object the adapter displays, so removing or clearing it changes the rows
     * directly.
     */
    public List<AlarmInfo> alarmInfos;
    public XTitleBar titleBar;
    public SearchCallback searchListener = new SearchCallback();
    public AlarmMessageAdapter adapter;
    public String devId;
    public FishEyeDecoder searcher;
    public DeviceStatusUtils searchManager;
    public Handler handler = new Handler();
    public int devType;
    public LinearLayoutManager layoutManager;
    /**
     * Queue of ';'-joined ID batches that are still to be deleted, filled by deleteAllAlarms and
     * emptied one batch per 6012 reply.
     */
    public ArrayList<String> list;

    public SwipeMenuRecyclerView alarmList;

    @Override
    public void onStatusChange(int status) {

    }

    public class SearchCallback implements SdRecordChecker.SearchListener {

        /**
         * Index of the alarm to play back; negative values make onSearchResult ignore the reply.
         */
        public int position;

        @Override
        public void onSearchResult(int status, int recordFirstTime, int flags) {
            if (position < 0) {
                return;
            }
            // Statuses -1 and 0 both mean no usable SD record, so the search and any pending
            // handler posts are cancelled; status 1 stops the checker and moves on to the file
            // search.
            switch (status) {
                case -1:
                case 0:
                    LoadingDialog.getInstance(MessageNotificationActivity.this).dismissQuietly();
                    searchManager.stop();
                    handler.removeCallbacksAndMessages(null);
                    Toast.makeText(MyApplication.getInstance(), FunSDK.TS("no_sd"), Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    searchManager.stop();
                    handler.removeCallbacksAndMessages(null);
                    startPlayback(position);
                default:
                    break;
            }
        }

    }

    @Override
    public void onDeviceConfigured(int i) {
        // Retries the request named by the code: 5101 reruns the record search with the stored
        // findInfo, and 5128 asks again for StorageInfo.
        switch (i) {
            case 5101:
                LoadingDialog.getInstance(this).show();
                searcher.startFileSearch(devId, findInfo);
                break;
            case 5128:
                LoadingDialog.getInstance(this).show();
                FunSDK.DevGetConfigByJson(obtainSdkHandle(), devId, "StorageInfo", 1024, -1, 8000, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Errors for 6012 are kept out of this branch on purpose, so the delete case below can
        // drop the queued batches itself.
        if (msg.arg1 < 0 && msg.what != 6012) {
            // For -11301 the password dialog is shown with this activity as the callback, so
            // onDeviceConfigured can retry the failed request; the loading dialog stays up.
            if (msg.arg1 == -11301) {
                DialogHelper.showDevicePasswordDialog(this, DeviceManager.getInstance().findDevice(devId),
                        msg.what, this);
                return 0;
            }
            LoadingDialog.getInstance(this).dismissQuietly();
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
        } else {
            switch (msg.what) {
                case 5128:
                    LoadingDialog.getInstance(this).dismissQuietly();
                    if ("StorageInfo".equals(msgContent.str) && msgContent.pData != null && msgContent.pData.length > 0) {
                        String msgData = ByteUtils.bytesToString(msgContent.pData);
                        JSONObject jsonObject = JSON.parseObject(msgData);

                        // The partition array is stored under the key held in the "Name" field,
                        // not under a fixed key.
                        JSONArray tempInfo = jsonObject.getJSONArray(jsonObject.getString("Name"));
                        long spaceTotal = 0;
                        // Adds up TotalSpace over the first PartNumber partitions of each entry;
                        // for example, partitions of "100" and "0" give 100, which marks storage
                        // as present.
                        for (int i = 0; i < tempInfo.size(); i++) {
                            int tal = ((JSONObject) tempInfo.get(i)).getInteger("PartNumber");
                            for (int j = 0; j < tal; j++) {
                                JSONArray jsonArray = ((JSONObject) tempInfo.get(i)).getJSONArray("Partition");
                                String totalSpace = ((JSONObject) jsonArray.get(j)).getString("TotalSpace");
                                spaceTotal += ByteUtils.parseLong(totalSpace);
                            }
                        }
                        Log.d("zyy-------", "space :" + spaceTotal);
                        if (spaceTotal > 0) {
                            adapter.setHasStorage(true);
                        } else {
                            adapter.setHasStorage(false);
                        }
                        adapter.notifyDataSetChanged();

                    }
                    break;
                case 6012:

                    AppContext.dismissWaitDialog();
                    // A failed delete drops every queued batch, so a bulk clear stops after the
                    // first failing request.
                    if (msg.arg1 < 0) {
                        if (list != null) {
                            list.clear();
                        }
                        Toast.makeText(MessageNotificationActivity.this, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
                    } else {
                        // Only once no batches are left does the list change, so during a bulk
                        // clear the rows stay until the final reply.
                        if (list == null || list.isEmpty()) {
                            Toast.makeText(MessageNotificationActivity.this, FunSDK.TS("Delete_S"), Toast.LENGTH_LONG).show();
                            if (alarmInfos != null) {
                                // seq is the row index passed by deleteAlarm; the bulk path sends
                                // -1, which clears every row instead.
                                if (msgContent.seq >= 0) {
                                    if (alarmInfos.size() > 0) {
                                        alarmInfos.remove(msgContent.seq);
                                        adapter.notifyDataSetChanged();
                                    }

                                } else {
                                    if (alarmInfos.size() > 0) {
                                        alarmInfos.clear();
                                        adapter.notifyDataSetChanged();
                                    }

                                }
                                // Once the list is empty the screen closes and tells its caller
                                // that every message is gone.
                                if (alarmInfos.isEmpty()) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isDeleteAllMsg", true);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        } else {
                            // Sends the next queued batch; each reply comes back here, so the
                            // batches go out in order, one at a time.
                            MpsClient.DeleteMediaFile(obtainSdkHandle(), devId, "MSG", list.get(0).toString(), -1);
                            list.remove(0);
                        }

                    }
                    break;
            }
        }
        return 0;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_notification);

        // Takes the shared list before the adapter is built; onDestroy clears that reference
        // again.
        alarmInfos = DeviceManager.getInstance().getAlarmInfos();

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);

        alarmList = new SwipeMenuRecyclerView(this);

        // The XML placeholder only supplies layout params; the swipe list takes its place at index
        // 1 of layoutRoot, and the placeholder is then removed.
        ViewGroup.LayoutParams params = findViewById(R.id.alarm_mess).getLayoutParams();

        alarmList.setLayoutParams(params);

        alarmList.setLayoutManager(layoutManager);
        alarmList.setOpenInterpolator(new BounceInterpolator());
        alarmList.setCloseInterpolator(new BounceInterpolator());

        //增加分割线
        alarmList.addItemDecoration(new SwipeItemDecoration(this, layoutManager.getOrientation()));

        ((LinearLayout) findViewById(R.id.layoutRoot)).addView(alarmList, 1);

        //设置侧滑方向
        alarmList.setSwipeDirection(1);

        ((LinearLayout) findViewById(R.id.layoutRoot)).removeView(findViewById(R.id.alarm_mess));

        titleBar = findViewById(R.id.MessageNotification_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {

                DialogHelper.showCustomButtonDialog(
                        MessageNotificationActivity.this,
                        FunSDK.TS("clear_alarm_mess_tip"), FunSDK.TS("click_later"), FunSDK.TS("continue_clear"),
                        null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteAllAlarms();
                            }
                        });

            }
        });

        // The adapter gets this activity as its item listener, so row taps come back to
        // openAlarmPic and deleteAlarm.
        adapter = new AlarmMessageAdapter(alarmList, alarmInfos, this);
        adapter.setItemListener(this);
        alarmList.setAdapter(adapter);

        // Must run after the title bar is bound, because it may set the right-hand title text.
        loadDeviceInfo();
    }

    @Override
    public void onSearchError(Message msg, MsgContent msgContent) {
        LoadingDialog.getInstance(this).dismissQuietly();
        if (msg.arg1 == -11301) {
            DialogHelper.showDevicePasswordDialog(this, DeviceManager.getInstance().findDevice(devId),
                    msg.what, this);
        } else if (msg.arg1 == -400010) {
            Toast.makeText(MessageNotificationActivity.this, FunSDK.TS("Video_Not_Found"), Toast.LENGTH_SHORT).show();
        } else {
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
        }
    }

    @Override
    public void onSearchResult(Object dnumber, boolean isPlayback) {
        LoadingDialog.getInstance(this).dismissQuietly();
        // A null result means the search found no file, so nothing is opened.
        if (dnumber == null) {
            Toast.makeText(getApplicationContext(), FunSDK.TS("menu_video_tip"), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = null;
            if (VideoUtil.isPortraitVideo(this, devId)) {
                intent = new Intent(MessageNotificationActivity.this, PlayBackPortraitActivity.class);
            } else {
                intent = new Intent(MessageNotificationActivity.this, PlayBackActivity.class);
            }
            intent.putExtra("year", alarmTime[0]);
            // The month is passed minus one, so a stored month of 1 is sent as 0.
            intent.putExtra("month", alarmTime[1] - 1);
            intent.putExtra("day", alarmTime[2]);
            intent.putExtra("hour", alarmTime[3]);
            intent.putExtra("min", alarmTime[4]);
            intent.putExtra("sec", alarmTime[5]);
            intent.putExtra("devId", devId);
            // devType was looked up in loadDeviceInfo, which uses 21 when the device is not found.
            intent.putExtra("devType", devType);
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            startActivity(intent);
        }
    }

    /*批量删除*/
    public final void deleteAllAlarms() {
        // Groups IDs by list index: indices 0–99 form the first batch, 100–199 the second, and so
        // on; with 250 alarms, two batches are queued and the last 50 are sent at once.
        if (alarmInfos != null) {
            StringBuffer stringBuffer;

            // Previously queued batches are kept, so new ones are appended after them.
            if (list == null) {
                list = new ArrayList<>();
            }
            int i = 0;
            stringBuffer = new StringBuffer();

            for (i = 0; i < alarmInfos.size(); i++) {
                if (alarmInfos.get(i) != null) {
                    if (i > 0) {
                        // The split happens only on a non-null entry whose index is a multiple of
                        // 100; if that entry is null, the current batch grows past 100.
                        if (i % 100 == 0) {
                            //每100个删除一次
                            list.add(stringBuffer.toString());
                            stringBuffer = new StringBuffer();
                        }
                    }

                    stringBuffer.append(alarmInfos.get(i).getId());
                    stringBuffer.append(";");
                }
            }

            //剩下的小于100的一次删除
            if (stringBuffer.length() > 0) {
                // The remainder goes out first with seq -1; the 6012 handler then sends the queued
                // batches in order.
                MpsClient.DeleteMediaFile(obtainSdkHandle(), devId, "MSG", stringBuffer.toString(), -1);
                AppContext.showWaitDialog();
            }

        }
    }

    public final void loadDeviceInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            devId = intent.getStringExtra("devId");
        }

        // Falls back to getDeviceId2 when no usable ID came in the intent.
        if (StringUtils.isStringNULL(devId)) {
            devId = getDeviceId2();
        }
        SDBDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(devId);
        if (deviceInfo != null) {
            devType = deviceInfo.st_7_nType;
        } else {
            devType = 21;
        }

        // The clear-all action text appears only when there are alarms to clear.
        if (alarmInfos != null && !alarmInfos.isEmpty()) {
            titleBar.setRightTitleText(FunSDK.TS("clear_alarm_mess"));
        }

    }


    /**
     * Asks for the password again, then retries the wake-up; wakeUpCallback calls back here on
     * another -11301, so the loop repeats until a different result.
     */
    public final void retryWakeUpAndSearch(final Message msg) {
        DialogHelper.showDevicePasswordDialog(AppContext.getCurrentActivity(),
                DeviceManager.getInstance().findDevice(devId),
                msg.what, new ConfigCallback() {
                    @Override
                    public void onDeviceConfigured(int type) {
                        // The "Searching" message is shown only when wakeUp reports that it
                        // started.
                        if (searchManager.
                                wakeUp(wakeUpCallback)) {
                            getLocationHelper().showMessage(FunSDK.TS("Searching"));
                        }
                    }
                });
    }

    public CallBack<Boolean> wakeUpCallback = new CallBack<Boolean>() {
        @Override
        public void onStartWakeUp() {

        }

        @Override
        public void onSuccess(Boolean aBoolean) {
            if (aBoolean) {
                LoadingDialog.getInstance(MessageNotificationActivity.this).show();
            }
        }

        @Override
        public void onError(Message message, MsgContent msgContent) {
            getLocationHelper().dismissQuietly();
            // A password error goes back to retryWakeUpAndSearch instead of showing the generic
            // failure toast.
            if (message.arg1 == -11301) {
                retryWakeUpAndSearch(message);
                return;
            }
            Toast.makeText(getApplicationContext(), "唤醒门铃失败，请重新唤醒门铃...", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFail(int what) {

        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the shared alarm list so the next screen does not reuse stale entries.
        DeviceManager.getInstance().setAlarmInfos(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void startPlayback(int position) {
        LoadingDialog.getInstance(this).show();
        // The start time's '-' and ' ' become ':', so a "Y-M-D h:m:s" string splits into six
        // numbers.
        String time = alarmInfos.get(position).getStartTime().toString();
        String timeStr = time.replace(" ", ":").replace("-", ":");
        String[] split = timeStr.split(":");
        // Allocated only once, sized by the first split; later calls overwrite the same array in
        // place.
        if (alarmTime == null) {
            alarmTime = new int[split.length];
        }
        for (int i = 0; i < split.length; i++) {
            alarmTime[i] = Integer.parseInt(split[i]);
        }

        findInfo = new H264_DVR_FINDINFO();
        findInfo.st_2_startTime.st_0_dwYear = alarmTime[0];
        findInfo.st_2_startTime.st_1_dwMonth = alarmTime[1];
        findInfo.st_2_startTime.st_2_dwDay = alarmTime[2];
        findInfo.st_2_startTime.st_3_dwHour = alarmTime[3];
        findInfo.st_2_startTime.st_4_dwMinute = alarmTime[4];
        findInfo.st_2_startTime.st_5_dwSecond = alarmTime[5];

        findInfo.st_3_endTime.st_0_dwYear = alarmTime[0];
        findInfo.st_3_endTime.st_1_dwMonth = alarmTime[1];
        findInfo.st_3_endTime.st_2_dwDay = alarmTime[2];
        // The search window runs from the alarm start to the end of that day.
        findInfo.st_3_endTime.st_3_dwHour = 23;
        findInfo.st_3_endTime.st_4_dwMinute = 59;
        findInfo.st_3_endTime.st_5_dwSecond = 59;

        findInfo.st_0_nChannelN0 = 0;
        findInfo.st_1_nFileType = 0;
        findInfo.st_6_StreamType = 0;

        // A new searcher is created on each call, with this activity receiving its error and
        // result callbacks.
        searcher = new FishEyeDecoder();
        searcher.setListener(this);
        searcher.startFileSearch(devId, findInfo);

        Log.d("zyy-------", "position  " + position + "time   :" + time);
    }

    @Override
    public void openAlarmPic(int position) {
        AlarmInfo alarmInfo = alarmInfos.get(position);
        // The picture opens only when the entry exists, has a picture and has an ID.
        if (alarmInfo == null || !alarmInfo.isHavePic() || alarmInfo.getId() == null) {
            Toast.makeText(MessageNotificationActivity.this, FunSDK.TS("No_Push_Pic"), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(MessageNotificationActivity.this, AlarmPicViewActivity.class);
            intent.putExtra("alarm", alarmInfo);
            intent.putExtra("devId", devId);
            intent.putExtra("devType", devType);
            startActivity(intent);
        }
    }

    @Override
    public void deleteAlarm(int position) {
        AlarmInfo alarmInfo = alarmInfos.get(position);

        if (alarmInfo != null) {
            // The row index goes out as the request sequence, so the 6012 reply knows which row to
            // remove.
            MpsClient.DeleteMediaFile(obtainSdkHandle(), devId, "MSG", alarmInfo.getId(), position);
            AppContext.showWaitDialog();
        }
    }
}
