/*
 * Sends loads and saves of the DoorLockTempPasswd config through an IdrConfigModel and reports
 * each outcome to the view. Each request is wrapped in a loading indicator that is hidden when the
 * result arrives. A failed read and a password without a start time are both reported as null, so
 * the view treats them alike as no password. destroy releases the model.
 */
package app.wakeup.devset.doorlock.temppwd;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockBean;

import app.device.ability.ResultCallback;
import app.main.devset.idr.IdrConfigModel;
import app.ui.settings.wakeup.ViewCallback;

/**
 * Reads and writes the door lock's temporary password (config DoorLockTempPasswd).
 */
public class TempPwdPresenterImpl implements TempPwdPresenter {
    public static final String CONFIG_NAME = "DoorLockTempPasswd";

    private final Context context;
    private final TempPwdView view;
    private final IdrConfigModel model = new IdrConfigModel();

    public TempPwdPresenterImpl(Context context, TempPwdView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getTempPassword(String devId, int channel) {
        view.showLoading(true, null);
        model.getConfig(devId, CONFIG_NAME, -1, DoorLockBean.TempPasswdBean.class, new ResultCallback<DoorLockBean.TempPasswdBean>() {
            @Override
            public void onSuccess(DoorLockBean.TempPasswdBean result) {
                view.hideLoading();
                // A result with no StartTime is passed on as null, the same as a failed read.
                view.onTempPasswordResult(result != null && result.StartTime != null ? result : null);
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String errorMsg) {
                view.hideLoading();
                view.onTempPasswordResult(null);
            }
        });
    }

    @Override
    public void setTempPassword(String devId, int channel, DoorLockBean.TempPasswdBean passwd) {
        view.showLoading(true, FunSDK.TS("Saving"));
        // ViewCallback is built with the view, and only success is overridden here, so a failed
        // save goes to ViewCallback's own handling.
        model.setConfig(devId, CONFIG_NAME, -1, passwd, new ViewCallback<Object>(view) {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading();
                view.onSaveSuccess();
            }
        });
    }

    @Override
    public void destroy() {
        // Releases the model; requests should not be issued after this.
        model.release();
    }
}
