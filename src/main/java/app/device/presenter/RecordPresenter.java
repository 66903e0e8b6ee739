/*
 * Reads a device's recording, storage and motion-detect configs through FunSDK, sums them up as
 * small state codes for a RecordView, and writes a chosen record mode back. queryConfigs picks
 * configs by device type: supported types fetch NetWork.SetEnableVideo, others fetch Record and
 * Detect.MotionDetect, and both fetch StorageInfo. Replies land in OnFunSDKResult, where
 * doRequestResult parses them into the shared fields that getRecordState, getStorageState and
 * setRecordMode read. setRecordMode edits the first Record entry when one exists, else the
 * video-enable object, and save replies for either config reach onRecordResult.
 */
package app.device.presenter;

import android.os.Message;

import app.device.DeviceManager;
import app.device.view.RecordView;

import app.common.ByteUtils;
import app.devicetype.DeviceTypeUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StringUtils;

import java.util.List;

public class RecordPresenter implements IFunSDKResult {
    public String deviceSn;
    public int handle;

    /**
     * Parsed Record config; only index 0 is read or edited.
     */
    public List<RecordParamBean> recordParams;
    public List<StorageInfoBean> storageInfos;
    public NetWorkSetEnableVideo videoEnable;
    public AlarmInfoBean alarmInfo;

    public RecordView view;

    public RecordPresenter(RecordView view) {
        this.view = view;

        initHandle();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch(msg.what) {
            // config fetched
            case 5128:{
                // Only the storage fetch reports to the view; Record, video-enable and
                // motion-detect fetches just update fields, and a failed one leaves the old value
                // in place.
                doRequestResult(msg, ex);
                break;
            }
            // config saved
            case 5129:{
                if (StringUtils.contrast(ex.str, "Record")
                    || StringUtils.contrast(ex.str, "NetWork.SetEnableVideo")) {
                    // Motion-detect save replies don't match here, so the result of
                    // saveMotionDetect never reaches the view.
                    view.onRecordResult(msg.arg1 >= 0, msg.arg1);
                }
                break;
            }
            default:break;
        }

        return 0;
    }

    /**
     * Returns 0, 1 or 2. With no Record entries it falls back to videoEnable: 1 when enabled, else
     * 2. Otherwise ConfigRecord gives 0 when day 0's mask parses to 7 and 1 if not, ManualRecord
     * gives 0, and any other mode or a null first entry gives 2.
     */
    public int getRecordState() {
        if (recordParams == null || recordParams.isEmpty()) {
            if (videoEnable != null && videoEnable.Enable) {
                return 1;
            }
        } else {
            RecordParamBean param = recordParams.get(0);
            if (param != null) {
                if (StringUtils.contrast(param.RecordMode, "ConfigRecord")) {
                    // Only day 0 is checked; setRecordMode writes 0x07 to every day for mode 0 and
                    // 0x06 for mode 1.
                    return ByteUtils.parseMask(param.Mask[0][0]) == 7 ? 0 : 1;
                } else if (StringUtils.contrast(param.RecordMode, "ManualRecord")) {
                    return 0;
                }
            }
        }

        return 2;
    }

    /**
     * Returns 0 when storage looks usable or no info has arrived, 2 when a counted partition has a
     * non-zero Status, and 1 when the counted partitions add up to zero space.
     */
    public int getStorageState() {
        if (storageInfos != null && !storageInfos.isEmpty()) {
            StorageInfoBean info = storageInfos.get(0);
            if (info == null) {
                return 0;
            }

            /**
             * 判断存储空间状态，先判断存储器异常，再判断容量是否为0
             */
            int space = 0; //总容量
            // Bounded by both PartNumber and the list size: with PartNumber 2 and one listed
            // partition, only index 0 is read.
            for (int i = 0; i < info.PartNumber && i < info.Partition.size(); i++) {
                StorageInfoBean.Partition part = info.Partition.get(i);
                if (part == null) {
                    continue;
                }

                // The scan stops at the first bad partition, so an error outranks zero space.
                if (part.Status != 0) {
                    return 2; //存储器异常
                }

                space += ByteUtils.toSpaceValue(part.TotalSpace);
            }

            // Also reached when PartNumber is 0 or every partition is null.
            if (space == 0) {
                return 1; //未插存储器
            }
        }

        return 0;
    }

    public boolean isVideoEnableSupported() {
        return DeviceTypeUtils.isSupportedType(DeviceManager.getInstance().getDeviceType(deviceSn));
    }

