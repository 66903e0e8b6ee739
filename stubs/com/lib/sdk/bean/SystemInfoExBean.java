// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SystemInfoExBean {
    private String mcuVersion;

    @JSONField(name = "McuVersion")
    public String getMcuVersion() { return mcuVersion; }
    @JSONField(name = "McuVersion")
    public void setMcuVersion(String mcuVersion) { this.mcuVersion = mcuVersion; }
}
