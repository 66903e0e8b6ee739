/*
 * Holds an editable shape as a mutable list of points in view pixels, plus the hit testing,
 * moving, rotating and scaling that a touch handler drives on it. Each edit first checks that all
 * resulting points stay inside the width by height bounds and changes nothing otherwise; each edit
 * of a type-2 line then recomputes its direction arrows through the ControlPointCalculator.
 * saveState pushes copies onto a bounded undo stack that revoke pops, and scale reads the top
 * state as its base, so a gesture must save before it scales.
 */
package app.shape.model;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * Points of a shape drawn over a view. The type is the number of vertices: 2 is a line that may
 * carry a direction (1, 2 or 3 for both), 3 to 8 are polygons and 9 is a free polygon built tap by
 * tap and closed on its first vertex. Every change can be saved before it and revoked.
 */
public class GeometryModel {

    public static final int FREE_TYPE = 9;
    /**
     * Undo depth; saveState drops the oldest state once the stack would exceed it, so at most 20
     * revokes are possible in a row.
     */
    public static final int MAX_STATES = 20;

    /**
     * 0 means no shape, and saveState refuses to save then.
     */
    public int geometryType;
    public List<GeometryPoint> points = new ArrayList<>();
    public boolean closed;
    public int direction;
    /**
     * Index of the vertex last hit by hitVertex, or -1; moveVertex edits only this vertex.
     */
    public int selectedIndex = -1;
    /**
     * Bounds for every edit; a width of 0 or less turns the check in inBounds off.
     */
    public int width;
    public int height;
    /**
     * Hit distance in pixels for vertices, the line body and the rotate icon; initPoints sets it
     * to at least 30.
     */
    public float touchRadius = 30;
    /**
     * Angle in radians of the rotate handle, measured clockwise from straight up in screen
     * coordinates; rotate turns the points by the change in it.
     */
    public float rotateAngle;
    /**
     * Undo stack, whose top also serves as the base shape for scale.
     */
    public final Stack<ShapeState> states = new Stack<>();
    /**
     * Computes the arrow points of a directed line; getDirectionPath reads its controlPoints and
     * extraPoints.
     */
    public final ControlPointCalculator calculator = new ControlPointCalculator();

    public void setGeometryType(int type) {
        geometryType = type;
    }

    public int getGeometryType() {
        return geometryType;
    }

    /**
     * Takes the given points, or, when there are none, builds the default shape of the type
     * centred in a view of width by height. The icon size sets how near a touch must be to a vertex.
     */
    public void initPoints(GeometryPoint[] init, int width, int height, int iconWidth, int iconHeight) {
        this.width = width;
        this.height = height;
        // E.g. a 48x40 icon gives 48, and a 20x20 icon gives 30.
        touchRadius = Math.max(30, Math.max(iconWidth, iconHeight));
        points.clear();
        selectedIndex = -1;
        rotateAngle = 0;
        if (init != null) {
            // The given point objects themselves are stored, not copies, so the caller's array
            // elements become this model's points.
            points.addAll(Arrays.asList(init));
            // Fixed types always count as closed; a free shape counts as closed only with more
            // than three points whose last equals its first, e.g. four points whose fourth repeats
            // the first form a closed triangle.
            closed = geometryType != FREE_TYPE || (init.length > 3 && init[0].x == init[init.length - 1].x && init[0].y == init[init.length - 1].y);
        } else if (geometryType == 2) {
            // Default line: level through the middle, from a quarter to three quarters of the
            // width, e.g. (250,500) to (750,500) in a 1000x1000 view.
            points.add(new GeometryPoint(width * 0.25f, height * 0.5f));
            points.add(new GeometryPoint(width * 0.75f, height * 0.5f));
            closed = true;
        } else if (geometryType >= 3 && geometryType < FREE_TYPE) {
            // Radius is 0.3 of the shorter side, e.g. 240 in a 1000x800 view, where a triangle's
            // top vertex lands at (500,160).
            float r = Math.min(width, height) * 0.3f;
            for (int i = 0; i < geometryType; i++) {
                // Vertices run clockwise from straight above the centre; the square is turned back
                // by 45 degrees so that its sides are level instead of standing on a corner.
                double a = Math.PI * 2 * i / geometryType - (geometryType == 4 ? Math.PI / 4 : 0);
                points.add(new GeometryPoint(width / 2f + (float) (r * Math.sin(a)), height / 2f - (float) (r * Math.cos(a))));
            }
            closed = true;
        } else {
            // A free shape starts empty and open, and grows through appendPoint.
            closed = false;
        }
        for (GeometryPoint p : points) {
            p.radius = touchRadius;
        }
        // direction is not reset here, so a line keeps its previous direction and gets arrows for
        // its new points.
        updateDirection();
    }

