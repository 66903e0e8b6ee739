/*
 * Shows one device channel's version details and runs firmware upgrade, factory reset and reboot
 * for it. When onCommandResult first reports type 4 for this device, requestCameraVersion sends a
 * CameraVersionInfo command. Its reply arrives as message 5131 and is passed to fillVersionInfo,
 * which fills the view and posts the build data to a release-status endpoint; requestOpVersion
 * then asks whether an update exists, answered as 5128. If an update exists, onUpdate opens a
 * prompt that starts the upgrade and holds a screen wake lock, and progress returns as 5164
 * messages. The fields upgradeStage, upgradeStarted and upgradeState carry state between these
 * callbacks.
 */
package com.sydevia.devset;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.firmware.FirmwareManager;
import app.devset.alarmtype.DialogHelper;
import app.devset.alarmtype.FirmwareUpdateDialog;
import com.app.dialog.UpgradePromptDialog;
import app.util.FileUtils;
import app.ui.BaseActivity2;
import app.ui.ChannelActivity;
import app.ui.ErrorCodeHelper;
import app.webview.base.NamedItem;
import app.base.util.StringUtils2;
import app.common.ByteUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.CharacterSetECI;
import app.permission.request.PermissionResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraVersionInfoBean;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPVersionRep;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.CircularProgressView;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Of the FirmwareListener callbacks only onCommandResult does work; onFirmwareUpdated is empty,
 * and the permission callbacks and createConfig have no effect.
 */
public class DevAboutChannelSettingActivity extends ChannelActivity implements FirmwareManager.FirmwareListener {

    @Override
    public boolean needsPlayer() {
        return true;
    }

    @Override
    public boolean needsWake() {
        return true;
    }

    public TextView videoUpdateText;
    public RelativeLayout videoUpdateLayout;
    public XTitleBar titleBar;
    public Button tipButton;
    public ImageView snQrImage;
    public ListSelectItem snItem;
    public ListSelectItem devVersionItem;
    public ListSelectItem softItem;
    public ListSelectItem dateItem;
    public ListSelectItem releaseStatusItem;
    public ListSelectItem runtimeItem;
    public ButtonCheck snCopyButton;

    public Bitmap logoBitmap;
    public CircularProgressView progressView;

    public FirmwareUpdateDialog upgradeDialog;
    /**
     * Starts at -1, becomes 1 when the OPVersionReq reply reports an available update, and becomes
     * 0 after a successful upgrade; onUpdate shows the prompt only while it is above 0.
     */
    public int upgradeState = -1;
    /**
     * Set by a non-negative 5163 result and cleared at stage 10; a 5103 message outside stage 3
     * shows an error in the dialog only while this is true.
     */
    public boolean upgradeStarted;
    /**
     * Last stage number reported in arg1 of a 5164 message (1, 2, 3 or 10); the 5103 handler
     * checks it for 3.
     */
    public int upgradeStage;
    /**
     * Null whenever no lock is held, which is what lets releaseWakeLock be called any number of
     * times.
     */
    public PowerManager.WakeLock wakeLock = null;

    /**
     * Stays null until a CameraVersionInfo reply parses, so the copy button and fillVersionInfo
     * check it first.
     */
    public CameraVersionInfoBean cameraVersionInfo;

