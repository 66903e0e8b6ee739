/*
 * Scales each vertex of the drawing view by the view size to get rule points, and scales rule
 * points back to place a shape on the view. Both directions need the current view width and
 * height.
 */
package app.core.devset.alert.presenter;

import com.lib.sdk.bean.smartanalyze.Points;
import com.xm.uilibrary.drawgeometry.view.DrawGeometry;

import java.util.ArrayList;
import java.util.List;

import app.shape.model.GeometryPoint;

/**
 * Converts the shape drawn on the preview between view pixels and the device's rule coordinates,
 * which run from 0 to 8192 across the picture on both axes.
 */
public class AlertSetPreviewPresenter {
    private static final int SCALE = 8192;
    private final DrawGeometry shapeView;

    public AlertSetPreviewPresenter(DrawGeometry shapeView) {
        this.shapeView = shapeView;
    }

    public List<Points> getPoints(int width, int height) {
        List<Points> result = new ArrayList<>();
        List<GeometryPoint> vertex = shapeView.getVertex();
        if (vertex == null || width <= 0 || height <= 0) {
            // A missing shape or an unmeasured view gives an empty list, not null.
            return result;
        }
        for (GeometryPoint p : vertex) {
            // Example: x 540 in a 1080 pixel wide view gives 540*8192/1080 = 4096, the middle of
            // the picture.
            result.add(new Points(Math.round(p.x * SCALE / width), Math.round(p.y * SCALE / height)));
        }
        return result;
    }

    public void setPoints(List<Points> points, int width, int height) {
        if (points == null || width <= 0 || height <= 0) {
            return;
        }
        GeometryPoint[] geometryPoints = new GeometryPoint[points.size()];
        for (int i = 0; i < points.size(); i++) {
            Points p = points.get(i);
            // The float cast keeps the fraction, so 4096 in a 1080 wide view maps back to 540.0.
            geometryPoints[i] = new GeometryPoint(p.getX() * (float) width / SCALE, p.getY() * (float) height / SCALE);
        }
        shapeView.setGeometryPoints(geometryPoints);
    }
}
