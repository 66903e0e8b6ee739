/*
 * Shows a device's details, including serial number with QR code and copy button, model, versions,
 * build date, run time, connection mode, time zone, chip origin, SIM id and release status, and
 * offers factory reset, reboot, time sync and firmware upgrade from the network or from a local
 * .bin file. prepareWake builds the views and state, then onWakeFinished sends the device queries
 * and starts the HTTP lookups. Device replies arrive in OnFunSDKResult, which dispatches on
 * msg.what and the config or command name in msgContent.str and fills the rows. upgradeStatus, set
 * by one reply, decides which upgrade path onUpdate, the prompt and the progress dialog take. HTTP
 * callbacks post view changes to the main looper, and the static accessors give the anonymous
 * listeners access to the activity's fields.
 */
package com.sydevia.devset;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.CharacterSetECI;
import app.ui.ErrorCodeHelper;
import app.ui.PermissionBaseActivity;
import app.ui.BaseActivity2;
import app.base.util.StringUtils2;
import app.devset.alarmtype.DialogHelper;
import app.devset.alarmtype.FirmwareUpdateDialog;
import com.app.dialog.UpgradePromptDialog;
import app.device.ability.DeviceAbilityManager;
import app.util.VideoUtil;
import app.util.FileUtils;
import app.main.listener.PermissionCallback;
import app.firmware.FirmwareManager;
import app.devicetype.DeviceTypeUtils;
import app.common.ByteUtils;
import app.permission.request.PermissionResult;
import app.device.DeviceManager;
import app.device.ChannelInfo;
import app.device.ability.ResultCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DefaultConfigBean;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.EncyptChipInfoBean;
import com.lib.sdk.bean.FishLensParam;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.SystemInfoExBean;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.CircularProgressView;
import com.ui.controls.ListSelectItem;
import com.ui.controls.TimeTextView;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.MainActivity;
import com.sydevia.fragment.FileManagerFragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DevAboutSettingActivity extends PermissionBaseActivity implements FileManagerFragment.PathSelectListener, FirmwareManager.FirmwareListener {

    /**
     * Receives the QR bitmap built in setSystemInfoViews from the encoded serial, user name and
     * local password.
     */
    public ImageView qrImage;

    public Button tipButton;
    /**
     * Only assigned when the serial row has a right extra view; setSystemInfoViews writes the
     * formatted serial into its left text.
     */
    public ButtonCheck snCopyButton;
    public RelativeLayout videoUpdateLayout;

    public ListSelectItem snItem;
    public ListSelectItem devVersionItem;
    public ListSelectItem softItem;
    public ListSelectItem mcuVersionItem;
    public ListSelectItem dateItem;
    public ListSelectItem releaseStatusItem;
    public ListSelectItem runtimeItem;
    public ListSelectItem netModeItem;
    public ListSelectItem productionAddressItem;
    public ListSelectItem timeZoneItem;
    public ListSelectItem sourceItem;
    public ListSelectItem simItem;

    public TimeTextView syncTimeView;
    public TextView videoUpdateText;
    public XTitleBar titleBar;

    /**
     * Stays -1 until the reply that stores arg1 here; a positive value is passed to
     * DevStartUpgrade, 0 selects the upgrade by local file, and a negative value is never stored,
     * so onUpdate does nothing until a non-negative reply arrives. It is set back to 0 after a
     * successful upgrade.
     */
    public int upgradeStatus = -1;
    /**
     * Decoded once in initViews and passed as the logo for every QR bitmap generated later.
     */
    public Bitmap logoBitmap;
    /**
     * Read by updateNetModeText and by the upgrade-status reply, whose state values 0 and 1 block
     * some upgrade options; a 5151 reply overwrites its state, and onWakeFinished closes the
     * screen when it is null.
     */
    public ChannelInfo connectInfo;
    /**
     * Null until a SystemInfo reply parses; the copy button checks it before reading the serial.
     */
    public SystemInfoBean systemInfo;
    /**
     * A single parser shared by every reply branch: getDataObj reports whether parsing succeeded,
     * and each branch reads getObj right after its own parse, before another parse replaces the
     * result.
     */
    public HandleConfigData<Object> configData;
    public CircularProgressView progressView;
    /**
     * Held from the start of an upgrade until releaseWakeLock, which onDestroy also calls.
     */
    public PowerManager.WakeLock wakeLock = null;
    public FirmwareUpdateDialog upgradeDialog;
    public FirmwareManager upgradeManager;
    /**
     * Only the first entry is read, for its PCMac value.
     */
    public ArrayList<FishLensParam> fishLensParams;
    /**
     * Null until a General.Location reply; it is used for the summer-time suffix and is passed to
     * the time sync even when still null.
     */
    public LocationBean locationBean;
    public DefaultConfigBean defaultConfig;
    /**
     * Set by the file picker or by the activity result, and used only when upgradeStatus is not
     * positive.
     */
    public String firmwarePath;

    /**
     * Must run after initViews, because the callbacks and the title change below touch simItem and
     * titleBar.
     */
    public final void initData() {
        upgradeManager = FirmwareManager.getInstance(this);
        configData = new HandleConfigData<>();
        defaultConfig = new DefaultConfigBean();
        connectInfo = DeviceManager.getInstance().getCurrentChannelInfo();

        // The SIM row becomes visible only when the ability map has a String under
        // "net.cellular.iccid"; otherwise it keeps its layout visibility.
        DeviceAbilityManager.getInstance().queryAbilityMap(this, getDeviceId2(), false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> resultMap) {
                if (resultMap != null && resultMap.containsKey("net.cellular.iccid")) {
                    final Object iccidValue = resultMap.get("net.cellular.iccid");
                    if (iccidValue instanceof String) {
                        simItem.setVisibility(View.VISIBLE);
                        simItem.setRightText((String) iccidValue);
                    }
                }
            }
        });

        SDBDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(getDeviceId2());
        if (deviceInfo != null) {
            // The title is replaced only for a known device whose type passes
            // VideoUtil.isTargetVersion.
            if(VideoUtil.isTargetVersion(deviceInfo.st_7_nType)) {
                titleBar.setTitleText(FunSDK.TS("TR_About_Wbs"));
            }
        }
    }

    /**
     * Fills the source row with "original(n)" when the OEM id is at most 8 and with "licensee(n)"
     * otherwise, for example 3 gives "original(3)" and 12 gives "licensee(12)". A cached id is
     * used directly; without one, both an HTTP lookup and a device command are sent, each reply
     * caches the id and relabels the row, and the later reply wins.
     */
    public final void loadChipOemInfo() {
        final int chipOemId = DeviceManager.getInstance().getChannelIndex(getDeviceId2());
        // A negative channel index means no id has been cached for this device yet.
        if (chipOemId >= 0) {
            if (chipOemId <= 8) {
                sourceItem.setRightText("original(" + chipOemId + ")");
            } else {
                sourceItem.setRightText("licensee(" + chipOemId + ")");
            }
            sourceItem.setVisibility(View.VISIBLE);
        } else {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url("https://caps.vendor.example/api/queryDevice?sn=" + getDeviceId2()).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null) {
                        // The body is read on the OkHttp callback thread, so any view update must
                        // be posted to the main thread.
                        String reponseStr = response.body().string();
                        try {
                            final JSONObject jsonObj = JSON.parseObject(reponseStr);
                            if (jsonObj != null && jsonObj.containsKey("device")) {
                                JSONObject deviceObj = jsonObj.getJSONObject("device");
                                if (deviceObj != null && deviceObj.containsKey("chipOemId")) {
                                    final String chipOemId = deviceObj.getString("chipOemId");
                                    if (!StringUtils.isStringNULL(chipOemId)) {
                                        // Views may only be changed on the main thread, so the
                                        // label update is posted to the main looper.
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                final int oemId = Integer.parseInt(chipOemId);
                                                // Caching the id makes the next opening of the
                                                // screen take the direct branch without any request.
                                                DeviceManager.getInstance().putChannelIndex(getDeviceId2(), oemId);
                                                if (oemId <= 8) {
                                                    sourceItem.setRightText("original(" + oemId + ")");
                                                } else {
                                                    sourceItem.setRightText("licensee(" + oemId + ")");
                                                }
                                                sourceItem.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // The reply is handled in the 5131 branch under "EncyptChipInfo".
            FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 1020, "EncyptChipInfo", -1, 8000, null, 0, 0);
        }
    }

    public final void initViews() {
        titleBar = findViewById(R.id.about_dev_title);
        tipButton = findViewById(R.id.about_tip);
        // The reset button stays disabled until setSystemInfoViews enables it once a SystemInfo
        // reply has been parsed.
        setViewEnabled(R.id.about_tip, false);
        qrImage = findViewById(R.id.about_sn_core);
        snItem = findViewById(R.id.about_sn);
        devVersionItem = findViewById(R.id.about_dev_version);
        softItem = findViewById(R.id.about_soft);
        mcuVersionItem = findViewById(R.id.about_mcu_version);
        dateItem = findViewById(R.id.about_date);
        releaseStatusItem = findViewById(R.id.release_status);
        runtimeItem = findViewById(R.id.about_runtime);
        netModeItem = findViewById(R.id.about_net_mode);
        timeZoneItem = findViewById(R.id.about_dev_time_zone);
        sourceItem = findViewById(R.id.about_source);
        simItem = findViewById(R.id.about_dev_sim);

        if(snItem.getRightExtraView() != null) {
            snCopyButton = snItem.getRightExtraView().findViewById(R.id.btn_dev_info_sn);
            snCopyButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
                @Override
                public boolean onButtonClick(ButtonCheck button, boolean check) {
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clip != null && getSystemInfo(DevAboutSettingActivity.this) != null) {
                        // Copies the serial from the latest systemInfo, not the formatted text
                        // shown on the button.
                        clip.setText(getSystemInfo(DevAboutSettingActivity.this).getSerialNo());
                        Toast.makeText(DevAboutSettingActivity.this, FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
                    }
                    return false;
                }
            });
        }

        // onStatusChange has cases for the reset, reboot and time-sync view ids registered here.
        tipButton.setOnClickListener(this);
        findViewById(R.id.reboot_dev).setOnClickListener(this);
        productionAddressItem = findViewById(R.id.about_dev_production_address);

        logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.anysee_logo);

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {

            @Override
            public void onLeftClick() {
                finish();
            }
        });

        syncTimeView = findViewById(R.id.auto_synctime);
        syncTimeView.setOnClickListener(this);
        // Underlines the sync-time text so it reads as a link, with anti-aliasing for smooth
        // glyphs.
        syncTimeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        syncTimeView.getPaint().setAntiAlias(true);

        videoUpdateLayout = findViewById(R.id.rl_dev_about_video_update);

        videoUpdateText = findViewById(R.id.tv_dev_about_video_update);
        progressView = findViewById(R.id.progress_view);

        upgradeDialog = new FirmwareUpdateDialog(this);
        // The right button has two roles: after a finished upgrade it closes the dialog, marks the
        // firmware as latest and leaves the screen; otherwise it restarts download and upgrade,
        // which is how the "retry" state from showUpgradeError is used.
        upgradeDialog.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.left_btn:
                        getUpgradeDialog(DevAboutSettingActivity.this).dismiss();
                        break;
                    case R.id.right_btn:
                        if (getUpgradeDialog(DevAboutSettingActivity.this).isFinished()) {
                            getUpgradeDialog(DevAboutSettingActivity.this).dismiss();
                            getVideoUpdateText(DevAboutSettingActivity.this).setText(FunSDK.TS("already_latest"));
                            setUpgradeStatus(DevAboutSettingActivity.this, 0);
                            finish();
                        } else {
                            getUpgradeDialog(DevAboutSettingActivity.this).startDownload();
                            getUpgradeDialog(DevAboutSettingActivity.this).prepareUpgrade();
                            getUpgradeDialog(DevAboutSettingActivity.this).startUpgrade();
                            // A positive upgradeStatus is passed to DevStartUpgrade; otherwise the
                            // selected firmwarePath is sent with DevStartUpgradeByFile.
                            if (getUpgradeStatus(DevAboutSettingActivity.this) > 0) {
                                FunSDK.DevStartUpgrade(obtainSdkHandle(), getDeviceId2(), getUpgradeStatus(DevAboutSettingActivity.this), 0);
                            } else {
                                FunSDK.DevStartUpgradeByFile(obtainSdkHandle(), getDeviceId2(), getFirmwarePath(DevAboutSettingActivity.this), 0);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The dialog is created, sized and reset up front but kept hidden; the reply handlers
        // later check isShowing before drawing progress into it.
        upgradeDialog.create();
        upgradeDialog.setSize((int) (themeId * 0.8), (int) (languageId * 0.6));
        upgradeDialog.setCancelable(false);
        upgradeDialog.setCanceledOnTouchOutside(false);
        upgradeDialog.release();
        upgradeDialog.dismiss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(getResources().getColor(R.color.little_grey));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(getResources().getColor(android.R.color.white));
                break;
        }
        return false;
    }

    /**
     * Branches on upgradeStatus: a positive value offers the network upgrade, 0 asks for storage
     * permission and opens the .bin picker, and -1 does nothing.
     */
    public void onUpdate(View view) {
        // The file at MyApplication.appToken is deleted before every attempt, as it is again after
        // a successful upgrade.
        FileUtils.deleteFile(new File(MyApplication.appToken));
        if (upgradeStatus > 0) {
            showUpgradePrompt();
        } else if (upgradeStatus == 0) {
            String tip = FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE");
            requestPermissionsWithCallback(tip, new PermissionCallback() {
                @Override
                public void onResult(PermissionResult result) {
                    openFileManager();
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Any button closes the prompt; only the right button starts the upgrade, with the same
     * network-or-file choice as the progress dialog.
     */
    public final void showUpgradePrompt() {
        UpgradePromptDialog dialog = new UpgradePromptDialog(this);
        dialog.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.right_btn:
                        // Without an upgrade dialog it returns before dismissing, so the prompt
                        // stays open.
                        if (getUpgradeDialog(DevAboutSettingActivity.this) == null) {
                            return;
                        }
                        getUpgradeDialog(DevAboutSettingActivity.this).prepareUpgrade();
                        getUpgradeDialog(DevAboutSettingActivity.this).release();
                        getUpgradeDialog(DevAboutSettingActivity.this).startUpgrade();

                        // The preview is unmuted for the upgrade; showUpgradeError mutes it again
                        // on failure.
                        setPreviewMute(false);
                        if (getUpgradeStatus(DevAboutSettingActivity.this) > 0) {
                            FunSDK.DevStartUpgrade(obtainSdkHandle(), getDeviceId2(), getUpgradeStatus(DevAboutSettingActivity.this), 0);
                        } else {
                            FunSDK.DevStartUpgradeByFile(obtainSdkHandle(), getDeviceId2(), getFirmwarePath(DevAboutSettingActivity.this), 0);
                        }
                        // Keeps the screen on during the upgrade and drops the cached firmware
                        // record for the device so it is not offered again.
                        callAcquireWakeLock(DevAboutSettingActivity.this);
                        getUpgradeManager(DevAboutSettingActivity.this).removeFirmware(getDeviceId2());
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        dialog.setPositiveText(FunSDK.TS("click_now"));
        dialog.setNegativeText(FunSDK.TS("click_later"));
        dialog.create();
        dialog.setMessage(FunSDK.TS("firmware_update_prompt"));
        dialog.setTitle(FunSDK.TS("Important_Hints"));
        dialog.setSize((int) (themeId * 0.8), (int) (languageId * 0.5));
        dialog.show(this);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onStatusChange(int id) {
        // Each action runs only after the user accepts a confirmation dialog.
        switch (id) {
            case R.id.about_tip:
                DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("reset_device"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The non-cancelable loading helper stays up until the next SDK reply,
                        // since OnFunSDKResult dismisses it first thing.
                        getLocationHelper().show();
                        getLocationHelper().setCancelable(false);
                        // Flag 1 requests reset of all configuration; the "OPDefaultConfig" reply
                        // in the 5129 branch then reboots the device unless its type is a
                        // no-reboot type, and returns to the main screen.
                        getDefaultConfig(DevAboutSettingActivity.this).setAllConfig(1);
                        FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), "OPDefaultConfig",
                                HandleConfigData.getSendData("OPDefaultConfig", "0x1", getDefaultConfig(DevAboutSettingActivity.this)), -1, 20000, 0);
                    }
                }, null);
                break;
            case R.id.reboot_dev:
                DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("Sure_to_restart_device"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reboot command is sent and the app returns to the main screen at
                        // once, without waiting for any reply.
                        JSONObject obj = new JSONObject();
                        obj.put("Action", "Reboot");
                        FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 1450, "OPMachine", 1024,
                                8000, HandleConfigData.getSendData("OPMachine", "0x01", obj).getBytes(), -1, 0);
                        Toast.makeText(DevAboutSettingActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                        ((MyApplication) getApplication()).finishOthersExcept(MainActivity.class.getSimpleName());
                        Intent mainIntent = new Intent(DevAboutSettingActivity.this, MainActivity.class);
                        startActivity(mainIntent);
                    }
                }, null);
                break;
            case R.id.auto_synctime: {
                DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("confirm_syn_time"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Location is sent before the device time; the "OPTimeSetting" reply
                        // refreshes the clock and reads the time zone again.
                        callSyncTime(DevAboutSettingActivity.this, obtainSdkHandle(), getDeviceId2(), getLocationBean(DevAboutSettingActivity.this));
                        callSyncConfig(DevAboutSettingActivity.this, obtainSdkHandle(), getDeviceId2());
                    }

                }, null);
            }
            break;
        }
    }

    /**
     * Maps the connection state to a label, for example 6 gives "RTS P2P"; 2, 3, 4 and any value
     * not listed give "IP".
     */
    public final void updateNetModeText() {
        if (connectInfo.state == 0) {
            netModeItem.setRightText(FunSDK.TS("P2P_Mode"));
        } else if (connectInfo.state == 1) {
            netModeItem.setRightText(FunSDK.TS("Transmit_Mode"));
        } else if (connectInfo.state == 5) {
            netModeItem.setRightText(FunSDK.TS("RPS"));
        } else if (connectInfo.state == 6) {
            netModeItem.setRightText(FunSDK.TS("RTS P2P"));
        } else if (connectInfo.state == 7) {
            netModeItem.setRightText(FunSDK.TS("RTS Proxy"));
        } else {
            netModeItem.setRightText("IP");
        }
    }

    /**
     * Posts the masked id and the build date as JSON and shows "Release" or "Debug" from
     * data.release. The row stays hidden when the request fails or the reply lacks that field. The
     * devId argument receives the joined version tail from setSystemInfoViews.
     */
    public final void queryReleaseStatus(String devId, String releaseDate) {
        JSONObject object = new JSONObject();
        object.put("devId", maskDevId(devId));
        object.put("releaseDate", releaseDate);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toJSONString());
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url("https://sw.vendor.example/soft/api/infoVersionView/findRelease").post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null) {
                    String reponseStr = response.body().string();
                    try {
                        final JSONObject jsonObj = JSON.parseObject(reponseStr);
                        if (jsonObj != null && jsonObj.containsKey("data")) {
                            JSONObject dataObj = jsonObj.getJSONObject("data");
                            if (dataObj != null && dataObj.containsKey("release")) {
                                // The flag is read on the callback thread, and the row is changed
                                // only in the runnable posted to the main looper.
                                final boolean isRelease = dataObj.getBoolean("release");
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        releaseStatusItem.setVisibility(View.VISIBLE);
                                        releaseStatusItem.setRightText(isRelease ? "Release" : "Debug");
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        getLocationHelper().dismissQuietly();
        switch (msg.what) {
            case 5125:
                progressView.setVisibility(View.GONE);
                // A negative arg1 disables the update text and suggests a local update; a
                // non-negative arg1 becomes upgradeStatus.
                int status = msg.arg1;
                if (status < 0) {
                    videoUpdateText.setText(FunSDK.TS("get_update_failure"));
                    videoUpdateText.setEnabled(false);
                    showLocalLatestStatus();
                } else {
                    upgradeStatus = status;
                    // With status 0 the cached firmware record is dropped; in states 0 and 1 the
                    // item shows "latest" and is disabled, and in any other state it hints at a
                    // local update so a .bin file can still be chosen.
                    if (status == 0) {
                        upgradeManager.removeFirmware(getDeviceId2());
                        if (connectInfo.state == 0 || connectInfo.state == 1) {
                            videoUpdateLayout.setEnabled(false);
                            videoUpdateText.setText(FunSDK.TS("already_latest"));
                            videoUpdateText.setCompoundDrawables(null, null, null, null);
                        } else {
                            showLocalLatestStatus();
                        }
                    } else if (status == 1) {
                        videoUpdateText.setEnabled(true);
                        videoUpdateText.setText(FunSDK.TS("click_update"));
                        videoUpdateText.setCompoundDrawables(getScaledDrawable(R.drawable.down2_normal), null, null, null);
                    } else {
                        if (connectInfo.state != 0 && connectInfo.state != 1) {
                            videoUpdateText.setEnabled(true);
                            videoUpdateText.setText(FunSDK.TS("click_update"));
                            videoUpdateText.setCompoundDrawables(getScaledDrawable(R.drawable.down2_normal), null, null, null);
                        } else {
                            videoUpdateLayout.setEnabled(false);
                            videoUpdateText.setText(FunSDK.TS("Can_not_update_tips"));
                            videoUpdateText.setCompoundDrawables(null, null, null, null);
                        }
                    }
                }
                break;
            case 5120:
                // arg1 gives the stage: 1, 2 and 3 show progress with a stage label, where an arg2
                // of 0 to 100 is a percentage and any other arg2 is passed on as an error code;
                // stage 10 signals the end.
                switch (msg.arg1) {
                    case 1:
                        if (upgradeDialog.isShowing()) {
                            int arg2 = msg.arg2;
                            if (arg2 >= 0 && arg2 <= 100) {
                                upgradeDialog.updateProgress(FunSDK.TS("downloading"), msg.arg2);
                            } else {
                                showUpgradeError(arg2);
                            }
                        }
                        break;
                    case 2:
                        if (upgradeDialog.isShowing()) {
                            int arg2 = msg.arg2;
                            if (arg2 >= 0 && arg2 <= 100) {
                                upgradeDialog.updateProgress(FunSDK.TS("uploading"), msg.arg2);
                            } else {
                                showUpgradeError(arg2);
                            }
                        }
                        break;
                    case 3:
                        // Progress for stage 3 is ignored once the dialog is marked finished, so
                        // it cannot overwrite the success state.
                        if (upgradeDialog.isShowing() && !upgradeDialog.isFinished()) {
                            int arg2 = msg.arg2;
                            if (arg2 >= 0 && arg2 <= 100) {
                                upgradeDialog.updateProgress(FunSDK.TS("upgrading"), msg.arg2);
                            } else {
                                showUpgradeError(arg2);
                            }
                        }
                        break;
                    case 10:
                        // A negative arg2 at stage 10 is a failure; otherwise success is shown
                        // only when the dialog is open, and the device is logged out.
                        if (msg.arg2 < 0) {
                            showUpgradeError(msg.arg2);
                        } else {
                            if (upgradeDialog.isShowing()) {
                                videoUpdateText.setText(FunSDK.TS("already_latest"));
                                // Resetting to 0 routes a later onUpdate to the local-file branch.
                                upgradeStatus = 0;
                                upgradeDialog.create();
                                upgradeDialog.setConfirmText(FunSDK.TS("ok"));
                                upgradeDialog.setDownloadDone();
                                upgradeDialog.markSuccess();
                                DeviceManager.getInstance().logoutDevice(obtainSdkHandle(), 0);
                            }
                            FileUtils.deleteFile(new File(MyApplication.appToken));
                        }
                        break;
                }
                // upgrade progress results continue into the config result handling below
            case 5128:
                // A failed Camera.FishLensParam read only hides the production row; other failed
                // reads show the error text.
                if (msg.arg1 < 0) {
                    if ("Camera.FishLensParam".equals(msgContent.str)) {
                        productionAddressItem.setVisibility(View.GONE);
                    } else {
                        ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {
                    if (msgContent.pData != null) {
                        if (msgContent.str.equals("SystemInfo")) {
                            // Records the channel state under the reply's serial using arg2, then
                            // refreshes every row that depends on systemInfo.
                            if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                                systemInfo = (SystemInfoBean) configData.getObj();
                                DeviceManager.getInstance().setChannelStateWithInfo(systemInfo.getSerialNo(), systemInfo, msg.arg2);
                                setSystemInfoViews();
                            }
                        } else if (msgContent.str.equals("Camera.FishLensParam")) {
                            if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), FishLensParam.class)) {
                                // For this class getObj yields a list; when the list is empty the
                                // production row keeps its current visibility.
                                fishLensParams = (ArrayList<FishLensParam>) configData.getObj();
                                if (fishLensParams != null && !fishLensParams.isEmpty()) {
                                    FishLensParam fishLensParam = fishLensParams.get(0);
                                    if (fishLensParam != null && fishLensParam.getPCMac() != null && !fishLensParam.getPCMac().equals("")) {
                                        String pcMac = fishLensParam.getPCMac();
                                        productionAddressItem.setRightText(pcMac);
                                        productionAddressItem.setVisibility(View.VISIBLE);
                                    } else {
                                        productionAddressItem.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else if (StringUtils.contrast(msgContent.str, "General.Location")) {
                            if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), LocationBean.class)) {
                                locationBean = (LocationBean) configData.getObj();
                            }
                        } else if (StringUtils.contrast(msgContent.str, "SystemFunction")) {
                            if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                                SystemFunctionBean systemFunctionBean = (SystemFunctionBean) configData.getObj();
                                if (systemFunctionBean != null) {
                                    // The MCU row is shown and SystemInfoEx requested only when
                                    // the device reports SupportGetMcuVersion; the reply is
                                    // handled in the 5131 branch.
                                    if (systemFunctionBean.OtherFunction.SupportGetMcuVersion) {
                                        mcuVersionItem.setVisibility(View.VISIBLE);
                                        FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 1020, "SystemInfoEx", -1, 8000, null, 0, 0);
                                    }
                                }
                            }
                        } else if (StringUtils.contrast(msgContent.str, "System.TimeZone")) {
                            if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), TimeZoneBean.class)) {
                                TimeZoneBean timeZoneBean = (TimeZoneBean) configData.getObj();
                                if (timeZoneBean != null) {
                                    timeZoneItem.setVisibility(View.VISIBLE);
                                    // If the time zone reply is handled before General.Location,
                                    // locationBean is still null and the summer-time suffix is
                                    // left off.
                                    if (locationBean != null && StringUtils.contrast(locationBean.getdSTRule(), "On")) {
                                        timeZoneItem.setRightText(getLongitude(timeZoneBean.timeMin) + "(" + FunSDK.TS("Summer_Time") + ")");
                                    } else {
                                        timeZoneItem.setRightText(getLongitude(timeZoneBean.timeMin));
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 5119:
                // A negative arg1 opens the error state of the upgrade dialog; otherwise a spoken
                // notice is played, chosen by app language, with the English text passed
                // alongside.
                if (msg.arg1 < 0) {
                    showUpgradeError(msg.arg1);
                } else {
                    if (isVietnamese()) {
                        playNotificationSound(R.raw.update_vita, FunSDK.TS("update_en"), "The firmware is upgrading, please keep the device network normal, do not power off");
                    } else if (isJapanese()) {
                        playNotificationSound(R.raw.update_ja, FunSDK.TS("update_en"), "The firmware is upgrading, please keep the device network normal, do not power off");
                    } else {
                        playNotificationSound(R.raw.update, FunSDK.TS("update_en"), "The firmware is upgrading, please keep the device network normal, do not power off");
                    }
                }
                break;
            case 5129:
                if (msg.arg1 < 0) {
                    ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    // Only the "OPDefaultConfig" and "OPTimeSetting" replies have handlers; other
                    // successful set replies are ignored.
                    if (msgContent.str.equals("OPDefaultConfig")) {
                        if (!DeviceTypeUtils.isNoRebootDevice(getDeviceType())) {
                            JSONObject obj = new JSONObject();
                            obj.put("Action", "Reboot");
                            FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 1450, "OPMachine", 1024,
                                    8000, HandleConfigData.getSendData("OPMachine", "0x01", obj).getBytes(), -1, 0);
                            Toast.makeText(this, FunSDK.TS("factory_settings_success_restart"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, FunSDK.TS("factory_settings_success"), Toast.LENGTH_SHORT).show();
                        }
                        ((MyApplication) getApplication()).finishOthersExcept(MainActivity.class.getSimpleName());
                        Intent mainIntent = new Intent(this, MainActivity.class);
                        startActivity(mainIntent);
                    } else if (msgContent.str.equals("OPTimeSetting")) {
                        // After a sync the displayed device time is set to the phone's current
                        // time, and the time zone is read again so its row matches.
                        syncTimeView.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                        syncTimeView.refreshSyncTime();
                        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "System.TimeZone", 1024, -1, 8000, 0);
                        Toast.makeText(DevAboutSettingActivity.this, FunSDK.TS("Time_Syn_Success"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 5151:
                // A non-negative arg1 is the new connection state and relabels the net mode row.
                if (msg.arg1 >= 0) {
                    connectInfo.state = msg.arg1;
                    updateNetModeText();
                }
                break;
            case 5131:
                // The device time comes as a "yyyy-MM-dd HH:mm:ss" string under the "OPTimeQuery"
                // key; on a failed or empty reply the phone's time is shown instead. The early
                // return keeps this reply out of the upgrade error handling below.
                if ("OPTimeQuery".equals(msgContent.str)) {
                    if (msg.arg1 >= 0 && msgContent.pData != null) {
                        try {
                            String timeStr = ByteUtils.bytesToString(msgContent.pData);
                            JSONObject timeObj = JSON.parseObject(timeStr);
                            String tmp = timeObj.getString("OPTimeQuery");
                            if (tmp != null) {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date devDate = format.parse(tmp);
                                syncTimeView.setDevSysTime(devDate.getTime());
                                syncTimeView.refreshSyncTime();
                            }
                            // The fish lens read is chained after the time query, so it is skipped
                            // when the reply fails or parsing throws.
                            FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "Camera.FishLensParam", 1024, -1, 8000, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        syncTimeView.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                        syncTimeView.refreshSyncTime();
                    }
                    return 0;
                }
                if (StringUtils.contrast(msgContent.str, "SystemInfoEx")) {
                    if (msgContent.pData != null) {
                        // Fills the MCU version row requested from the SystemFunction branch; the
                        // early return keeps this reply out of the upgrade error handling.
                        if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoExBean.class)) {
                            SystemInfoExBean systemInfoEx = (SystemInfoExBean) configData.getObj();
                            if (systemInfoEx != null) {
                                mcuVersionItem.setRightText(systemInfoEx.getMcuVersion());
                            }
                        }
                    }
                    return 0;
                } else if (StringUtils.contrast(msgContent.str, "EncyptChipInfo")) {
                    // A failed chip-info reply leaves the source row as it is; a successful one
                    // caches the OEM id and applies the same at-most-8 label rule as
                    // loadChipOemInfo.
                    if (msg.arg1 >= 0) {
                        if (msgContent.pData != null) {
                            if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), EncyptChipInfoBean.class)) {
                                EncyptChipInfoBean encyptChipInfoBean = (EncyptChipInfoBean) configData.getObj();
                                if (encyptChipInfoBean != null) {
                                    DeviceManager.getInstance().putChannelIndex(getDeviceId2(), encyptChipInfoBean.getoEMID());

                                    if (encyptChipInfoBean.getoEMID() <= 8) {
                                        sourceItem.setRightText("original(" + encyptChipInfoBean.getoEMID() + ")");
                                    } else {
                                        sourceItem.setRightText("licensee(" + encyptChipInfoBean.getoEMID() + ")");
                                    }
                                    sourceItem.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    return 0;
                }
                // other command results continue into the upgrade error handling below
            case 5103:
            // Reached directly for these two codes and, by falling through, for every 5131 reply
            // except OPTimeQuery, SystemInfoEx and EncyptChipInfo. Each of them leaves the upgrade
            // dialog showing the retry text.
            case 5114:
                showUpgradeError(-1);
                break;
        }

        return 0;
    }

    /**
     * Mutes the preview, switches the confirm button to "retry" and shows the mapped error text,
     * replacing the generic unknown-error text with the upgrade-failed message.
     */
    public final void showUpgradeError(int msgId) {
        setPreviewMute(true);
        upgradeDialog.setConfirmText(FunSDK.TS("retry"));
        upgradeDialog.create();
        String message = ErrorCodeHelper.getErrorMessage(msgId);
        if (StringUtils.contrast(message, FunSDK.TS("TR_Unknown_Error_Android"))) {
            upgradeDialog.onDownloadFailed(FunSDK.TS("EE_UPGRADE_FAILED"));
        } else {
            upgradeDialog.onDownloadFailed(message);
        }
    }

    public final void showLocalLatestStatus() {
        // The folder icon hints that a local firmware file can be chosen through onUpdate.
        videoUpdateText.setText(FunSDK.TS("already_latest_local_update"));
        videoUpdateText.setCompoundDrawables(getScaledDrawable(R.drawable.xm_ui_lib_folder), null, null, null);
    }

    /**
     * Runs for each parsed SystemInfo reply; the device model is preferred for the version row,
     * with hardware used when the model is null or empty.
     */
    public final void setSystemInfoViews() {
        if (systemInfo != null) {
            setViewEnabled(R.id.about_tip, true);
            String deviceId = systemInfo.getSerialNo();
            snCopyButton.setLeftText(StringUtils2.formatDevId(deviceId));

            if (systemInfo.getDeviceModel() != null && !systemInfo.getDeviceModel().equals("")) {
                devVersionItem.setRightText(systemInfo.getDeviceModel());
            } else {
                devVersionItem.setRightText(systemInfo.getHardWare());
            }

            softItem.setRightText(systemInfo.getSoftWareVersion());
            dateItem.setRightText(systemInfo.getBuildTime());

            // The three values are concatenated with their unit labels and no separators, so {1,
            // 2, 3} gives "1" + day + "2" + hour + "3" + minute.
            int[] times = StringUtils2.toDayHourMinute(ByteUtils.parseNumber(systemInfo.getDeviceRunTime()));
            runtimeItem.setRightText(times[0] + FunSDK.TS("day") + times[1] +
                    FunSDK.TS("hour") + times[2] + FunSDK.TS("minute"));

            String password = FunSDK.DevGetLocalPwd(deviceId);
            SDBDeviceInfo info = DeviceManager.getInstance().findDevice(deviceId);
            // The QR payload is encoded from the serial number, "admin" and the locally stored
            // password. It uses the device type when the device is known, otherwise type 0.
            String data = FunSDK.EncDevInfo(deviceId, "admin", password,
                    info != null ? info.st_7_nType : 0);

            // Builds a 600-pixel QR code with a UTF-8 character set hint; on WriterException the
            // image keeps its previous content.
            try {
                Hashtable hashtable = new Hashtable();
                hashtable.put(EncodeHintType.CHARACTER_SET, CharacterSetECI.UTF8);
                Bitmap qrCodeBitmap = BaseActivity2.encodeQrCodeWithLogo(data, logoBitmap,
                        BarcodeFormat.QR_CODE, 600, hashtable);
                qrImage.setImageBitmap(qrCodeBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            String version = systemInfo.getSoftWareVersion();
            if (version != null) {
                // For "1.2.3.4.5" the parts after the first three are "4" and "5", joined as "45";
                // versions with fewer than four parts skip the release query.
                String[] verArray = version.split("\\.");
                // joins the version parts after the first three
                if (verArray != null && verArray.length >= 4) {
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 3; i < verArray.length; i++) {
                        stringBuffer.append(verArray[i]);
                    }
                    queryReleaseStatus(stringBuffer.toString(), systemInfo.getBuildTime());
                }
            }
        }
        // Runs even when systemInfo is null, so the net mode row is always refreshed.
        updateNetModeText();
    }

    @SuppressLint("InvalidWakeLockTag")
    public final void acquireWakeLock() {
        //获取电源管理器对象
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // Releasing first means repeated upgrades hold at most one lock; the lock has no timeout
        // and stays held until releaseWakeLock.
        releaseWakeLock();
        this.wakeLock = pm.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "DevAboutSettingActivity");
        this.wakeLock.acquire();
    }

    /**
     * Clearing the field lets a later acquire or release call see that no lock is held.
     */
    public final void releaseWakeLock() {
        if (wakeLock != null) {
            // 释放
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases a lock still held from an upgrade and stops firmware callbacks to the destroyed
        // activity.
        releaseWakeLock();
        upgradeManager.removeListener(this);
    }

    @Override
    public void onWakeFinished(boolean isLogin) {
        // The time query is always sent; the remaining queries and lookups go out only when
        // channel info exists, otherwise the screen closes.
        FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 1452, "OPTimeQuery", -1, 8000, null, 0, 0);
        if (connectInfo != null) {
            getLocationHelper().show();
            // The time zone is requested before General.Location, so its reply may be handled
            // while locationBean is still null.
            FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "System.TimeZone", 1024, -1, 8000, 0);
            FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "SystemInfo", 1024, -1, 8000, 0);
            FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "SystemFunction", 1024, -1, 8000, 0);
            FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), "General.Location", 1024, -1, 8000, 0);
            FunSDK.DevGetConnectType(obtainSdkHandle(), getDeviceId2(), 0);
            loadChipOemInfo();
            FunSDK.DevCheckUpgradeAllNet(obtainSdkHandle(), getDeviceId2(), 0);
        } else {
            finish();
        }

    }

    @Override
    public void prepareWake() {
        // Layout first, then views, then data, since initData writes into views that initViews
        // looks up.
        setContentView(R.layout.devset_about);
        initViews();
        initData();
    }

    public final void openFileManager() {
        // The picker is added on top of layoutRoot with a back-stack entry, so back returns here;
        // the chosen path arrives in onPathSelected.
        FileManagerFragment fragment = FileManagerFragment.newInstance(null, ".bin");
        FragmentManager fmnt = getSupportFragmentManager();
        FragmentTransaction transaction = fmnt.beginTransaction();
        transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
        transaction.add(R.id.layoutRoot, fragment);
        transaction.addToBackStack(FileManagerFragment.class.getSimpleName());
        transaction.commit();
    }

    @Override
    public void onPathSelected(String path) {
        // The prompt is skipped only for a directory whose name does not end in ".bin":
        // "/a/fw.bin" and a plain file "/a/fw.img" both lead to the prompt, a folder "/a/dir" does
        // not. The prompt is posted 100 ms later.
        firmwarePath = path;
        File selectFile = new File(firmwarePath);
        if (!(!firmwarePath.endsWith(".bin") && selectFile.isDirectory())) {
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUpgradePrompt();
                }
            }, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 with RESULT_OK carries the chosen path in the "save_path" extra, checked
        // by the same rule as onPathSelected.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            firmwarePath = data.getStringExtra("save_path");
            File selectFile = new File(firmwarePath);
            if (!(!firmwarePath.endsWith(".bin") && selectFile.isDirectory())) {
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showUpgradePrompt();
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onFirmwareUpdated(String firmwareKey, DevFirmwareInfoBean data) {

    }

    /**
     * These static accessors and forwarders give the anonymous listeners access to the activity's
     * fields; this one returns the value it assigns.
     */
    public static int setUpgradeStatus(DevAboutSettingActivity mThis, int upgradeStatus) {
        return mThis.upgradeStatus = upgradeStatus;
    }

    public static FirmwareUpdateDialog getUpgradeDialog(DevAboutSettingActivity devAboutSettingActivity) {
        return devAboutSettingActivity.upgradeDialog;
    }

    public static int getUpgradeStatus(DevAboutSettingActivity devAboutSettingActivity) {
        return devAboutSettingActivity.upgradeStatus;
    }
    public static String getFirmwarePath(DevAboutSettingActivity devAboutSettingActivity) {
        return devAboutSettingActivity.firmwarePath;
    }

    public static ListSelectItem getSimItem(DevAboutSettingActivity devAboutSettingActivity) {
        return devAboutSettingActivity.simItem;
    }

    public static ListSelectItem getSourceItem(DevAboutSettingActivity devAboutSettingActivity) {
        return devAboutSettingActivity.sourceItem;
    }

    public static ListSelectItem getReleaseStatusItem(DevAboutSettingActivity devAboutSettingActivity) {
        return devAboutSettingActivity.releaseStatusItem;
    }

    public static LocationBean getLocationBean(DevAboutSettingActivity devAboutSettingActivity) {
        return devAboutSettingActivity.locationBean;
    }

    public static TextView getVideoUpdateText(DevAboutSettingActivity devAboutSettingActivity) {
        return devAboutSettingActivity.videoUpdateText;
    }

    public static SystemInfoBean getSystemInfo(DevAboutSettingActivity devAboutSettingActivity) {
        return devAboutSettingActivity.systemInfo;
    }


    /**
     * At the call site the parameter named msgId receives the SDK handle; the call forwards to
     * setLocation.
     */
    public static void callSyncTime(DevAboutSettingActivity devAboutSettingActivity, int msgId, String devId, LocationBean bean) {
        devAboutSettingActivity.setLocation(msgId, devId, bean);
    }

    public static DefaultConfigBean getDefaultConfig(DevAboutSettingActivity devAboutSettingActivity) {
        return devAboutSettingActivity.defaultConfig;
    }

    /**
     * Forwards to setDeviceTime; here too msgId carries the SDK handle.
     */
    public static void callSyncConfig(DevAboutSettingActivity devAboutSettingActivity, int msgId, String devId) {
        devAboutSettingActivity.setDeviceTime(msgId, devId);
    }

    public static void callOpenFileManager(DevAboutSettingActivity devAboutSettingActivity) {
        devAboutSettingActivity.openFileManager();
    }

    public static void callAcquireWakeLock(DevAboutSettingActivity devAboutSettingActivity) {
        devAboutSettingActivity.acquireWakeLock();
    }

    public static void callShowUpgradePrompt(DevAboutSettingActivity devAboutSettingActivity) {
        devAboutSettingActivity.showUpgradePrompt();
    }

    public static FirmwareManager getUpgradeManager(DevAboutSettingActivity mThis) {
        return mThis.upgradeManager;
    }

    /**
     * Keeps the length of the id while hiding its middle: for a 20-character id whose sixth
     * character is below '5', characters 8 to 18 become eleven X's and the last character is kept;
     * otherwise characters 8 to 16 become "XXXXX0000". An id too short for either branch, or null,
     * makes the call throw, and the id is returned unchanged.
     */
    public static String maskDevId(String devId) {
        try {
            if (devId.charAt(5) < '5') {
                return devId.substring(0, 8) + "XXXXXXXXXXX" + devId.substring(19);
            } else {
                return devId.substring(0, 8) + "XXXXX0000" + devId.substring(17);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return devId;
    }
}
