/*
 * Contract a temporary-password screen uses to load and save a door lock's temporary password for
 * a given device and channel.
 */
package app.wakeup.devset.doorlock.temppwd;

import com.lib.sdk.bean.doorlock.DoorLockBean;

import app.ui.settings.wakeup.BasePresenter;

public interface TempPwdPresenter extends BasePresenter {
    void getTempPassword(String devId, int channel);

    void setTempPassword(String devId, int channel, DoorLockBean.TempPasswdBean passwd);
}