    /**
     * Modes 0 and 1 set ConfigRecord with an all-day section on each of the 7 days and also turn
     * on recording in the motion-detect config; mode 2 sets ClosedRecord. With no Record entries,
     * mode 1 enables video and any other mode disables it.
     */
    public void setRecordMode(int mode) {
        if (deviceSn != null) {
            String sendData;
            if (recordParams != null && !recordParams.isEmpty()) {
                RecordParamBean param = recordParams.get(0);
                if (param != null) {
                    if (mode != 2) {
                        param.RecordMode = "ConfigRecord";
                        // one mask and time section per day of the week
                        for (int i = 0; i < 7; i++) {
                            param.Mask[i][0] = ByteUtils.toMaskString((mode == 0) ? 0x07 : 0x06);
                            param.TimeSection[i][0] = "1 00:00:00-24:00:00";
                        }

                        // This save goes out before the Record save below, and its reply is not
                        // passed to the view.
                        saveMotionDetect();
                    } else {
                        param.RecordMode = "ClosedRecord";
                    }

                    // The whole list is sent, not only the edited first entry.
                    sendData = HandleConfigData.getSendData("Record", "0x08", recordParams);
                    FunSDK.DevSetConfigByJson(handle, deviceSn, "Record",
                            sendData, -1, 8000, 0);

                    return;
                }
            } else if (videoEnable != null) {
                videoEnable.Enable = (mode == 1);
                sendData = HandleConfigData.getSendData("NetWork.SetEnableVideo", "0x08", videoEnable);

                FunSDK.DevSetConfigByJson(handle, deviceSn,
                        "NetWork.SetEnableVideo", sendData, -1, 8000, 0);
                return;
            }
        }

        // Reached with no serial, no usable config, or a null first Record entry; a null first
        // entry does not fall back to videoEnable.
        view.onRecordResult(false, 0);
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public final void initHandle() {
        handle = FunSDK.GetId(handle, this);
    }

    public void queryConfigs() {
        if (deviceSn != null) {
            // Because the branches fetch different configs, getRecordState reads videoEnable for
            // supported types and recordParams for the rest.
            if (isVideoEnableSupported()) {
                FunSDK.DevGetConfigByJson(handle, deviceSn,
                        "NetWork.SetEnableVideo", 1024, -1, 8000, 0);
            } else {
                FunSDK.DevGetConfigByJson(handle, deviceSn,
                        "Record", 1024, -1, 8000, 0);
                FunSDK.DevGetConfigByJson(handle, deviceSn,
                        "Detect.MotionDetect", 1024, 0, 8000, 0);
            }

            FunSDK.DevGetConfigByJson(handle, deviceSn,
                    "StorageInfo", 1024, -1, 8000, 0);
        }
    }

    private void doRequestResult(Message msg, MsgContent msgContent) {
        if (StringUtils.contrast(msgContent.str, "Record")) {
            if (msg.arg1 >= 0) {
                HandleConfigData data = new HandleConfigData();
                if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), RecordParamBean.class)) {
                    recordParams = (List<RecordParamBean>) data.getObj();
                }
            }
        } else if (StringUtils.contrast(msgContent.str, "StorageInfo")) {
            if (msg.arg1 >= 0) {
                HandleConfigData data = new HandleConfigData();
                if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), StorageInfoBean.class)) {
                    storageInfos = (List<StorageInfoBean>) data.getObj();
                    if (storageInfos != null) {
                        view.onStorageResult(true, 0);
                        return;
                    }
                }
            }

            // Reached on a negative code, a parse failure or a null list, passing the raw arg1.
            view.onStorageResult(false, msg.arg1);
        } else if (StringUtils.contrast(msgContent.str, "NetWork.SetEnableVideo")) {
            if (msg.arg1 >= 0) {
                HandleConfigData data = new HandleConfigData();
                if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), NetWorkSetEnableVideo.class)) {
                    videoEnable = (NetWorkSetEnableVideo) data.getObj();
                }
            }
        } else if (StringUtils.contrast(msgContent.str, "Detect.MotionDetect")) {
            if (msg.arg1 >= 0) {
                HandleConfigData data = new HandleConfigData();
                if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                    alarmInfo = (AlarmInfoBean)data.getObj();
                }
            }
        }
    }

    /**
     * Sets only RecordEnable before sending; does nothing until a motion-detect fetch has filled
     * alarmInfo, which queryConfigs requests only for types without video-enable support.
     */
    public final void saveMotionDetect() {
        if (alarmInfo != null) {
            alarmInfo.EventHandler.RecordEnable = true;
            String strInfo = HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", 0), "0x08", alarmInfo);
            FunSDK.DevSetConfigByJson(handle, deviceSn,
                    "Detect.MotionDetect", strInfo, 0, 8000, 0);
        }
    }
}
