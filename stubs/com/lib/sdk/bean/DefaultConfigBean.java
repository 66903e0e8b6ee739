// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

public class DefaultConfigBean {
    public int Account;
    public int Alarm;
    public int CameraPARAM;
    public int CommPtz;
    public int Encode;
    public int General;
    public int NetCommon;
    public int NetServer;
    public int Preview;
    public int Record;

    public void setAllConfig(int value) {
        Account = value;
        Alarm = value;
        CameraPARAM = value;
        CommPtz = value;
        Encode = value;
        General = value;
        NetCommon = value;
        NetServer = value;
        Preview = value;
        Record = value;
    }
}
