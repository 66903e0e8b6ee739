// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class GetAllDevListBean {
    public String DevID;
    public String DevName;
    public int DevType;
    @JSONField(serialize = false, deserialize = false)
    public String tips;
    @JSONField(serialize = false, deserialize = false)
    public int msgCount;
    private int alarmStatus;

    @JSONField(name = "AlarmStatus")
    public int getAlarmStatus() {
        return alarmStatus;
    }

    @JSONField(name = "AlarmStatus")
    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }
}
