package app.core.module.devset.push;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.List;

import app.ui.settings.wakeup.BaseView;

/**
 * Shows the door lock users whose message push can be edited.
 */
public interface PushManagerView extends BaseView<PushManagerPresenter> {
    void showUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> list);
}
