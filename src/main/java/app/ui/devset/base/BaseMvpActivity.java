package app.ui.devset.base;

import android.os.Bundle;
import android.widget.Toast;

import com.lib.FunSDK;

import app.ui.settings.wakeup.BasePresenter;
import app.wakeup.WakeUpBaseActivity;

/**
 * Base of the device settings screens that keep their logic in a presenter. The views are built
 * in initLayout, the device is woken up if it needs it, and loadData runs once it answers.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends WakeUpBaseActivity {
    public P presenter;

    public abstract P createPresenter();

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

    public String getDevId() {
        return getDeviceId2();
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
