/*
 * Contract for loading sensor alarms, binding or clearing preset links, and attaching or detaching
 * a context.
 */
package app.preset.api;

import android.content.Context;

import com.lib.sdk.bean.preset.PresetBean;

public interface PresetAlarmApi {

    void loadAlarm();

    void bindPreset(PresetBean bean, boolean willChange);

    void clearPreset(int presetId);

    void attach(Context context);

    void detach();

}
