/*
 * Shows the picture attached to one alarm and offers follow-up actions on it: share, save to the
 * gallery, local playback, cloud playback and live view. Alarm, device id, channel and device type
 * arrive as intent extras; initData resolves the device, starts an asynchronous image load and
 * decides which buttons are visible. The progress bar doubles as the loading flag: it is shown in
 * initView and hidden only when the load finishes, and share and save refuse to act while it is
 * visible. Local playback takes two steps: startPlayBackByVideo builds a record search, then the
 * search listener callbacks either open the playback screen, report no video, or show a password
 * dialog, after which onDeviceConfigured repeats the same search. Cloud playback is gated by an
 * ability query before startCloudPlayBack parses the alarm time and opens the cloud screen.
 */
package com.sydevia.activity.alarm;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.base.util.StringUtils2;
import app.device.DeviceManager;
import app.ui.ErrorCodeHelper;
import app.ui.PermissionActivity;
import app.cloud.flow.AlarmImageLoader;
import app.cloud.flow.ConfigCallback;
import app.device.ability.DeviceAbilityManager;
import app.device.ability.ResultCallback;
import app.device.share.ChannelStateManager;
import device.contacts.DeviceLinkConfig;
import app.devset.alarmtype.DialogHelper;
import app.fisheye.playback.FileSearchBase;
import app.fisheye.playback.FishEyeDecoder;
import app.main.listener.PermissionCallback;
import app.util.FileUtils;
import app.main.util.MediaLibrary;
import app.util.MediaScanner;
import app.util.ShareHelper;
import app.util.VideoUtil;
import app.permission.request.PermissionResult;
import app.devicetype.DeviceTypeUtils;
import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.entity.AlarmInfo;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.doorlock.DoorLockMonitorActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.widget.DisplayImageView;

import java.io.File;
import java.util.Map;

/**
 * Serves as the click listener for all five action buttons, as the record-search listener of the
 * decoder, and as the config callback handed to the password dialog.
 */
public class AlarmPicViewActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener, FileSearchBase.FileSearchListener, ConfigCallback {

    public AlarmInfo alarmInfo;
    /**
     * Date and time tokens of the alarm start time, split at the space; refilled on each playback
     * request.
     */
    public String[] dateTimeParts = new String[2];
    /**
     * Year, month (1-based as parsed), day, hour, minute and second of the alarm start.
     * jumpToPlayBack reads it, so startPlayBackByVideo must fill it first.
     */
    public int[] dateValues;
    /**
     * Record query from the last search, kept so onDeviceConfigured can run it again.
     */
    public H264_DVR_FINDINFO findInfo;
    /**
     * Decoder used only for the record search; replaced on each search and released on destroy.
     */
    public FishEyeDecoder playBackTask;
    public String devId;
    public SDBDeviceInfo devInfo;
    public ButtonCheck shareButton;
    public ButtonCheck videoButton;
    public ButtonCheck downloadButton;
    public ButtonCheck cloudButton;
    public XTitleBar titleBar;
    public DisplayImageView picView;
    public ProgressBar progressBar;
    /**
     * Pending image load; cancelled before a new load starts and on destroy.
     */
    public AlarmImageLoader picLoader;
    /**
     * Local file of the loaded picture, set only when a load succeeds; share and save read it.
     */
    public String picPath; // 图片路径
    public int chnId;
    /**
     * Device type from the intent, or the device's own st_7_nType when the extra is missing or not
     * positive.
     */
    public int devType;
    public ButtonCheck monitorButton;
    /**
     * Gallery copy of the picture, rebuilt on each save click.
     */
    public String savedPicPath;

    @Override
    public void afterCreate(Bundle saveInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // initData, which touches the buttons and the progress bar.
        setContentView(R.layout.activity_alarm_pic_view);
        initView();
        initData();
    }

