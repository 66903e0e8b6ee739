package app.module.manager.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.device.DeviceManager;

import com.lib.FunSDK;
import com.lib.sdk.bean.XMUserInfoBean;

/**
 * The signed-in account's user info for the personal tab. It is built from what the app already
 * holds: the stored info, else the account name and the SDK's user id (attribute 12). An e-mail or
 * a phone is still to be bound when the SDK's bindings of the account (stubAccountBindings) have
 * none.
 */
public class UserInfoManager {

    public interface UserInfoCallback {
        void onUserInfo(XMUserInfoBean userInfo);
    }

    public static UserInfoManager instance;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public UserInfoCallback callback;
    public Context context;

    public static synchronized UserInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** A name can be changed only when there is one. */
    public static boolean canModifyUsername(String username) {
        return !TextUtils.isEmpty(username);
    }

    public void requestUserInfo(UserInfoCallback callback) {
        this.callback = callback;
        refreshUserInfo();
    }

    /** Delivers the info again to the last callback, on the main thread. */
    public void refreshUserInfo() {
        final UserInfoCallback target = callback;
        if (target == null) {
            return;
        }
        XMUserInfoBean info = DeviceManager.getInstance().getUserInfo();
        if (info == null) {
            String name = DeviceManager.getInstance().getUserName();
            if (TextUtils.isEmpty(name) && DeviceManager.getInstance().isPrivilegedLogin(context)) {
                // An account login keeps the account name under password (LoginPresenter).
                name = DeviceManager.getInstance().getPassword();
            }
            if (TextUtils.isEmpty(name)) {
                info = null;
            } else {
                info = new XMUserInfoBean();
                info.setUsername(name);
                info.setUserId(FunSDK.GetFunStrAttr(12));
            }
        }
        if (info != null) {
            // what the account server holds for the account: an e-mail or phone it has is bound
            String[] bound = FunSDK.stubAccountBindings();
            info.setNeedBindEmail(bound[0].isEmpty());
            info.setNeedBindPhone(bound[1].isEmpty());
        }
        final XMUserInfoBean result = info;
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onUserInfo(result);
            }
        });
    }
}
