// Stand-in for the vendor's device SDK.
package com.lib.sdk.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class AuthorizesEntity {
    @JSONField(name = "wxbind")
    private boolean wxBind;

    public boolean isWxBind() {
        return wxBind;
    }

    public void setWxBind(boolean wxBind) {
        this.wxBind = wxBind;
    }
}
