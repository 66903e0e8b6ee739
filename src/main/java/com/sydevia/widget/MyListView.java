/*
 * A ListView with a hidden header and footer that show text during a refresh or a load. A pull
 * down of more than 60 dp from the top starts a refresh. Stopping at the end of the list starts a
 * load, when loading is enabled. Each calls the XListViewListener once and stays marked busy until
 * stopRefresh or stopLoadMore. The list listens to its own scroll state, and that drives the load.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * List with pull-down refresh and load-more at its end. A pull past the threshold at the top
 * starts a refresh; reaching the last row asks for more while loading is enabled.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public TextView headerView;
    public TextView footerView;
    public boolean pullRefreshEnable = true;
    public boolean pullLoadEnable;
    public boolean refreshing;
    public boolean loadingMore;
    /**
     * Raw Y of the touch start, or -1 when no touch is tracked.
     */
    public float downY = -1;
    public XListViewListener listener;

    public MyListView(Context context) {
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, pad, 0, pad);
        headerView.setVisibility(GONE);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, pad, 0, pad);
        footerView.setVisibility(GONE);
        addHeaderView(headerView, null, false);
        // Both are added unselectable, and each adds one to getCount.
        addFooterView(footerView, null, false);
        // Registers the list itself as the scroll listener. A later setOnScrollListener call
        // replaces it, and load-more then no longer starts.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    /** The callers index their data by the position: the refresh header is not counted. */
    @Override
    public void setOnItemClickListener(OnItemClickListener l) {
        // Example: with one header, a tap on the first data row arrives as position 0, not 1.
        super.setOnItemClickListener(l == null ? null : (parent, view, position, id) -> l.onItemClick(parent, view, position - getHeaderViewsCount(), id));
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable) {
            // Turning loading off also hides a footer left showing; loadingMore is not cleared
            // here.
            footerView.setVisibility(GONE);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isBusy() {
        return refreshing || loadingMore;
    }

    public void startRefresh() {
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

    public void stopRefresh() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    /**
     * Does the same as stopRefresh, for callers that use this name.
     */
    public void stopRefreshing() {
        stopRefresh();
    }

    /**
     * The listener must call this when its load ends, or no further load starts.
     */
    public void stopLoadMore() {
        loadingMore = false;
        footerView.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 120 * density / 2 is 60 dp, so at density 3 the pull must exceed 180 px. A
                // cancel ends the gesture the same way as an up.
                if (downY >= 0 && pullRefreshEnable && getFirstVisiblePosition() == 0
                        && ev.getRawY() - downY > 120 * getResources().getDisplayMetrics().density / 2) {
                    startRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: one header, 10 data rows and the footer give getCount 12, so a load starts once
        // position 11 (the footer) is visible and the scroll has stopped. The last count check
        // skips a list with no data rows.
        if (scrollState == SCROLL_STATE_IDLE && pullLoadEnable && !loadingMore && !refreshing
                && getLastVisiblePosition() >= getCount() - 1 && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            loadingMore = true;
            footerView.setText(FunSDK.TS("Loading"));
            footerView.setVisibility(VISIBLE);
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    /**
     * Scroll positions aren't needed; the load is decided when scrolling stops.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
