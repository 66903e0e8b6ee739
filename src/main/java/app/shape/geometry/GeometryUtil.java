package app.shape.geometry;

import static java.lang.Math.*;

import app.shape.model.GeometryPoint;

public class GeometryUtil {

    /**
     * @param x x component of vector
     * @param y y component of vector
     * @return the angle of the vector in degrees, clockwise from the negative y axis
     */
    public static double vectorAngle(double x, double y)
    {
        double scalar;
        // y grows downward: quadrant 1 is x >= 0, y < 0, and zero counts as non-negative.
        // Examples: (1,-1)→45, (1,1)→135, (-1,1)→225, (-1,-1)→315. A zero vector falls into case 4
        // and gives NaN (0/0).
        int quadrant = quadrant(x, y);
        switch (quadrant) {
            // Quadrant I
            case 1:
                scalar = asin(x/hypot(x, y))*180/PI;
                break;

            // Quadrant II
            case 2:
                scalar = 360 + asin(x/hypot(x, y))*180/PI;
                break;

            // Quadrant III
            case 3:
                scalar =  180 - asin(x/hypot(x, y))*180/PI;
                break;

            // Quadrant IV
            case 4:
                scalar =  180 - asin(x/hypot(x, y))*180/PI;
                break;

            default:
                scalar = 0;
        }
        return scalar;
    }

    /**
     * Returns the quadrant in which the vector lies.
     * @param x x component of vector
     * @param y y component of vector
     * @return 1, 2, 3, or 4 corresponding to quadrant in which lie
     */
    public static int quadrant(double x, double y) {

        // Quadrant I or IV
        if (x >= 0.0) return (y >= 0.0) ? 4 : 1;

            // Quadrant II or III
        else return (y >= 0.0) ? 3 : 2;
    }


    /**
     * All four branches use the same formula: x += offset·sin, y -= offset·cos, so 0° points up
     * and angles grow clockwise. Example: angle 90, offset 2 from (5,5) gives (7,5). Angles
     * outside [0, 360), including NaN, return (0,0).
     */
    public static GeometryPoint offsetPoint(float angle, float offset, GeometryPoint point){
        // angle is measured clockwise from the upward direction,
        // offset is the distance between circle's center and the corner,
        // point is the center of circle.
        GeometryPoint offsetPoint = new GeometryPoint(0, 0);

        // angle >= 0 && angle < 90
        if((angle >= 0) && (angle < 90)) {
            offsetPoint.x = point.x + offset * (float)sin(toRadians(angle));
            offsetPoint.y = point.y + -1 * offset * (float)cos(toRadians(angle));
        }
        // angle >= 90 && angle < 180
        else if((angle >= 90) && (angle < 180)){
            offsetPoint.x = point.x + offset * (float)sin(toRadians(angle));
            offsetPoint.y = point.y + -1 * offset * (float)cos(toRadians(angle));
        }
        // angle >= 180 && angle < 270
        else if((angle >= 180) && (angle < 270)){
            offsetPoint.x = point.x + offset * (float)sin(toRadians(angle));
            offsetPoint.y = point.y + -1 * offset * (float)cos(toRadians(angle));
        }
        // angle >= 270 && angle < 360
        else if((angle >= 270) && (angle < 360)){
            offsetPoint.x = point.x + offset * (float)sin(toRadians(angle));
            offsetPoint.y = point.y + -1 * offset * (float)cos(toRadians(angle));
        }
        return offsetPoint;
    }

    public static boolean isWithinRadius(GeometryPoint center, GeometryPoint point){
        // The boundary is inclusive: a point exactly radius away counts as inside.
        return (hypot(point.x - center.x, (point.y - center.y)) <= center.radius);
    }
}
