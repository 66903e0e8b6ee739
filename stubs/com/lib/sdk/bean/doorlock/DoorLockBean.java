// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean.doorlock;

import com.lib.sdk.bean.EventHandler;

import java.io.Serializable;

public class DoorLockBean {
    public String DoorLockID;
    public String DoorLockName;
    public int DevType;
    public boolean Enable;
    public int LockStatus;
    public EventHandler EventHandler = new EventHandler();

    public static class TempPasswdBean implements Serializable {
        public String Passwd;
        public String StartTime;
        public String EndTime;
        public int VaildNum;
    }
}
