/*
 * Binds ReserveWakeUp.Parameter entries to doorlock_contact_power_item rows. Each row's title is
 * the entry's Name, and its right text is the DateTime plus a repeat label. Clicks go to an
 * ItemListener with the holder's current adapter position. setData swaps the whole list and
 * redraws it. removeItem only notifies the removal, so the caller removes the entry from the list
 * it passed in.
 */
package app.main.wakeup.idr.reservation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.ReserveWakeUp;
import com.ui.controls.ListSelectItem;
import com.xmtech.anysee.pro.R;

import java.util.List;

/**
 * Lists reserved calls by name with their time. A tap edits an entry, the swipe button deletes it.
 */
public class ReservationAdapter extends RecyclerView.Adapter<ReservationAdapter.Holder> {
    public interface ItemListener {
        void onDeleteClick(View view, int position);

        void onEditClick(View view, int position);
    }

    private List<ReserveWakeUp.Parameter> data;
    private ItemListener itemListener;

    public ReservationAdapter(List<ReserveWakeUp.Parameter> data) {
        this.data = data;
    }

    public void setData(List<ReserveWakeUp.Parameter> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        notifyItemRemoved(position);
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.doorlock_contact_power_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ReserveWakeUp.Parameter p = data.get(position);
        holder.item.setTitle(p.Name);
        String time = p.DateTime == null ? "" : p.DateTime;
        // Example: DateTime "08:00" with Loop true shows "08:00 " followed by the every_day text,
        // and Loop false uses the Only text. A null DateTime leaves a leading space.
        holder.item.setRightText(time + " " + FunSDK.TS(p.Loop ? "every_day" : "Only"));
    }

    @Override
    public int getItemCount() {
        // Null data shows no rows.
        return data == null ? 0 : data.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        public ListSelectItem item;
        public TextView deleteButton;

        public Holder(View view) {
            super(view);
            item = view.findViewById(R.id.item);
            deleteButton = view.findViewById(R.id.delete);
            // Listeners are set once per holder and read getAdapterPosition at click time, so a
            // reused holder reports its current row. The position is RecyclerView.NO_POSITION (-1)
            // when the holder is no longer bound to an item.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onEditClick(v, getAdapterPosition());
                    }
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onDeleteClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
