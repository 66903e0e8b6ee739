package com.xm.device.idr.entity;

/**
 * The alarm push link state of one device (greenDAO entity): the push token it was linked with,
 * the push type, when, and whether the last unlink failed.
 */
public class AlarmPushLinkInfo {
    public String devId;
    public String tokenId;
    public boolean thirdPartyPush;
    public int pushType;
    public long times;
    public boolean isLink;
    public boolean isUnLinkFailed;
    public boolean isDelete;

    public AlarmPushLinkInfo() {
    }

    public AlarmPushLinkInfo(String devId, String tokenId, boolean thirdPartyPush, int pushType, long times, boolean isLink) {
        this.devId = devId;
        this.tokenId = tokenId;
        this.thirdPartyPush = thirdPartyPush;
        this.pushType = pushType;
        this.times = times;
        this.isLink = isLink;
    }

    public String getDevId() {
        return devId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public int getPushType() {
        return pushType;
    }

    public long getTimes() {
        return times;
    }

    public boolean getIsLink() {
        return isLink;
    }

    public void setIsLink(boolean isLink) {
        this.isLink = isLink;
    }

    public boolean getIsUnLinkFailed() {
        return isUnLinkFailed;
    }

    public void setIsUnLinkFailed(boolean isUnLinkFailed) {
        this.isUnLinkFailed = isUnLinkFailed;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }
}
