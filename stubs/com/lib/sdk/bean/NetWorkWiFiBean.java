// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NetWorkWiFiBean {
    private String ssid;

    @JSONField(name = "SSID")
    public String getSsid() { return ssid; }
    @JSONField(name = "SSID")
    public void setSsid(String ssid) { this.ssid = ssid; }
}