    public final void initData() {
        alarmInfo = (AlarmInfo) getIntent().getSerializableExtra("alarm");
        devId = getIntent().getStringExtra("devId");
        chnId = getIntent().getIntExtra("chnId", 0);
        devType = getIntent().getIntExtra("devType", 0);
        devInfo = DeviceManager.getInstance().findDevice(devId);
        // Live view is offered only while the device is online at load time; the monitor click
        // checks this again.
        if(devInfo.isOnline){
            monitorButton.setVisibility(View.VISIBLE);
        }else{
            monitorButton.setVisibility(View.GONE);
        }
        if(devType <= 0){
            devType = devInfo.st_7_nType;
        }
        // Cancel a load still running from an earlier intent before replacing the loader.
        if (picLoader != null) {
            picLoader.cancel(true);
        }
        picLoader = new AlarmImageLoader(this);
        picLoader.setDeviceId(devId);
        // The result arrives through the callback. On success the path is stored and shown; on
        // failure the spinner is hidden, the view is cleared and a failure toast appears.
        picLoader.load(alarmInfo, 2, 0, 0, 0, new AlarmImageLoader.LoadCallback() {
            @Override
            public void onImageLoaded(boolean bSuc, String str, Bitmap bitmap, int nCode,int nSequence) {
                if (bSuc) {
                    picPath = str;
                    showPicture(str);
                } else {
                    progressBar.setVisibility(View.GONE);
                    picView.setImagePath(null);
                    Toast.makeText(AlarmPicViewActivity.this, FunSDK.TS("download_failure"), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 标题
        titleBar.setTitleText(alarmInfo.getStartTime());
        // Alarms that carry video get the cloud button and the rest get the local playback button,
        // so exactly one of the two is visible.
        cloudButton.setVisibility(alarmInfo.isVideoInfo() ? View.VISIBLE : View.GONE);
        videoButton.setVisibility(alarmInfo.isVideoInfo() ? View.GONE : View.VISIBLE);

    }

    public final void initView() {
        titleBar = findViewById(R.id.alarm_pic_view_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        // ============== 初始化图片显示父View ==============
        picView = findViewById(R.id.pic_view);
        // 等比布局长宽
        ViewGroup.LayoutParams lp = picView.getLayoutParams();
        // Width and height both take the screen width, which gives a square image area.
        lp.width = StringUtils2.getScreenWidth(this);
        lp.height = StringUtils2.getScreenWidth(this);
        picView.setLayoutParams(lp);
        // 分享功能
        shareButton = findViewById(R.id.pic_view_share);
        shareButton.setOnButtonClick(this);
        // 视频查看功能
        videoButton = findViewById(R.id.pic_view_video);
        videoButton.setOnButtonClick(this);
        // 云视频
        cloudButton = findViewById(R.id.pic_view_cloud);
        cloudButton.setOnButtonClick(this);
        // 下载功能
        downloadButton = findViewById(R.id.pic_view_download);
        downloadButton.setOnButtonClick(this);

        monitorButton = findViewById(R.id.pic_view_monitor);
        monitorButton.setOnButtonClick(this);

        progressBar = (ProgressBar) findViewById(R.id.pb_qrcode);
        // While the spinner is visible the picture counts as still loading; share and save test
        // this.
        progressBar.setVisibility(View.VISIBLE);

    }

    /**
     * 显示图片, 图片文件存在时返回 true
     */
    public final boolean showPicture(String path) {
        // If the path is empty or the file no longer exists, nothing changes, the spinner stays
        // visible and false is returned.
        if (StringUtils2.isNotEmpty(path) && new File(path).exists()) {
            progressBar.setVisibility(View.GONE);
            picView.setImagePath(path);
            picView.setHasGestureOperate(true);
            return true;
        }
        return false;
    }

    public final void jumpToPlayBack() {
        Intent intent = null;
        // Devices with portrait video use the portrait playback screen.
        if(VideoUtil.isPortraitVideo(this, devId)){
            intent = new Intent(this, PlayBackPortraitActivity.class);
        }else{
            intent = new Intent(this, PlayBackActivity.class);
        }
        intent.putExtra("year", dateValues[0]);
        // The month is sent zero-based: a parsed month of 5 is sent as 4.
        intent.putExtra("month", dateValues[1] - 1);
        intent.putExtra("day", dateValues[2]);
        intent.putExtra("hour", dateValues[3]);
        intent.putExtra("min", dateValues[4]);
        intent.putExtra("sec", dateValues[5]);

        intent.putExtra("devId", devId);
        intent.putExtra("chnId", chnId);
        intent.putExtra("fromActivity", this.getClass().getSimpleName());
        // The device-type rule decides whether the playback screen puts a sleeping device back to
        // sleep when it closes.
        intent.putExtra("is_activity_destroy_sleep_dev", DeviceTypeUtils.shouldDestroySleepDev(devType));
        intent.putExtra("devType", devType);
        startActivity(intent);
    }

    /**
     * 查询报警时间点的录像, 用于开启回放
     */
    public final void startPlayBackByVideo() {
        SDBDeviceInfo dev = DeviceManager.getInstance().findDevice(devId);
        // The device must be known and online before searching; otherwise only a toast is shown
        // and no waiting dialog appears.
        if(dev == null || !dev.isOnline){
            Toast.makeText(AlarmPicViewActivity.this, FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"), Toast.LENGTH_LONG).show();
            return;
        }
        // 显示等待框
        LoadingDialog.getInstance(AlarmPicViewActivity.this).show();

        // The start time must read year-month-day hour:minute:second. A time part of 08:30:15
        // gives hour 8, minute 30 and second 15; any other layout throws from the split indexing
        // or parseInt.
        dateTimeParts[0] = alarmInfo.getStartTime().split(" ")[0];
        dateTimeParts[1] = alarmInfo.getStartTime().split(" ")[1];
        dateValues = new int[6];
        dateValues[0] = Integer.parseInt(dateTimeParts[0].split("-")[0]);
        dateValues[1] = Integer.parseInt(dateTimeParts[0].split("-")[1]);
        dateValues[2] = Integer.parseInt(dateTimeParts[0].split("-")[2]);
        dateValues[3] = Integer.parseInt(dateTimeParts[1].split(":")[0]);
        dateValues[4] = Integer.parseInt(dateTimeParts[1].split(":")[1]);
        dateValues[5] = Integer.parseInt(dateTimeParts[1].split(":")[2]);
        // The search window runs from the alarm second to 23:59:59 of the same day on the alarm's
        // channel, with file type and stream type 0.
        findInfo = new H264_DVR_FINDINFO();
        findInfo.st_2_startTime.st_0_dwYear = dateValues[0];
        findInfo.st_2_startTime.st_1_dwMonth = dateValues[1];
        findInfo.st_2_startTime.st_2_dwDay = dateValues[2];
        findInfo.st_2_startTime.st_3_dwHour = dateValues[3];
        findInfo.st_2_startTime.st_4_dwMinute = dateValues[4];
        findInfo.st_2_startTime.st_5_dwSecond = dateValues[5];
        findInfo.st_3_endTime.st_0_dwYear = dateValues[0];
        findInfo.st_3_endTime.st_1_dwMonth = dateValues[1];
        findInfo.st_3_endTime.st_2_dwDay = dateValues[2];
        findInfo.st_3_endTime.st_3_dwHour = 23;
        findInfo.st_3_endTime.st_4_dwMinute = 59;
        findInfo.st_3_endTime.st_5_dwSecond = 59;
        findInfo.st_0_nChannelN0 = chnId;
        findInfo.st_1_nFileType = 0;
        findInfo.st_6_StreamType = 0;

        // Release a decoder left over from an earlier search before creating the next one.
        if (playBackTask != null) {
            playBackTask.release();
        }
        playBackTask = new FishEyeDecoder();
        // The listener must be set before the search starts so that onSearchResult or
        // onSearchError receives the outcome.
        playBackTask.setListener(this);
        // 查询录像文件
        playBackTask.startFileSearch(devId, findInfo);
    }

    public final void startCloudPlayBack() {
        // Cloud playback is refused with a tip unless DeviceLinkConfig allows it for this device.
        if(!DeviceLinkConfig.canManageContacts(this, devId)){
            Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
            return;
        }

        // Same time parsing as startPlayBackByVideo, but no record search follows; the cloud
        // screen receives the time directly.
        dateTimeParts[0] = alarmInfo.getStartTime().split(" ")[0];
        dateTimeParts[1] = alarmInfo.getStartTime().split(" ")[1];
        dateValues = new int[6];
        dateValues[0] = Integer.parseInt(dateTimeParts[0].split("-")[0]);
        dateValues[1] = Integer.parseInt(dateTimeParts[0].split("-")[1]);
        dateValues[2] = Integer.parseInt(dateTimeParts[0].split("-")[2]);
        dateValues[3] = Integer.parseInt(dateTimeParts[1].split(":")[0]);
        dateValues[4] = Integer.parseInt(dateTimeParts[1].split(":")[1]);
        dateValues[5] = Integer.parseInt(dateTimeParts[1].split(":")[2]);

        Intent intent = new Intent(this, CloudPlayBackActivity.class);
        intent.putExtra("year", dateValues[0]);
        intent.putExtra("month", dateValues[1] - 1);
        intent.putExtra("day", dateValues[2]);
        intent.putExtra("hour", dateValues[3]);
        intent.putExtra("min", dateValues[4]);
        intent.putExtra("sec", dateValues[5]);
        intent.putExtra("devId", devId);
        intent.putExtra("devType", devType);
        intent.putExtra("chnId", chnId);
        intent.putExtra("is_activity_destroy_sleep_dev", DeviceTypeUtils.shouldDestroySleepDev(devType));
        startActivity(intent);
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean arg1) {
        switch (button.getId()) {
            case R.id.pic_view_share: // 分享
                // Sharing needs storage permission; the checks inside run only once it is granted,
                // and a denied request does nothing here.
                requestPermissionsWithCallback(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
                    @Override
                    public void onResult(PermissionResult rest) {
                        if (rest != null && rest.granted) {
                            // A visible spinner means the picture is still loading, so the user is
                            // told to wait; with no usable image a not-found toast is shown.
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                Toast.makeText(AlarmPicViewActivity.this, FunSDK.TS("Loading_Wait"), Toast.LENGTH_LONG).show();
                            } else if (picView.isAvailable()) {
                                ShareHelper.getInstance(AlarmPicViewActivity.this).share(picPath);
                            } else {
                                Toast.makeText(AlarmPicViewActivity.this, FunSDK.TS("No_Find_Pic"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                break;
            case R.id.pic_view_video: // 视频查看
                startPlayBackByVideo();
                break;

            case R.id.pic_view_download:
                if (progressBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(AlarmPicViewActivity.this, FunSDK.TS("Loading_Wait"), Toast.LENGTH_LONG).show();
                } else if (picView.isAvailable()) {
                    // The saved name is cache dir plus getDeviceId2() plus the alarm id plus .jpg,
                    // with spaces and colons turned into underscores, so an id containing 08:30
                    // becomes 08_30.
                    savedPicPath = MyApplication.cacheDir + File.separator + getDeviceId2() + alarmInfo.getId() + ".jpg";
                    savedPicPath = savedPicPath.replace(" ", "_");
                    savedPicPath = savedPicPath.replace(":","_");
                    // The copy is skipped when a file of that name exists, so saving the same
                    // alarm twice reuses it; the media scan and library entry still repeat.
                    if (!FileUtils.exists(savedPicPath)){
                        FileUtils.copyFile(picPath, savedPicPath);
                    }
                    MediaScanner.getInstance(this).scanFile(savedPicPath);
                    MediaLibrary.getInstance().addMedia(0, savedPicPath);
                    Toast.makeText(AlarmPicViewActivity.this, FunSDK.TS("menu_save_success"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AlarmPicViewActivity.this, FunSDK.TS("No_Find_Pic"), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.pic_view_monitor:
                // Online state and visibility are checked again here, since the device state may
                // have changed after initData.
                if (devInfo != null && devInfo.isOnline && monitorButton.getVisibility() == View.VISIBLE) {
                    Intent intent = null;
                    // Door locks go to the door-lock monitor, in the portrait version for
                    // portrait-video devices.
                    if(DeviceTypeUtils.isDoorLockType(devType)){
                        if (VideoUtil.isPortraitVideo( this, devId)) {
                            intent = new Intent(this, DoorLockMonitorPortraitActivity.class);
                        } else {
                            intent = new Intent(this, DoorLockMonitorActivity.class);
                        }
                        // Monitor screens take four slots, and only the first holds this device.
                        String[] arrays = new String[]{devId, null, null, null};
                        intent.putExtra("devIds", arrays);
                        int[] arrays2 = new int[]{devType, 0, 0, 0};
                        intent.putExtra("devTypes", arrays2);
                    }else{
                        // For target-version devices all four slots point at this device, on
                        // channels 0 to 3, each with its current channel state.
                        if(VideoUtil.isTargetVersion(devType)){
                            int[] states = new int[4];
                            for(int i = 0; i < 4; i++){
                                states[i] = ChannelStateManager.getInstance().getChannelState(devId, i);
                            }
                            intent = new Intent(this, WbsMonitorActivity.class);
                            String[] arrays = new String[4];
                            arrays[0] = devId;
                            arrays[1] = devId;
                            arrays[2] = devId;
                            arrays[3] = devId;
                            intent.putExtra("devIds", arrays);
                            int[] arrays2 = new int[4];
                            arrays2[0] = devType;
                            arrays2[1] = devType;
                            arrays2[2] = devType;
                            arrays2[3] = devType;
                            intent.putExtra("devTypes", arrays2);
                            intent.putExtra("devChnIds", new int[]{0, 1, 2, 3});
                            intent.putExtra("devChnStates", states);
                        }else{
                            intent = new Intent(this, MonitorActivity.class);
                            String[] arrays = new String[]{devId, null, null, null};
                            intent.putExtra("devIds", arrays);
                            int[] arrays2 = new int[]{devType, 0, 0, 0};
                            intent.putExtra("devTypes", arrays2);
                        }
                    }
                    startActivity(intent);
                }
                break;

            case R.id.pic_view_cloud:
                // The cloud button first asks for the device's cloud-service abilities, and the
                // answer decides between the expiry notice and cloud playback.
                DeviceAbilityManager.getInstance().
                        queryAbilityMap(this, getDeviceId2(), false, new ResultCallback<Map<String, Object>>() {
                            @Override
                            public void onResult(Map<String, Object> map) {
                                if(map != null){
                                    // A missing key counts as false. Only enable true with normal
                                    // false shows the expiry dialog; every other combination opens
                                    // cloud playback, and a null map does nothing.
                                    boolean codeRate = map.containsKey("xmc.css.vid.enable") ? (boolean) map.get("xmc.css.vid.enable") : false;
                                    boolean codeRate1 = map.containsKey("xmc.css.vid.normal") ? (boolean) map.get("xmc.css.vid.normal") : false;
                                    if(!codeRate1 && codeRate) {
                                        DialogHelper.showSimpleConfirmDialog(AlarmPicViewActivity.this, FunSDK.TS("TR_Cloud_Service_Exprie_Tips"), null);
                                    }else{
                                        startCloudPlayBack();
                                    }
                                }
                            }
                        }, "xmc.service");

                break;
        }

        // Returns false for every button.
        return false;
    }

    @Override
    public void onStatusChange(int status) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onSearchResult(Object result, boolean arg1) {
        // Close the waiting dialog from startPlayBackByVideo whatever the outcome. A null result
        // means no recording in the window; otherwise playback opens at the alarm time taken from
        // dateValues.
        LoadingDialog.getInstance(AlarmPicViewActivity.this).dismissQuietly();
        if (result == null) {
            Toast.makeText(this, FunSDK.TS("menu_video_tip"), Toast.LENGTH_SHORT).show();
        }else{
            jumpToPlayBack();
        }
    }

    @Override
    public void onSearchError(Message msg, MsgContent msgContent) {
        // Close the waiting dialog first. Code -11301 opens the password dialog, -400010 shows the
        // not-found toast, and other codes go to ErrorCodeHelper only when msgContent is present.
        LoadingDialog.getInstance(AlarmPicViewActivity.this).dismissQuietly();
        // 设备密码错误
        if(msg.arg1 == -11301){
            // This activity is passed to the dialog as the ConfigCallback, which gives it
            // onDeviceConfigured.
            DialogHelper.showDevicePasswordDialog(AlarmPicViewActivity.this, DeviceManager.getInstance().findDevice(devId), msg.what, this);
        } else if (msg.arg1 == -400010) {
            Toast.makeText(this, FunSDK.TS("Video_Not_Found"), Toast.LENGTH_SHORT).show();
        } else if (msgContent != null) {
            ErrorCodeHelper.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true, false);
        }
    }

    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionResult(boolean isGranted, PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel the pending image load and release the search decoder when the screen goes away.
        if (picLoader != null) {
            picLoader.cancel(true);
        }
        if (playBackTask != null) {
            playBackTask.release();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent must come before initData so it reads the new alarm's extras; otherwise
        // getIntent would still return the old intent.
        super.setIntent(intent);
        initData();
        super.onNewIntent(intent);
    }

    @Override
    public void onDeviceConfigured(int nDevID) {
        // Repeats the last record search with the query startPlayBackByVideo built, so it relies
        // on playBackTask and findInfo from that call.
        playBackTask.startFileSearch(devId, findInfo);
    }
}
