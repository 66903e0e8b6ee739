// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LocationBean {
    private String dSTRule;
    private DSTimeBean dSTStart;
    private DSTimeBean dSTEnd;

    @JSONField(name = "DSTRule")
    public String getdSTRule() { return dSTRule; }
    @JSONField(name = "DSTRule")
    public void setdSTRule(String dSTRule) { this.dSTRule = dSTRule; }
    @JSONField(name = "DSTStart")
    public DSTimeBean getdSTStart() { return dSTStart; }
    @JSONField(name = "DSTStart")
    public void setdSTStart(DSTimeBean dSTStart) { this.dSTStart = dSTStart; }
    @JSONField(name = "DSTEnd")
    public DSTimeBean getdSTEnd() { return dSTEnd; }
    @JSONField(name = "DSTEnd")
    public void setdSTEnd(DSTimeBean dSTEnd) { this.dSTEnd = dSTEnd; }
}
