// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

public class SensorDevCfgList {
    public String DevID;
    public String DevName;
    public int DevType;
    public AlarmInfoBean ConsSensorAlarm;
}
