/*
 * Screen callbacks reporting loaded sensors, a bound preset, a saved alarm, a failure, and whether
 * the screen is still active.
 */
package app.preset.api;

import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.preset.PresetBean;

import java.util.List;

public interface SensorAlarmView {

    boolean showSensors(List<SensorDevCfgList> sensors);

    boolean onPresetBound(PresetBean preset);

    boolean onAlarmSaved(int presetId);

    void onFailed();

    boolean isViewActive();

}
