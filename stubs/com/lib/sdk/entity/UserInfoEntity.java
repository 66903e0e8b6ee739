// Stand-in for the vendor's device SDK.
package com.lib.sdk.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class UserInfoEntity {
    @JSONField(name = "authorizes")
    private AuthorizesEntity authorizesEntity;

    public AuthorizesEntity getAuthorizesEntity() {
        return authorizesEntity;
    }

    public void setAuthorizesEntity(AuthorizesEntity authorizesEntity) {
        this.authorizesEntity = authorizesEntity;
    }
}
