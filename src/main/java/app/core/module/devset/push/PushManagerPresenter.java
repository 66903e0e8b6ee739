package app.core.module.devset.push;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import app.ui.settings.wakeup.BasePresenter;

/**
 * Loads the door lock auth config of a device and keeps the last one read.
 */
public interface PushManagerPresenter extends BasePresenter {
    void loadUsers(String devId);

    DoorLockAuthManageBean getAuthManageBean();
}
