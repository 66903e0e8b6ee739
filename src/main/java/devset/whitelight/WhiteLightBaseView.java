/*
 * Routes BaseSetting hooks to the names the white light views override: attach and attachChannel
 * to onBindView and onBindChannel, saveConfig to saveWhiteLight, onTimeSet to onTimePicked,
 * collapseExtras to hideOptionPanels. The field aliases are copied once in initContext and are not
 * updated afterwards.
 */
package devset.whitelight;

import android.content.Context;
import android.view.ViewGroup;

import app.main.light.LightSettingListener;

/**
 * BaseSetting as the white light views name it: handle is the SDK user id, callback the host and
 * presenter the time picker.
 */
public abstract class WhiteLightBaseView extends BaseSetting {
    public Context activity;
    public int handle;
    public LightSettingListener callback;
    public TimeDialog presenter;
    public boolean dataLoaded;

    public static class TimeFormatter {
        public static String padTime(int value) {
            return TimeFormat.pad(value);
        }

        public static String formatTime(int hour, int minute) {
            // Example: hour 7 and minute 5 give "07:05".
            return TimeFormat.pad(hour) + ":" + TimeFormat.pad(minute);
        }
    }

    /**
     * Views must call this instead of init, or handle and presenter stay 0 and null.
     */
    public void initContext(Context context) {
        init(context);
        activity = context;
        handle = userId;
        presenter = timeDialog;
    }

    @Override
    public void setLightSettingListener(LightSettingListener listener) {
        super.setLightSettingListener(listener);
        callback = listener;
    }

    public void onBindView(ViewGroup parent, ViewGroup.LayoutParams params) {
        // Calls BaseSetting's attach directly, because going through the override below would loop
        // back here.
        super.attach(parent, params);
    }

    @Override
    public void attach(ViewGroup parent, ViewGroup.LayoutParams params) {
        onBindView(parent, params);
    }

    public void onBindChannel(ViewGroup parent, ViewGroup.LayoutParams params, int channel) {
        super.attachChannel(parent, params, channel);
    }

    @Override
    public void attachChannel(ViewGroup parent, ViewGroup.LayoutParams params, int channel) {
        onBindChannel(parent, params, channel);
    }

    public void saveWhiteLight() {
    }

    @Override
    public void saveConfig() {
        // saveWhiteLight is empty here, so switch clicks and setLightValue write nothing unless a
        // subclass overrides it.
        saveWhiteLight();
    }

    public boolean onTimePicked(int hour, int minute, boolean isOpen) {
        return false;
    }

    @Override
    public boolean onTimeSet(int hour, int minute, boolean isStart) {
        return onTimePicked(hour, minute, isStart);
    }

    public void hideOptionPanels() {
    }

    @Override
    public void collapseExtras() {
        hideOptionPanels();
    }
}
