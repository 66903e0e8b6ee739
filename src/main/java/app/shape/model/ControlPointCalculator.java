/*
 * Builds handle points around a two-point segment from its midpoint, its length and its direction
 * as given by GeometryUtil.vectorAngle. updatePoints places two side points, each 10% of the
 * length from the midpoint, one on either side. Depending on mode, it then adds a small pair of
 * points at 5% of the length around one side point, or in mode 3 around both. Results go into the
 * controlPoints and extraPoints arrays inherited from ShapeBase; both are allocated on first use
 * and reused on later calls.
 */
package app.shape.model;

import app.shape.geometry.GeometryUtil;

public class ControlPointCalculator extends ShapeBase {

    /**
     * Reads points[0] and points[1], so the array needs at least two entries. mode is stored
     * before the check, so it changes even when false is returned. The method returns false when
     * points[0] is null or mode is 0, otherwise true. A mode other than 1, 2 or 3 computes the
     * side points but leaves controlPoints as they were.
     */
    @Override
    public boolean updatePoints(GeometryPoint[] points, int mode) {
        this.mode = mode;
        if(points[0] == null  || mode == 0) return false;

        // Allocated only once. Modes 1 to 3 replace these blank entries with newly computed points
        // rather than filling them in.
        if(this.controlPoints == null) {
            this.controlPoints = new GeometryPoint[4];
            this.controlPoints[0] = new GeometryPoint();
            this.controlPoints[1] = new GeometryPoint();
            this.controlPoints[2] = new GeometryPoint();
            this.controlPoints[3] = new GeometryPoint();
        }

        float midpointY = 0, midpointX = 0;
        float offset = 0, angle = 0;
        GeometryPoint offsetPoint1 = null;
        GeometryPoint offsetPoint2 = null;
        midpointX = (points[0].x + points[1].x)/2;
        midpointY = (points[0].y + points[1].y)/2;
        float length = (float)Math.hypot(points[0].x - points[1].x, points[0].y - points[1].y);

        // Equal y values mean the segment is horizontal. angle then still takes the segment
        // direction, and with length 10 the side points are (5,-1) and (5,1). A zero-length
        // segment keeps angle 0, as vectorAngle gives NaN for it.
        if(midpointY == points[0].y){
            // line is horizontal
            if (length > 0) angle = (float)GeometryUtil.vectorAngle(points[0].x - points[1].x, points[0].y - points[1].y);
            offset = 0.1f*length;
            // offsetPoint1 sits at angle minus 90 and offsetPoint2 at angle plus 90. Adding 360
            // before % keeps the argument in 0..360, because offsetPoint returns (0,0) for any
            // angle outside that range.
            offsetPoint1 = GeometryUtil.offsetPoint((angle - 90 + 360) % 360, offset, new GeometryPoint(midpointX, midpointY));
            offsetPoint2 = GeometryUtil.offsetPoint((angle + 90) % 360, offset, new GeometryPoint(midpointX, midpointY));
        }else {
            // angle of the vector from the second point to the first
            angle = (float)GeometryUtil.vectorAngle(points[0].x - points[1].x, points[0].y - points[1].y);
            offset = 0.1f * length;

            offsetPoint1 = GeometryUtil.offsetPoint((angle - 90 + 360) % 360, offset, new GeometryPoint(midpointX, midpointY));
            offsetPoint2 = GeometryUtil.offsetPoint((angle + 90) % 360, offset, new GeometryPoint(midpointX, midpointY));
        }

        float angle1 = 0, angle2 = 0, angle3 = 0;
        float vectorX1 = offsetPoint2.x - midpointX;
        float vectorY1 = offsetPoint2.y - midpointY;
        float vectorX2 = points[1].x - midpointX;
        float vectorY2 = points[1].y - midpointY;

        // theta is the clockwise turn from the midpoint-to-points[1] direction to the
        // midpoint-to-offsetPoint2 direction, kept in 0..360 by the +360 and %. For (10,0) and
        // (0,0), vectorAngle1 is 180, vectorAngle2 is 270 and theta is 270. A zero-length segment
        // makes theta NaN, which fails both comparisons and so takes the else branches.
        double vectorAngle1 = GeometryUtil.vectorAngle(vectorX1, vectorY1);
        double vectorAngle2 = GeometryUtil.vectorAngle(vectorX2, vectorY2);
        double theta = (vectorAngle1 - vectorAngle2 + 360) % 360;
        // Prints the three angles to standard output on every call.
        System.out.println("vectorAngle:" + vectorAngle1 + " " + vectorAngle2 + " " + theta);
        if(mode == 1) {
            // In both branches controlPoints[2] and [3] lie 30 degrees either side of the
            // direction from controlPoints[0] back to the midpoint. For angle 90 and length 10,
            // the else branch gives controlPoints[0] (5,1), angle1 30 and angle2 330, so [2] is
            // about (5.25,0.57) and [3] about (4.75,0.57).
            if (theta <= 90) {

                angle1 = (angle + 60) % 360;
                angle2 = (angle + 120);
                this.controlPoints[0] = offsetPoint1;
                this.controlPoints[1] = offsetPoint2;
            }else {
                angle1 = (angle - 60 + 360) % 360;
                angle2 = (angle - 120 + 360);
                this.controlPoints[0] = offsetPoint2;
                this.controlPoints[1] = offsetPoint1;
            }
            angle2 = angle2 % 360;

            offset = 0.05f * length;
            this.controlPoints[2] = GeometryUtil.offsetPoint(angle1, offset, new GeometryPoint(this.controlPoints[0].x, this.controlPoints[0].y));
            this.controlPoints[3] = GeometryUtil.offsetPoint(angle2, offset, new GeometryPoint(this.controlPoints[0].x, this.controlPoints[0].y));
        }else if(mode == 2){
            // Same two placements as mode 1 with the test reversed; a theta of exactly 90 takes
            // the first branch in both modes.
            if(theta >= 90){

                angle1 = (angle + 60) % 360;
                angle2 = (angle + 120);
                this.controlPoints[0] = offsetPoint1;
                this.controlPoints[1] = offsetPoint2;
            }else {
                angle1 = (angle - 60 + 360) % 360;
                angle2 = (angle - 120 + 360);
                this.controlPoints[0] = offsetPoint2;
                this.controlPoints[1] = offsetPoint1;
            }

            angle2 = angle2 % 360;

            offset = 0.05f * length;
            this.controlPoints[2] = GeometryUtil.offsetPoint(angle1, offset, new GeometryPoint(this.controlPoints[0].x, this.controlPoints[0].y));
            this.controlPoints[3] = GeometryUtil.offsetPoint(angle2, offset, new GeometryPoint(this.controlPoints[0].x, this.controlPoints[0].y));
        }else if(mode == 3){
            // Mode 3 builds the handles on both sides: controlPoints around offsetPoint1 and
            // extraPoints around offsetPoint2.
            if(this.extraPoints == null) {
                this.extraPoints = new GeometryPoint[4];
                this.extraPoints[0] = new GeometryPoint();
                this.extraPoints[1] = new GeometryPoint();
                this.extraPoints[2] = new GeometryPoint();
                this.extraPoints[3] = new GeometryPoint();
            }

            this.controlPoints[0] = offsetPoint1;
            this.controlPoints[1] = offsetPoint2;

            offset = 0.05f * length;
            angle1 = (angle + 60) % 360;
            angle2 = (angle + 120) % 360;
            this.controlPoints[2] = GeometryUtil.offsetPoint(angle1, offset, new GeometryPoint(this.controlPoints[0].x, this.controlPoints[0].y));
            this.controlPoints[3] = GeometryUtil.offsetPoint(angle2, offset, new GeometryPoint(this.controlPoints[0].x, this.controlPoints[0].y));

            // These are the same objects as controlPoints[1] and [0], so changing one changes the
            // other.
            this.extraPoints[0] = offsetPoint2;
            this.extraPoints[1] = offsetPoint1;

            angle1 = (angle - 60 + 360)%360;
            angle2 = (angle - 120 + 360) % 360;
            this.extraPoints[2] = GeometryUtil.offsetPoint(angle1, offset, new GeometryPoint(this.extraPoints[0].x, this.extraPoints[0].y));
            this.extraPoints[3] = GeometryUtil.offsetPoint(angle2, offset, new GeometryPoint(this.extraPoints[0].x, this.extraPoints[0].y));
        }
        return true;
    }
}
