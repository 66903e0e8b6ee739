/*
 * Drives the interval wake-up settings screen: it checks the device's system functions, loads the
 * wake-up config when the device supports it, pushes the values to the view, and later writes
 * edited values back. Two atomic counters track outstanding loads and saves. The loading indicator
 * is hidden and success reported only when a counter falls to zero with no failure recorded. save
 * depends on a completed load, since it edits and resends the bean that load stored.
 */
package app.settings.intervalwakeup;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import app.devicetype.DeviceTypeUtils;
import app.device.DeviceManager;
import app.device.ability.ResultCallback;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.IntervalWakeUpInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;

import java.util.concurrent.atomic.AtomicInteger;

public class IntervalWakeUpPresenterImpl implements IntervalWakeUpPresenter {
    private IntervalWakeUpConfig configManager;
    /**
     * Set by a failed load step, and checked by save, which refuses to write while it is set.
     */
    private boolean failed = false;
    /**
     * Ensures only the first save failure in a round is shown to the user.
     */
    private boolean failReported = false;
    /**
     * True only after the pending loads finished without a failure.
     */
    private boolean ready = false;
    private AtomicInteger pendingLoads;
    private AtomicInteger pendingSaves;
    private IntervalWakeUpView view;
    /**
     * The bean from the last successful config load; applySettings edits it in place and sends it
     * back.
     */
    private com.lib.sdk.bean.IntervalWakeUpInfoBean wakeUpInfo;

    /**
     * Base for load-step callbacks: subclasses override onSuccess and must call super so the
     * pending count is decremented.
     */
    public abstract class LoadCallback<T> implements ResultCallback<T> {
        @Override
        public void onFailed(Message msg, MsgContent ex, String msgStr) {
            if (!IntervalWakeUpPresenterImpl.this.failed) {
                IntervalWakeUpPresenterImpl.this.failed = true;
                IntervalWakeUpPresenterImpl.this.view.hideLoading();
                IntervalWakeUpPresenterImpl.this.view.showError(msg, ex, msgStr);
            }
        }

        @Override
        public void onSuccess(T param) {
            // decrementAndGet runs before the failure check, so the count drops even after a
            // failure; with one pending load, 1 becomes 0 and the screen becomes ready.
            if (IntervalWakeUpPresenterImpl.this.pendingLoads.decrementAndGet() == 0 && !IntervalWakeUpPresenterImpl.this.failed) {
                IntervalWakeUpPresenterImpl.this.ready = true;
                IntervalWakeUpPresenterImpl.this.view.hideLoading();
            }
        }
    }

    /**
     * Save-side counterpart of LoadCallback, using failReported and pendingSaves and ending with
     * onSaved.
     */
    public class SaveCallback<T> implements ResultCallback<T> {
        @Override
        public void onFailed(Message msg, MsgContent ex, String msgStr) {
            if (!IntervalWakeUpPresenterImpl.this.failReported) {
                IntervalWakeUpPresenterImpl.this.failReported = true;
                IntervalWakeUpPresenterImpl.this.view.hideLoading();
                IntervalWakeUpPresenterImpl.this.view.showError(msg, ex, msgStr);
            }
        }

        @Override
        public void onSuccess(T param) {
            if (IntervalWakeUpPresenterImpl.this.pendingSaves.decrementAndGet() == 0 && !IntervalWakeUpPresenterImpl.this.failReported) {
                IntervalWakeUpPresenterImpl.this.view.hideLoading();
                IntervalWakeUpPresenterImpl.this.view.onSaved();
            }
        }
    }

    public IntervalWakeUpPresenterImpl(Context context, IntervalWakeUpView view) {
        this.view = view;
        this.configManager = new IntervalWakeUpConfig();
        this.pendingLoads = new AtomicInteger();
        this.pendingSaves = new AtomicInteger();
    }

