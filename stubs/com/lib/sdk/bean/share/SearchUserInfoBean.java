// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean.share;

public class SearchUserInfoBean {
    private String id;
    private String account;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
}
