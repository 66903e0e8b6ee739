/*
 * Shows a RecyclerView list of device users, one ListSelectItem row per DeviceUserInfo titled with
 * its userName, and marks at most one row as selected. The selected row is tracked by index, and
 * -1 means none. Row taps are forwarded with the adapter position to an optional
 * OnItemClickListener. Taps on a row's right image are turned into a tap on the row itself.
 */
package device.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ui.controls.ListSelectItem;
import com.xmtech.anysee.pro.R;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder> {
    public List<DeviceUserInfo> items;
    /**
     * -1 matches no position, so no row shows the selected image until setSelectedIndex is called.
     */
    public int selectedIndex = -1;
    public OnItemClickListener itemClickListener  = null;

    public ContactsAdapter(List<DeviceUserInfo> items) {

        this.items = items;
    }


    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.idrset_contracts_item, parent, false);
        ContactViewHolder vh = new ContactViewHolder(contactView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // Get the data model based on position
        String userName = items.get(position).userName;
        holder.item.setTitle(userName);
        // Only the row whose position equals selectedIndex gets 1 for its right image; every other
        // row gets 0.
        holder.item.setRightImage(position==selectedIndex ? 1 : 0);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem item;

        public ContactViewHolder(View itemView) {
            super(itemView);
            item = (ListSelectItem) itemView.findViewById(R.id.contacts_item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        // getAdapterPosition gives the row's position at tap time, which can
                        // differ from the one it was bound at and is -1 if the row is no longer
                        // bound.
                        itemClickListener.onItemClick(v,getAdapterPosition());
                    }
                }
            });

            item.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override
                public void onRightClick(ListSelectItem listSelectItem, View view) {
                    // Routes a right-image tap through the row's own click listener, so both taps
                    // reach the same listener with the same position.
                    listSelectItem.performClick();
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // The whole list is redrawn so the old selected row loses its image and the new one gains
        // it.
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }


    public List<DeviceUserInfo> getItems() {
        return items;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }


}
