/*
 * Shows record strips in a horizontal row of equal cells, each totalWidth/spanCount wide. The
 * first and last spanCount/2 positions are blank padding cells with the record view hidden. The
 * adapter implements the AdapterView click interfaces and passes itself to every holder, so a tap
 * goes from holder to adapter to any registered listener, with a null parent.
 */
package app.devicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ui.controls.XMRecordView;
import com.xmtech.anysee.pro.R;

import java.util.List;
import java.util.Map;

public class MatchLeagueRoundAdapter extends RecyclerView.Adapter<MatchLeagueRoundAdapter.RoundViewHolder>
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    public Context context;
    public LayoutInflater inflater;
    public List<Map<String, Object>> items;
    public AdapterView.OnItemClickListener clickListener;
    public AdapterView.OnItemLongClickListener longClickListener;
    //宽度
    public int totalWidth;
    //列数
    public int spanCount;
    public int intervalMinutes; // 时间单位

    public MatchLeagueRoundAdapter(Context context, List<Map<String, Object>> items,
                                   int width, int spanCount, int intervalMinutes) {
        this.context = context;
        this.items = items;
        this.totalWidth = width;
        // A span count of zero or less becomes 4, which also keeps the cell-width division at 389
        // from dividing by zero.
        this.spanCount = spanCount <= 0 ? 4 : spanCount;
        this.intervalMinutes = intervalMinutes;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the whole list by reference and rebinds every row.
     */
    public void setItems(List<Map<String, Object>> items, int spanCount, int intervalMinutes) {
        this.spanCount = spanCount <= 0 ? 4 : spanCount;
        this.intervalMinutes = intervalMinutes;
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (clickListener != null) {
            clickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (longClickListener != null) {
            // Without a listener it returns false, so the long press is not consumed.
            return longClickListener.onItemLongClick(parent, view, position, id);
        }
        return false;
    }

    @Override
    public RoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.match_league_round_item, parent, false);
        RoundViewHolder holder = new RoundViewHolder(v, this, this);
        holder.layout = (LinearLayout)v.findViewById(R.id.match_league_roung_item_ll);
        holder.recordView = (XMRecordView) v.findViewById(R.id.imageView);
        holder.textView = (TextView) v.findViewById(R.id.textView);
        // For example, a width of 1080 with 4 columns gives 270 px per cell.
        holder.layout.getLayoutParams().width = totalWidth / spanCount;

        return holder;
    }

    @Override
    public void onBindViewHolder(RoundViewHolder holder, int position) {
        // With spanCount 4 and 10 items, positions 0–1 and 8–9 are padding and positions 2–7 are
        // bound.
        if (position < spanCount / 2 || position >= getItemCount()-spanCount/2) {
            holder.recordView.setShow(false);
            holder.recordView.requestLayout();
            return;
        }
        // 设置时间单位（分钟）
        if (holder.recordView.getTimeUnit() != intervalMinutes*60) {
            holder.recordView.setTimeUnit(intervalMinutes*60);
        }
        // Each map must hold a char[][] under "data" and a String under "time", or the casts throw
        // ClassCastException.
        holder.recordView.setData((char[][])items.get(position).get("data"));
        holder.recordView.setShowTime((String)items.get(position).get("time"));
        holder.recordView.requestLayout();
        holder.recordView.setShow(true);
        // Flags the last real item. In the example above that is position 7.
        holder.recordView.setLastTime(position+1==(getItemCount()-spanCount/2)?true:false);
    }

    public static class RoundViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        public TextView textView;
        public XMRecordView recordView;
        public AdapterView.OnItemClickListener clickListener;
        public AdapterView.OnItemLongClickListener longClickListener;
        public LinearLayout layout;

        public RoundViewHolder(View itemView, AdapterView.OnItemClickListener clickListener, AdapterView.OnItemLongClickListener longClickListener) {
            super(itemView);
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition can be NO_POSITION (-1) while a layout is pending, so
                // listeners may receive -1.
                clickListener.onItemClick(null, v, getAdapterPosition(), getItemId());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                return longClickListener.onItemLongClick(null, v, getAdapterPosition(), getItemId());
            }
            return false;
        }
    }
}
