package app.media.keys;

import com.lib.FunSDK;

/**
 * Labels looked up through FunSDK.
 */
public class ResolutionLabels {
    /** Array of labels, in index order */
    public static String[] RESOLUTION_LABELS = {
            FunSDK.TS("ORIG"),
            FunSDK.TS("R"),
            FunSDK.TS("P180_ALL"),
            FunSDK.TS("P180_ONE"),
            FunSDK.TS("P180_TWO"),
            FunSDK.TS("P360_FULL"),
            FunSDK.TS("P360_SEPE"),
            FunSDK.TS("P360_HALF"),
            FunSDK.TS("ROP_R"),
            FunSDK.TS("RORR_R"),
            FunSDK.TS("RRRR_R"),
            FunSDK.TS("RRP_R"),
            FunSDK.TS("P360_FE")
    };
}
