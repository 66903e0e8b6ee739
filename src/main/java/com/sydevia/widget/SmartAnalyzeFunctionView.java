/*
 * A horizontal RecyclerView that shows AnalyzeItem names as text cells and keeps at most one
 * selected index. setData copies the list and setItemSelected stores the index; both refresh the
 * whole adapter, so every cell's colour is bound again. A click selects its cell first and only
 * then reports the position and name to the listener, so the listener already sees the new
 * selection.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydevia.devset.alert.view.AdaptiveLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.core.devset.alert.model.AnalyzeItem;

/**
 * Horizontal row of the smart alert drawing functions; one can be highlighted as selected.
 */
public class SmartAnalyzeFunctionView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int pos, String itemName);
    }

    /**
     * The view keeps its own copy; later changes to the caller's list show only after another
     * setData.
     */
    private final List<AnalyzeItem> items = new ArrayList<>();
    private OnItemClickListener listener;
    /**
     * Either -1 for no selection or an index inside items.
     */
    private int selected = -1;

    public SmartAnalyzeFunctionView(Context context, List<AnalyzeItem> data) {
        super(context);
        AdaptiveLayoutManager manager = new AdaptiveLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(manager);
        setAdapter(new FunctionAdapter());
        setData(data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<AnalyzeItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // Keeps the index inside the new list: selection 4 with a new 3-item list drops to -1,
        // while a smaller index is kept even if it now points at a different item.
        if (selected >= items.size()) {
            selected = -1;
        }
        getAdapter().notifyDataSetChanged();
    }

    public void setItemSelected(int index) {
        // An out-of-range index clears the selection, so setItemSelected(10) on 3 items selects
        // nothing.
        selected = index >= 0 && index < items.size() ? index : -1;
        getAdapter().notifyDataSetChanged();
    }

    public void setItemUnSelected() {
        setItemSelected(-1);
    }

    private class FunctionAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            tv.setPadding(pad, pad, pad, pad);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            TextView tv = (TextView) holder.itemView;
            AnalyzeItem item = items.get(position);
            tv.setText(item.name);
            // The selected cell is drawn blue and all others grey.
            tv.setTextColor(position == selected ? 0xFF1E88E5 : 0xFF424242);
            tv.setOnClickListener(v -> {
                // The position is read at click time rather than the bound one, because the cell
                // may have moved since binding; NO_POSITION, seen while an update is pending,
                // ignores the click.
                int pos = holder.getAdapterPosition();
                if (pos == NO_POSITION) {
                    return;
                }
                setItemSelected(pos);
                if (listener != null) {
                    listener.onItemClick(v, pos, items.get(pos).name);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
