package app.player.media;

import java.util.Objects;

import app.lib.media.MediaType;

/**
 * How a window renders its stream: the media type, VR follow, and the fisheye correction values
 * (a radius of 0 means no correction).
 */
public class MediaConfig {

    public MediaType mediaType;
    public boolean vrFollow;
    public int centerX;
    public int centerY;
    public int radius;
    public int angle;
    public float scale = 1.0f;

    public MediaConfig(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isDewarpEnabled() {
        return radius > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaConfig)) {
            return false;
        }
        MediaConfig c = (MediaConfig) o;
        return mediaType == c.mediaType && vrFollow == c.vrFollow && centerX == c.centerX && centerY == c.centerY
                && radius == c.radius && angle == c.angle && scale == c.scale;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mediaType, vrFollow, centerX, centerY, radius, angle, scale);
    }
}
