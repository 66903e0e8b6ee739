package devset.whitelight;

import android.content.Context;

/**
 * White light panel of a device whose light follows the intelligent (motion) trigger.
 */
public class IntelligentWhiteLightView extends WhiteLightSettingsView {
    public IntelligentWhiteLightView(Context context, String devId) {
        super(context, devId);
    }
}
