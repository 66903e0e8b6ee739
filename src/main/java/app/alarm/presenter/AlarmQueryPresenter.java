/*
 * Queries a device's alarm messages through the SDK message service and collects them into one
 * group, page by page. searchAlarmsOnDay sends the first request. OnFunSDKResult receives each
 * page and appends the records it keeps to pendingGroup. While the last record is later than that
 * day's midnight, it asks for the range from midnight to one second before that record. When a
 * page is empty or nothing earlier remains, it relabels entries that match stored call records,
 * stores the list in DeviceManager and calls onQueryResult. The same class answers ability
 * questions from the function table and device records, and sends PTZ control commands.
 * setDeviceSn, setChannel and setFuncTable must run before queries or ability checks read those
 * fields.
 */
package app.alarm.presenter;

import android.os.Message;
import android.util.Log;

import app.base.util.StringUtils2;
import app.device.share.SystemFunctionManager;
import app.util.DeviceAbility;

import app.device.DeviceManager;
import app.preload.CallRecordDao;
import app.alarm.callback.AlarmQueryCallback;
import app.alarm.callback.DeviceReadyCheck;
import app.common.ByteUtils;
import app.base.util.SharedPrefs;
import app.devicetype.DeviceTypeUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.AlarmGroup;
import com.lib.sdk.entity.AlarmInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.xm.device.idr.entity.CallRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 报警查询 Presenter
 * 负责调用SDK查询报警消息。
 */
public class AlarmQueryPresenter implements DeviceReadyCheck, IFunSDKResult {
    /**
     * Receives query results and supplies the Context used for call-record lookup and preferences.
     * It is dereferenced without null checks, so it must be set.
     */
    public AlarmQueryCallback callback;

    /**
     * Ability table; while it is null, every ability check that reads it returns false.
     */
    public SystemFunctionManager funcTable;

    public String deviceSn;
    public int channel;
    /**
     * Handle from FunSDK.GetId that routes SDK replies to OnFunSDKResult; the search and PTZ calls
     * are sent under it.
     */
    public int sdkId;

    /**
     * Collects kept records across all pages of one query. It is created on the first kept record
     * and cleared after each result is delivered or a failure is reported, so a new query should
     * not start before the previous one reports.
     */
    public AlarmGroup pendingGroup;

    /**
     * Loaded from preferences in setDeviceSn, keyed by serial number.
     */
    public boolean vrFollowSupported;
    /**
     * Multiplied by 4 and truncated when sent with a PTZ command; for example, 1.5 becomes 6 and
     * 0.3 becomes 1.
     */
    public double zoomScale;
    /**
     * Last state sent by controlPtz. It starts true, so a first call with true sends nothing.
     */
    public boolean ptzEnabled;

    public AlarmQueryPresenter(AlarmQueryCallback callback) {
        this.ptzEnabled = true;
        this.pendingGroup = null;
        new HashMap();
        this.callback = callback;
        registerSdk();
    }

    public final void registerSdk() {
        this.sdkId = FunSDK.GetId(this.sdkId, this);
    }

    /**
     * An empty serial, or a device missing from DeviceManager, counts as shared. Ability checks
     * that exclude shared devices therefore also return false for unknown devices.
     */
    public final boolean isSharedDevice(String sn) {
        if (StringUtils.isStringNULL(sn)) {
            return true;
        }
        SDBDeviceInfo findDevice = DeviceManager.getInstance().findDevice(sn);
        return findDevice != null ? findDevice.isSharedDev() : true;
    }

    public boolean supportsBallTelescopic() {
        return this.funcTable != null && this.funcTable.isAbilitySupported(this.deviceSn, this.channel, "OtherFunction/SupportBallTelescopic");
    }

    public boolean isOnlineDevice() {
        return DeviceAbility.hasPtzAbilities(this.deviceSn);
    }

