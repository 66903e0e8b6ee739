/*
 * Pages a shared preset list in blocks of PAGE_SIZE: each adapter is built for one page index and
 * binds the entries from page times PAGE_SIZE on, loading each picture from its file path and
 * wiring click and long click to the listener.
 */
package core.app.module.preset.adapter;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.bean.preset.PresetBean;
import com.xmtech.anysee.pro.R;

import java.io.File;
import java.util.List;

/**
 * One page of the preset grid: the four presets of its page from the shared list, each with its
 * picture and name. Listener calls get the slot on the page and the index in the whole list.
 */
public class PresetGridAdapter extends RecyclerView.Adapter<PresetGridAdapter.Holder> {
    public static final int PAGE_SIZE = 4;

    public interface ItemListener {
        void onItemClick(int position, int seq);

        boolean onItemLongClick(int position, int seq);
    }

    private final List<PresetBean> presets;
    private final int page;
    private ItemListener listener;

    public PresetGridAdapter(List<PresetBean> presets, int page) {
        this.presets = presets;
        this.page = page;
    }

    public void setItemListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds from the shared list, so changes made to it show on this page.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.devset_preset_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Index in the whole list, e.g. page 2 slot 1 gives 2*4+1 = 9.
        int seq = page * PAGE_SIZE + position;
        PresetBean bean = presets.get(seq);
        holder.name.setText(bean.name);
        // A null path or missing picture file clears the image, so a recycled holder does not keep
        // an older picture.
        if (bean.imgPath != null && new File(bean.imgPath).exists()) {
            holder.image.setImageBitmap(BitmapFactory.decodeFile(bean.imgPath));
        } else {
            holder.image.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position, seq);
            }
        });
        // With no listener the long click is not consumed.
        holder.itemView.setOnLongClickListener(v -> listener != null && listener.onItemLongClick(position, seq));
    }

    @Override
    public int getItemCount() {
        // Entries left from this page on, capped at PAGE_SIZE and never below 0: 10 presets give
        // page 2 two items and page 3 none.
        int count = presets.size() - page * PAGE_SIZE;
        return Math.max(0, Math.min(PAGE_SIZE, count));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.devset_preset_item_img);
            name = itemView.findViewById(R.id.devset_preset_item_name);
        }
    }
}
