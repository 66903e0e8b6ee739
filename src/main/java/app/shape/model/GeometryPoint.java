/*
 * Mutable point with x, y and a radius that starts at 0; clone copies all three float fields.
 */
package app.shape.model;

public class GeometryPoint implements Cloneable {

    public float x;
    public float y;
    public float radius;

    public GeometryPoint() {
    }

    public GeometryPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public GeometryPoint clone() throws CloneNotSupportedException {
        return (GeometryPoint) super.clone();
    }
}
