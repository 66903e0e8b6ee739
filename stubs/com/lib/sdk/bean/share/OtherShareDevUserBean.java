// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean.share;

public class OtherShareDevUserBean {
    private String shareId;
    private String account;
    private String username;
    private String password;
    private String devId;
    private String devName;
    private Object devType;
    private int shareState;

    public String getShareId() { return shareId; }
    public void setShareId(String shareId) { this.shareId = shareId; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getDevId() { return devId; }
    public void setDevId(String devId) { this.devId = devId; }
    public String getDevName() { return devName; }
    public void setDevName(String devName) { this.devName = devName; }
    public Object getDevType() { return devType; }
    public void setDevType(Object devType) { this.devType = devType; }
    public int getShareState() { return shareState; }
    public void setShareState(int shareState) { this.shareState = shareState; }
}
