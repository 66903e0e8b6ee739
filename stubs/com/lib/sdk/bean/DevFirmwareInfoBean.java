// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

public class DevFirmwareInfoBean {
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
