/*
 * Searches a device's alarm records one day at a time through the SDK, and also holds the device's
 * PTZ settings and ability checks. queryAlarmsOnDay or queryAlarmsBetween sends a search, and each
 * reply arrives in OnFunSDKResult. That method appends the parsed records to the shared alarmGroup
 * and, while the last record leaves earlier time in the same day, searches again from midnight up
 * to one second before it. Once a reply leaves no earlier window, syncCallRecords relabels records
 * that match local call records, the list goes to DeviceManager and the view is notified.
 * setDeviceId must run first, because every query, ability check and preference key uses deviceId.
 */
package playback.presenter;

import android.os.Message;
import android.util.Log;

import app.device.DeviceManager;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import playback.view.PlaybackHost;
import app.util.DeviceAbility;
import app.preload.CallRecordDao;
import app.devicetype.DeviceTypeUtils;
import app.common.ByteUtils;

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

public class AlarmQueryPresenter implements IFunSDKResult {
    public String deviceId;
    /**
     * Loaded from preferences in setDeviceId and read by isVrFollowActive.
     */
    public boolean supportsVr;
    /**
     * Id from registerSdkHandle, passed with every alarm search and PTZ command.
     */
    public int sdkHandle;
    /**
     * Last stop flag sent by ptzControl; because it starts true, a first call with stopFlag true
     * is ignored.
     */
    public boolean ptzActive = true;
    /**
     * Multiplier set by loadPtzSpeed: 0.5, 1 or 2, or 0 when the stored level is unknown.
     */
    public double turnSpeed;
    /**
     * Both maps are keyed by deviceId; absent entries read as true for follow and false for watch.
     */
    public HashMap<String, Boolean> followEnabledMap = new HashMap<>();
    public HashMap<String, Boolean> watchEnabledMap = new HashMap<>();
    /**
     * Collects records across the paged replies of one search chain, and is set back to null after
     * each result or failure.
     */
    public AlarmGroup alarmGroup = null;
    public PlaybackHost view;

