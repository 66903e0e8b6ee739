// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class FishLensParam {
    @JSONField(name = "PCMac")
    private String pCMac;

    public String getPCMac() {
        return pCMac;
    }

    public void setPCMac(String pCMac) {
        this.pCMac = pCMac;
    }
}