    @SuppressLint("InvalidWakeLockTag")
    public final void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        /* 不熄屏 不锁屏 */
        wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, "DevAboutSettingActivity");
        wakeLock.acquire();
    }

    public final void releaseWakeLock() {
        if (wakeLock != null) {
            // Nulling after release makes a second call a no-op instead of releasing the same lock
            // twice.
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases any held lock so the screen is not kept on after this activity is gone.
        releaseWakeLock();
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.devset_about);

        initViews();
    }

    /**
     * Starts the load sequence; the reply is handled under 5131 with the name CameraVersionInfo.
     */
    public final void requestCameraVersion() {
        HandleConfigData<CameraVersionInfoBean> cameraVersionInfoHandleConfigData = new HandleConfigData<>();
        sendCameraVersionInfoCmd();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.about_dev_title);
        tipButton = findViewById(R.id.about_tip);
        // The reset button stays disabled until fillVersionInfo enables it, so a reset cannot be
        // requested before version info has loaded.
        setViewEnabled(R.id.about_tip, false);
        snQrImage = findViewById(R.id.about_sn_core);
        snItem = findViewById(R.id.about_sn);
        devVersionItem = findViewById(R.id.about_dev_version);
        softItem = findViewById(R.id.about_soft);
        ListSelectItem hardwareVersionItem = findViewById(R.id.about_mcu_version);
        dateItem = findViewById(R.id.about_date);
        dateItem.setShowBottomLine(true);
        releaseStatusItem = findViewById(R.id.release_status);
        runtimeItem = findViewById(R.id.about_runtime);
        findViewById(R.id.about_net_mode).setVisibility(View.GONE);

        // The copy button exists only when the serial item has a right extra view; otherwise
        // snCopyButton stays null.
        if (snItem.getRightExtraView() != null) {
            snCopyButton = snItem.getRightExtraView().findViewById(R.id.btn_dev_info_sn);
            snCopyButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

                @Override
                public boolean onButtonClick(ButtonCheck v, boolean isChecked) {
                    ClipboardManager cb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // Copies only once version info has loaded; the listener always returns false.
                    if (cb != null && cameraVersionInfo != null) {
                        cb.setText(cameraVersionInfo.getSerialNo());
                        Toast.makeText(DevAboutChannelSettingActivity.this,
                                FunSDK.TS("TR_Copy_Success"),
                                Toast.LENGTH_LONG).show();
                    }

                    return false;
                }
            });
        }

        tipButton.setOnClickListener(this);
        findViewById(R.id.reboot_dev).setOnClickListener(this);

        // Decoded once here and embedded in the centre of the serial QR code by fillVersionInfo.
        logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.anysee_logo);
        titleBar.setTitleText(FunSDK.TS("TR_About_IPC"));
        videoUpdateLayout = findViewById(R.id.rl_dev_about_video_update);
        videoUpdateText = findViewById(R.id.tv_dev_about_video_update);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        findViewById(R.id.rl_device_time).setVisibility(View.GONE);
        progressView = findViewById(R.id.progress_view);
        upgradeDialog = new FirmwareUpdateDialog(this);
        // The left button only closes the dialog. The right button closes the activity once the
        // upgrade has finished; otherwise it restarts the download, prepare and upgrade steps and
        // asks the SDK to upgrade the channel. Progress then comes back as 5164 messages.
        upgradeDialog.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.left_btn:
                        upgradeDialog.dismiss();
                        break;

                    case R.id.right_btn:
                        // isFinished becomes true after markSuccess at stage 10, when the right
                        // button reads "ok".
                        if (upgradeDialog.isFinished()) {
                            upgradeDialog.dismiss();
                            videoUpdateText.setText(FunSDK.TS("already_latest"));
                            upgradeState = 0;
                            finish();
                            return;
                        }
                        upgradeDialog.startDownload();
                        upgradeDialog.prepareUpgrade();
                        upgradeDialog.startUpgrade();

                        FunSDK.DevStartUpgradeIPC(obtainSdkHandle(), getDeviceId2(), getChannel2(), 0, 12000, 0);
                        break;

                    default:
                        break;
                }
            }
        });

        upgradeDialog.create();
        // Sized from the inherited themeId and languageId values, truncated to int; for example a
        // themeId of 1080 gives a width of 864.
        int width = (int) (themeId * 0.8);
        int height = (int) (languageId * 0.6);
        upgradeDialog.setSize(width, height);
        upgradeDialog.setCancelable(false);
        upgradeDialog.setCanceledOnTouchOutside(false);
        // The dialog is built and configured here but dismissed at once, so it stays hidden until
        // an upgrade begins.
        upgradeDialog.release();
        upgradeDialog.dismiss();
    }

    /**
     * Handles clicks on the reset and reboot buttons, which register this activity as their
     * listener; each action runs only after its confirm dialog is accepted.
     */
    @Override
    public void onStatusChange(int id) {
        switch (id) {
            case R.id.about_tip:
                DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("reset_device"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows a non-cancelable wait dialog during reset; any 5131 result
                        // dismisses it.
                        getLocationHelper().show();
                        getLocationHelper().setCancelable(false);
                        sendDevControl("ResetConfig");
                    }
                }, null);
                break;

            case R.id.reboot_dev:
                DialogHelper.showDismissingConfirmDialog(this, FunSDK.TS("Sure_to_restart_device"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendDevControl("RebootDev");
                    }
                }, null);

                break;

            default:
                break;
        }
    }

    /**
     * Wraps the Command object under the channel-indexed OPIPCControl name with session "0x01",
     * then sends it as command 4010 with a 5000 timeout. The reply is read in the 5131 branch
     * keyed by OPIPCControl.
     */
    public void sendDevControl(final String control) {
        // 发送数据
        JSONObject command = new JSONObject();
        command.put("Command", control);
        String sendData = HandleConfigData.getSendData(
                BaseActivity2.appendIndex("OPIPCControl", getChannel2()), "0x01", command);

        FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 4010,
                "OPIPCControl", -1, 5000, sendData.getBytes(), -1, 0);
    }

    /**
     * Gives a grey pressed highlight and restores white on release or cancel; returning false lets
     * the click still reach the view.
     */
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

            default:
                break;
        }
        return false;
    }

    /**
     * Dispatches SDK results by msg.what and always returns 0, including on the early return after
     * a failed OPVersionReq parse.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Either code ends the upgrade UI: the dialog closes, the lock is released, and an
            // error shows only for a negative arg1.
            case 5121:
            case 5165: {
                upgradeDialog.dismiss();
                releaseWakeLock();
                if (msg.arg1 < 0) {
                    ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                }
                break;
            }
            // If the last stage was 3, the dialog closes and an error is shown with the fixed code
            // -10007 instead of arg1; otherwise an error appears in the dialog only after the
            // upgrade start was confirmed.
            case 5103: {
                if (upgradeStage == 3) {
                    upgradeDialog.dismiss();
                    releaseWakeLock();
                    ErrorCodeHelper.getInstance().showError(msg.what, -10007, msgContent.str, true);
                } else if (upgradeStarted) {
                    showUpgradeError(msg.arg1);
                }
                break;
            }
            case 5164: {
                // arg1 gives the stage and arg2 the percent. A value from 0 to 100 updates the
                // progress text, while anything else is treated as an error code; for example,
                // stage 2 with arg2 45 shows "uploading" at 45, but arg2 -3 shows an error.
                switch (msg.arg1) {
                    case 1:
                        upgradeStage = 1;
                        if (upgradeDialog.isShowing()) {
                            if (msg.arg2 >= 0 && msg.arg2 <= 100) {
                                upgradeDialog.updateProgress(FunSDK.TS("downloading"), msg.arg2);
                            } else {
                                showUpgradeError(msg.arg2);
                            }
                        }
                        break;
                    case 2:
                        upgradeStage = 2;
                        if (upgradeDialog.isShowing()) {
                            if (msg.arg2 >= 0 && msg.arg2 <= 100) {
                                upgradeDialog.updateProgress(FunSDK.TS("uploading"), msg.arg2);
                            } else {
                                showUpgradeError(msg.arg2);
                            }
                        }
                        break;
                    case 3:
                        upgradeStage = 3;
                        // Stage 3 updates are ignored once the dialog has been marked finished, so
                        // a late progress message cannot overwrite the success state.
                        if (upgradeDialog.isShowing() && !upgradeDialog.isFinished()) {
                            if (msg.arg2 >= 0 && msg.arg2 <= 100) {
                                upgradeDialog.updateProgress(FunSDK.TS("upgrading"), msg.arg2);
                            } else {
                                showUpgradeError(msg.arg2);
                            }
                        }
                        break;
                    // Final stage: a negative arg2 is an error; otherwise, with the dialog
                    // showing, the update state resets to 0 and the dialog switches to a success
                    // result whose "ok" button finishes the activity.
                    case 10:
                        upgradeStarted = false;
                        upgradeStage = 10;
                        if (msg.arg2 < 0) {
                            showUpgradeError(msg.arg2);
                        } else if (upgradeDialog.isShowing()) {
                            videoUpdateText.setText(FunSDK.TS("already_latest"));
                            upgradeState = 0;
                            upgradeDialog.create();
                            upgradeDialog.setConfirmText(FunSDK.TS("ok"));
                            upgradeDialog.markSuccess();
                            upgradeDialog.refreshResult();
                        }
                        break;

                    default:
                        break;
                }
                break;
            }
            // A negative result aborts the upgrade UI; otherwise upgradeStarted is set, so later
            // 5103 messages are shown in the dialog.
            case 5163: {
                if (msg.arg1 < 0) {
                    ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                    upgradeDialog.dismiss();
                    releaseWakeLock();
                } else {
                    upgradeStarted = true;
                }
                break;
            }
            // Reply to requestOpVersion. The spinner hides in every OPVersionReq case. A missing
            // change log or a failed Ret check shows "already latest"; otherwise upgradeState
            // becomes 1 and a download icon invites a tap. A parse failure returns early with the
            // text unchanged.
            case 5128: {
                if (msg.arg1 >= 0) {
                    if (msgContent.str.equals("OPVersionReq")) {
                        progressView.setVisibility(View.GONE);
                        HandleConfigData<OPVersionRep> config = new HandleConfigData<OPVersionRep>();
                        if (!config.getDataObj(ByteUtils.bytesToString(msgContent.pData), OPVersionRep.class)) {
                            return 0;
                        }
                        if (config.getObj().getChangeLog() == null) {
                            videoUpdateLayout.setEnabled(false);
                            videoUpdateText.setText(FunSDK.TS("already_latest"));
                            videoUpdateText.setCompoundDrawables(null, null, null, null);
                        } else if (!HandleConfigData.getDataRet(ByteUtils.bytesToString(msgContent.pData))) {
                            videoUpdateLayout.setEnabled(false);
                            videoUpdateText.setText(FunSDK.TS("already_latest"));
                            videoUpdateText.setCompoundDrawables(null, null, null, null);
                        } else {
                            upgradeState = 1;
                            videoUpdateText.setEnabled(true);
                            videoUpdateText.setText(FunSDK.TS("click_update"));
                            videoUpdateText.setCompoundDrawables(getScaledDrawable(R.drawable.down2_normal), null, null, null);
                        }
                    }
                } else {
                    if (msgContent.str.equals("OPVersionReq")) {
                        progressView.setVisibility(View.GONE);
                        videoUpdateLayout.setEnabled(false);
                        videoUpdateText.setText(FunSDK.TS("already_latest"));
                        videoUpdateText.setCompoundDrawables(null, null, null, null);
                    }
                }
                break;
            }
            case 5131: {
                // Closes the wait dialog shown during reset whatever the command, so it cannot
                // stay up after any reply.
                getLocationHelper().dismissQuietly();
                // 摄像机版本信息
                if ("CameraVersionInfo".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        HandleConfigData<CameraVersionInfoBean> config = new HandleConfigData<>();
                        if (config.getDataObj(ByteUtils.bytesToString(msgContent.pData), CameraVersionInfoBean.class)) {
                            cameraVersionInfo = config.getObj();
                            fillVersionInfo();
                        }
                    }
                    // Runs whether or not version info loaded, so the update check always follows
                    // the version query.
                    requestOpVersion();
                } else if ("OPIPCControl".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        // This error code is handled like a completed reset: a success toast, all
                        // other activities closed, and MainActivity started.
                        if (msg.arg1 == -70150) {
                            Toast.makeText(this, FunSDK.TS("factory_settings_success_restart"), Toast.LENGTH_SHORT).show();
                            ((MyApplication) getApplication()).finishOthersExcept(MainActivity.class.getSimpleName());

                            Intent intent = new Intent(this, MainActivity.class);
                            startActivity(intent);
                        } else {
                            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                        }
                    } else {
                        // The Name from the reply picks the toast. A missing Name or a parse
                        // failure leaves it null, so every reply not named RebootDev shows the
                        // factory-reset message.
                        String contronName = null;
                        try {
                            JSONObject jsonObject = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));
                            if (jsonObject.getString("Name") != null) {
                                contronName = jsonObject.getString("Name");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if ("RebootDev".equals(contronName)) {
                            Toast.makeText(this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, FunSDK.TS("factory_settings_success"), Toast.LENGTH_SHORT).show();
                        }
                        ((MyApplication) getApplication()).finishOthersExcept(MainActivity.class.getSimpleName());

                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);

                    }
                }
                break;
            }
            default:
                break;
        }
        return 0;
    }

    /**
     * Puts the dialog in a retry state. When the error code maps to the generic unknown-error
     * text, the more specific upgrade-failed text is shown instead.
     */
    public final void showUpgradeError(int errorId) {
        upgradeDialog.setConfirmText(FunSDK.TS("retry"));
        upgradeDialog.create();
        String errorStr = ErrorCodeHelper.getErrorMessage(errorId);
        if (StringUtils.contrast(errorStr, FunSDK.TS("TR_Unknown_Error_Android")))
            upgradeDialog.onDownloadFailed(FunSDK.TS("EE_UPGRADE_FAILED"));
        else
            upgradeDialog.onDownloadFailed(errorStr);
    }

    /**
     * Sends {"OPVersionReq":{"Channel":n},"Name":"OPVersionReq","SessionID":"0x1"}; the answer
     * arrives as 5128 with str OPVersionReq. Put failures are only logged.
     */
    public void requestOpVersion() {
        JSONObject sendNet = new JSONObject();
        try {
            sendNet.put("Channel", getChannel2());
            JSONObject newJson = new JSONObject();
            newJson.put("OPVersionReq", sendNet);
            newJson.put("Name", "OPVersionReq");
            newJson.put("SessionID", "0x1");

            FunSDK.DevGetConfigJson(obtainSdkHandle(), getDeviceId2(), "OPVersionReq", -1, 2250, newJson.toString(), 999, 5000, 0);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Requests the channel-indexed CameraVersionInfo with command 1042; if building the JSON
     * fails, the partly filled request is still sent.
     */
    public final void sendCameraVersionInfoCmd() {
        JSONObject request = new JSONObject();
        try {
            request.put("SessionID", "0x00001");
            request.put("Name", BaseActivity2.appendIndex("CameraVersionInfo", getChannel2()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 1042, "CameraVersionInfo", -1, 4096,
                request.toString().getBytes(), 5000, 0);
    }

    /**
     * 版本信息
     */
    public final void fillVersionInfo() {
        // Nothing to show until a reply has parsed.
        if (cameraVersionInfo == null) return;
        setViewEnabled(R.id.about_tip, true);
        String sn = cameraVersionInfo.getSerialNo();
        snCopyButton.setLeftText(StringUtils2.formatSn(sn));
        devVersionItem.setRightText(cameraVersionInfo.getHardWare());
        softItem.setRightText(cameraVersionInfo.getSoftWareVersion());
        dateItem.setRightText(cameraVersionInfo.getBuildTime());
        // The parsed run time is split into day, hour and minute in that order, giving text like
        // "2day3hour15minute" with the translated unit words.
        int[] runTime = StringUtils2.toDayHourMinute(ByteUtils.parseNumber(cameraVersionInfo.getDeviceRunTime()));
        runtimeItem.setRightText("" + runTime[0] + FunSDK.TS("day") + runTime[1] + FunSDK.TS("hour") + runTime[2] + FunSDK.TS("minute"));
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            //    指定字符编码为“utf-8”
            hints.put(EncodeHintType.CHARACTER_SET, CharacterSetECI.UTF8);
            // Encodes the raw serial, not the formatted one, as a 600-pixel QR code with UTF-8 and
            // the logo; on WriterException the previous image stays.
            Bitmap qrCodeBitmap = BaseActivity2.encodeQrCodeWithLogo(sn, logoBitmap, BarcodeFormat.QR_CODE, 600, hints);
            snQrImage.setImageBitmap(qrCodeBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        String version = cameraVersionInfo.getSoftWareVersion();
        if (version != null) {
            // Dot-separated fields from the fourth onward are joined without dots; for example
            // "a.b.c.d.e" gives "de". Versions with fewer than four fields skip the release check.
            String[] strVersionList = version.split("\\.");
            if (strVersionList != null && strVersionList.length >= 4) {
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 3; i < strVersionList.length; i++) {
                    stringBuffer.append(strVersionList[i]);
                }
                String versionStr = stringBuffer.toString();
                checkReleaseStatus(versionStr, cameraVersionInfo.getBuildTime());
            }
        }
        
    }

    /**
     * Deletes the file at MyApplication.appToken on every tap, then prompts only when the last
     * OPVersionReq reply reported an available update.
     */
    public void onUpdate(View view) {
        FileUtils.deleteFile(new File(MyApplication.appToken));
        if (upgradeState > 0) {
            showUpdateDialog();
        }
    }

    /**
     * Any button closes the prompt. Only the right button starts the upgrade, and only when
     * upgradeDialog exists.
     */
    public final void showUpdateDialog() {
        final UpgradePromptDialog upgradePromptDialog = new UpgradePromptDialog(this);
        upgradePromptDialog.setButtonListener(new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.right_btn:
                        if (upgradeDialog == null) {
                            return;
                        }

                        upgradeDialog.prepareUpgrade();
                        upgradeDialog.release();
                        upgradeDialog.startUpgrade();
                        FunSDK.DevStartUpgradeIPC(obtainSdkHandle(), getDeviceId2(), getChannel2(), 0, 12000, 0);

                        // Releasing first keeps the new lock from replacing a held one whose
                        // reference would then be lost.
                        releaseWakeLock();
                        acquireWakeLock();
                        break;
                }
                upgradePromptDialog.dismiss();
            }
        });
        upgradePromptDialog.setPositiveText(FunSDK.TS("click_now"));
        upgradePromptDialog.setNegativeText(FunSDK.TS("click_later"));
        upgradePromptDialog.create();
        upgradePromptDialog.setMessage(FunSDK.TS("firmware_update_prompt"));
        upgradePromptDialog.setTitle(FunSDK.TS("Important_Hints"));
        // Same sizing as the upgrade dialog, but with 50% of languageId for height.
        int width = (int) (themeId * 0.8);
        int height = (int) (languageId * 0.5);
        upgradePromptDialog.setSize(width, height);
        upgradePromptDialog.show(this);
    }

    /**
     * Asynchronously posts {devId: masked version string, releaseDate: build time}. If the reply
     * holds data.release, the release-status item is shown as Release or Debug. Failures are only
     * logged and leave the item unchanged.
     */
    public final void checkReleaseStatus(String version, String date) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("devId", maskSerialNo(version));
        jsonObject.put("releaseDate", date);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toJSONString());
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url("https://updates.example/soft/api/infoVersionView/findRelease").post(requestBody).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null) {
                    // The response body can be read only once, so it is stored before parsing.
                    final String responseStr = response.body().string();
                    try {
                        JSONObject responseJson = JSON.parseObject(responseStr);
                        if (responseJson != null) {
                            if (responseJson.containsKey("data")) {
                                JSONObject object = responseJson.getJSONObject("data");
                                if (object != null) {
                                    if (object.containsKey("release")) {
                                        final boolean isRelease = object.getBoolean("release");
                                        // OkHttp calls back on a worker thread, so the view change
                                        // is posted to the main looper.
                                        Handler main = new Handler(Looper.getMainLooper());
                                        main.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                releaseStatusItem.setVisibility(View.VISIBLE);
                                                releaseStatusItem.setRightText(isRelease ? "Release" : "Debug");
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * If the sixth character is below '5', indices 8 to 18 become 11 X's; otherwise indices 8 to
     * 16 become "XXXXX0000". For example, "ABCDE3GHIJKLMNOPQRST" becomes "ABCDE3GHXXXXXXXXXXXT". A
     * null or too-short input throws inside the try and is returned unchanged.
     */
    public static String maskSerialNo(String name) {
        try {
            if (name.charAt(5) < '5') {
                return name.substring(0, 8) + "XXXXXXXXXXX" + name.substring(19);
            } else {
                return name.substring(0, 8) + "XXXXX0000" + name.substring(17);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {

    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionResult(boolean ask, PermissionResult result) {

    }

    @Override
    public NamedItem createConfig() {
        return null;
    }

    @Override
    public void onFirmwareUpdated(String sn, DevFirmwareInfoBean firmwareInfo) {
    }

    /**
     * Ignores other devices. The first type-4 report requests version info; wakeTimedOut is then
     * set so repeated reports do not resend the query.
     */
    @Override
    public void onCommandResult(String sn, int channel, int type, boolean enabled) {
        if (!StringUtils.contrast(getDeviceId2(), sn)) {
            return;
        }
        if (type == 4) {
            if (!wakeTimedOut) {
                System.out.println("onChannelState:" + getDeviceId2() + " chnId: " + channel + "chnState:" + type);
                requestCameraVersion();
                wakeTimedOut = true;
            }
        }
    }
}
