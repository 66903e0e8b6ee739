/*
 * Contract for the PIR settings screen: load a channel's config, change cached values through the
 * setters, then write everything back with saveSettings.
 */
package alarm.pir;

import app.ui.settings.wakeup.BasePresenter;

public interface PirPresenter extends BasePresenter{
    void loadAlarmConfig(String devId,int channel);

    void setSectionTwo(boolean isEnable,String time,int weekMask);

    void setSectionOne(boolean isEnable, String time,int weekMask);

    void setHumanDetectionEnable(boolean isEnable);

    void saveSettings(String devId,int channel,boolean isEnable,float time);

    void setAlarmType(int alarmType);
}
