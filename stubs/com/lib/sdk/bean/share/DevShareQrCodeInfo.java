// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean.share;

public class DevShareQrCodeInfo {
    private String devId;
    private String userId;
    private String pwd;
    private int devType;
    private long shareTimes;

    public String getDevId() { return devId; }
    public void setDevId(String devId) { this.devId = devId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPwd() { return pwd; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public int getDevType() { return devType; }
    public void setDevType(int devType) { this.devType = devType; }
    public long getShareTimes() { return shareTimes; }
    public void setShareTimes(long shareTimes) { this.shareTimes = shareTimes; }
}
