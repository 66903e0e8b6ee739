// Stand-in for the vendor's device SDK.
package com.lib.sdk.bean.doorlock;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoorLockAuthManageBean {
    public static final int OPEN_TYPE_PASSWORD = 0;
    public static final int OPEN_TYPE_FINGER = 1;
    public static final int OPEN_TYPE_CARD = 2;

    public String DoorLockID;
    public UserListBean PassWdManger;
    public UserListBean FingerManger;
    public UserListBean CardManger;

    @JSONField(serialize = false)
    public List<UserListBean.UserBean> getAllUserInfo() {
        List<UserListBean.UserBean> users = new ArrayList<>();
        addUsers(users, PassWdManger, OPEN_TYPE_PASSWORD);
        addUsers(users, FingerManger, OPEN_TYPE_FINGER);
        addUsers(users, CardManger, OPEN_TYPE_CARD);
        return users;
    }

    private static void addUsers(List<UserListBean.UserBean> users, UserListBean list, int openType) {
        if (list == null) {
            return;
        }
        List<List<UserListBean.UserBean>> roles = list.roles();
        for (int userType = 0; userType < roles.size(); userType++) {
            List<UserListBean.UserBean> role = roles.get(userType);
            if (role == null) {
                continue;
            }
            for (UserListBean.UserBean user : role) {
                user.openDoorType = openType;
                user.doorLockUserType = userType;
                users.add(user);
            }
        }
    }

    public static class UserListBean {
        public List<UserBean> Admin;
        public List<UserBean> General;
        public List<UserBean> Guest;
        public List<UserBean> Temporary;
        public List<UserBean> Force;

        List<List<UserBean>> roles() {
            List<List<UserBean>> roles = new ArrayList<>();
            roles.add(Admin);
            roles.add(General);
            roles.add(Guest);
            roles.add(Temporary);
            roles.add(Force);
            return roles;
        }

        public static class UserBean implements Serializable, Cloneable {
            public String NickName;
            public String Serial;
            public boolean MessagePushEnable;
            @JSONField(serialize = false, deserialize = false)
            int openDoorType;
            @JSONField(serialize = false, deserialize = false)
            int doorLockUserType;

            @JSONField(serialize = false)
            public int getOpenDoorType() {
                return openDoorType;
            }

            @JSONField(serialize = false)
            public int getDoorLockUserType() {
                return doorLockUserType;
            }

            @Override
            public UserBean clone() {
                try {
                    return (UserBean) super.clone();
                } catch (CloneNotSupportedException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public boolean equals(Object o) {
                return o instanceof UserBean && java.util.Objects.equals(Serial, ((UserBean) o).Serial);
            }

            @Override
            public int hashCode() {
                return java.util.Objects.hashCode(Serial);
            }
        }
    }
}
