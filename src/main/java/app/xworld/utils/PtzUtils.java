package app.xworld.utils;

import com.lib.FunSDK;

public class PtzUtils {
    /**
     * Whether the device reports direction control; the channel does not change the answer.
     */
    public static boolean isSupportPtz(String devId, int channel) {
        return devId != null && FunSDK.GetDevAbility(devId, "OtherFunction/SupportPTZDirectionControl") > 0;
    }
}
