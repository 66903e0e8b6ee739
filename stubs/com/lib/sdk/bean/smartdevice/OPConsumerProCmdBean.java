// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean.smartdevice;

import com.lib.sdk.bean.AlarmInfoBean;

public class OPConsumerProCmdBean {
    public String Cmd;
    public String Arg1;
    public AlarmInfoBean ConsSensorAlarm;

    public void setCmd(String cmd) { Cmd = cmd; }
    public void setArg1(String arg1) { Arg1 = arg1; }
}
