package com.sydevia.devset.alert.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description 少于四个 item 时宽度为三个 item 的宽度，否则占满可用宽度
 */
public class AdaptiveLayoutManager extends LinearLayoutManager {

    public AdaptiveLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                   int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state,
                widthSpec, heightSpec);

        // For state.getItemCount() of 0 or 1 only the super result stands. Otherwise the first view is
        // measured and used as the sizing unit, and if it is null nothing changes.
        if (state.getItemCount() > 1) {
            View firstView = recycler.getViewForPosition(0);
            if (state.getItemCount() < 4) {
                if (null != firstView) {
                    measureChild(firstView, widthSpec, heightSpec);
                    // For b() of 2 or 3 the width is always three first-view widths. For example,
                    // 120 px each gives 360 px.
                    setMeasuredDimension(firstView.getMeasuredWidth() * 3, firstView.getMeasuredHeight());
                }

            } else {
                if (null != firstView) {
                    measureChild(firstView, widthSpec, heightSpec);
                    setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), firstView.getMeasuredHeight());
                }
            }
        }
    }
}
