/*
 * Wraps alarm-push link and unlink requests sent through MpsClient and FunSDK, and keeps a local
 * link record per device serial in LinkDatabase, along with preference flags and control of
 * AlarmPushService. Instance methods send requests under sdkId, and results arrive later in
 * OnFunSDKResult. That handler saves, deletes or flags records; for unlinks it also decrements
 * pendingCount and, at zero, runs the CompletionCallback stored in callbacks under the request
 * sequence. token and mode come from the SMC init info and are stamped on each saved record.
 * Static helpers turn alarm and event names into translated titles and decide whether to show the
 * call screen.
 */
package app.cloud.flow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import app.devset.alarmtype.DialogHelper;
import app.util.Logger;
import app.cloud.util.NotificationUtils;
import app.common.ByteUtils;
import app.device.DeviceManager;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.devicetype.DeviceTypeUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.SMCInitInfo;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.xm.device.idr.entity.AlarmPushLinkInfo;
import com.xm.device.idr.ui.visitor.view.IDRVisitorActivity;
import com.sydevia.service.push.AlarmPushService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An encapsulation class for MPS Link operations.
 */
public class PushLinkManager implements IFunSDKResult {
    /**
     * Receives every SDK message after this class has handled it, whatever its code.
     */
    public IFunSDKResult resultListener;

    /**
     * Network type from DeviceManager or initClient; it is stored on link records both as is and
     * as the flag mode != 1.
     */
    public int mode;
    /**
     * Handle under which MpsClient requests are sent and results come back here. 0 means
     * unregistered: most request methods register lazily through FunSDK.GetId when they see 0, and
     * release resets it to 0.
     */
    public int sdkId;

    /**
     * Set by the second constructor and by each method that takes a Context; the result handler
     * logs and writes records through whichever context was set last.
     */
    public Context context;
    /**
     * Text form of the SMC init token, possibly several cloud ids joined by "&&" as
     * unlinkAllDevices splits it. While it is null, unlinkAllDevices finishes at once, and neither
     * unlinkDevice nor a 6000 result saves a record.
     */
    public String token;
    /**
     * Completion callbacks keyed by request sequence, which is the callback's hashCode. Created
     * lazily; an entry is removed when a result for its sequence brings pendingCount to zero.
     */
    public HashMap<Integer, CompletionCallback> callbacks;

    /**
     * Unlink results still awaited. It is reset to 0 at the start of unlinkAllDevices and
     * retryFailedUnlinks, and decremented by 6001 and 6020 results.
     */
    public AtomicInteger pendingCount;

    /**
     * Registers through FunSDK.GetId and reads net type and token from DeviceManager. context
     * stays null until a method that takes one sets it.
     */
    public PushLinkManager(IFunSDKResult resultListener) {
        this.resultListener = resultListener;
        sdkId = FunSDK.GetId(sdkId, this);
        mode = DeviceManager.getInstance().getNetType();
        SMCInitInfo info = DeviceManager.getInstance().getSmcInitInfo();
        if (null != info) {
            token = ByteUtils.bytesToString(info.st_2_token);
        }
        pendingCount = new AtomicInteger();
    }

    /**
     * Same set-up as the other constructor, but keeps the context and registers through
     * FunSDK.RegUser instead of GetId.
     */
    public PushLinkManager(Context context, IFunSDKResult resultListener) {
        this.resultListener = resultListener;
        this.context = context;
        sdkId = FunSDK.RegUser(this);
        mode = DeviceManager.getInstance().getNetType();
        SMCInitInfo info = DeviceManager.getInstance().getSmcInitInfo();
        if (null != info) {
            token = ByteUtils.bytesToString(info.st_2_token);
        }
        pendingCount = new AtomicInteger();
    }

    /**
     * save link info
     */
    public static void persistLinkInfo(Context context, AlarmPushLinkInfo alarmPushLinkInfo) {
        LinkDatabase.getInstance().saveLinkInfo(context, alarmPushLinkInfo);
    }

