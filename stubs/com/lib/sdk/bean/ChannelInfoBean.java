// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

import java.io.Serializable;

public class ChannelInfoBean implements Serializable {
    private String devId;
    private int chnId;
    private String channelName;
    private int chnState;
    private boolean alertEnable;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getChnId() {
        return chnId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChnState() {
        return chnState;
    }

    public void setChnState(int chnState) {
        this.chnState = chnState;
    }

    public boolean isAlertEnable() {
        return alertEnable;
    }

    public void setAlertEnable(boolean alertEnable) {
        this.alertEnable = alertEnable;
    }
}
