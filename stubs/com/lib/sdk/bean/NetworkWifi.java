// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NetworkWifi {
    private String ssid;
    private String keys;

    @JSONField(name = "SSID")
    public String getSSID() { return ssid; }
    @JSONField(name = "SSID")
    public void setSSID(String ssid) { this.ssid = ssid; }
    @JSONField(name = "Keys")
    public String getKeys() { return keys; }
    @JSONField(name = "Keys")
    public void setKeys(String keys) { this.keys = keys; }
}
