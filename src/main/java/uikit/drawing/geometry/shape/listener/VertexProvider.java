/*
 * Reads a shape's vertices as a list and sets them from an array.
 */
package uikit.drawing.geometry.shape.listener;

import java.util.List;

import app.shape.model.GeometryPoint;

public interface VertexProvider {
    List<GeometryPoint> getVertex();

    void setGeometryPoints(GeometryPoint[] points);
}
