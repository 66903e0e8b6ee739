package app.xworld.light;

import android.content.Context;

import devset.whitelight.BaseSetting;

/**
 * Light panel for the two lights (white and infrared) of a camera: switch and brightness.
 */
public class DoubleLightSetting extends BaseSetting {
    public DoubleLightSetting(Context context, String devId) {
        createSwitchPanel(context, devId);
    }
}
