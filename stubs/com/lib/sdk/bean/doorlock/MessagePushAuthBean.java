// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean.doorlock;

import com.alibaba.fastjson.annotation.JSONField;

public class MessagePushAuthBean {
    @JSONField(name = "DoorLockID")
    private String doorLockID;
    @JSONField(name = "DoorLockOpenType")
    private int doorLockOpenType;
    @JSONField(name = "DoorLockUserId")
    private String doorLockUserId;
    @JSONField(name = "DoorLockUserType")
    private int doorLockUserType;
    @JSONField(name = "MessagePushEnable")
    private boolean messagePushEnable;

    public String getDoorLockID() {
        return doorLockID;
    }

    public void setDoorLockID(String doorLockID) {
        this.doorLockID = doorLockID;
    }

    public int getDoorLockOpenType() {
        return doorLockOpenType;
    }

    public void setDoorLockOpenType(int doorLockOpenType) {
        this.doorLockOpenType = doorLockOpenType;
    }

    public String getDoorLockUserId() {
        return doorLockUserId;
    }

    public void setDoorLockUserId(String doorLockUserId) {
        this.doorLockUserId = doorLockUserId;
    }

    public int getDoorLockUserType() {
        return doorLockUserType;
    }

    public void setDoorLockUserType(int doorLockUserType) {
        this.doorLockUserType = doorLockUserType;
    }

    public boolean isMessagePushEnable() {
        return messagePushEnable;
    }

    public void setMessagePushEnable(boolean messagePushEnable) {
        this.messagePushEnable = messagePushEnable;
    }
}
