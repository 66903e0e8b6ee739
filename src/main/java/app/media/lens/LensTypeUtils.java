package app.media.lens;

import core.media.MediaType2;

/**
 * Lens types 1 and 2 are 360 degree lenses, 3 and 6 are 180 degree lenses; others play as plain video.
 */
public class LensTypeUtils {

    public static MediaType2 fromLensType(byte lensType) {
        switch (lensType) {
            case 1:
            case 2:
                return MediaType2.GENERAL_360VR;
            case 3:
            case 6:
                return MediaType2.GENERAL_180VR;
            default:
                return MediaType2.GENERAL_VIDEO;
        }
    }
}