    @Override
    public void load(final String devId, final int channel) {
        this.view.showLoading(true, null);
        this.failed = false;
        this.ready = false;
        // One load is outstanding at first: the system-function query.
        this.pendingLoads.set(1);
        this.configManager.loadSystemFunction(devId, new ResultCallback<SystemFunctionBean>() {
            @Override
            public void onFailed(Message msg, MsgContent ex, String msgStr) {
                IntervalWakeUpPresenterImpl.this.failed = true;
                IntervalWakeUpPresenterImpl.this.view.hideLoading();
                IntervalWakeUpPresenterImpl.this.view.showError(msg, ex, msgStr);
            }

            @Override
            public void onSuccess(SystemFunctionBean param) {
                if (IntervalWakeUpPresenterImpl.this.pendingLoads.decrementAndGet() == 0 && !IntervalWakeUpPresenterImpl.this.failed) {
                    // Without interval wake-up support no config is requested, so ready stays
                    // false and save answers Save_Failed.
                    if (param.OtherFunction.SupportIntervalWakeUp) {
                        // The counter is reset and raised to one for the config request, which
                        // reuses the same ready-on-zero rule.
                        IntervalWakeUpPresenterImpl.this.pendingLoads.set(0);
                        IntervalWakeUpPresenterImpl.this.failed = false;
                        IntervalWakeUpPresenterImpl.this.view.onLoadStart();
                        IntervalWakeUpPresenterImpl.this.pendingLoads.incrementAndGet();
                        IntervalWakeUpPresenterImpl.this.configManager.loadConfig(devId, new LoadCallback<IntervalWakeUpInfoBean>() {
                            @Override
                            public void onSuccess(IntervalWakeUpInfoBean param2) {
                                // A null bean leaves the previous wakeUpInfo and the view
                                // untouched, yet the super call still counts the load as done.
                                if (param2 != null) {
                                    IntervalWakeUpPresenterImpl.this.wakeUpInfo = param2;
                                    IntervalWakeUpPresenterImpl.this.view.setIntervalEnabled(param2.isEnable());
                                    IntervalWakeUpPresenterImpl.this.view.setScheduleTime(param2.getSetTime());
                                    IntervalWakeUpPresenterImpl.this.view.setTimeInterval(param2.getTimeInterval());
                                    IntervalWakeUpPresenterImpl.this.view.setFeatureFlags(param2.isPushMsg(), param2.isRecordEnable(), param2.isSnapEnable(), param2.isDoorBellEnable());
                                }
                                super.onSuccess(param2);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Copies the Bundle values into the loaded bean and sends it, finishing at once when there is
     * nothing to send.
     */
    private void applySettings(String devId, int channel, Bundle args) {
        // Resets save bookkeeping so each round starts with no reported failure and zero pending
        // requests.
        this.failReported = false;
        this.pendingSaves.set(0);
        if (this.wakeUpInfo != null) {
            // Bundle getters return false, null or 0 for a missing key, so an absent key
            // overwrites the field with that default.
            this.wakeUpInfo.setEnable(args.getBoolean("intervalFunctionEnable"));
            this.wakeUpInfo.setDoorBellEnable(args.getBoolean("intervalDoorBellEnable"));
            this.wakeUpInfo.setPushMsg(args.getBoolean("intervalPushMsgEnable"));
            this.wakeUpInfo.setRecordEnable(args.getBoolean("intervalRecordEnable"));
            this.wakeUpInfo.setSnapEnable(args.getBoolean("intervalSnapEnable"));
            this.wakeUpInfo.setSetTime(args.getString("intervalSetTime"));
            this.wakeUpInfo.setTimeInterval(args.getInt("timeInterval"));
            // Counted before sending, so SaveCallback's decrement takes it from 1 to 0 and reports
            // the save.
            this.pendingSaves.incrementAndGet();
            this.configManager.saveConfig(devId, this.wakeUpInfo, new SaveCallback<>());
        }
        // With no loaded bean nothing was sent and the count is still 0, so the save is reported
        // as done at once.
        if (this.pendingSaves.get() == 0) {
            this.view.hideLoading();
            this.view.onSaved();
        }
    }

    @Override
    public void save(final String devId, final int channel, final Bundle args) {
        // Refuses to write until a load has completed without failure.
        if (this.failed || !this.ready) {
            this.view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        this.view.showLoading(true, FunSDK.TS("Saving"));
        // Low-power devices are woken up before the config is written
        if (DeviceTypeUtils.isLowPowerDevice(DeviceManager.getInstance().getDeviceType(devId))) {
            // applySettings runs only after the wake-up succeeds; if the wake-up fails, no config
            // is sent.
            this.configManager.wakeUpDevice(devId, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object param) {
                    IntervalWakeUpPresenterImpl.this.applySettings(devId, channel, args);
                }

                @Override
                public void onFailed(Message msg, MsgContent ex, String msgStr) {
                    IntervalWakeUpPresenterImpl.this.view.hideLoading();
                    IntervalWakeUpPresenterImpl.this.view.showError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        } else {
            applySettings(devId, channel, args);
        }
    }

    @Override
    public void destroy() {
    }
}