    public GeometryPoint[] getAllPoints() {
        // The array holds the model's own point objects, unlike copyPoints.
        return points.toArray(new GeometryPoint[0]);
    }

    public List<GeometryPoint> getVertex() {
        // A new list, but it holds the same point objects.
        return new ArrayList<>(points);
    }

    public int getPointCount() {
        return points.size();
    }

    public GeometryPoint getPoint(int index) {
        return points.get(index);
    }

    public void appendPoint(GeometryPoint point) {
        insertPoint(points.size(), point);
    }

    public void insertPoint(int index, GeometryPoint point) {
        // A copy is stored, so later changes to the caller's point do not move the vertex.
        GeometryPoint p = new GeometryPoint(point.x, point.y);
        p.radius = touchRadius;
        points.add(index, p);
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean hitVertex(GeometryPoint point) {
        // Cleared first, so a miss also deselects; when several vertices overlap the touch, the
        // one with the lowest index wins.
        selectedIndex = -1;
        if (point == null) {
            return false;
        }
        for (int i = 0; i < points.size(); i++) {
            GeometryPoint p = points.get(i);
            if (Math.hypot(p.x - point.x, p.y - point.y) <= touchRadius) {
                selectedIndex = i;
                return true;
            }
        }
        return false;
    }

    public boolean isFirstVertexSelected() {
        return selectedIndex == 0;
    }

    public boolean isInsideGeometry(GeometryPoint point) {
        int n = points.size();
        if (n == 2) {
            GeometryPoint a = points.get(0);
            GeometryPoint b = points.get(1);
            double len = Math.hypot(b.x - a.x, b.y - a.y);
            if (len == 0) {
                return false;
            }
            // t is the touch projected onto the segment as a fraction of its length, clamped to
            // 0..1 so the distance is measured to the segment itself, e.g. a touch beyond b is
            // measured against b.
            double t = ((point.x - a.x) * (b.x - a.x) + (point.y - a.y) * (b.y - a.y)) / (len * len);
            t = Math.max(0, Math.min(1, t));
            return Math.hypot(a.x + t * (b.x - a.x) - point.x, a.y + t * (b.y - a.y) - point.y) <= touchRadius;
        }
        // An open shape, or one with fewer than three points, has no inside.
        if (n < 3 || !closed) {
            return false;
        }
        boolean inside = false;
        // Even-odd ray test that counts the edges a horizontal ray from the touch crosses on its
        // right; the first condition also skips level edges, so the division never sees pj.y equal
        // to pi.y.
        for (int i = 0, j = n - 1; i < n; j = i++) {
            GeometryPoint pi = points.get(i);
            GeometryPoint pj = points.get(j);
            if ((pi.y > point.y) != (pj.y > point.y)
                    && point.x < (pj.x - pi.x) * (point.y - pi.y) / (pj.y - pi.y) + pi.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    public GeometryPoint center() {
        float x = 0;
        float y = 0;
        for (GeometryPoint p : points) {
            x += p.x;
            y += p.y;
        }
        // Avoids a division by zero, so an empty shape gives (0,0); a closed free shape counts its
        // repeated first point twice.
        int n = Math.max(1, points.size());
        return new GeometryPoint(x / n, y / n);
    }

    public boolean canRotate() {
        // Only the polygons of types 3 to 8 rotate; lines and free shapes do not.
        return closed && geometryType >= 3 && geometryType < FREE_TYPE && points.size() >= 3;
    }

    public GeometryPoint getRotatePoint() {
        GeometryPoint c = center();
        float r = 0;
        for (GeometryPoint p : points) {
            r = Math.max(r, (float) Math.hypot(p.x - c.x, p.y - c.y));
        }
        // The handle sits one touch radius beyond the farthest vertex, in the direction of
        // rotateAngle, so it starts straight above the shape.
        r += touchRadius;
        return new GeometryPoint(c.x + (float) (r * Math.sin(rotateAngle)), c.y - (float) (r * Math.cos(rotateAngle)));
    }

    public boolean isOnRotateIcon(GeometryPoint point) {
        if (!canRotate()) {
            return false;
        }
        GeometryPoint r = getRotatePoint();
        return Math.hypot(r.x - point.x, r.y - point.y) <= touchRadius;
    }

    public Path getPath() {
        if (points.isEmpty()) {
            return null;
        }
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        // A two-point line is never closed into a back-and-forth segment.
        if (closed && points.size() > 2) {
            path.close();
        }
        return path;
    }

    public boolean inBounds(float x, float y) {
        // Before initPoints sets a positive width, every position counts as inside.
        return width <= 0 || (x >= 0 && y >= 0 && x <= width && y <= height);
    }

    public void move(float dx, float dy) {
        // All points are checked before any moves, so a drag that would push one vertex out leaves
        // the whole shape in place instead of deforming it.
        for (GeometryPoint p : points) {
            if (!inBounds(p.x + dx, p.y + dy)) {
                return;
            }
        }
        for (GeometryPoint p : points) {
            p.x += dx;
            p.y += dy;
        }
        updateDirection();
    }

    public void moveVertex(GeometryPoint point) {
        if (selectedIndex < 0 || selectedIndex >= points.size() || !inBounds(point.x, point.y)) {
            return;
        }
        GeometryPoint p = points.get(selectedIndex);
        p.x = point.x;
        p.y = point.y;
        // In a closed free shape the last point duplicates the first, so dragging vertex 0 moves
        // both and keeps the shape closed.
        if (closed && geometryType == FREE_TYPE && selectedIndex == 0 && points.size() > 1) {
            GeometryPoint last = points.get(points.size() - 1);
            last.x = point.x;
            last.y = point.y;
        }
        updateDirection();
    }

    public void rotate(GeometryPoint point) {
        GeometryPoint c = center();
        // Angle of the touch around the centre, 0 straight up and growing clockwise; the shape
        // turns by the change since the last applied call, so the handle follows the finger.
        float angle = (float) Math.atan2(point.x - c.x, c.y - point.y);
        double delta = angle - rotateAngle;
        double cos = Math.cos(delta);
        double sin = Math.sin(delta);
        // This first pass only tests bounds; nothing moves unless every rotated point stays
        // inside.
        for (GeometryPoint p : points) {
            float dx = p.x - c.x;
            float dy = p.y - c.y;
            float nx = c.x + (float) (dx * cos - dy * sin);
            float ny = c.y + (float) (dx * sin + dy * cos);
            if (!inBounds(nx, ny)) {
                return;
            }
        }
        for (GeometryPoint p : points) {
            float dx = p.x - c.x;
            float dy = p.y - c.y;
            p.x = c.x + (float) (dx * cos - dy * sin);
            p.y = c.y + (float) (dx * sin + dy * cos);
        }
        // Stored only when the rotation is applied, so a refused step is retried from the old
        // angle on the next touch.
        rotateAngle = angle;
        updateDirection();
    }

    /**
     * Scales the shape saved when the gesture began by the factor, about its centre.
     */
    public boolean scale(float factor) {
        // Needs a saved base with the same number of points, so after a vertex is appended without
        // a new save, scaling is refused.
        if (states.isEmpty() || states.peek().getPoints() == null || states.peek().getPoints().length != points.size()) {
            return false;
        }
        GeometryPoint[] base = states.peek().getPoints();
        // Centre before scaling, used only to report whether anything changed.
        GeometryPoint c = center();
        float cx = 0;
        float cy = 0;
        for (GeometryPoint p : base) {
            cx += p.x;
            cy += p.y;
        }
        cx /= base.length;
        cy /= base.length;
        for (GeometryPoint p : base) {
            if (!inBounds(cx + (p.x - cx) * factor, cy + (p.y - cy) * factor)) {
                return false;
            }
        }
        // Points are set from the saved base, not from the current shape, so each factor is
        // absolute for the whole gesture: 1.5 then 2 gives twice the saved size, not three times.
        for (int i = 0; i < base.length; i++) {
            points.get(i).x = cx + (base[i].x - cx) * factor;
            points.get(i).y = cy + (base[i].y - cy) * factor;
        }
        updateDirection();
        // Also true at factor 1 when the shape had moved away from its saved centre, since this
        // call moved it back.
        return c.x != cx || c.y != cy || factor != 1;
    }

    public GeometryPoint[] copyPoints() {
        GeometryPoint[] copy = new GeometryPoint[points.size()];
        for (int i = 0; i < copy.length; i++) {
            GeometryPoint p = points.get(i);
            copy[i] = new GeometryPoint(p.x, p.y);
            copy[i].radius = p.radius;
        }
        return copy;
    }

    /**
     * Call before each edit to make it revocable, and before a scale gesture to give scale its
     * base.
     */
    public boolean saveState() {
        if (geometryType == 0) {
            return false;
        }
        ShapeState state = new ShapeState();
        state.setPoints(copyPoints());
        // The line direction is saved as the state's mode, so revoke restores the arrows as well.
        state.setMode(direction);
        states.push(state);
        if (states.size() > MAX_STATES) {
            // Removes the oldest entry: Stack is a Vector, and index 0 holds the first state
            // pushed.
            states.remove(0);
        }
        return true;
    }

    public boolean canRevoke() {
        return !states.isEmpty();
    }

    public boolean revoke() {
        if (states.isEmpty()) {
            return false;
        }
        ShapeState state = states.pop();
        points.clear();
        // The popped copies become the live points.
        points.addAll(Arrays.asList(state.getPoints()));
        direction = state.getMode();
        // Only free shapes recompute closed, by the same rule as initPoints, e.g. restoring three
        // points gives an open shape; other types keep their value.
        if (geometryType == FREE_TYPE) {
            int n = points.size();
            closed = n > 3 && points.get(0).x == points.get(n - 1).x && points.get(0).y == points.get(n - 1).y;
        }
        updateDirection();
        return true;
    }

    /**
     * Unlike initPoints, this also clears the undo history and the direction; geometryType, width
     * and height are kept.
     */
    public void reset() {
        states.clear();
        points.clear();
        selectedIndex = -1;
        rotateAngle = 0;
        direction = 0;
        closed = false;
    }

    public boolean setDirection(int direction) {
        this.direction = direction;
        // Returns false whenever no arrows apply: not a line, fewer than two points, or direction
        // 0; otherwise it returns the calculator's result.
        return updateDirection();
    }

    public int getDirection() {
        return direction;
    }

    public boolean updateDirection() {
        if (geometryType != 2 || points.size() < 2 || direction == 0) {
            return false;
        }
        return calculator.updatePoints(getAllPoints(), direction);
    }

    /**
     * Arrows across the middle of the line: one for direction 1 or 2, one on each side for 3.
     */
    public Path getDirectionPath() {
        GeometryPoint[] cp = calculator.controlPoints;
        // Null for anything but a line with a direction, so callers must handle a null path.
        if (geometryType != 2 || direction == 0 || cp == null) {
            return null;
        }
        Path path = new Path();
        addArrow(path, cp);
        if (direction == 3 && calculator.extraPoints != null) {
            addArrow(path, calculator.extraPoints);
        }
        return path;
    }

    public static void addArrow(Path path, GeometryPoint[] p) {
        // Needs at least four points: p[0] is the tip, p[1] the other end of the shaft, and p[2]
        // and p[3] the barb ends. It draws half the shaft, from the midpoint to the tip, then one
        // stroke from p[2] through the tip to p[3].
        GeometryPoint mid = new GeometryPoint((p[0].x + p[1].x) / 2, (p[0].y + p[1].y) / 2);
        path.moveTo(mid.x, mid.y);
        path.lineTo(p[0].x, p[0].y);
        path.moveTo(p[2].x, p[2].y);
        path.lineTo(p[0].x, p[0].y);
        path.lineTo(p[3].x, p[3].y);
    }
}
