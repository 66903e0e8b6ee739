// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean.doorlock;

import com.lib.sdk.bean.AlarmInfoBean;

public class OPDoorLockProCmd {
    public String Cmd;
    public String Arg1;
    public String Arg2;
    public AlarmInfoBean ConsSensorAlarm;
}
