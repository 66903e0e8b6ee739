// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class VoiceTipTypeBean {
    private ArrayList<VoiceTipBean> voiceTips;

    @JSONField(name = "VoiceTip")
    public ArrayList<VoiceTipBean> getVoiceTips() { return voiceTips; }
    @JSONField(name = "VoiceTip")
    public void setVoiceTips(ArrayList<VoiceTipBean> voiceTips) { this.voiceTips = voiceTips; }
}
