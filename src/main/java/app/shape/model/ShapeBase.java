package app.shape.model;

/**
 * A shape derived from a set of points: control points, and extra points for a second side.
 */
public abstract class ShapeBase {

    public int mode;
    public GeometryPoint[] controlPoints;
    public GeometryPoint[] extraPoints;

    public abstract boolean updatePoints(GeometryPoint[] points, int mode);
}
