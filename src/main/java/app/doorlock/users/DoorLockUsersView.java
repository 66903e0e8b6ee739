/*
 * View contract for the door-lock user screen: showUsers gets three lists, and any of them may be
 * null; onSaveFinished reports which credential type was saved.
 */
package app.doorlock.users;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import app.ui.settings.wakeup.BaseView;

import java.util.List;

public interface DoorLockUsersView extends BaseView<DoorLockUsersPresenter> {

    void showUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> passwordUsers, List<DoorLockAuthManageBean.UserListBean.UserBean> fingerprintUsers, List<DoorLockAuthManageBean.UserListBean.UserBean> cardUsers);

    void onSaveFinished(int type);
}
