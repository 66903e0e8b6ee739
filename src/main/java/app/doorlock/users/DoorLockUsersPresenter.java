/*
 * Presenter contract for the door-lock user screen: loadUsers fetches a device's users, and
 * saveUsers writes back the edits for one credential type.
 */
package app.doorlock.users;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import app.ui.settings.wakeup.BasePresenter;

import java.util.List;

public interface DoorLockUsersPresenter extends BasePresenter {
    void loadUsers(String deviceId);

    void saveUsers(String deviceId, int type, List<DoorLockAuthManageBean.UserListBean.UserBean> deletedData, List<DoorLockAuthManageBean.UserListBean.UserBean> modifiedData);
}
