package app.media.keys;

import com.lib.FunSDK;

/**
 * Looks up the media type labels and holds the thumbnail suffix.
 */
public class MediaKeys {
    // The labels are only looked up here, their values are not kept
    static {
        // These lookups run once, when the class is first initialized, for example on the first
        // read of THUMB_SUFFIX.
        FunSDK.TS("record_all");
        FunSDK.TS("record_alarm");
        FunSDK.TS("record_detect");
        FunSDK.TS("record_regular");
        FunSDK.TS("record_manual");
        FunSDK.TS("record_key");
        FunSDK.TS("record_mark");
        FunSDK.TS("pic_all");
        FunSDK.TS("pic_alarm");
        FunSDK.TS("pic_detect");
        FunSDK.TS("pic_regular");
        FunSDK.TS("pic_manual");
        FunSDK.TS("pic_key");
        FunSDK.TS("pic_burst_shoot");
        FunSDK.TS("pic_time_lapse");
    }

    /**
     * Thumbnail suffix.
     */
    public static String THUMB_SUFFIX = "_thumb";
}
