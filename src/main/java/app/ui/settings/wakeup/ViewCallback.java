package app.ui.settings.wakeup;

import android.os.Message;

import com.lib.MsgContent;

import app.device.ability.ResultCallback;

/**
 * A config request of a settings screen: a failure hides the loading and shows the error on the view.
 */
public abstract class ViewCallback<T> implements ResultCallback<T> {
    private final BaseView<?> view;

    public ViewCallback(BaseView<?> view) {
        this.view = view;
    }

    @Override
    public void onFailed(Message msg, MsgContent ex, String errorMsg) {
        view.hideLoading();
        view.showError(msg, ex, errorMsg);
    }
}