    public AlarmQueryPresenter(PlaybackHost view) {
        this.view = view;
        registerSdkHandle();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        // 报警查询消息
        if (msg.what == 6003) {
            try {
                // arg3 is the record count; pData holds that many strings back to back.
                if (msgContent.arg3 > 0) {
                    int[] parseOffset = new int[1];
                    AlarmInfo alarmInfo = null;
                    int offset = 0;
                    String date = "";
                    for (int i = 0; i < msgContent.arg3; i++) {
                        // readString reads from offset and writes the start of the next string
                        // into parseOffset[0], which becomes the offset for the next record.
                        String s = ByteUtils.readString(msgContent.pData, offset, parseOffset);
                        offset = parseOffset[0];
                        alarmInfo = new AlarmInfo();
                        // 解析报警记录
                        if (alarmInfo.onParse(s) || alarmInfo.onParse("{" + s)) {

                            // 过滤掉带扩展用户数据的报警记录
                            if (alarmInfo.getExtInfo() != null) {
                                String userString = alarmInfo.getExtUserData();
                                if (userString != null && userString.length() > 0) {
                                    continue;
                                }
                            }

                            // The date is the text before the first space, the yyyy-MM-dd part of
                            // the start time.
                            if (StringUtils2.isNotEmpty(alarmInfo.getStartTime())
                                    && alarmInfo.getStartTime().split(" ").length > 0) {
                                date = alarmInfo.getStartTime().split(" ")[0];
                            }
                            // The group is created once per search chain and takes its date from
                            // the first kept record; later pages append to the same group.
                            if (alarmGroup == null) {
                                alarmGroup = new AlarmGroup();
                                alarmGroup.setDate(date);
                            }
                            alarmGroup.getInfoList().add(alarmInfo);
                        }
                    }

                    // 继续查询当天更早时间段的报警
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        // alarmInfo is the last record read, even if it was filtered out. Example:
                        // a last start of 08:15:00 gives a next search from 00:00:00 to 08:14:59.
                        Date startTimeDate = dateFormat.parse(alarmInfo.getStartTime());
                        // 最后解析的报警时间的前一秒
                        Calendar calendarStart = Calendar.getInstance();
                        calendarStart.setTime(startTimeDate);
                        calendarStart.add(Calendar.SECOND, -1);
                        // 当前日期零点零分零秒
                        Calendar theCa = Calendar.getInstance();
                        theCa.setTime(startTimeDate);
                        theCa.set(Calendar.HOUR_OF_DAY, 0);
                        theCa.set(Calendar.MINUTE, 0);
                        theCa.set(Calendar.SECOND, 0);
                        // A record at exactly 00:00:00 steps back to the previous day, fails this
                        // test and ends the chain.
                        if (calendarStart.getTimeInMillis() > theCa.getTimeInMillis()) {
                            queryAlarmsBetween(theCa, calendarStart);
                        } else {
                            if (alarmGroup != null) {
                                List<AlarmInfo> list = syncCallRecords();
                                DeviceManager.getInstance().setAlarmInfos(list);
                                view.notifyStatus(alarmGroup.getDate(), DeviceTypeUtils.isTypeSupported(DeviceManager.getInstance().getDeviceType(deviceId)));
                                alarmGroup = null;
                            }
                        }
                    } catch (ParseException pe) {
                        // A bad time format discards everything gathered so far and reports
                        // failure with null and false.
                        Log.e("ccy", "查询报警消息时，服务器返回的时间格式不对");
                        pe.printStackTrace();
                        alarmGroup = null;
                        view.notifyStatus(null, false);
                    }
                } else {
                    // An empty page ends the chain: collected records are published, otherwise
                    // failure is reported.
                    if (alarmGroup != null) {
                        List<AlarmInfo> list = syncCallRecords();
                        DeviceManager.getInstance().setAlarmInfos(list);
                        view.notifyStatus(alarmGroup.getDate(), DeviceTypeUtils.isTypeSupported(DeviceManager.getInstance().getDeviceType(deviceId)));
                        alarmGroup = null;
                    } else {
                        view.notifyStatus(null, false);
                    }
                }
            } catch (Exception e) {
                // Any other error also drops the group, so the next search starts clean.
                e.printStackTrace();
                alarmGroup = null;
                view.notifyStatus(null, false);
            }
        }
        return 0;
    }


    /**
     * Requires a non-null alarmGroup with at least one record, because the last record's start
     * time bounds the call record lookup. For each call record, the first alarm with the same id
     * is found, and a LocalAlarm event becomes TYPE_RECEIVED_CALL. The returned list is the one
     * taken from the group.
     */
    public final List<AlarmInfo> syncCallRecords() {
        List<AlarmInfo> list = alarmGroup.getInfoList();
        int lastIndex = list.size() - 1;
        String startTime = list.get(lastIndex).getStartTime();
        List<CallRecord> callRecordList = CallRecordDao.queryCallRecords(view.getContext(), deviceId, startTime);
        for (int i = 0; i < callRecordList.size(); i++) {
            boolean isFind = false;
            String alarmID = String.valueOf(callRecordList.get(i).getAlarmID());
            for (int j = 0; j < list.size(); j++) {
                for (int k = 0; k < list.size(); k++) {
                    if (StringUtils.contrast(alarmID, list.get(k).getId())) {
                        if (StringUtils.contrast(list.get(k).getEvent(), "LocalAlarm")) {
                            list.get(k).setEvent("TYPE_RECEIVED_CALL");
                        }
                        isFind = true;
                        break;
                    }
                }
                if (isFind)
                    break;
            }
        }
        return list;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return DeviceManager.getInstance().getDeviceType(deviceId);
    }


    public final void registerSdkHandle() {
        // Passes the current handle, 0 at construction, and this presenter; the returned id is
        // kept for later SDK calls.
        sdkHandle = FunSDK.GetId(sdkHandle, this);
    }


    /**
     * A null or empty id, or a device not found in DeviceManager, counts as shared, so checks that
     * require a non-shared device return false.
     */
    public final boolean isSharedDevice(String devId) {
        if (StringUtils.isStringNULL(devId))
            return true;

        SDBDeviceInfo sdbDeviceInfo = DeviceManager.getInstance().findDevice(devId);
        if (sdbDeviceInfo != null)
            return sdbDeviceInfo.isSharedDev();
        return true;
    }

    /**
     * 是否支持球机升降
     */
    public boolean supportsBallTelescopic() {
        return FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportBallTelescopic") > 0;
    }

    /**
     * 是否支持120/360全景设备
     */
    public boolean isPanoramaDevice() {
        return DeviceAbility.hasPtzAbilities(deviceId);
    }

    /**
     * 是否支持人体追踪及守望点设置
     */
    public boolean isViewActive() {
        boolean supportsWatchPoint = FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportSetDetectTrackWatchPoint") > 0;
        boolean supportsDetectTrack = FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportDetectTrack") > 0;
        // All three conditions must hold: not shared, plus both the detect-track and watch-point
        // abilities greater than 0.
        return !isSharedDevice(deviceId) && supportsDetectTrack && supportsWatchPoint;
    }

    public boolean isFollowEnabled() {
        if (followEnabledMap != null && followEnabledMap.containsKey(deviceId)) {
            return Boolean.TRUE.equals(followEnabledMap.get(deviceId));
        }
        return true;
    }

    public boolean isWatchEnabled() {
        if (watchEnabledMap != null && watchEnabledMap.containsKey(deviceId)) {
            return Boolean.TRUE.equals(watchEnabledMap.get(deviceId));
        }
        return false;
    }

    /**
     * 设置旋转速度
     */
    public boolean updatePtzSpeedIfNeeded() {
        // The speed is loaded only for channel 0 PTZ capability or active VR follow; the return
        // value tells the caller which case held.
        boolean isPtz = DeviceAbility.hasPtzCapability(deviceId, 0) || isVrFollowActive();
        if (isPtz) {
            loadPtzSpeed();
        }
        return isPtz;
    }

    /**
     * 是否支持云台轮询
     */
    public boolean supportsPtzTour() {
        return !isSharedDevice(deviceId) && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportPTZTour") > 0;
    }

    /**
     * 是否开启VR跟随
     */
    public boolean isVrFollowActive() {
        return supportsVr && view.isReady();
    }

    /**
     * 云台指令控制：例如上下左右上左上右下左下右停止
     */

    public void ptzControl(int command, boolean stopFlag) {
        // Repeated calls with the same flag are dropped, so a start or a stop is sent once until
        // the other one comes.
        if (ptzActive == stopFlag) {
            return;
        }

        ptzActive = stopFlag;
        // Speed sent is turnSpeed times 4, cast to int: 0.5 gives 2, 1 gives 4, 2 gives 8.
        FunSDK.DevPTZControl(sdkHandle, deviceId, 0, command, stopFlag ? 1 : 0, (int) (turnSpeed * 4), 0);
    }

    public void queryAlarmsOnDay(Date date) {
        // 一天的报警时间边界: 00:00:00--23:59:59
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(date);
        calendarStart.set(Calendar.HOUR_OF_DAY, 0);
        calendarStart.set(Calendar.MINUTE, 0);
        calendarStart.set(Calendar.SECOND, 0);
        Calendar afterCa = Calendar.getInstance();
        afterCa.setTime(date);
        afterCa.set(Calendar.HOUR_OF_DAY, 23);
        afterCa.set(Calendar.MINUTE, 59);
        afterCa.set(Calendar.SECOND, 59);

        // Results come back asynchronously in OnFunSDKResult, which may issue further searches
        // within this day.
        queryAlarmsBetween(calendarStart, afterCa);
    }

    public final void queryAlarmsBetween(Calendar start, Calendar end) {
        XPMS_SEARCH_ALARMINFO_REQ req = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.writeString(req.st_00_Uuid, deviceId);
        req.st_02_StarTime.st_0_year = start.get(Calendar.YEAR);
        // Calendar months are zero-based, so 1 is added for the request.
        req.st_02_StarTime.st_1_month = start.get(Calendar.MONTH) + 1;
        req.st_02_StarTime.st_2_day = start.get(Calendar.DAY_OF_MONTH);
        req.st_02_StarTime.st_4_hour = start.get(Calendar.HOUR_OF_DAY);
        req.st_02_StarTime.st_5_minute = start.get(Calendar.MINUTE);
        req.st_02_StarTime.st_6_second = start.get(Calendar.SECOND);
        req.st_03_EndTime.st_0_year = end.get(Calendar.YEAR);
        req.st_03_EndTime.st_1_month = end.get(Calendar.MONTH) + 1;
        req.st_03_EndTime.st_2_day = end.get(Calendar.DAY_OF_MONTH);
        req.st_03_EndTime.st_4_hour = end.get(Calendar.HOUR_OF_DAY);
        req.st_03_EndTime.st_5_minute = end.get(Calendar.MINUTE);
        req.st_03_EndTime.st_6_second = end.get(Calendar.SECOND);
        req.st_04_Channel = 0;
        req.st_06_Number = 0;

        // The request struct is serialized to bytes and sent under sdkHandle.
        MpsClient.SearchAlarmInfoByTime(sdkHandle, ByteUtils.toBytes(req), 0);
    }

    public void setDeviceId(String devId) {
        this.deviceId = devId;
        // The preference key is the fixed prefix plus the device id, so each device keeps its own
        // flag, defaulting to false.
        supportsVr = SharedPrefs.getInstance(view.getContext()).getBoolean("is_support_vr_follow" + devId, false);
    }

    public void setFollowEnabled(boolean enabled) {
        followEnabledMap.put(deviceId, enabled);
    }

    public void setWatchEnabled(boolean enabled) {
        watchEnabledMap.put(deviceId, enabled);
    }

    public void loadPtzSpeed() {
        // Stored level 0, 1 or 2 maps to 0.5, 1 or 2; a missing key reads as 1, and any other
        // value leaves turnSpeed at 0.
        int i = SharedPrefs.getInstance(view.getContext()).getInt("turn_around_speed" + deviceId, 1);
        turnSpeed = 0;
        if (i == 0)
            turnSpeed = 0.5;
        else if (i == 1)
            turnSpeed = 1;
        else if (i == 2)
            turnSpeed = 2;
    }
}
