// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class AlarmRemoteCallBean {
    @JSONField(name = "Enable")
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
