// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean;

public class XMUserInfoBean {
    private String userId;
    private String username;
    private boolean needBindPhone;
    private boolean needBindEmail;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public boolean isNeedBindPhone() { return needBindPhone; }
    public void setNeedBindPhone(boolean needBindPhone) { this.needBindPhone = needBindPhone; }
    public boolean isNeedBindEmail() { return needBindEmail; }
    public void setNeedBindEmail(boolean needBindEmail) { this.needBindEmail = needBindEmail; }
}
