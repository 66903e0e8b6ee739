package app.wakeup.devset.doorlock.temppwd;

import com.lib.sdk.bean.doorlock.DoorLockBean;

import app.ui.settings.wakeup.BaseView;

/**
 * Shows the door lock's temporary password; null when the lock holds none.
 */
public interface TempPwdView extends BaseView<TempPwdPresenter> {
    void onTempPasswordResult(DoorLockBean.TempPasswdBean passwd);

    void onSaveSuccess();
}
