/*
 * Links camera presets to sensor alarms through a ConfigManager, which delivers results to
 * onSuccess and onFailure. loadAlarm fetches the sensor list into alarm; bindPreset either renames
 * the preset on the device first or relinks sensors directly, and clearPreset clears a preset and
 * then unlinks a sensor still pointing at it. The fields preset, presetId and linkMode carry state
 * from each request to handleResult, which picks the next step or view callback when the device
 * answers. loadAlarm should finish first, since link updates are skipped while alarm is null.
 */
package app.preset.sensor;

import android.content.Context;
import android.text.TextUtils;

import app.cloud.flow.ConfigManager;
import app.core.listener.ConfigResultListener;
import app.preset.api.PresetAlarmApi;
import app.preset.api.PresetStorage;
import app.preset.api.SensorAlarmView;
import app.preset.storage.PresetPrefStorage;

import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ConsumerSensorAlarm;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPPTZControlBean;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;

public class PresetAlarmBinder implements PresetAlarmApi, ConfigResultListener {

    public ConfigManager config;
    public PresetStorage storage;
    public SensorAlarmView view;
    /**
     * Preset from the latest bindPreset, handed back to the view once the device confirms.
     */
    public PresetBean preset;
    public ConsumerSensorAlarm alarm;

    /**
     * Id of the preset last renamed or cleared; the ClearPreset reply and a linkMode 1 alarm reply
     * use it.
     */
    public int presetId;
    /**
     * Tells a SetConsSensorAlarm reply what it finished: 0 reports the bound preset, 1 completes a
     * clear by deleting stored data.
     */
    public int linkMode;

    public PresetAlarmBinder(Context context, SensorAlarmView view, String devId) {
        this.view = view;
        // Stored preset image paths for this device on channel 0.
        storage = new PresetPrefStorage(context, devId, 0);
        // Registered under the runtime class name, which detach uses as the same key, so a
        // subclass registers under its own name.
        config = ConfigManager.getInstanceWithListener(context,
                getClass().getSimpleName(), devId, this);
    }

    @Override
    public void onSuccess(String action, int errId) {
        handleResult(action, errId);
    }

    @Override
    public void onFailure(String action, int errId) {
        // Failures arriving after the screen is inactive are dropped.
        if (!view.isViewActive())
            return;
        view.onFailed();
    }

    @Override
    public void attach(Context context) {
        config.setContext(context);
    }

    @Override
    public void detach() {
        config.removeListener(getClass().getSimpleName());
    }

    @Override
    public void loadAlarm() {
        config.requestConfigDefaultTimeout("Consumer.SensorAlarm",
                -1, ConsumerSensorAlarm.class, true);
    }

    @Override
    public void bindPreset(PresetBean preset, boolean willChange) {
        this.preset = preset;
        // With willChange the device rename comes first, and its SetPresetName reply then relinks
        // sensors in handleResult.
        if (willChange) {
            setPresetName(preset);
        } else {
            updateSensorLinks(preset);
        }
        // Runs at once without waiting for any reply, deleting an older image file stored for this
        // preset id if its path differs.
        savePresetImage(preset);
    }

    @Override
    public void clearPreset(int presetId) {
        //清除预置点
        OPPTZControlBean params = new OPPTZControlBean();
        params.Command = "ClearPreset";
        params.Parameter.Channel = 0;
        // Stored so the ClearPreset reply knows which links and stored image to drop.
        this.presetId = presetId;
        params.Parameter.Preset = presetId;
        config.sendCommandWithProgress("ClearPreset", 1400,
                HandleConfigData.getSendData("OPPTZControl", "0x08", params),
                null, true);
    }

    public final void handleResult(String cmd, int errId) {
        if (!view.isViewActive())
            return;
        // errId 0 is treated as a loaded config and 2 as a completed command; any other code is
        // ignored.
        if (errId == 0) {
            switch (cmd) {
                case "Consumer.SensorAlarm":
                    alarm = (ConsumerSensorAlarm) config.getConfigValue(cmd);
                    if (alarm != null && alarm.SensorDevCfgList != null) {
                        view.showSensors(alarm.SensorDevCfgList);
                    }
                    break;
            }
        } else if (errId == 0x02) {
            switch (cmd) {
                //设置预置点
                case "SetPresetName":
                    // With no sensor list loaded there is nothing to relink, so the preset counts
                    // as bound.
                    if (alarm == null || alarm.SensorDevCfgList == null) {
                        view.onPresetBound(preset);
                    } else {
                        updateSensorLinks(preset);
                    }
                    break;
                //清除预置点
                case "ClearPreset":
                    // Only the first sensor linked to this preset is unlinked; stored data is
                    // removed when that SetConsSensorAlarm reply arrives with linkMode 1.
                    boolean isLinked = false;
                    if (alarm != null && alarm.SensorDevCfgList != null) {
                        for (int i = 0; i < alarm.SensorDevCfgList.size(); i++) {
                            Object[][] link = alarm.SensorDevCfgList.get(i).ConsSensorAlarm.EventHandler.PtzLink;
                            // Each PtzLink row holds a type and a value, for example {"Preset",
                            // 3}; only row 0 is compared.
                            if (link[0][0].equals("Preset")
                                    && link[0][1].equals(presetId)) {
                                isLinked = true;
                                setPtzLink(i, 0, new Object[]{"None", 0}, 1);
                                break;
                            }
                        }
                    }
                    if (!isLinked) {
                        storage.removePreset(presetId);
                        view.onAlarmSaved(presetId);
                    }
                    break;
                //设置报警
                case "SetConsSensorAlarm":
                    // linkMode was set by the setPtzLink call that sent this update.
                    if (linkMode == 0) {
                        view.onPresetBound(preset);
                    } else if (linkMode == 1) {
                        storage.removePreset(presetId);
                        view.onAlarmSaved(presetId);
                    }
                    break;
            }
        }
    }

