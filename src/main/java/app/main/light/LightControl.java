package app.main.light;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import app.xworld.light.LightControlListener;

/**
 * Base of the light helpers of a camera channel (white light, bulb): the live view shows the
 * helper's panel and is told of the light's changes through the listeners.
 */
public abstract class LightControl {
    public Context context;
    public String devId;
    public LightSettingListener lightSettingListener;
    public TimeSettingListener timeSettingListener;
    public LightControlListener lightControlListener;

    public LightControl() {
    }

    public LightControl(Context context, String devId) {
        this.context = context;
        this.devId = devId;
    }

    public void setLightSettingListener(LightSettingListener listener) {
        this.lightSettingListener = listener;
    }

    public void setTimeSettingListener(TimeSettingListener listener) {
        this.timeSettingListener = listener;
    }

    public void setLightControlListener(LightControlListener listener) {
        this.lightControlListener = listener;
    }

    /** Shows the light panel in parent. */
    public void showSettings(ViewGroup parent, ViewGroup.LayoutParams params) {
        showView(parent, params);
    }

    public void showView(ViewGroup parent, ViewGroup.LayoutParams params) {
    }

    /** Sets the light: brightness level, light mode and on or off. */
    public void setLightValue(int level, int mode, boolean lightOn) {
    }

    /** Points a light that can move at the given position. */
    public void setPtzPosition(int horizontal, int vertical, boolean moving) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
