/*
 * A DragSortListView that also refreshes on a pull-down, using the same XListViewListener as
 * MyListView. onTouchEvent notes where a touch started and, on release, calls startRefresh when
 * the list is at its top and the pull was long enough. startRefresh shows the header and calls
 * onRefresh, and the header stays until stopRefreshing hides it. Pull tracking pauses while an
 * item is being dragged.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobeta.android.dslv.DragSortListView;

/**
 * Sortable list with pull-down refresh, like {@link MyListView}.
 */
public class DragListView extends DragSortListView {

    public interface OnDragScrollListener extends AbsListView.OnScrollListener {
        void onDragView(View view);
    }

    public TextView headerView;
    public boolean pullRefreshEnable = true;
    public boolean pullLoadEnable;
    public boolean refreshing;
    /**
     * Raw Y of the touch start, or -1 when no touch is tracked.
     */
    public float downY = -1;
    public MyListView.XListViewListener listener;
    public OnDragScrollListener dragScrollListener;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, pad, 0, pad);
        headerView.setVisibility(GONE);
        // The header is not selectable and stays hidden until a refresh.
        addHeaderView(headerView, null, false);
    }

    public void setOnScrollListener(OnDragScrollListener l) {
        dragScrollListener = l;
        // The listener is also kept, so a drag start can be forwarded to its onDragView.
        super.setOnScrollListener(l);
    }

    public void setXListViewListener(MyListView.XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public boolean isBusy() {
        // An item drag in progress counts as busy, as does a refresh.
        return refreshing || isDragging();
    }

    public void startRefresh() {
        // A second call during a refresh does nothing, so onRefresh isn't sent twice.
        if (refreshing) {
            return;
        }
        refreshing = true;
        headerView.setText(FunSDK.TS("Refreshing"));
        headerView.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefreshing() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    @Override
    public void onDragStart(View floatView) {
        if (dragScrollListener != null) {
            dragScrollListener.onDragView(floatView);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // An up and a cancel both end the gesture. The pull must be more than 60 dp;
                    // at density 2 that is more than 120 px.
                    if (downY >= 0 && pullRefreshEnable && getFirstVisiblePosition() == 0
                            && ev.getRawY() - downY > 60 * getResources().getDisplayMetrics().density) {
                        startRefresh();
                    }
                    downY = -1;
                    break;
                default:
                    break;
            }
        }
        // Every event still reaches the base list, so scrolling and dragging work as usual.
        return super.onTouchEvent(ev);
    }
}