    public boolean supportsDetectTrackWatch() {
        if (this.funcTable == null) {
            return false;
        }
        boolean watchPointSupported = this.funcTable.isAbilitySupported(this.deviceSn, this.channel, "OtherFunction/SupportSetDetectTrackWatchPoint");
        boolean detectTrackSupported = this.funcTable.isAbilitySupported(this.deviceSn, this.channel, "OtherFunction/SupportDetectTrack");
        // True only for a non-shared device that has both the watch-point ability and the
        // detect-track ability.
        return (isSharedDevice(this.deviceSn) || !detectTrackSupported || !watchPointSupported) ? false : true;
    }

    public boolean supportsIpcTalk() {
        return this.funcTable != null && this.funcTable.isAbilitySupported(this.deviceSn, this.channel, "SupportIPCTalk");
    }

    public boolean supportsWhiteLight() {
        boolean supported = false;
        if (this.funcTable != null) {
            boolean whiteLight = this.funcTable.isAbilitySupportedCached(this.deviceSn, this.channel, "SupportCameraWhiteLight", true);
            boolean doubleLightBox = this.funcTable.isAbilitySupportedCached(this.deviceSn, this.channel, "SupportDoubleLightBoxCamera", true);
            boolean intellAlertAlarm = this.funcTable.isAbilitySupported(this.deviceSn, this.channel, "IntellAlertAlarm");
            // True for a non-shared device that has any one of the three light or alert abilities.
            if (!isSharedDevice(this.deviceSn)
                    && (whiteLight || doubleLightBox || intellAlertAlarm)) {
                supported = true;
            }
        }
        return supported;
    }

    public boolean isPanoramaCapable() {
        return false;
    }

    @Override
    public boolean isReady() {
        return DeviceAbility.hasPtzCapability(this.deviceSn, this.channel);
    }

    /**
     * Depends on the preference flag loaded by setDeviceSn and on the callback still being active.
     */
    public boolean isVrFollowEnabled() {
        return this.vrFollowSupported && this.callback.isActive();
    }

    public void controlPtz(int command, boolean enabled) {
        // Skips the SDK call when the requested state equals the last one sent, so repeated
        // identical requests produce one command.
        if (this.ptzEnabled == enabled) {
            return;
        }
        this.ptzEnabled = enabled;
        FunSDK.DevPTZControl(this.sdkId, this.deviceSn, this.channel, command, enabled ? 1 : 0, (int) (this.zoomScale * 4.0d), 0);
    }

