// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ChannelHumanRuleLimitBean {
    @JSONField(name = "ShowTrack")
    private boolean showTrack;
    @JSONField(name = "SupportArea")
    private boolean supportArea;
    @JSONField(name = "SupportLine")
    private boolean supportLine;

    public boolean isShowTrack() {
        return showTrack;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }

    public boolean isSupportArea() {
        return supportArea;
    }

    public void setSupportArea(boolean supportArea) {
        this.supportArea = supportArea;
    }

    public boolean isSupportLine() {
        return supportLine;
    }

    public void setSupportLine(boolean supportLine) {
        this.supportLine = supportLine;
    }
}
