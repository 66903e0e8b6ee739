// Stand-in for the vendor's device SDK.
package com.lib.sdk.entity;

import com.lib.sdk.bean.AlarmInfoBean;

public class AlarmInfoMapEntity {
    private String devId;
    private AlarmInfoBean alarmInfo;

    public AlarmInfoMapEntity() {
    }

    public AlarmInfoMapEntity(String devId, AlarmInfoBean alarmInfo) {
        this.devId = devId;
        this.alarmInfo = alarmInfo;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public AlarmInfoBean getAlarmInfo() {
        return alarmInfo;
    }

    public void setAlarmInfo(AlarmInfoBean alarmInfo) {
        this.alarmInfo = alarmInfo;
    }
}
