/*
 * Shows an editable shape from a GeometryModel on a transparent surface drawn above the window,
 * and turns touches into edits. A single finger drags a vertex, moves the whole shape, turns it
 * with the rotate icon, or adds points to an open type 9 shape until it is closed. Two fingers
 * scale the shape. Each touch-down and each new geometry first saves the model state and can tell
 * revokeListener that undo is possible. draw() repaints everything from the model. The twinkle
 * timer calls it from its own thread, and both lock on this view.
 */
package com.xm.uilibrary.drawgeometry.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import uikit.drawing.geometry.DefaultResources;
import uikit.drawing.geometry.StyleableAttrs;
import uikit.drawing.geometry.shape.listener.VertexProvider;
import app.widget.draw.geometry.listener.RevokeStateListener;
import app.shape.model.GeometryModel;
import app.shape.model.GeometryPoint;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 绘图类
 */
public class DrawGeometry extends SurfaceView implements View.OnTouchListener, VertexProvider {
    /**
     * Shared by every drawing step. Style, alpha, color, xfermode and path effect set in one draw
     * call carry over into the next call.
     */
    public Paint paint;
    public SurfaceHolder holder;
    /** 拖动点坐标 */
    public GeometryPoint lastPoint;
    /** 旋转   */
    public int rotation;
    public int direction;
    /** 图形 */
    public GeometryPoint[] points;
    /* 传入的点图片 */
    public int pointBitmapResId;
    /** 初始化画笔颜色 */
    public int lineColor;
    /* 初始化形状枚举 */
    public int initialType;
    public boolean initialized;
    /**
     * Chooses what a one-finger gesture acts on, set in onTouchDown. NONE_MODE moves the whole
     * shape, DRAG_MODE moves the hit vertex and ROTATE_MODE rotates. SCALE_MODE (2) marks a tap on
     * the first vertex of an open type 9 shape, which onTouchMove ignores.
     */
    public int touchMode = 0;// 拖动模式
    /**
     * Finger distance when the second finger lands. Pinch scaling is measured against it.
     */
    public float baseSpacing = 1F;// 起始点距离
    public float scale = 1F;// 缩放因子
    public Timer twinkleTimer;
    public RevokeStateListener revokeListener;
    public boolean showPoint = true;
    public boolean showRotate = true;
    public boolean supportOperation = true;
    public GeometryModel model;

    // 空闲状态
    private final static int NONE_MODE = 0;
    // 拖动状态
    private final static int DRAG_MODE = 1;
    // 缩放状态
    private final static int SCALE_MODE = 2;
    // 拖动夹角状态
    private final static int ROTATE_MODE = 3;
    /**
     * Gesture phase. It is DRAG_MODE after a touch-down, SCALE_MODE after a second finger lands
     * more than 10 px away, and NONE_MODE once any extra finger lifts.
     */
    public int touchState = NONE_MODE;// 图形所处状态

