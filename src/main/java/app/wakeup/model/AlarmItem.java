/*
 * Pairs an AlarmInfoBean with a device id, stored in deviceSn, both set once by the constructor.
 */
package app.wakeup.model;

import com.lib.sdk.bean.AlarmInfoBean;

public class AlarmItem {
    public AlarmInfoBean alarmInfo;
    public String deviceSn;

    public AlarmItem(String deviceId,AlarmInfoBean info) {
        this.alarmInfo = info;
        this.deviceSn = deviceId;
    }

    public AlarmInfoBean getAlarmInfo() {
        return this.alarmInfo;
    }

    public String getDeviceSn() {
        return this.deviceSn;
    }
}
