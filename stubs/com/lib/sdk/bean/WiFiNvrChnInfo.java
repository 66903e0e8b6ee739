// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class WiFiNvrChnInfo {
    private int wirelessArea;
    private int wirelessChn;
    private boolean bestchEnable;
    private List<Integer> mkkSupport;
    private List<Integer> eusupport;
    private List<Integer> fccSupport;

    @JSONField(name = "WirelessArea")
    public int getWirelessArea() { return wirelessArea; }
    @JSONField(name = "WirelessArea")
    public void setWirelessArea(int wirelessArea) { this.wirelessArea = wirelessArea; }
    @JSONField(name = "WirelessChn")
    public int getWirelessChn() { return wirelessChn; }
    @JSONField(name = "WirelessChn")
    public void setWirelessChn(int wirelessChn) { this.wirelessChn = wirelessChn; }
    @JSONField(name = "BestchEnable")
    public boolean isBestchEnable() { return bestchEnable; }
    @JSONField(name = "BestchEnable")
    public void setBestchEnable(boolean bestchEnable) { this.bestchEnable = bestchEnable; }
    @JSONField(name = "MkkSupport")
    public List<Integer> getMkkSupport() { return mkkSupport; }
    @JSONField(name = "MkkSupport")
    public void setMkkSupport(List<Integer> mkkSupport) { this.mkkSupport = mkkSupport; }
    @JSONField(name = "EuSupport")
    public List<Integer> getEusupport() { return eusupport; }
    @JSONField(name = "EuSupport")
    public void setEusupport(List<Integer> eusupport) { this.eusupport = eusupport; }
    @JSONField(name = "FccSupport")
    public List<Integer> getFccSupport() { return fccSupport; }
    @JSONField(name = "FccSupport")
    public void setFccSupport(List<Integer> fccSupport) { this.fccSupport = fccSupport; }
}
