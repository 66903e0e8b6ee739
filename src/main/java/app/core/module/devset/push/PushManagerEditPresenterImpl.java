/*
 * Holds the door lock user given to bindUser, changes its push flag in place and saves it through
 * its own DoorLockAuthConfig, which destroy releases.
 */
package app.core.module.devset.push;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.MessagePushAuthBean;

import app.device.ability.ResultCallback;
import app.ui.settings.wakeup.ViewCallback;

/**
 * A successful save returns RESULT_OK to the user list, which then reloads.
 */
public class PushManagerEditPresenterImpl implements PushManagerEditPresenter {
    private final Context context;
    private final PushManagerEditView view;
    private final DoorLockAuthConfig config;
    private MessagePushAuthBean authBean;

    public PushManagerEditPresenterImpl(Context context, PushManagerEditView view) {
        this.context = context;
        this.view = view;
        this.config = new DoorLockAuthConfig();
    }

    @Override
    public void bindUser(MessagePushAuthBean authBean) {
        this.authBean = authBean;
    }

    @Override
    public void setMessagePushEnabled(boolean enabled) {
        // Without a bound user only the switch moves; nothing is stored to save.
        if (authBean != null) {
            authBean.setMessagePushEnable(enabled);
        }
        view.setSwitchChecked(enabled);
    }

    @Override
    public void save(String devId) {
        // Saving before bindUser fails at once with an error and sends no request.
        if (authBean == null) {
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.showLoading(true, FunSDK.TS("Saving"));
        // Only onSuccess is overridden here; other outcomes are left to ViewCallback.
        config.setMessagePushAuth(devId, authBean, new ViewCallback<Object>(view) {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading();
                Toast.makeText(context, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                // A non-activity context gets the toast but no result and no finish.
                if (context instanceof Activity) {
                    ((Activity) context).setResult(Activity.RESULT_OK);
                    ((Activity) context).finish();
                }
            }
        });
    }

    @Override
    public void destroy() {
        config.release();
    }
}
