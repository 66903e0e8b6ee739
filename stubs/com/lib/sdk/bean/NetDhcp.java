// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NetDhcp {
    private boolean enable;

    @JSONField(name = "Enable")
    public boolean isEnable() { return enable; }
    @JSONField(name = "Enable")
    public void setEnable(boolean enable) { this.enable = enable; }
}
