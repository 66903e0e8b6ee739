/*
 * Loads the door lock auth config through its own DoorLockAuthConfig, keeps the bean it reads and
 * hands that bean's user list to the view. getAuthManageBean returns null until a load succeeds.
 */
package app.core.module.devset.push;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.List;

import app.device.ability.ResultCallback;
import app.ui.settings.wakeup.ViewCallback;

public class PushManagerPresenterImpl implements PushManagerPresenter {
    private final PushManagerView view;
    private final DoorLockAuthConfig config;
    private DoorLockAuthManageBean authManageBean;

    public PushManagerPresenterImpl(PushManagerView view) {
        this.view = view;
        this.config = new DoorLockAuthConfig();
    }

    @Override
    public void loadUsers(String devId) {
        view.showLoading(true, null);
        config.getAuthManage(devId, new ViewCallback<Object>(view) {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading();
                // The reply may be a list, in which case its first element is used. An empty list,
                // or a result that is not a bean, hides the loading but leaves the users and the
                // kept bean unchanged.
                if (result instanceof List && !((List) result).isEmpty()) {
                    result = ((List) result).get(0);
                }
                if (result instanceof DoorLockAuthManageBean) {
                    authManageBean = (DoorLockAuthManageBean) result;
                    view.showUsers(authManageBean.getAllUserInfo());
                }
            }
        });
    }

    @Override
    public DoorLockAuthManageBean getAuthManageBean() {
        return authManageBean;
    }

    @Override
    public void destroy() {
        config.release();
    }
}
