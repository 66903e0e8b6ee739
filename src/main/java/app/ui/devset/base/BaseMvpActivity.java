package app.ui.devset.base;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;

import app.ui.ErrorCodeHelper;

import app.ui.settings.wakeup.BasePresenter;
import app.wakeup.WakeUpBaseActivity;

/**
 * Base of the device settings screens that keep their logic in a presenter. The views are built
 * in initLayout, the device is woken up if it needs it, and loadData runs once it answers.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends WakeUpBaseActivity {
    public P presenter;

    protected abstract P createPresenter();

    /**
     * Sets the content view and finds the views; runs before the device wake-up starts.
     */
    public void initLayout() {
    }

    /**
     * Loads the settings from the device once it is reachable.
     */
    public void loadData(boolean connected) {
    }

    /**
     * Reports whether the device could be reached; a failure is shown to the user.
     */
    public void onConnectResult(boolean isConnSuccess) {
        if (isConnSuccess) {
            loadData(true);
        } else {
            Toast.makeText(this, FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the id of a clicked view.
     */
    public void onViewClick(int viewId) {
    }

    public void showLoading(boolean show, String tip) {
        if (!show) {
            getLocationHelper().dismissDialog();
        } else if (tip == null) {
            getLocationHelper().show();
        } else {
            getLocationHelper().showMessage(tip);
        }
    }

    public void showLoading(boolean show) {
        showLoading(show, null);
    }

    public void hideLoading() {
        getLocationHelper().dismissDialog();
    }

    public void showError(Message msg, MsgContent ex, String tip) {
        if (msg != null) {
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex != null ? ex.str : tip, false);
        } else if (tip != null) {
            Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
        }
    }

    public String getDevId() {
        return getDeviceId2();
    }

    public int getChannelId() {
        return getChannel2();
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        initLayout();
        super.afterCreate(savedInstanceState);
    }

    @Override
    public void prepareWake() {
    }

    @Override
    public void onWakeFinished(boolean done) {
        onConnectResult(done);
    }

    @Override
    public void onStatusChange(int viewId) {
        onViewClick(viewId);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }
}
