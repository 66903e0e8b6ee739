/*
 * RecyclerView adapter that lists key/value items. It shows each key as a row title and marks the
 * selected row with right-image state 1, giving the others 0. A row click stores its position in
 * selectedIndex, rebinds all rows and notifies the listener with the index, key and value.
 * selectValue sets the index from a value without notifying anyone or rebinding. getSelectedKey
 * and getSelectedValue read the item at the stored index.
 */
package app.ui.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;
import app.resources.ResourceLayouts;

import com.ui.controls.ListSelectItem;
import com.ui.controls.listselectitem.extra.data.ItemData;

import java.util.List;

public class SelectListAdapter<T> extends RecyclerView.Adapter<SelectListAdapter<T>.ItemViewHolder> {

    /**
     * Starts at 0, so the first row is marked before any choice is made. setItems does not reset
     * it.
     */
    public int selectedIndex;
    public List<ItemData<T>> items;


    public Object getSelectedKey(){
        if(items != null && selectedIndex < items.size()){
            ItemData<T> data = items.get(selectedIndex);
            if(data != null){
                return data.getKey();
            }
        }
        return null;
    }

    public T getSelectedValue(){
        if(items != null && selectedIndex < items.size()){
            ItemData<T> data = items.get(selectedIndex);
            if(data != null){
                return data.getValue();
            }
        }
        return null;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ListSelectItem item;
        public ItemViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(ResourceIds.select_item);
            item.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View v){
            try {
                // The position can be RecyclerView.NO_POSITION (−1), and the range check below
                // then skips the callback.
                selectedIndex = getAdapterPosition();
                // Rebinding every row clears the mark on the previously selected row.
                notifyDataSetChanged();
                if(selectedIndex >= 0 && selectedIndex < items.size()){
                    ItemData<T> data = items.get(selectedIndex);
                    if(data != null){
                        if(listener != null)
                            listener.onItemSelected(selectedIndex,data.getKey(),data.getValue());
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0: items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ItemData<T> data = items.get(position);
        if(data != null){
            // A null entry leaves the title from whatever item the recycled row last showed.
            holder.item.setTitle(data.getKey());

        }
        if(selectedIndex == position){
            holder.item.setRightImage(1);
        }else{
            holder.item.setRightImage(0);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResourceLayouts.select_list_item,parent,false);
        return new ItemViewHolder(view);
    }

    public void setItems(List<ItemData<T>> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public OnItemSelectedListener<T> listener;

    public interface OnItemSelectedListener<T>{
        void onItemSelected(int index, String key, T value);
    }

    public void setListener(OnItemSelectedListener<T> listener){
        this.listener = listener;
    }

    /**
     * Picks the first item whose value equals the argument; when nothing matches, the index is
     * left unchanged. The rows are only refreshed on the next bind, for example through setItems.
     */
    public void selectValue(T value){
        if(items == null || value == null) return;
        for (int i = 0; i < items.size(); i++) {
            ItemData<T> data = items.get(i);
            if(data != null && value.equals(data.getValue())){
                selectedIndex = i;
                break;
            }
        }
    }
}