    //查询指定报警的设备在列表中的索引
    public final int findSensorIndex(String id) {
        // Returns the first matching index, or -1 for an empty id or no match.
        if (TextUtils.isEmpty(id)) return -1;
        for (int i = 0; i < alarm.SensorDevCfgList.size(); i++) {
            if (id.equals(alarm.SensorDevCfgList.get(i).DevID)) {
                return i;
            }
        }
        return -1;
    }

    //设置预置点联动
    public final void linkPreset(int position, int presetId) {
        // Writes {"Preset", presetId} into row 0 of that sensor's PtzLink with linkMode 0.
        setPtzLink(position, 0, new Object[]{"Preset", presetId}, 0);
    }

    //修改预置点联动
    public void setPtzLink(int position, int linkId, Object[] link, int linkMode) {
        // Set before sending so the reply branch in handleResult knows why the update was made.
        this.linkMode = linkMode;
        if (alarm != null) {
            // The cached alarm entry is edited in place, so it shows the change before the device
            // confirms it.
            AlarmInfoBean alarmInfo = alarm.SensorDevCfgList.get(position).ConsSensorAlarm;
            alarmInfo.Enable = true;
            alarmInfo.EventHandler.PtzEnable = true;
            // Example: linkId 0 with {"None", 0} replaces the sensor's first link, which unlinks
            // its preset.
            alarmInfo.EventHandler.PtzLink[linkId] = link;

            OPConsumerProCmdBean cmd = new OPConsumerProCmdBean();
            cmd.Cmd = "SetConsSensorAlarm";
            cmd.Arg1 = alarm.SensorDevCfgList.get(position).DevID;
            cmd.ConsSensorAlarm = alarmInfo;
            config.sendCommandWithProgress("SetConsSensorAlarm",
                    2046,
                    HandleConfigData.getSendData("OPConsumerProCmd",
                            "0x08", cmd),
                    null, true);
        }
    }

    public final void savePresetImage(PresetBean preset) {
        storage.replacePath(preset.presetId, preset.imgPath);
    }

    public final void updateSensorLinks(PresetBean preset) {
        if (alarm == null || alarm.SensorDevCfgList == null)
            return;

        boolean isLinked = false;

        // The sensor chosen for the preset gets the link; -1 means none was chosen or it was not
        // found.
        int pos = findSensorIndex(preset.linkedSensor);
        if (pos != -1) {
            linkPreset(pos, preset.presetId);
            isLinked = true;
        }

        // Other sensors whose row 0 still points at this preset are unlinked, leaving only the
        // chosen sensor linked.
        for (int i = 0; i < alarm.SensorDevCfgList.size(); i++) {
            if (pos == i)
                continue;
            Object[][] link = alarm.SensorDevCfgList.get(i).ConsSensorAlarm.EventHandler.PtzLink;
            if (link[0][0].equals("Preset")
                    && link[0][1].equals(preset.presetId)) {
                isLinked = true;
                //剩余的报警联动解绑
                setPtzLink(i, 0, new Object[]{"None", 0}, 0);
            }
        }

        // When no command was sent no reply will come, so the view is told right away.
        if (!isLinked) {
            view.onPresetBound(preset);
        }
    }

    public final void setPresetName(PresetBean preset) {
        //设置预置点
        OPPTZControlBean params = new OPPTZControlBean();
        params.Command = "SetPresetName";
        params.Parameter.Channel = 0;
        // Keeps presetId in step with the preset being renamed.
        params.Parameter.Preset = this.presetId = preset.presetId;
        params.Parameter.PresetName = preset.name;
        config.sendCommandWithProgress("SetPresetName", 1400,
                HandleConfigData.getSendData("OPPTZControl", "0x08", params),
                null, true);
    }

}
