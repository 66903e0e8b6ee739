/*
 * Variant of PresetAlarmBinder that takes its sensor list from the device's door locks instead of
 * the sensor alarm config. loadAlarm fetches door locks through DoorLockManager, converts each
 * lock into a sensor entry and caches the result in alarm, so the inherited bind and clear logic
 * runs unchanged on it. Link updates are sent as door lock commands, and detach also releases the
 * lock manager after removing the config listener.
 */
package app.preset.sensor;

import android.content.Context;
import android.os.Message;

import app.preset.api.SensorAlarmView;
import app.device.ability.ResultCallback;
import core.biz.sdk.doorlock.DoorLockManager;

import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ConsumerSensorAlarm;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 以门锁列表作为报警数据来源的预置点报警联动
 */
public class SensorAlarmPresenter extends PresetAlarmBinder {

    public String devId;
    public DoorLockManager deviceManager;

    public SensorAlarmPresenter(Context context, SensorAlarmView view, String devId) {
        super(context, view, devId);
        this.devId = devId;
        // Shared manager instance, released in detach.
        deviceManager = DoorLockManager.getInstance();
    }

    @Override
    public void detach() {
        super.detach();
        deviceManager.release();
    }

    @Override
    public void loadAlarm() {
        deviceManager.getDoorLocks(
                devId,
                new ResultCallback<List<DoorLockBean>>() {

                    @Override
                    public void onSuccess(List<DoorLockBean> down) {
                        if (!view.isViewActive())
                            return;
                        // A null or empty lock list leaves alarm unchanged and the view is not
                        // notified.
                        if (down == null || down.size() < 1)
                            return;

                        //数据转换
                        alarm = buildAlarm(SensorAlarmPresenter.this, down);
                        view.showSensors(alarm.SensorDevCfgList);
                    }

                    @Override
                    public void onFailed(Message msg, MsgContent ex, String jsonName) {
                        view.onFailed();
                    }
                }
        );
    }

    //设置门锁报警
    @Override
    public void setPtzLink(int position, int linkId, Object[] link, int linkMode) {
        // Same as the parent version, except that alarmInfo.Enable is left as it is and the
        // command is wrapped as OPDoorLockProCmd.
        this.linkMode = linkMode;
        if (alarm != null) {
            AlarmInfoBean alarmInfo = alarm.SensorDevCfgList.get(position).ConsSensorAlarm;
            alarmInfo.EventHandler.PtzEnable = true;
            // The edited EventHandler is the same object as the door lock bean's, so that bean
            // changes too.
            alarmInfo.EventHandler.PtzLink[linkId] = link;

            OPConsumerProCmdBean cmd = new OPConsumerProCmdBean();
            cmd.Cmd = "SetConsSensorAlarm";
            cmd.Arg1 = alarm.SensorDevCfgList.get(position).DevID;
            cmd.ConsSensorAlarm = alarmInfo;
            config.sendCommandWithProgress("SetConsSensorAlarm",
                    2046,
                    HandleConfigData.getSendData("OPDoorLockProCmd",
                            "0x08", cmd),
                    null, true);
        }
    }

    /**
     * Static wrapper that only delegates to the given presenter's convertDoorLocks.
     */
    public static ConsumerSensorAlarm buildAlarm(SensorAlarmPresenter presenter, List<DoorLockBean> list) {
        return presenter.convertDoorLocks(list);
    }

    /**
     * 转换门锁列表为报警列表
     *
     * @param down 门锁
     * @return 报警
     */
    public final ConsumerSensorAlarm convertDoorLocks(List<DoorLockBean> down) {
        // CurMode and DefineName are set to empty lists; only SensorDevCfgList carries data.
        ConsumerSensorAlarm alarm = new ConsumerSensorAlarm();
        alarm.CurMode = new ArrayList<>();
        alarm.DefineName = new ArrayList<>();
        List<SensorDevCfgList> list = new ArrayList<>();

        for (int i = 0; i < down.size(); i++) {
            DoorLockBean item = down.get(i);
            SensorDevCfgList conv = new SensorDevCfgList();
            // Each lock maps to one entry in the same order, so an index in the result matches the
            // lock list.
            conv.DevName = item.DoorLockName;
            conv.DevID = item.DoorLockID;
            conv.DevType = item.DevType;

            AlarmInfoBean alarmInfo = new AlarmInfoBean();
            alarmInfo.Enable = item.Enable;
            // The lock's EventHandler object is assigned, not copied, so link edits also change
            // the lock bean.
            alarmInfo.EventHandler = item.EventHandler;

            conv.ConsSensorAlarm = alarmInfo;
            list.add(conv);
        }
        alarm.SensorDevCfgList = list;
        return alarm;
    }

}
