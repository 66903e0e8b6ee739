// Stand-in for the vendor's device SDK.
package com.lib.sdk.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

// One alarm record of the cloud alarm search, parsed from JSON of the form
// {"ID":"..","AlarmInfo":{"Channel":0,"Event":"VideoMotion","StartTime":"yyyy-MM-dd HH:mm:ss",
//  "ExtInfo":{"UserData":".."},"LinkCenterExt":{"SubSn":".."}},"PicInfo":{..},"VideoInfo":{..}}
// (the AlarmInfo fields may also stand at the top level).
public class AlarmInfo implements Serializable {
    private String id;
    private int channel;
    private String event;
    private String startTime;
    private String extInfo;
    private boolean havePic;
    private boolean videoInfo;
    private LinkCenterExt linkCenterExt;

    public boolean onParse(String json) {
        JSONObject root;
        try {
            root = JSON.parseObject(json);
        } catch (RuntimeException e) {
            return false;
        }
        if (root == null) {
            return false;
        }
        JSONObject info = root.getJSONObject("AlarmInfo");
        if (info == null) {
            info = root;
        }
        id = root.containsKey("ID") ? root.getString("ID") : info.getString("ID");
        channel = info.getIntValue("Channel");
        event = info.getString("Event");
        startTime = info.getString("StartTime");
        extInfo = info.getString("ExtInfo");
        havePic = root.containsKey("PicInfo");
        videoInfo = root.containsKey("VideoInfo");
        JSONObject link = info.getJSONObject("LinkCenterExt");
        linkCenterExt = link == null ? null : new LinkCenterExt(link.getString("SubSn"));
        return true;
    }

    public String getId() {
        return id;
    }

    public int getChannel() {
        return channel;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isHavePic() {
        return havePic;
    }

    public boolean isVideoInfo() {
        return videoInfo;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getExtUserData() {
        if (extInfo == null || !extInfo.trim().startsWith("{")) {
            return null;
        }
        return JSON.parseObject(extInfo).getString("UserData");
    }

    public LinkCenterExt getLinkCenterExt() {
        return linkCenterExt;
    }

    public static class LinkCenterExt implements Serializable {
        private final String subSn;

        public LinkCenterExt(String subSn) {
            this.subSn = subSn;
        }

        public String getSubSn() {
            return subSn;
        }
    }
}
