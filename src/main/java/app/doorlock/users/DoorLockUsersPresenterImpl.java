/*
 * Loads a device's door-lock authorization data through DeviceManager. It flattens the password,
 * fingerprint and card groups of the first entry into three user lists for the view, and keeps the
 * raw response in userList. saveUsers applies nickname edits to that kept structure in place and
 * sends the whole userList back. It therefore needs an earlier successful loadUsers, and after a
 * successful save it shows the updated lists again. Every request shows the view's loading
 * indicator until its callback hides it again.
 */
package app.doorlock.users;

import android.os.Message;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import app.core.mvp.doorlock.DeviceManager;
import app.device.ability.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class DoorLockUsersPresenterImpl implements DoorLockUsersPresenter {
    public DeviceManager deviceManager;
    public DoorLockUsersView view;
    /**
     * The raw response as received; only element 0 is read, and saveUsers changes it in place
     * before sending it back.
     */
    public List<DoorLockAuthManageBean> userList;

    public DoorLockUsersPresenterImpl(DoorLockUsersView view) {
        this.view = view;
        this.deviceManager = DeviceManager.getInstance();
    }

    /**
     * Concatenates the groups in a fixed order (Admin, General, Guest, Temporary, Force) and skips
     * null groups; a null bean gives an empty list. The list is new, but its elements are the same
     * objects as in bean, so editing them changes userList.
     */
    public final List<DoorLockAuthManageBean.UserListBean.UserBean> collectUsers(DoorLockAuthManageBean.UserListBean bean) {
        List<DoorLockAuthManageBean.UserListBean.UserBean> list = new ArrayList<>();
        if (bean != null) {
            if (bean.Admin != null) {
                list.addAll(bean.Admin);
            }

            if (bean.General != null) {
                list.addAll(bean.General);
            }

            if (bean.Guest != null) {
                list.addAll(bean.Guest);
            }

            if (bean.Temporary != null) {
                list.addAll(bean.Temporary);
            }

            if (bean.Force != null) {
                list.addAll(bean.Force);
            }
        }

        return list;
    }

    @Override
    public void destroy() {
        // Releases the shared DeviceManager obtained in the constructor.
        this.deviceManager.release();
    }

    @Override
    public void loadUsers(String deviceId) {
        this.view.showLoading(true, null);
        this.deviceManager.getDoorLockAuthManage(deviceId, new ResultCallback<List<DoorLockAuthManageBean>>() {
            @Override
            public void onSuccess(List<DoorLockAuthManageBean> t) {
                // Stored even when null or empty; saveUsers checks only for null.
                DoorLockUsersPresenterImpl.this.userList = t;
                if (t != null && t.size() >= 1) {
                    // Only the first entry is shown.
                    DoorLockUsersPresenterImpl.this.view.showUsers(DoorLockUsersPresenterImpl.this.collectUsers(t.get(0).PassWdManger), DoorLockUsersPresenterImpl.this.collectUsers(t.get(0).FingerManger), DoorLockUsersPresenterImpl.this.collectUsers(t.get(0).CardManger));
                } else {
                    DoorLockUsersPresenterImpl.this.view.showUsers(null, null, null);
                }

                DoorLockUsersPresenterImpl.this.view.hideLoading();
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                DoorLockUsersPresenterImpl.this.view.hideLoading();
                // A failure that carries no SDK message is shown as an empty user list instead of
                // an error.
                if (msg != null && ex != null) {
                    DoorLockUsersPresenterImpl.this.view.showError(msg, ex, errorMsg);
                } else {
                    DoorLockUsersPresenterImpl.this.view.showUsers(null, null, null);
                }

            }
        });
    }

    @Override
    public void saveUsers(String deviceId, final int type, List<DoorLockAuthManageBean.UserListBean.UserBean> deletedData, List<DoorLockAuthManageBean.UserListBean.UserBean> modifiedData) {
        DoorLockAuthManageBean.UserListBean uncheckedData = null;
        // Null or empty deletedData is accepted; any entries throw before anything is sent.
        if (deletedData != null && deletedData.size() > 0) {
            throw new RuntimeException("deletedData size = " + deletedData.size() + ";APP目前无权删除用户，因此目前deletedData应总为空,检查代码错误");
        }

        if (this.userList == null) {
            // With nothing loaded, the save fails at once and sends no request.
            this.view.showError(null, null, FunSDK.TS("Save_Failed"));
        } else {
            this.view.showLoading(true, FunSDK.TS("Saving"));
            // 0 selects password users, 1 fingerprint users and 2 card users; any other type
            // leaves uncheckedData null.
            switch(type) {
                case 0:
                    uncheckedData = this.userList.get(0).PassWdManger;
                    break;
                case 1:
                    uncheckedData = this.userList.get(0).FingerManger;
                    break;
                case 2:
                    uncheckedData = this.userList.get(0).CardManger;
            }

            // A missing group, or an unknown type, ends the save as finished without sending
            // anything and without an error.
            if (uncheckedData == null) {
                Log.e("ccy", "type = " + type + ";无任何用户数据??");
                this.view.hideLoading();
                this.view.onSaveFinished(type);
            } else {
                // These entries are the objects inside userList, so the nickname copies below edit
                // the data that is sent.
                List<DoorLockAuthManageBean.UserListBean.UserBean> data = this.collectUsers(uncheckedData);

                // modifiedData must be non-null here. Only NickName is copied from each entry.
                for(int i = 0; i < modifiedData.size(); ++i) {
                    DoorLockAuthManageBean.UserListBean.UserBean bean = modifiedData.get(i);
                    // Entries are matched through UserBean.equals; an entry with no match is
                    // skipped without notice.
                    int index = data.indexOf(bean);
                    if (index != -1) {
                        data.get(index).NickName = bean.NickName;
                    }
                }

                // The entire userList is sent, including the groups of the other credential types.
                this.deviceManager.setDoorLockAuthManage(deviceId, this.userList, new ResultCallback<Object>() {
                    @Override
                    public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                        DoorLockUsersPresenterImpl.this.view.hideLoading();
                        DoorLockUsersPresenterImpl.this.view.showError(msg, ex, errorMsg);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        // Rebuilt from the edited userList, so the view shows the saved nicknames
                        // without loading again.
                        DoorLockUsersPresenterImpl.this.view.showUsers(DoorLockUsersPresenterImpl.this.collectUsers(DoorLockUsersPresenterImpl.this.userList.get(0).PassWdManger), DoorLockUsersPresenterImpl.this.collectUsers(DoorLockUsersPresenterImpl.this.userList.get(0).FingerManger), DoorLockUsersPresenterImpl.this.collectUsers(DoorLockUsersPresenterImpl.this.userList.get(0).CardManger));
                        DoorLockUsersPresenterImpl.this.view.hideLoading();
                        DoorLockUsersPresenterImpl.this.view.onSaveFinished(type);
                    }
                });
            }
        }
    }
}
