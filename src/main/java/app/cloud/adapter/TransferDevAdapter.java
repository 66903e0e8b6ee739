/*
 * Shows devices in a RecyclerView, titling each row with the text of its name field and tipping it
 * with its MAC field, and passes a tapped row's position and device to the DevSelectListener given
 * at construction. The list arrives through setDevices, which replaces it and redraws every row;
 * until then the adapter reports no items.
 */
package app.cloud.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.select.DevSelectListener;
import app.ui.BaseActivity2;
import app.common.ByteUtils;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.ui.controls.ListSelectItem;
import com.xmtech.anysee.pro.R;

import java.util.List;

public class TransferDevAdapter extends RecyclerView.Adapter<TransferDevAdapter.DevViewHolder>{

    public List<SDBDeviceInfo> devices;
    public DevSelectListener listener;

    public TransferDevAdapter(DevSelectListener listener){
        this.listener = listener;
    }


    public class DevViewHolder extends RecyclerView.ViewHolder{
        public ListSelectItem item;

        public DevViewHolder(View v){
            super(v);
            item = v.findViewById(R.id.lis_cloud_business_transfer_dev_info);
            item.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View v){
            if (listener != null){
                // Position is read at tap time so a reused row reports its current slot;
                // NO_POSITION, while the row is unbound, is ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION){
                    return;
                }
                SDBDeviceInfo dev = devices.get(position);
                listener.onDeviceSelected(position, dev);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TransferDevAdapter.DevViewHolder holder, int position) {
        SDBDeviceInfo dev = devices.get(position);
        if (dev != null){
            holder.item.setTitle(ByteUtils.toText(dev.st_1_Devname));
            holder.item.setTip(ByteUtils.toText(dev.st_0_Devmac));
        }

    }

    @NonNull
    @Override
    public TransferDevAdapter.DevViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseActivity2.translateViews(parent);
        return new DevViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_business_transfer_dev_list, null));
    }

    /**
     * The list is held as given, so later changes to it only show after another setDevices or
     * notify call.
     */
    public void setDevices(List<SDBDeviceInfo> devices){
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }
}
