// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean.doorlock;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoorLockOpenCountBean implements Serializable {
    public List<UserOpenInfo> MsgUserInfo;

    @JSONField(serialize = false)
    public List<UserOpenInfo> getAllMsgUserInfo() {
        return MsgUserInfo != null ? MsgUserInfo : new ArrayList<UserOpenInfo>();
    }

    public static class UserOpenInfo implements Serializable {
        public String NickName;
        public String Serial;
        public int OpenCount;
    }
}
