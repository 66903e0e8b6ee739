package app.dewarp.params;

/**
 * Fisheye correction: lens circle centre and radius in source pixels, mounting angle and scale.
 */
public class FecParams {

    public int centerX;
    public int centerY;
    public int radius;
    public int angle;
    public float scale;

    public FecParams(int centerX, int centerY, int radius, int angle, float scale) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.angle = angle;
        this.scale = scale;
    }
}
