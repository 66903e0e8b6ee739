package app.xworld.light;

import android.content.Context;

import devset.whitelight.BaseSetting;

/**
 * Light panel for the bulb of a box camera: switch and brightness.
 */
public class BoxBulbSetting extends BaseSetting {
    public BoxBulbSetting(Context context, String devId) {
        createSwitchPanel(context, devId);
    }
}