    /**
     * Needs a pending group with at least one record, because the last index is read. Each stored
     * call record whose alarm ID equals an entry's id turns a LocalAlarm entry into
     * TYPE_RECEIVED_CALL. The list is changed in place and the same list is returned.
     */
    public final List<AlarmInfo> mergeCallRecords() {
        List<AlarmInfo> infoList = this.pendingGroup.getInfoList();
        int size = infoList.size();
        String startTime = infoList.get(size - 1).getStartTime();
        // The last record's start time and the device serial select which call records are loaded.
        List<CallRecord> findCallRecords = CallRecordDao.findCallRecords(this.callback.getContext(), this.deviceSn, startTime);
        for (int recordIndex = 0; recordIndex < findCallRecords.size(); recordIndex++) {
            String valueOf = String.valueOf(findCallRecords.get(recordIndex).getAlarmID());
            for (int attempt = 0; attempt < size; attempt++) {
                boolean found = false;
                for (int infoIndex = 0; infoIndex < infoList.size(); infoIndex++) {
                    if (StringUtils.contrast(valueOf, infoList.get(infoIndex).getId())) {
                        if (StringUtils.contrast(infoList.get(infoIndex).getEvent(), "LocalAlarm")) {
                            infoList.get(infoIndex).setEvent("TYPE_RECEIVED_CALL");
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
        return infoList;
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        String extUserData;
        // Only message 6003 is handled; arg3 is the number of records packed into pData for this
        // page.
        if (message.what == 6003) {
            try {
                // An empty page ends the query: a collected group is delivered with its date,
                // otherwise no data is reported with the same seq.
                if (msgContent.arg3 <= 0) {
                    if (this.pendingGroup != null) {
                        List<AlarmInfo> mergeCallRecords = mergeCallRecords();
                        DeviceManager.getInstance().setAlarmInfos(mergeCallRecords);
                        this.callback.onQueryResult(this.pendingGroup.getDate(), DeviceTypeUtils.isSupportedType(DeviceManager.getInstance().getDeviceType(this.deviceSn)), msgContent.seq);
                        this.pendingGroup = null;
                    } else {
                        this.callback.onQueryResult(null, false, msgContent.seq);
                    }
                    return 0;
                }
                int[] nextOffset = new int[1];
                int offset = 0;
                AlarmInfo alarmInfo = null;
                String alarmDate = "";
                for (int index = 0; index < msgContent.arg3; index++) {
                    // readString reads one string starting at offset and writes the position after
                    // it into nextOffset[0], so the records are read back to back.
                    String json = ByteUtils.readString(msgContent.pData, offset, nextOffset);
                    int next = nextOffset[0];
                    AlarmInfo parsedInfo = new AlarmInfo();
                    // A record that fails to parse, even with a leading brace added, is not kept,
                    // but it still becomes the last record seen for paging.
                    if (!parsedInfo.onParse(json) && !parsedInfo.onParse("{" + json)) {
                        offset = next;
                        alarmInfo = parsedInfo;
                    } else {
                        // Records with non-empty ext user data are also left out of the group, but
                        // they still count for paging.
                        if (parsedInfo.getExtInfo() != null && (extUserData = parsedInfo.getExtUserData()) != null) {
                            if (extUserData.length() > 0) {
                                offset = next;
                                alarmInfo = parsedInfo;
                                continue;
                            }
                        }
                        // Takes the part before the first space of a "yyyy-MM-dd HH:mm:ss" start
                        // time. Only the first kept record of a query sets the group date; it
                        // stays empty if no valid start time was seen yet.
                        if (StringUtils2.isValid(parsedInfo.getStartTime()) && parsedInfo.getStartTime().split(" ").length > 0) {
                            alarmDate = parsedInfo.getStartTime().split(" ")[0];
                        }
                        if (this.pendingGroup == null) {
                            AlarmGroup alarmGroup = new AlarmGroup();
                            this.pendingGroup = alarmGroup;
                            alarmGroup.setDate(alarmDate);
                        }
                        this.pendingGroup.getInfoList().add(parsedInfo);
                        alarmInfo = parsedInfo;
                        offset = next;
                    }
                }
                // Paging: the next request covers midnight to one second before this page's last
                // record. A last record at 14:30:05 gives 00:00:00 to 14:30:04 of that day. At
                // 00:00:01, the end equals midnight and is not later than it. At 00:00:00, the end
                // falls on the previous day. In both of those cases, the collected group is
                // delivered instead.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // A last record without a start time throws here, and the outer catch reports
                    // the failure.
                    Date parse = simpleDateFormat.parse(alarmInfo.getStartTime());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(parse);
                    calendar.add(13, -1);
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTime(parse);
                    calendar2.set(11, 0);
                    calendar2.set(12, 0);
                    calendar2.set(13, 0);
                    if (calendar.getTimeInMillis() > calendar2.getTimeInMillis()) {
                        // This page's seq becomes the next request's queryChannel, so the final
                        // onQueryResult reports the same seq as the first page.
                        searchAlarmsInRange(calendar2, calendar, msgContent.seq);
                    } else if (this.pendingGroup != null) {
                        List<AlarmInfo> mergeCallRecords2 = mergeCallRecords();
                        DeviceManager.getInstance().setAlarmInfos(mergeCallRecords2);
                        this.callback.onQueryResult(this.pendingGroup.getDate(), DeviceTypeUtils.isSupportedType(DeviceManager.getInstance().getDeviceType(this.deviceSn)), msgContent.seq);
                        this.pendingGroup = null;
                    } else {
                        this.callback.onQueryResult(null, false, msgContent.seq);
                    }
                } catch (ParseException e) {
                    Log.e("AlarmQuery", "查询报警消息时，服务器返回的时间格式不对");
                    e.printStackTrace();
                    // A bad time format drops the partial group and reports no data.
                    this.pendingGroup = null;
                    this.callback.onQueryResult(null, false, msgContent.seq);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure also drops the partial group and reports no data with the
                // page's seq.
                this.pendingGroup = null;
                this.callback.onQueryResult(null, false, msgContent.seq);
            }
        }
        return 0;
    }

    /**
     * Covers one whole day, 00:00:00 to 23:59:59 of the given date. queryChannel is passed on
     * unchanged.
     */
    public void searchAlarmsOnDay(Date date, int queryChannel) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date);
        calendar2.set(11, 23);
        calendar2.set(12, 59);
        calendar2.set(13, 59);
        searchAlarmsInRange(calendar, calendar2, queryChannel);
    }

    /**
     * Calendar months are zero-based, hence the +1. queryChannel is used both as the request
     * channel and as the last argument of the search call.
     */
    public final void searchAlarmsInRange(Calendar calendar, Calendar calendar2, int queryChannel) {
        XPMS_SEARCH_ALARMINFO_REQ xpms_search_alarminfo_req = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.setString(xpms_search_alarminfo_req.st_00_Uuid, this.deviceSn);
        xpms_search_alarminfo_req.st_02_StarTime.st_0_year = calendar.get(1);
        xpms_search_alarminfo_req.st_02_StarTime.st_1_month = calendar.get(2) + 1;
        xpms_search_alarminfo_req.st_02_StarTime.st_2_day = calendar.get(5);
        xpms_search_alarminfo_req.st_02_StarTime.st_4_hour = calendar.get(11);
        xpms_search_alarminfo_req.st_02_StarTime.st_5_minute = calendar.get(12);
        xpms_search_alarminfo_req.st_02_StarTime.st_6_second = calendar.get(13);
        xpms_search_alarminfo_req.st_03_EndTime.st_0_year = calendar2.get(1);
        xpms_search_alarminfo_req.st_03_EndTime.st_1_month = calendar2.get(2) + 1;
        xpms_search_alarminfo_req.st_03_EndTime.st_2_day = calendar2.get(5);
        xpms_search_alarminfo_req.st_03_EndTime.st_4_hour = calendar2.get(11);
        xpms_search_alarminfo_req.st_03_EndTime.st_5_minute = calendar2.get(12);
        xpms_search_alarminfo_req.st_03_EndTime.st_6_second = calendar2.get(13);
        xpms_search_alarminfo_req.st_04_Channel = queryChannel;
        xpms_search_alarminfo_req.st_06_Number = 0;
        MpsClient.SearchAlarmInfoByTime(this.sdkId, ByteUtils.toBytes(xpms_search_alarminfo_req), queryChannel);
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
        // The callback must already supply a Context; the VR-follow flag is read under a key made
        // of a fixed prefix plus this serial.
        this.vrFollowSupported = SharedPrefs.getInstance(this.callback.getContext()).getBoolean("is_support_vr_follow" + deviceSn, false);
    }

    public void setFuncTable(SystemFunctionManager systemFunctionManager) {
        this.funcTable = systemFunctionManager;
    }

    public int getChannel() {
        return this.channel;
    }

    public String getDeviceSn() {
        return this.deviceSn;
    }

    public int getDeviceType() {
        return DeviceManager.getInstance().getDeviceType(this.deviceSn);
    }

    public SystemFunctionManager getFuncTable() {
        return this.funcTable;
    }
}
