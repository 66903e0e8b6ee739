/*
 * init registers the SDK user id, and attach places rootView in the host container; switch panels
 * not yet loaded also request Camera.WhiteLight. The read reply in OnFunSDKResult parses into
 * light, sets loaded and refreshes the switch and brightness text through showLight. Switch clicks
 * and setLightValue change light and write it back with saveConfig. host gets showLoading before
 * each write and hideLoading on every reply for this config. onActivityDestroyed unregisters the
 * id and detaches rootView.
 */
package devset.whitelight;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.ByteUtils;
import app.main.light.LightControl;
import app.main.light.LightSettingListener;
import app.xworld.light.LightControlListener;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.sydevia.data.WhiteLight;

/**
 * Base of the light panels shown in the live view. A panel has its own SDK user id, a root view
 * that is added to the host's container, and reports loading to the host. Without a view of its
 * own, a panel switches the device light (Camera.WhiteLight) on and off and sets its brightness.
 */
public abstract class BaseSetting extends LightControl implements IFunSDKResult {
    /**
     * The same name is sent in the write payload and matched against ex.str to pick out replies.
     */
    public static final String CONFIG = "Camera.WhiteLight";
    /**
     * Passed to the host's number picker as the highest brightness.
     */
    public static final int MAX_LEVEL = 100;

    /**
     * Starts at 0 and is set from FunSDK.GetId in init; every request here uses it until
     * onActivityDestroyed unregisters it.
     */
    public int userId;
    public View rootView;
    public LightSettingListener host;
    public TimeDialog timeDialog;
    public HandleConfigData<Object> configData = new HandleConfigData<>();
    /**
     * Set only after a read parses, so later attach calls do not read the device again.
     */
    public boolean loaded;
    /**
     * Stays null until the first read parses, and saveConfig, showLight and setLightValue do
     * nothing before that.
     */
    public WhiteLight light;
    /**
     * Only createSwitchPanel sets this. While it is null, attach sends no read and OnFunSDKResult
     * ignores every reply.
     */
    public CheckBox lightSwitch;
    public TextView levelText;

    public static class TimeFormat {
        public static String pad(int value) {
            // Pads single digits with a leading zero: 7 gives "07" and 12 gives "12".
            return value < 10 ? "0" + value : String.valueOf(value);
        }
    }

    /**
     * Time picker whose choice goes to onTimeSet with the flag it was opened with.
     */
    public class TimeDialog {
        public void show(final int hour, final int minute, final boolean isStart) {
            // 24-hour picker. isStart is captured so the chosen time reaches onTimeSet with the
            // flag the dialog was opened with.
            new TimePickerDialog(context, (view, h, m) -> onTimeSet(h, m, isStart), hour, minute, true).show();
        }

        public void showTimePicker(int hour, int minute, boolean isStart) {
            show(hour, minute, isStart);
        }
    }

    public void init(Context context) {
        this.context = context;
        // init must run before any request, because GetId supplies the id that the requests and
        // replies use.
        userId = FunSDK.GetId(userId, this);
        timeDialog = new TimeDialog();
    }

    /**
     * A simple panel: an on/off switch and the brightness, read from the device.
     */
    public void createSwitchPanel(Context context, String devId) {
        init(context);
        this.devId = devId;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        lightSwitch = new CheckBox(context);
        lightSwitch.setText(FunSDK.TS("Light"));
        // Stays disabled until showLight runs after the first read, so a click cannot happen while
        // light is null.
        lightSwitch.setEnabled(false);
        lightSwitch.setOnClickListener(v -> {
            if (light != null) {
                // The checkbox has already toggled when the click arrives, so isChecked gives the
                // new state: checked writes KeepOpen, unchecked writes Close.
                light.setWorkMode(lightSwitch.isChecked() ? "KeepOpen" : "Close");
                saveConfig();
            }
        });
        panel.addView(lightSwitch);
        levelText = new TextView(context);
        // setPadding takes raw pixels, here 16 above and below.
        levelText.setPadding(0, 16, 0, 16);
        levelText.setOnClickListener(v -> {
            // Prefers lightControlListener and falls back to timeSettingListener.
            LightControlListener picker = lightControlListener != null ? lightControlListener : timeSettingListener;
            if (light != null && light.getMoveTrigLight() != null && picker != null) {
                picker.showNumberPicker(light.getMoveTrigLight().getLevel(), MAX_LEVEL, lightSwitch.isChecked());
            }
        });
        panel.addView(levelText);
        rootView = panel;
    }

