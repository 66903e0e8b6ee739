/*
 * A ListView whose rows can be dragged to a new place. The listener given to setOnTouchListener
 * also sees each ACTION_DOWN while the list is intercepting, and it may call startDrag, which gets
 * a view from the FloatViewManager and stores it as floatView. While floatView is set, the list
 * takes every touch, follows the finger on each move, and draws the float view over the rows. On
 * release or cancel stopDrag turns the release point into a row and reports the move to the
 * DropListener.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * List whose rows can be dragged to a new place. The touch listener starts a drag with
 * {@link #startDrag}; the row then floats under the finger and is dropped where it is released.
 */
public class DragSortListView extends ListView {

    public interface FloatViewManager {
        View createFloatView(int position);

        void onDestroyFloatView(View floatView);
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    private FloatViewManager floatViewManager;
    private DropListener dropListener;
    /**
     * Kept so onInterceptTouchEvent can hand it the down event, which it then sees even when the
     * touch starts over a child row.
     */
    private OnTouchListener dragTouchListener;
    private boolean dragEnabled = true;
    private View floatView;
    private int dragFrom = -1;
    private int floatY;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFloatViewManager(FloatViewManager manager) {
        floatViewManager = manager;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public boolean isDragging() {
        return floatView != null;
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        dragTouchListener = listener;
        super.setOnTouchListener(listener);
    }

    /**
     * @param position adapter position without the header rows
     */
    public boolean startDrag(int position, int y) {
        // Refuses while a drag is in progress, so only one float view exists at a time; drag
        // turned off or no manager also refuse.
        if (!dragEnabled || floatViewManager == null || floatView != null) {
            return false;
        }
        View view = floatViewManager.createFloatView(position);
        if (view == null) {
            return false;
        }
        // Measured at exactly the list's width with an unspecified height, so the view takes its
        // natural height. It is laid out at the origin because it is drawn through a canvas
        // translation and is never added as a child.
        view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        floatView = view;
        dragFrom = position;
        floatY = y;
        onDragStart(view);
        invalidate();
        return true;
    }

    /**
     * Hook for subclasses; empty here.
     */
    public void onDragStart(View floatView) {
    }

    public final void stopDrag(int y) {
        // A release outside any row picks the first visible row when above the list and the last
        // visible row otherwise. The header count is then subtracted and the result clamped to the
        // data rows. For example, with one header and a release on list position 3, to is 2.
        int to = pointToPosition(getWidth() / 2, y);
        if (to == INVALID_POSITION) {
            to = y < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        to -= getHeaderViewsCount();
        // Headers and footers are excluded, so a drop onto a footer lands on the last data row.
        int count = getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
        to = Math.max(0, Math.min(to, count - 1));
        View view = floatView;
        int from = dragFrom;
        // The drag state is cleared before the drop listener runs, so the listener sees isDragging
        // as false.
        floatView = null;
        dragFrom = -1;
        floatViewManager.onDestroyFloatView(view);
        invalidate();
        // Dropping a row back where it started does not call the listener.
        if (dropListener != null && from >= 0 && to >= 0 && from != to) {
            dropListener.drop(from, to);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && dragTouchListener != null) {
            dragTouchListener.onTouch(this, ev);
        }
        // While dragging, returning true takes the following events away from the child rows, so
        // onTouchEvent receives them.
        return floatView != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (floatView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                floatY = (int) ev.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag((int) ev.getY());
                break;
            default:
                break;
        }
        // Every event is consumed while dragging, so the list itself does not scroll.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            // Centres the float view on the finger: with a height of 80 and floatY at 300, its top
            // is drawn at 260.
            canvas.translate(0, floatY - floatView.getHeight() / 2f);
            floatView.draw(canvas);
            canvas.restore();
        }
    }
}
