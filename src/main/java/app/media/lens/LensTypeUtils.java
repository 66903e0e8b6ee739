package app.media.lens;

import app.lib.media.MediaType;

/**
 * Lens types 1 and 2 are 360 degree lenses, 3 and 6 are 180 degree lenses; others play as plain video.
 */
public class LensTypeUtils {

    public static MediaType fromLensType(byte lensType) {
        switch (lensType) {
            case 1:
            case 2:
                return MediaType.GENERAL_360VR;
            case 3:
            case 6:
                return MediaType.GENERAL_180VR;
            default:
                return MediaType.GENERAL_VIDEO;
        }
    }
}
