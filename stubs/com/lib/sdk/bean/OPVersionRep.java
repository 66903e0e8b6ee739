// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class OPVersionRep {
    private String changeLog;

    @JSONField(name = "ChangeLog")
    public String getChangeLog() { return changeLog; }
    @JSONField(name = "ChangeLog")
    public void setChangeLog(String changeLog) { this.changeLog = changeLog; }
}
