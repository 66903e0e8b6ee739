/*
 * Drives the key-switch settings screen: load fetches the short- and long-press settings and shows
 * them, and save writes edited values back, waking low-power devices first. State is kept in the
 * loaded bean plus three flags. save needs a finished, successful load, because it edits and
 * resends that bean rather than building a new one.
 */
package app.settings.keyswitch;

import android.os.Message;

import app.devicetype.DeviceTypeUtils;
import app.device.DeviceManager;
import app.device.ability.ResultCallback;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.KeySwitchManagerBean;

public class KeySwitchPresenterImpl implements KeySwitchPresenter {
    private KeySwitchConfig configManager;
    private KeySwitchManagerBean keySwitchInfo;
    private KeySwitchView view;
    /**
     * Set by a failed load or save, and cleared only by a new load, so after one failed save every
     * further save answers Save_Failed.
     */
    private boolean failed = false;
    /**
     * Marks an applySettings call that found no loaded bean; the save callbacks stay silent while
     * it is set.
     */
    private boolean noSettings = false;
    private boolean ready = false;

    public KeySwitchPresenterImpl(KeySwitchView view) {
        this.view = view;
        this.configManager = new KeySwitchConfig();
    }

    @Override
    public void load(String devId, int channel) {
        this.view.showLoading(true, null);
        this.failed = false;
        this.ready = false;
        // A single request, so one reply decides whether the whole load succeeds or fails.
        this.configManager.loadConfig(devId, new ResultCallback<KeySwitchManagerBean>() {
            @Override
            public void onFailed(Message msg, MsgContent ex, String msgStr) {
                KeySwitchPresenterImpl.this.failed = true;
                KeySwitchPresenterImpl.this.view.hideLoading();
                KeySwitchPresenterImpl.this.view.showError(msg, ex, msgStr);
            }

            @Override
            public void onSuccess(KeySwitchManagerBean param) {
                // A null bean changes nothing, so ready stays false and save is refused.
                if (param != null) {
                    KeySwitchPresenterImpl.this.keySwitchInfo = param;
                    KeySwitchPresenterImpl.this.failed = false;
                    KeySwitchPresenterImpl.this.ready = true;
                    // Short-press options are ordered hint tone, record, snap, then message push;
                    // long-press options end with AP instead of message push. save expects the
                    // same order.
                    KeySwitchPresenterImpl.this.view.setKeyOptions(param.getShortPress().isEnable(), new boolean[]{param.getShortPress().isHintTone(), param.getShortPress().isRecordEnable(), param.getShortPress().isSnapEnable(), param.getShortPress().isMessagePushEnable()}, param.getLongPress().isEnable(), new boolean[]{param.getLongPress().isHintTone(), param.getLongPress().isRecordEnable(), param.getLongPress().isSnapEnable(), param.getLongPress().isApEnable()});
                    KeySwitchPresenterImpl.this.view.hideLoading();
                }
            }
        });
    }

    /**
     * Both option arrays need at least four entries, read by index in the same order used by
     * setKeyOptions.
     */
    private void applySettings(String devId, int channel, boolean shortEnable, boolean[] shortOptions, boolean longEnable, boolean[] longOptions) {
        if (this.keySwitchInfo == null) {
            this.noSettings = true;
            return;
        }
        this.noSettings = false;
        // Values are written into the loaded bean itself, so they stay there even if the device
        // rejects the save.
        this.keySwitchInfo.getShortPress().setEnable(shortEnable);
        this.keySwitchInfo.getShortPress().setHintTone(shortOptions[0]);
        this.keySwitchInfo.getShortPress().setRecordEnable(shortOptions[1]);
        this.keySwitchInfo.getShortPress().setSnapEnable(shortOptions[2]);
        this.keySwitchInfo.getShortPress().setMessagePushEnable(shortOptions[3]);
        this.keySwitchInfo.getLongPress().setEnable(longEnable);
        this.keySwitchInfo.getLongPress().setHintTone(longOptions[0]);
        this.keySwitchInfo.getLongPress().setRecordEnable(longOptions[1]);
        this.keySwitchInfo.getLongPress().setSnapEnable(longOptions[2]);
        this.keySwitchInfo.getLongPress().setApEnable(longOptions[3]);
        this.configManager.saveConfig(devId, channel, this.keySwitchInfo, new ResultCallback<Object>() {
            @Override
            public void onFailed(Message msg, MsgContent ex, String msgStr) {
                if (!KeySwitchPresenterImpl.this.noSettings) {
                    KeySwitchPresenterImpl.this.failed = true;
                    KeySwitchPresenterImpl.this.view.hideLoading();
                    KeySwitchPresenterImpl.this.view.showError(msg, ex, msgStr);
                }
            }

            @Override
            public void onSuccess(Object param) {
                if (!KeySwitchPresenterImpl.this.noSettings) {
                    KeySwitchPresenterImpl.this.ready = true;
                    KeySwitchPresenterImpl.this.view.hideLoading();
                    KeySwitchPresenterImpl.this.view.onSaved();
                }
            }
        });
    }

    @Override
    public void save(final String devId, final int channel, final boolean shortEnable, final boolean[] shortOptions, final boolean longEnable, final boolean[] longOptions) {
        // Requires a load that succeeded with a bean and no failure since.
        if (this.failed || !this.ready) {
            this.view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        this.view.showLoading(true, FunSDK.TS("Saving"));
        // Low-power devices are woken up before the config is written
        if (DeviceTypeUtils.isLowPowerDevice(DeviceManager.getInstance().getDeviceType(devId))) {
            // The config is written only after a successful wake-up; a failed wake-up shows its
            // own message and leaves failed unchanged.
            this.configManager.wakeUpDevice(devId, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object param) {
                    KeySwitchPresenterImpl.this.applySettings(devId, channel, shortEnable, shortOptions, longEnable, longOptions);
                }

                @Override
                public void onFailed(Message msg, MsgContent ex, String msgStr) {
                    KeySwitchPresenterImpl.this.view.hideLoading();
                    KeySwitchPresenterImpl.this.view.showError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        } else {
            applySettings(devId, channel, shortEnable, shortOptions, longEnable, longOptions);
        }
    }

    @Override
    public void destroy() {
    }
}
