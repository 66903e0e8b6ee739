/*
 * Shows AlarmItem entries as cells built in code. Each cell is a FrameLayout holding a
 * centre-cropped thumbnail and a check box at the top end, and the check box is visible only in
 * edit mode. A tick is stored in each entry's checked flag, not in the views, so items alone
 * decides both what is drawn and what is selected. In edit mode a tap flips that flag before the
 * listener hears of the tap. Subclasses supply pictures through loadThumbnail, which
 * onBindViewHolder calls for every bound cell.
 */
package com.app.alarm.media.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of media entries with thumbnails; in edit mode a tap ticks entries for deleting or
 * sharing. Subclasses fill the thumbnails.
 */
public abstract class AlarmBaseAdapter extends RecyclerView.Adapter<AlarmBaseAdapter.ItemHolder> {

    public interface OnItemClickListener {
        void onItemClick(View v, AlarmItem data, int position, boolean editMode);

        void onItemLongClick(View v, AlarmItem data, int position, boolean editMode);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public CheckBox checkBox;

        public ItemHolder(View itemView, ImageView thumbView, CheckBox checkBox) {
            super(itemView);
            this.thumbView = thumbView;
            this.checkBox = checkBox;
        }
    }

    public Context context;
    /**
     * Never null: the constructor and setData replace a null list with an empty one, so
     * getItemCount and the loops below use it without checks.
     */
    public List<AlarmItem> items;
    public int itemWidth;
    public boolean editMode;
    public OnItemClickListener itemListener;

    public AlarmBaseAdapter(Context context, List<AlarmItem> items, int itemWidth) {
        this.context = context;
        this.items = items == null ? new ArrayList<AlarmItem>() : items;
        this.itemWidth = itemWidth;
    }

    public abstract void loadThumbnail(ImageView imageView, int position);

    public void setItemListener(OnItemClickListener listener) {
        this.itemListener = listener;
    }

    public void setData(List<AlarmItem> data) {
        items = data == null ? new ArrayList<AlarmItem>() : data;
        notifyDataSetChanged();
    }

    /**
     * No notify call here; the caller must call refresh or another notify method before the new
     * entry appears.
     */
    public void addItem(AlarmItem item) {
        items.add(item);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * AlarmItem does not override equals, so only these exact objects are removed, not other
     * entries with the same path.
     */
    public void removeItems(List<AlarmItem> removed) {
        items.removeAll(removed);
        notifyDataSetChanged();
    }

    /**
     * Reads the entries' checked flags rather than the check boxes, so ticks on cells scrolled out
     * of view still count; null entries are skipped.
     */
    public List<AlarmItem> getSelectedItems() {
        List<AlarmItem> selected = new ArrayList<>();
        for (AlarmItem item : items) {
            if (item != null && item.checked) {
                selected.add(item);
            }
        }
        return selected;
    }

    public void setAllSelected(boolean selected) {
        for (AlarmItem item : items) {
            if (item != null) {
                item.checked = selected;
            }
        }
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Leaving edit mode clears the ticks. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Only leaving edit mode clears the flags; entering it keeps any earlier ticks.
        if (!editMode) {
            for (AlarmItem item : items) {
                if (item != null) {
                    item.checked = false;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout root = new FrameLayout(parent.getContext());
        // A positive itemWidth gives a square cell, for example 200 by 200; zero or less makes the
        // cell as wide as the parent and only as tall as its content.
        int size = itemWidth > 0 ? itemWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        root.setLayoutParams(new RecyclerView.LayoutParams(size, itemWidth > 0 ? itemWidth : ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView thumb = new ImageView(parent.getContext());
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setBackgroundColor(Color.LTGRAY);
        root.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CheckBox check = new CheckBox(parent.getContext());
        // The box takes no clicks or focus, so a tap anywhere in the cell reaches the item click
        // listener, which is the only place a tick is toggled.
        check.setClickable(false);
        check.setFocusable(false);
        root.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return new ItemHolder(root, thumb, check);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemHolder holder, int position) {
        // The entry may be null; it then shows an unticked box, and loadThumbnail is still called
        // for its position.
        final AlarmItem item = items.get(position);
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(item != null && item.checked);
        loadThumbnail(holder.thumbView, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because the cell may have moved since binding;
                // NO_POSITION (-1) and indexes past a list that has since shrunk are ignored.
                int pos = holder.getAdapterPosition();
                if (pos < 0 || pos >= items.size()) {
                    return;
                }
                AlarmItem data = items.get(pos);
                // The flag is flipped before the listener runs, so onItemClick sees the new
                // checked value; outside edit mode the entry is passed on unchanged.
                if (editMode && data != null) {
                    data.checked = !data.checked;
                    notifyItemChanged(pos);
                }
                if (itemListener != null) {
                    itemListener.onItemClick(v, data, pos, editMode);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                // Returning false when there is no listener leaves the long press unconsumed.
                if (pos < 0 || pos >= items.size() || itemListener == null) {
                    return false;
                }
                itemListener.onItemLongClick(v, items.get(pos), pos, editMode);
                return true;
            }
        });
    }
}