    public boolean onTimeSet(int hour, int minute, boolean isStart) {
        // By default a picked time is ignored and false is returned.
        return false;
    }

    public void saveConfig() {
        if (light == null) {
            return;
        }
        // The matching hideLoading comes from OnFunSDKResult when a reply for CONFIG arrives.
        if (host != null) {
            host.showLoading();
        }
        // Sends the whole light bean with the same -1 and 8000 arguments as the read in attach.
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG, HandleConfigData.getSendData(CONFIG, "0x01", light), -1, 8000, 0);
    }

    public void collapseExtras() {
    }

    public void attach(ViewGroup parent, ViewGroup.LayoutParams params) {
        addTo(parent, params);
        // The read is sent only for switch panels that have not loaded yet, so reattaching after a
        // successful read does not read again.
        if (!loaded && lightSwitch != null) {
            FunSDK.DevGetConfigByJson(userId, devId, CONFIG, 1024, -1, 8000, 0);
        }
    }

    public void attachChannel(ViewGroup parent, ViewGroup.LayoutParams params, int channel) {
        // Unlike attach, the channel is ignored and no read is sent.
        addTo(parent, params);
    }

    public final void addTo(ViewGroup parent, ViewGroup.LayoutParams params) {
        if (parent == null || rootView == null) {
            return;
        }
        // A view may have only one parent, so rootView is removed from its old container before it
        // is added.
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Clears the container so the panel becomes its only child.
        parent.removeAllViews();
        if (params != null) {
            parent.addView(rootView, params);
        } else {
            parent.addView(rootView);
        }
    }

    @Override
    public void showView(ViewGroup parent, ViewGroup.LayoutParams params) {
        // Both LightControl entry points go through attach, so subclass overrides of attach apply
        // to them.
        attach(parent, params);
    }

    @Override
    public void showSettings(ViewGroup parent, ViewGroup.LayoutParams params) {
        attach(parent, params);
    }

    @Override
    public void setLightSettingListener(LightSettingListener listener) {
        super.setLightSettingListener(listener);
        // Kept so the loading indicator can be shown and hidden around requests.
        host = listener;
    }

    /**
     * The brightness chosen in the host's number picker; a light that is off is switched on.
     */
    @Override
    public void setLightValue(int level, int mode, boolean isLightOn) {
        // Example: level 60 while the light is off sets the level to 60, switches the mode to
        // KeepOpen, shows the switch checked and saves. mode is not used.
        if (light == null || light.getMoveTrigLight() == null) {
            return;
        }
        light.getMoveTrigLight().setLevel(level);
        if (!isLightOn) {
            light.setWorkMode("KeepOpen");
        }
        showLight();
        saveConfig();
    }

    @Override
    public void setPtzPosition(int h, int v, boolean movement) {
        // Forwards h as the level, v as the unused mode and movement as isLightOn.
        setLightValue(h, v, movement);
    }

    public void showLight() {
        if (lightSwitch == null || light == null) {
            return;
        }
        lightSwitch.setEnabled(true);
        // Every work mode other than "Close" shows the switch as on.
        lightSwitch.setChecked(!"Close".equals(light.getWorkMode()));
        if (light.getMoveTrigLight() != null) {
            // Without a MoveTrigLight the text stays as it was, and clicking it opens no picker.
            levelText.setText(FunSDK.TS("Brightness") + ": " + light.getMoveTrigLight().getLevel());
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Replies for other configs are ignored, and no loading indicator is hidden for them.
        if (lightSwitch == null || !CONFIG.equals(ex.str)) {
            return 0;
        }
        if (host != null) {
            host.hideLoading();
        }
        // Only a successful read (5128) replaces light. Write replies and failures just hide
        // loading, and the switch keeps the state the user set.
        if (msg.arg1 >= 0 && msg.what == 5128 && ex.pData != null
                && configData.getDataObj(ByteUtils.bytesToString(ex.pData), WhiteLight.class)) {
            light = (WhiteLight) configData.getObj();
            loaded = true;
            showLight();
        }
        return 0;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // After unregistering, no replies reach this panel.
        FunSDK.UnRegUser(userId);
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
