package app.media;

import com.lib.sdk.struct.SDK_FishEyeFrame;

import core.media.FishEyeView;

/**
 * The fisheye display settings a device is opened with.
 */
public class FishEyeConfig extends FishEyeView {

    public FishEyeConfig(SDK_FishEyeFrame frame) {
        super(frame);
    }
}
