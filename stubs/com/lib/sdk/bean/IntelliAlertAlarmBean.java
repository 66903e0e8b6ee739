// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

public class IntelliAlertAlarmBean {
    public boolean Enable;
    public int Duration;
    public boolean[] RemoteEnable;
    public EventHandler EventHandler = new EventHandler();
}