    /**
     * Mark the device's link info as unlink failed
     */
    public static void markUnlinkFailed(Context context, String sn) {
        // Only an existing record is flagged; a missing one stays absent. Any exception from the
        // lookup or save is printed and swallowed.
        try {
            AlarmPushLinkInfo linkInfo = getLinkInfo(context, sn);

            if (null != linkInfo) {
                linkInfo.setIsUnLinkFailed(true);
                persistLinkInfo(context, linkInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the device alarm title
     *
     * @param alarmMessage AlarmMessage
     * @return String
     */
    public static String getAlarmTitle(String alarmMessage) {
        // The call and wake alarms listed here get their own titles; LocalAlarm maps to the caller
        // title, not the missed-call title getEventTitle gives. Every other value falls through to
        // getEventTitle, and a null argument throws NullPointerException in the String switch.
        switch (alarmMessage) {
            case "LocalAlarm":
                return FunSDK.TS("Caller");
            case "RemoteCallAlarm":
                return FunSDK.TS("TR_RemoteCallAlarm");
            case "ReserveWakeAlarm":
                return FunSDK.TS("IDR_MSG_RESERVER_WAKE");
            case "IntervalWakeAlarm":
                return FunSDK.TS("IDR_MSG_INTERVAL_WAKE");
            case "PIRAlarm":
                return FunSDK.TS("IDR_MSG_LOITERING");
            case "ForceDismantleAlarm":
                return FunSDK.TS("IDR_MSG_FORCE_DISMANTLE");
            case "LowBatteryAlarm":
                return FunSDK.TS("Alarm_Low_Battery");
        }

        return getEventTitle(alarmMessage);
    }

    /**
     * disable google push service
     *
     * @param context android.content.Context
     */
    public static void disableGooglePush(Context context) {
        // The preference flag is cleared before AlarmPushService is started with closeGooglePush
        // set, so the service reads the new value.
        if (context == null)
            return;

        SharedPrefs.getInstance(context).putBoolean("is_support_google_push", false);

        Intent intent = new Intent(context, AlarmPushService.class);
        intent.putExtra("closeGooglePush", true);
        context.startService(intent);
    }

    /**
     * delete link device
     *
     * @param context android.content.Context
     * @param sn      String
     */
    public static void deleteLinkInfo(Context context, String sn) {
        LinkDatabase.getInstance().deleteLinkInfo(context, sn);
    }

    /**
     * Batch Delete devices
     *
     * @param context android.content.Context
     * @param list    List<String>
     */
    public static void deleteLinkInfos(Context context, List<String> list) {
        LinkDatabase.getInstance().deleteLinkInfos(context, list);
    }

    /**
     * Return the device push message name to be displayed.
     *
     * @param eventType event type
     * @return the display name
     */
    public static String getEventTitle(String eventType) {
        // Several names share one key, for example VideoMotion and MotionDetect. Unknown types are
        // returned unchanged, so the raw name is shown; a null argument throws
        // NullPointerException.
        switch (eventType) {
            case "VideoMotion":
            case "MotionDetect":
                return FunSDK.TS("Video_Motion");
            case "SpeedAlarm":
                return FunSDK.TS("TR_Alarm_Speed");
            case "RemoteCallAlarm":
                return FunSDK.TS("TR_RemoteCallAlarm");
            case "ForceDismantleAlarm":
                return FunSDK.TS("IDR_MSG_FORCE_DISMANTLE");
            case "LowBatteryAlarm":
                return FunSDK.TS("Alarm_Low_Battery");
            case "RenraNia":
            case "appEventRenraNiaAlarm":
                return FunSDK.TS("Human_Detection");
            case "BlindDetect":
            case "VideoBlind":
                return FunSDK.TS("Video_Blind");
            case "ConsSensorAlarm":
                return FunSDK.TS("TR_Alarm_Cons_Sensor");
            case "LocalAlarm":
                return FunSDK.TS("IDR_MSG_MISS_CALL");
            case "TYPE_RECEIVED_CALL":
                return FunSDK.TS("IDR_MSG_RECEIVED_CALL");
            case "FaceDetection":
            case "FaceDetect":
                return FunSDK.TS("TR_FaceDetect");
            case "FaceRecognition":
                return FunSDK.TS("TR_FaceRecognition");
            case "GSensorAlarm":
                return FunSDK.TS("TR_Alarm_G_Sensor");
            case "IntervalWakeAlarm":
                return FunSDK.TS("IDR_MSG_INTERVAL_WAKE");
            case "LossDetect":
            case "VideoLoss":
                return FunSDK.TS("Video_Loss");
            case "NetIPConflict":
                return FunSDK.TS("TR_Alarm_Net_Ip_Conflict");
            case "PIRAlarm":
                return FunSDK.TS("IDR_MSG_LOITERING");
            case "ReserveWakeAlarm":
                return FunSDK.TS("IDR_MSG_RESERVER_WAKE");
            case "SerialAlarm":
                return FunSDK.TS("TR_Alarm_Serial");
            case "RemoteSnap":
                return FunSDK.TS("TR_Remote_Snap");
            case "StorageLowSpace":
                return FunSDK.TS("TR_Alarm_Storage_Low_Space");
            case "StorageNotExist":
                return FunSDK.TS("TR_Alarm_Storage_Not_Exist");
            case "StorageFailure":
                return FunSDK.TS("TR_Alarm_Storage_Failure");
            case "StorageReadError":
                return FunSDK.TS("TR_Alarm_Storage_Read_Error");
            case "StorageWriteError":
                return FunSDK.TS("TR_Alarm_Storage_Write_Error");
            case "VideoAnalyze":
                return FunSDK.TS("smart_analyze");
            case "DoorLockAlarm":
                return FunSDK.TS("Exception_Message");
            case "DoorLockCall":
                return FunSDK.TS("Notice_Message_2");
            case "DoorLockNotify":
                return FunSDK.TS("Notice_Message_2");
            case "Exception_Message":
                return FunSDK.TS("Exception_Message");
            case "Door_Noice_Msg":
                return FunSDK.TS("Notice_Message_2");
        }

        return eventType;
    }

    public static AlarmPushLinkInfo getLinkInfo(Context context, String sn) {
        return LinkDatabase.getInstance().queryLinkInfo(context, sn);
    }

    public static List<AlarmPushLinkInfo> getLinkInfos(Context context) {
        return LinkDatabase.getInstance().queryLinkInfos(context);
    }

    /**
     * Determine if the device is alarm message pushed.
     */
    public static boolean isLinked(String id) {
        // Only state 1 counts as linked; every other value gives false.
        int state = MpsClient.GetLinkState(id);
        return state == 1;
    }

    /**
     * Check if there are new push messages.
     *
     * @param context the context
     * @param sn      the device's sn
     * @return boolean
     */
    public static boolean hasNewPushMsg(Context context, String sn) {
        // The flag lives under "new_push_msg_" plus the serial, the key setNewPushMsgFlag writes.
        // An empty serial or a null context reads as false.
        if (!StringUtils2.isNotEmpty(sn) || context == null)
            return false;
        return SharedPrefs.getInstance(context).getBoolean("new_push_msg_" + sn, false);
    }

    /**
     * Reads the key built from the device id plus "IDR_OPEN_CALL_VIEW", shared with
     * setCallViewEnabled, and defaults to true when it was never set.
     */
    public static boolean isCallViewEnabled(Context context, String devId) {
        return SharedPrefs.getInstance(context.getApplicationContext()).getBoolean(devId + "IDR_OPEN_CALL_VIEW", true);
    }

    public static boolean isPushServiceRunning(Context context) {
        if (context == null)
            return false;

        return StringUtils2.isServiceRunning(context, AlarmPushService.class.getName());
    }

    /**
     * Empty messages, blocked devices and devices with the switch off never get a call screen.
     * LocalAlarm depends on supportsCall for the given count. RemoteCallAlarm, DoorLockCall and
     * ForceDismantleAlarm always qualify, and everything else gives false.
     */
    public static boolean shouldShowCallView(Context context, String alarmMessage, String devId, int channelCount) {
        if (StringUtils.isStringNULL(alarmMessage) || DeviceTypeUtils.isCallViewBlocked(devId) || !isCallViewEnabled(context, devId))
            return false;

        boolean isIPC = false;
        switch (alarmMessage) {
            case "LocalAlarm":
                isIPC = DeviceTypeUtils.supportsCall(channelCount);
                break;
            case "RemoteCallAlarm":
            case "DoorLockCall":
            case "ForceDismantleAlarm": {
                isIPC = true;
            }
            break;
        }
        return isIPC;
    }

    /**
     * Returns the alarm title for valueString, or "" when the device id or value is empty. When
     * the call view applies, it launches IDRVisitorActivity, then shows a toast one second later
     * if that activity is not running. The no-argument Handler binds to the calling thread's
     * Looper, so this must run on a thread that has one.
     */
    public static String showIncomingCall(Context context, String devId, int nChannelID, String valueString, String alarmMsg, String abilityString, long beginTime, String tokenIndex) {
        if (TextUtils.isEmpty(devId) || TextUtils.isEmpty(valueString)) {
            return "";
        }

        String alarmTitle = PushLinkManager.getAlarmTitle(valueString);

        if (PushLinkManager.shouldShowCallView(context, valueString, devId, nChannelID)) {
            IDRVisitorActivity.launch(context.getApplicationContext(), devId, alarmMsg, abilityString, beginTime, tokenIndex);
            // Tell the user if the call screen has not come up after a second
            new Handler().postDelayed(() -> {
                if (!StringUtils2.isActivityRunning(context, IDRVisitorActivity.class.getName())) {
                    Toast.makeText(context, FunSDK.TS("Have_No_Caller_Tip"),
                            Toast.LENGTH_LONG).show();
                }
            }, 1000);
        }

        return alarmTitle;
    }

    /**
     * Same save as persistLinkInfo; both write through LinkDatabase.saveLinkInfo.
     */
    public static void storeLinkInfo(Context context, AlarmPushLinkInfo alarmPushLinkInfo) {
        LinkDatabase.getInstance().saveLinkInfo(context, alarmPushLinkInfo);
    }

    /**
     * Batch save device
     *
     * @param context         : context value
     * @param linkInfos : AlarmPushLinkInfo
     */
    public static void storeLinkInfos(Context context, List<AlarmPushLinkInfo> linkInfos) {
        LinkDatabase.getInstance().saveLinkInfos(context, linkInfos);
    }

    /**
     * Set the flag for there are new push messages.
     *
     * @param context the context
     * @param sn      the device's sn
     */
    public static void setNewPushMsgFlag(Context context, String sn, boolean isSet) {
        // Writes the key hasNewPushMsg reads; an empty serial or a null context is ignored.
        if (!StringUtils2.isNotEmpty(sn) || context == null)
            return;
        SharedPrefs.getInstance(context).putBoolean("new_push_msg_" + sn, isSet);
    }

    /**
     * set video call switch
     *
     * @param devId String
     */
    public static void setCallViewEnabled(Context context, String devId, boolean isEnable) {
        SharedPrefs.getInstance(context.getApplicationContext()).putBoolean(devId + "IDR_OPEN_CALL_VIEW", isEnable);
    }

    /**
     * start alarm push service
     *
     * @param context Context
     * @param intent  Intent
     */
    public static void startPushService(Context context, Intent intent) {
        // Null arguments and logins that are not privileged are skipped silently.
        if (context == null || intent == null)
            return;

        if (!DeviceManager.getInstance().isPrivilegedLogin(context))
            return;

        try {
            // The flag and target class are set on the caller's own intent, so that intent is
            // changed. A failure to start the service is printed and swallowed.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.setClass(context, AlarmPushService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * stop alarm push service
     *
     * @param context Context
     */
    public static void stopPushService(Context context) {
        if (context == null)
            return;

        Intent i = new Intent(context, AlarmPushService.class);
        context.stopService(i);
    }

    /**
     * Unlink the specified device with context
     */
    public void unlinkDeviceFor(Context context, String sn, int requestSeq) {
        // The context is stored so the 6001 result can log and update records through it.
        this.context = context;
        unlinkDevice(sn, requestSeq);
    }

    /**
     * Unlink specified device
     *
     * @param sn         the SN
     * @param requestSeq very necessary, the final callback will use this value to find callback
     */
    public void unlinkDevice(String sn, int requestSeq) {
        if (sdkId == 0) {
            sdkId = FunSDK.GetId(sdkId, this);
        }

        Logger.log(context, String.format("UnlinkDev[%s]", sn));

        // The request goes out before the record is written. The saved record has false as its
        // last argument, where link results pass true. The later 6001 result deletes the record or
        // flags it failed. Without a context or token nothing is saved.
        MpsClient.UnlinkDev(sdkId, sn, requestSeq);

        if (context != null && token != null) {
            AlarmPushLinkInfo linkInfo = new AlarmPushLinkInfo(sn, token, mode != 1, mode, System.currentTimeMillis(), false);
            PushLinkManager.storeLinkInfo(context, linkInfo);
        }
    }

    /**
     * Delete specified device
     *
     * @param context    Context
     * @param sn         the device's SN
     * @param requestSeq very necessary, the final callback will use this value to find callback
     */
    public void deleteDevice(Context context, String sn, int requestSeq) {
        if (sdkId == 0) {
            sdkId = FunSDK.GetId(sdkId, this);
        }

        this.context = context;

        try {
            // With no stored record, a plain UnlinkDev is sent. Otherwise the record is flagged
            // deleted and UnlinkDevAbnormal is tried with its stored token id. A negative return
            // falls back to UnlinkDev and leaves the link flag as it was, while any other return
            // clears it. The record is saved either way, and an exception also falls back to
            // UnlinkDev.
            AlarmPushLinkInfo linkInfo = getLinkInfo(context, sn);
            if (linkInfo == null) {
                MpsClient.UnlinkDev(sdkId, sn, requestSeq);
                return;
            }

            linkInfo.setIsDelete(true);

            int ret = MpsClient.UnlinkDevAbnormal(sdkId, sn, linkInfo.getTokenId(), requestSeq);
            if (ret < 0) {
                MpsClient.UnlinkDev(sdkId, sn, requestSeq);
            }
            else {
                linkInfo.setIsLink(false);
            }
            PushLinkManager.persistLinkInfo(context, linkInfo);
        } catch (Exception e) {
            e.printStackTrace();

            MpsClient.UnlinkDev(sdkId, sn, requestSeq);
        }
    }

    /**
     * Unlink all device with context
     */
    @SuppressLint("DefaultLocale")
    public void unlinkAllDevices(Context context, CompletionCallback completionCallback) {
        // With no token, the callback runs at once and nothing is sent.
        if (token == null) {
            if (completionCallback != null) {
                completionCallback.onComplete();
            }
            return;
        }

        if (sdkId == 0) {
            sdkId = FunSDK.GetId(sdkId, this);
        }

        this.context = context;

        // Counts one per batch request per cloud id; each 6020 result decrements it.
        pendingCount.set(0);

        List<SDBDeviceInfo> deviceInfoList = DeviceManager.getInstance().getDevices();

        if (null != deviceInfoList) {
            StringBuffer sn = new StringBuffer();
            int requestSeq = 0;

            if (null == callbacks) {
                callbacks = new HashMap<>();
            }

            if (null != completionCallback) {
                // The hashCode is the sequence that 6020 results carry back in msgContent.seq to
                // find this callback. With no callback the sequence is 0 and nothing is stored.
                requestSeq = completionCallback.hashCode();
                callbacks.put(requestSeq, completionCallback);
            }

            int index = 0;

            // Serials are appended as "SN;". A null entry adds nothing but still counts toward the
            // 200, so a batch can hold fewer than 200 serials.
            for (int i = 0; i < deviceInfoList.size(); i++) {
                SDBDeviceInfo device = deviceInfoList.get(i);
                if (null != device) {
                    sn.append(device.getSN());
                    sn.append(";");
                }

                index++;

                // Send the serial numbers in batches of 200
                if (index >= 200) {
                    // Each batch goes out once per cloud id in the token. For example, token
                    // "a&&b" with 450 devices gives batches of 200, 200 and 50, each sent twice,
                    // so pendingCount reaches 6. split returns an empty array only for a token
                    // made of separators alone, and then one request is sent with an empty id.
                    String cloudId[] = token.split("&&");
                    if (cloudId.length > 0) {
                        for (String id : cloudId) {
                            pendingCount.incrementAndGet();
                            MpsClient.UnLinkDevsBatch(sdkId, sn.toString(), id, 0, requestSeq);
                            System.out.println("unlink:" + 1 + sn.toString());
                        }
                    } else {
                        pendingCount.incrementAndGet();
                        MpsClient.UnLinkDevsBatch(sdkId, sn.toString(), "", 0, requestSeq);
                        System.out.println("unlink:" + 2 + sn.toString());
                    }

                    sn = new StringBuffer();
                    index = 0;
                }
            }

            // Serials left over after the last full batch are sent the same way as a final batch.
            if (sn.length() > 0) {
                String cloudId[] = token.split("&&");
                if (null != cloudId && cloudId.length > 0) {
                    for (String id : cloudId) {
                        pendingCount.incrementAndGet();
                        MpsClient.UnLinkDevsBatch(sdkId, sn.toString(), id, 0, requestSeq);
                        System.out.println("unlink:" + 3 + sn.toString());

                    }
                } else {
                    pendingCount.incrementAndGet();
                    MpsClient.UnLinkDevsBatch(sdkId, sn.toString(), "", 0, requestSeq);
                    System.out.println("unlink:" + 4 + sn.toString());
                }
            }
        }

        Logger.log(this.context, String.format("UnLinkDevsBatch[%d]", pendingCount.get()));

        // When nothing was sent, for example with an empty or null device list, no result will
        // arrive, so the callback runs here. Otherwise it runs from OnFunSDKResult.
        if (pendingCount.get() == 0) {
            if (null != completionCallback) {
                completionCallback.onComplete();
            }
        }
    }

    /**
     * Retry unlinking the devices whose unlink failed before
     */
    public void retryFailedUnlinks(Context context, CompletionCallback completionCallback) {
        if (sdkId == 0) {
            sdkId = FunSDK.GetId(sdkId, this);
        }

        this.context = context;

        List<AlarmPushLinkInfo> linkInfos = getLinkInfos(context);

        pendingCount.set(0);

        if (null != linkInfos) {
            int requestSeq = 0;

            if (null == callbacks) {
                callbacks = new HashMap<>();
            }

            if (null != completionCallback) {
                requestSeq = completionCallback.hashCode();
                callbacks.put(requestSeq, completionCallback);
            }

            for (AlarmPushLinkInfo linkInfo : linkInfos) {
                if (null != linkInfo) {
                    // Each record flagged unlink-failed is sent again through unlinkDevice and
                    // counted. unlinkDevice also rewrites the record unflagged when context and
                    // token exist. Each 6001 result decrements the count.
                    if (linkInfo.getIsUnLinkFailed()) {
                        unlinkDevice(linkInfo.getDevId(), requestSeq);
                        pendingCount.incrementAndGet();
                    }
                }
            }
        }

        if (pendingCount.get() == 0) {
            if (null != completionCallback) {
                completionCallback.onComplete();
            }
        }
    }

    /**
     * Handles MPS results by code: 6001 single unlink, 6000 single link, 6019 batch link, 6020
     * batch unlink. msgContent.str carries the serial or ";"-joined serials, and arg1 the outcome,
     * where a negative value means failure. Every message is then forwarded to resultListener, and
     * 0 is always returned.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        switch (message.what) {
            case 6001: {
                if (null != this.context) {
                    Logger.log(context, String.format("UnLinkDev[%s]:%d", msgContent.str, message.arg1));
                }

                // A successful unlink deletes the local record; a failed one keeps it, flagged for
                // retryFailedUnlinks.
                if (message.arg1 >= 0) {
                    deleteLinkInfo(context, msgContent.str);
                } else {
                    markUnlinkFailed(context, msgContent.str);
                }

                // At zero or below, the callback is looked up by msgContent.seq and removed, so it
                // runs at most once. Sequence 0 with no stored callback only decrements.
                if (pendingCount.decrementAndGet() <= 0) {
                    if (null != callbacks) {
                        CompletionCallback callback = callbacks.remove(msgContent.seq);
                        if (null != callback) {
                            callback.onComplete();
                        }
                    }
                }

                Logger.log(context, String.format("UnLinkDevResult[%d]", pendingCount.get()));
            }
            break;
            case 6000: {
                Logger.log(context, String.format("LinkDev[%s]:%d", msgContent.str, message.arg1));
                // When context and token are set, a record marked linked is saved with the current
                // token and time. If notifications are disabled, a permission tip is shown first.
                if (context != null && token != null) {
                    if (!NotificationUtils.areNotificationsEnabled(context)) {
                        DialogHelper.showNotificationPermissionTips(FunSDK.TS("TR_Open_Notification_Permission_Tips"),
                                FunSDK.TS("Can_Not_Show_Alarm_Notification"));
                    }
                    AlarmPushLinkInfo pushLinkInfo = new AlarmPushLinkInfo(msgContent.str, token, mode != 1, mode, System.currentTimeMillis(), true);
                    storeLinkInfo(context, pushLinkInfo);
                }
            }
            break;
            case 6019: {
                Logger.log(context, String.format("LinkDevs[%s]:%d", msgContent.str, message.arg1));
                if (!NotificationUtils.areNotificationsEnabled(context)) {
                    DialogHelper.showNotificationPermissionTips(FunSDK.TS("TR_Open_Notification_Permission_Tips"),
                            FunSDK.TS("Can_Not_Show_Alarm_Notification"));
                }
                // saveLinkedDevices stores the serials only when arg1 is not negative.
                boolean isSuccess = (message.arg1 >= 0);
                saveLinkedDevices(msgContent.str, isSuccess);
            }
            break;
            case 6020: {
                Logger.log(context, String.format("UnLinkDevs[%s]:%d", msgContent.str, message.arg1));

                boolean isSuccess = (message.arg1 >= 0);

                // Deletes or flags the listed serials; the count and callback then work as for
                // 6001.
                handleUnlinkResults(msgContent.str, isSuccess);

                if (pendingCount.decrementAndGet() <= 0) {
                    if (null != callbacks) {
                        CompletionCallback callback = callbacks.remove(msgContent.seq);
                        if (null != callback) {
                            callback.onComplete();
                        }
                    }
                }

                Logger.log(context, String.format("UnLinkDevsBatchResult[%d,%s,%d]", message.arg1, msgContent.str, pendingCount.get()));
            }
            break;
        }

        if (null != resultListener) {
            resultListener.OnFunSDKResult(message, msgContent);
        }

        return 0;
    }

    /**
     * Splits the ";"-joined serials and, on success, builds a linked record for each; "A;B;"
     * yields A and B, because split drops trailing empty strings. On failure the list stays empty,
     * so storeLinkInfos is called with no records.
     */
    public final void saveLinkedDevices(String str, boolean isSuccess) {

        if (!StringUtils.isStringNULL(str)) {

            String[] strArray = str.split(";");
            List<String> list = Arrays.asList(strArray);

            List<AlarmPushLinkInfo> linkInfos = new ArrayList<>();
            for (String sn : list) {
                AlarmPushLinkInfo pushLinkInfo = null;
                if (isSuccess) {
                    pushLinkInfo = new AlarmPushLinkInfo(sn, token, mode != 1, mode, System.currentTimeMillis(), true);
                    linkInfos.add(pushLinkInfo);
                }

            }
            storeLinkInfos(context, linkInfos);
        }
    }

    /**
     * On success every listed serial's record is deleted in one batch. On failure each serial is
     * flagged one by one, and deleteLinkInfos receives an empty list.
     */
    public final void handleUnlinkResults(String str, boolean isSuccess) {
        if (StringUtils.isStringNULL(str)) {
            return;
        }

        String[] result = str.split(";");

        List<String> list = Arrays.asList(result);

        List<String> listSN = new ArrayList<>();
        for(String sn : list) {
            if (isSuccess)
                listSN.add(sn);
            else
                markUnlinkFailed(context, sn);
        }
        deleteLinkInfos(context, listSN);
    }

    /**
     * Init MPS client
     *
     * @param initInfo SMCInitInfo
     */
    public void initClient(SMCInitInfo initInfo, int netType) {
        if (sdkId == 0) {
            sdkId = FunSDK.GetId(sdkId, this);
        }

        // Null init info changes nothing. Otherwise mode and token are updated here and in
        // DeviceManager, so instances built later read the same values, and then the MPS client is
        // initialised with the serialised info.
        if (null != initInfo) {
            mode = netType;

            token = ByteUtils.bytesToString(initInfo.st_2_token);

            DeviceManager.getInstance().setSmcInitInfo(initInfo);
            DeviceManager.getInstance().setNetType(netType);
            MpsClient.Init(sdkId, ByteUtils.toBytes(initInfo), netType);
        }
    }

    /**
     * Link specified device with context
     *
     * @param context  Context
     * @param sn       String
     * @param info     String
     * @param reqCount int
     */
    public void linkDeviceFor(Context context, String sn, String info, int reqCount) {
        this.context = context;
        linkDevice(sn, info, reqCount);
    }

    /**
     * @param sn       the SN
     * @param info     the device's information
     * @param reqCount the request sequence
     */
    public void linkDevice(String sn, String info, int reqCount) {
        if (sdkId == 0) {
            sdkId = FunSDK.GetId(sdkId, this);
        }

        if (null != this.context) {
            Logger.log(context, String.format("LinkDevEx[%s]", sn));
        }

        // No record is written here; a 6000 result saves it in OnFunSDKResult.
        MpsClient.LinkDevEx(sdkId, sn, "", "", info, "", reqCount);
    }

    /**
     * Unregisters from FunSDK and zeroes sdkId. Later request methods register again through
     * GetId, so the instance can still be used.
     */
    public void release() {
        if (sdkId != 0) {
            FunSDK.UnRegUser(sdkId);
            sdkId = 0;
        }
    }

    /**
     * Batch link device
     *
     * @param sn   String
     * @param info String
     */
    public void linkDevicesBatch(String sn, String info) {
        if (sdkId == 0) {
            sdkId = FunSDK.GetId(sdkId, this);
        }

        Logger.log(context, String.format("LinkDevsBatch[%s]", sn));
        // sn is passed as given. The 6019 handler later splits the returned list on ";", and no
        // pending count is kept for batch links.
        MpsClient.LinkDevsBatch(sdkId, sn, info, "", "", "", "", "", 0);
    }

    /**
     * Runs when every counted unlink result for its request has come back, or at once when nothing
     * was sent.
     */
    public interface CompletionCallback {
        void onComplete();
    }

    // Other names the screens use.

    public static List<AlarmPushLinkInfo> getPushLinkInfos(Context context) {
        // Same lookup as getLinkInfos.
        return getLinkInfos(context);
    }

    /** Turns the device's alarm push off (state 0) or on. */
    public void setPushState(String sn, int state) {
        // Any nonzero state links. Both paths use request sequence 0, so no completion callback is
        // tied to them.
        if (state == 0) {
            unlinkDevice(sn, 0);
        } else {
            linkDevice(sn, "", 0);
        }
    }

    /**
     * Same as setPushState.
     */
    public void updatePushState(String sn, int state) {
        setPushState(sn, state);
    }
}