    public DrawGeometry(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public DrawGeometry(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public DrawGeometry(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /** 返回所有的点 */
    public GeometryPoint[] getAllPoints() {
        if(model != null) {
            return model.getAllPoints();
        }else {
            return null;
        }
    }

    @Override
    public List<GeometryPoint> getVertex() {
        return model.getVertex();
    }

    // 描绘图形
    public final synchronized void draw() {
        // lockCanvas gives null while the surface is not available, so a draw before the surface
        // exists does nothing.
        Canvas canvas = holder.lockCanvas();// 锁定画布，一般在锁定后就可以通过其返回的画布对象Canvas，在其上面画图等操作了。
        if (canvas == null) {
            return;
        }
        // 清屏幕
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // 画点的按钮
        if (supportOperation && showRotate && model.canRotate()) {
            // The icon is decoded on every draw and centred on the rotate point by subtracting
            // half its size. For example, a 40x40 icon at (200, 300) is drawn from (180, 280).
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), pointBitmapResId);
            canvas.drawBitmap(bitmap, model.getRotatePoint().x - bitmap.getWidth() / 2, model.getRotatePoint().y - bitmap.getHeight() / 2, paint);
        }
        Path path = model.getPath();
        // The shape is filled at alpha 50 and then stroked at alpha 200. The outline is dashed (4
        // on, 8 off) only while editing is allowed.
        if (path != null) {
            paint.setStyle(Style.FILL);
            paint.setAlpha(50);
            canvas.drawPath(path, paint);
            paint.setStyle(Style.STROKE);
            if (supportOperation) {
                PathEffect pe = new DashPathEffect(new float[]{4, 8}, 1);
                paint.setPathEffect(pe);
            }
            paint.setAlpha(200);
            canvas.drawPath(path, paint);
        }
        if (showPoint && supportOperation) {
            for (int t = 0; t < model.getPointCount(); t++) {
                GeometryPoint point = model.getPoint(t);
                // On an open type 9 shape the first vertex is drawn as a ring, and every other
                // vertex is filled.
                if (t == 0 && !model.isClosed() && model.getGeometryType() == 9) {
                    paint.setStyle(Style.STROKE);
                } else {
                    if (model.getGeometryType() == 2) {
                        // For type 2 with direction 1 or 2 the first vertex is green and the rest
                        // use lineColor. The color left on the paint is also used for the
                        // direction path below.
                        if (model.getDirection() == 1 || model.getDirection() == 2 ) {
                            if (t == 0) {
                                paint.setColor(Color.GREEN);
                            } else {
                                paint.setColor(lineColor);
                            }
                        }
                    }
                    paint.setStyle(Style.FILL);
                }
                // The dash effect is removed so that the radius-10 vertex circles are solid.
                paint.setPathEffect(null);
                canvas.drawCircle(point.x, point.y, 10, paint);
            }
        }
        if (model.getDirection() != 0) {
            Path path1 = model.getDirectionPath();
            if (path1 != null) {
                paint.setStyle(Style.STROKE);
                canvas.drawPath(path1, paint);
            }
        }
        // Posts the frame and releases the lock taken above. Every path past the null check
        // reaches this line.
        holder.unlockCanvasAndPost(canvas);// 解锁画布，提交画好的图像
    }

    /**
     * The first setColor runs before the attributes are read, so it applies the field's default of
     * 0. The second applies the color taken from the attributes. Z-order on top plus a translucent
     * format let content under the view show through the cleared areas.
     */
    public final void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        holder = getHolder();
        model = new GeometryModel();
        paint = new Paint();
        paint.setAlpha(100);
        paint.setColor(lineColor);
        paint.setStrokeWidth(3F);
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);
        setFocusable(true);
        setOnTouchListener(this);
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
        initAttributes(attrs, defStyleAttr);
        paint.setColor(lineColor);
    }

    /* 获取传入的属性 */
    public final void initAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.drawGeometry, defStyleAttr, 0);
        pointBitmapResId = a.getResourceId(StyleableAttrs.pointIcon, DefaultResources.defaultPointIcon);
        lineColor = a.getColor(StyleableAttrs.lineColor, Color.parseColor("#ff3600"));
        // The type defaults to 0, which initGeometryBitmap treats as no shape to lay out.
        initialType =  a.getInteger(StyleableAttrs.geometryType, 0);
        a.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The type read from XML reaches the model only after inflation completes.
        if (model != null) {
            model.setGeometryType(initialType);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Takes an int, so this overloads View.setRotation(float) instead of overriding it. The view
     * itself is not rotated; the value is stored and sent on as the direction.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
        setDirection(rotation);
    }

    public final void initGeometryBitmap(){
        // The icon bitmap is decoded only so its size can go to the model with the view size, and
        // it is recycled after drawing. initialized is set only for a nonzero type, so with type 0
        // this runs again on each focus gain.
        if(model.getGeometryType() != 0) {
            // initPoints keeps and moves the points it is given, so it gets copies and the stored
            // points stay as they were for later resets.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), pointBitmapResId);
            model.initPoints(clonePoints(points), getWidth(), getHeight(), bitmap.getWidth(), bitmap.getHeight());
            draw();
            bitmap.recycle();
            initialized = true;
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // At the first window focus the view has been laid out, so getWidth and getHeight give
        // real sizes for the layout.
        if(hasWindowFocus && !initialized){//解决该View未布局未初始化时，图形无法显示，按照宽高比，按需要显示
            initGeometryBitmap();
        }
    }


    // 撤销后之后刷新画布，必须要有canvas操作才能实时生效
    public void refreshAfterRevoke() {
        // The view is redrawn only when the model really undid a step. The listener is told undo
        // is unavailable once nothing is left to undo.
        if (model.revoke()) {
            draw();
        }
        if (!model.canRevoke()) {
            if (revokeListener != null) {
                revokeListener.onRevokeStateChanged(false);
            }
        }
    }

    /**
     * 重置图形，重置图形完成需要重新画出图形
     **/
    public void resetGeometry() {
        // Rebuilds from the copies kept in points. The type is set to the point count, so three
        // stored points give type 3, and the direction comes back from rotation. The listener is
        // told undo is unavailable even when no points are stored.
        model.reset();
        GeometryPoint[] gp;
        if (points != null) {
            //创建新的数组（重要，避免参数影响）
            int pSize = points.length;
            gp = clonePoints(points);
            direction = rotation;
            model.setGeometryType(pSize);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), pointBitmapResId);
            model.initPoints(gp, getWidth(), getHeight(), bitmap.getWidth(), bitmap.getHeight());
            model.setDirection(direction);
            draw();
            bitmap.recycle();
        }
        if (revokeListener != null) {
            revokeListener.onRevokeStateChanged(false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 如果不支持鼠标事件不在处理事件
        if (!supportOperation) {
            return false;
        }
        // Masking drops the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:// 触屏
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:// 第二只手指早触屏幕
                baseSpacing = getFingerSpacing(event);
                // Fingers landing 10 px apart or less leave the gesture in drag mode.
                if (baseSpacing > 10F)// 夹缩放图形
                {
                    touchState = SCALE_MODE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                return onTouchMove(event);
            case MotionEvent.ACTION_POINTER_UP:// 有手指离开屏幕
                touchState = NONE_MODE;
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }
        return false;
    }

    public boolean applyGeometry(int type, GeometryPoint[] geometryPoints) {
        boolean result = false;
        // Before layout the width is 0. In that case nothing changes and false is returned, so
        // callers know the geometry was not applied.
        if (getWidth() != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), pointBitmapResId);
            if (model.saveState()) {
                if (revokeListener != null) {
                    revokeListener.onRevokeStateChanged(true);
                }
            }
            model.setGeometryType(type);
            // The model receives the caller's array itself. setGeometryPoints keeps a separate
            // copy in points for resetGeometry.
            model.initPoints(geometryPoints, getWidth(), getHeight(), bitmap.getWidth(), bitmap.getHeight());
            draw();
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            result = true;
        }
        return result;
    }

    /**
     * Distance between the first two pointers; the event must hold at least two. For example, (0,
     * 0) and (30, 40) give 50.
     */
    public final float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public final boolean onTouchDown(MotionEvent event) {
        // 记录操作前的状态
        if (model.saveState()) {
            if (revokeListener != null) {
                revokeListener.onRevokeStateChanged(true);
            }
        }
        // 触摸屏幕的状态
        touchState = DRAG_MODE;
        lastPoint = new GeometryPoint(event.getX(), event.getY());
        // Hit tests run in order: vertex, inside the shape, then appending to an open type 9
        // shape, then the rotate icon. A touch that meets none of them returns false.
        if (model.hitVertex(lastPoint)) {
            if (model.getGeometryType() == 9) {
                // Touching the first vertex of an open shape with three or more points starts a
                // close instead of a drag. onTouchUp then completes the close.
                if (model.isFirstVertexSelected() && model.getPointCount() >= 3 && !model.isClosed()) {
                    touchMode = SCALE_MODE;
                } else {
                    touchMode = DRAG_MODE;
                }
            } else {
                touchMode = DRAG_MODE;
            }
        } else if (model.isInsideGeometry(lastPoint)) {
            touchMode = NONE_MODE;
        } else {
            if (model.getGeometryType() == 9 && !model.isClosed()) {
                model.appendPoint(lastPoint);
                draw();
                return false;
            } else {
                if (model.isOnRotateIcon(lastPoint)) {
                    touchMode = ROTATE_MODE;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    public final boolean onTouchMove(MotionEvent event) {
        if (touchState == SCALE_MODE) {
            float totalSpace = getFingerSpacing(event);
            if (totalSpace > 10F) {
                // The ratio is always taken against the spacing at pointer-down, not the previous
                // move. For example, a base of 100 px and a current spacing of 400 px give sqrt(4)
                // = 2.
                scale = (float) Math.sqrt(totalSpace / baseSpacing);
                if (model.scale(scale)) {
                    draw();
                }
            }
        } else if (touchState == DRAG_MODE) {
            float dx = 0;
            float dy = 0;
            if (touchMode == NONE_MODE) {// 平移
                // lastPoint is updated after each move, so dx and dy are the change since the last
                // event. For example, going from x 50 to 58 moves the shape by 8.
                dx = event.getX() - lastPoint.x;// getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                dy = event.getY() - lastPoint.y;
                model.move(dx, dy);
            } else if (touchMode == DRAG_MODE) {// 缩放图形
                model.moveVertex(new GeometryPoint(event.getX(), event.getY()));
            }
            // 2 is SCALE_MODE, the pending close, during which nothing moves or redraws.
            if (touchMode != 2) {
                lastPoint.x = event.getX();
                lastPoint.y = event.getY();
                if (touchMode == ROTATE_MODE) {
                    // Rotation receives the finger position that was just stored.
                    model.rotate(lastPoint);
                }
                draw();
            }
        }
        return true;
    }

    public void setDirection(int direction) {
        this.direction = direction;
        // The view is redrawn only when the model reports that the direction changed.
        if (model.setDirection(direction)) {
            draw();
        }
    }

    /** A new array of copies of the given points, or null for null. */
    public static GeometryPoint[] clonePoints(GeometryPoint[] source) {
        if (source == null) {
            return null;
        }
        GeometryPoint[] copy = new GeometryPoint[source.length];
        for (int i = 0; i < source.length; i++){
            try {
                copy[i] = source[i].clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return copy;
    }

    @Override
    public void setGeometryPoints(GeometryPoint[] geometryPoints) {
        // The point count doubles as the geometry type.
        if (geometryPoints != null) {
            //创建新的数组（重要，避免参数影响）
            points = clonePoints(geometryPoints);
            applyGeometry(geometryPoints.length, geometryPoints);
        }
    }

    // type 图形类型；
    public void setGeometryType(int type) {
        // No points are passed, so the model places the shape for this type itself.
        applyGeometry(type, null);
    }

    public void setLineColor(int color) {
        lineColor = color;
        paint.setColor(lineColor);
    }

    public void setOnRevokeStateListener(RevokeStateListener revokeStateListener) {
        this.revokeListener = revokeStateListener;
    }

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }

    public void setShowRotate(boolean showRotate) {
        this.showRotate = showRotate;
    }

    public void setSupportOperation(boolean supportOperation) {
        this.supportOperation = supportOperation;
    }

    public int twinkleCount;
    /**
     * Any running twinkle is cancelled first. The new timer starts after 100 ms and then ticks
     * every 200 ms, switching between the given color and lineColor. On the 20th tick it stops and
     * restores lineColor, about 3.9 s in total. twinkleCount is not reset on restart, so a
     * restarted twinkle carries on from the previous count.
     */
    public void setTwinkle(final int color) {
        if (twinkleTimer != null) {
            twinkleTimer.cancel();
            twinkleTimer = null;
        }
        twinkleTimer = new Timer();
        twinkleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread locks the view, the same monitor used by the synchronized draw.
                synchronized (DrawGeometry.this) {
                    if (twinkleCount++ % 2 == 0) {
                        paint.setColor(color);
                    } else {
                        paint.setColor(lineColor);
                    }
                    if (twinkleCount >= 20) {
                        if (twinkleTimer != null) {
                            twinkleTimer.cancel();
                            twinkleTimer = null;
                        }
                        twinkleCount = 0;
                        paint.setColor(lineColor);
                    }
                    draw();
                }
            }
        }, 100, 200);
    }

    public final void onTouchUp(MotionEvent event) {
        // lastPoint holds the last move position, or the down position if the finger did not move.
        // Releasing on the first vertex of an open type 9 shape with three or more points closes
        // the shape. The first point is then added again at the end so the outline returns to its
        // start.
        if (!model.isClosed() && model.hitVertex(lastPoint)) {
            if (model.getGeometryType() == 9 && model.isFirstVertexSelected() && model.getPointCount() >= 3) {
                model.setClosed(true);
                model.insertPoint(model.getPointCount(), model.getPoint(0));
                draw();
            }
        }
        // Cleared after release. onTouchMove relies on onTouchDown setting it again.
        lastPoint = null;
    }
}
