// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NetCommon {
    private String gateWay;
    private String hostIp;
    private String subMask;
    private String mac;

    @JSONField(name = "GateWay")
    public String getGateWay() { return gateWay; }
    @JSONField(name = "GateWay")
    public void setGateWay(String gateWay) { this.gateWay = gateWay; }
    @JSONField(name = "HostIP")
    public String getHostIp() { return hostIp; }
    @JSONField(name = "HostIP")
    public void setHostIp(String hostIp) { this.hostIp = hostIp; }
    @JSONField(name = "SubMask")
    public String getSubMask() { return subMask; }
    @JSONField(name = "SubMask")
    public void setSubMask(String subMask) { this.subMask = subMask; }
    @JSONField(name = "MAC")
    public String getMAC() { return mac; }
    @JSONField(name = "MAC")
    public void setMAC(String mac) { this.mac = mac; }
}
