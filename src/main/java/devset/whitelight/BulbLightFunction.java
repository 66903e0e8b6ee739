package devset.whitelight;

import android.content.Context;

/**
 * Light panel for the bulb (spot light) of a camera: switch and brightness.
 */
public class BulbLightFunction extends BaseSetting {
    public BulbLightFunction(Context context, String devId) {
        createSwitchPanel(context, devId);
    }
}
