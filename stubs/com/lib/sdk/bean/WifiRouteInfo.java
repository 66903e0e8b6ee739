// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class WifiRouteInfo {
    private boolean wlanStatus;
    private boolean eth0Status;
    private int signalLevel;

    @JSONField(name = "WlanStatus")
    public boolean isWlanStatus() { return wlanStatus; }
    @JSONField(name = "WlanStatus")
    public void setWlanStatus(boolean wlanStatus) { this.wlanStatus = wlanStatus; }
    @JSONField(name = "Eth0Status")
    public boolean isEth0Status() { return eth0Status; }
    @JSONField(name = "Eth0Status")
    public void setEth0Status(boolean eth0Status) { this.eth0Status = eth0Status; }
    @JSONField(name = "SignalLevel")
    public int getSignalLevel() { return signalLevel; }
    @JSONField(name = "SignalLevel")
    public void setSignalLevel(int signalLevel) { this.signalLevel = signalLevel; }
}
