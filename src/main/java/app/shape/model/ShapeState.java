/*
 * Holds a shape's point array and mode number, with public fields and plain accessors.
 */
package app.shape.model;

public class ShapeState {
    public GeometryPoint[] getPoints() {
        return points;
    }

    public int getMode() {
        return mode;
    }

    public GeometryPoint[] points;
    public int mode;
    public void setPoints(GeometryPoint[] newPoints) {
        // Stores the caller's array itself, so later edits to it show through getPoints.
        this.points = newPoints;
    }

    public void setMode(int newMode) {
        this.mode = newMode;
    }

    public void setIndex(int newIndex) {
    }
}
