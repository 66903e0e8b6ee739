package app.xworld.light;

import android.content.Context;

import devset.whitelight.BaseSetting;

/**
 * Light panel for the music light of a camera: switch and brightness.
 */
public class MusicLightSetting extends BaseSetting {
    public MusicLightSetting(Context context, String devId) {
        createSwitchPanel(context, devId);
    }
}
