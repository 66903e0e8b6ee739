// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import java.util.List;

public class ConsumerSensorAlarm {
    public List<String> CurMode;
    public List<String> DefineName;
    public List<SensorDevCfgList> SensorDevCfgList;
}
