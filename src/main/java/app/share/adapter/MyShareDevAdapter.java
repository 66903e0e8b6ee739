/*
 * Shows one row per shared device in a RecyclerView, with the device name as title and the number
 * of users it is shared with as tip. The list arrives through setItems. A row tap goes back to the
 * MyShareView given at construction, with the row's current position and bean.
 */
package app.share.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity;
import com.lib.sdk.bean.StringUtils;
import app.share.view.MyShareView;

import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.ui.controls.ListSelectItem;
import com.xmtech.anysee.pro.R;

import java.util.List;

/**
 * 我的分享设备适配器
 */
public class MyShareDevAdapter extends RecyclerView.Adapter<MyShareDevAdapter.MyShareDevHolder> {

    public MyShareView listener;
    /**
     * Held by reference, not copied; getItemCount treats null as an empty list.
     */
    public List<MyShareUserInfoBean> items;

    public MyShareDevAdapter(MyShareView listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyShareDevHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseActivity.translateViews(parent);
        return new MyShareDevHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_dev_list, null));
    }

    public class MyShareDevHolder extends RecyclerView.ViewHolder {

        public ListSelectItem item;

        public MyShareDevHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.lis_share_dev_info);
            // Rounds the left image corners with the radius dimension, which getDimension returns
            // in pixels.
            item.setLeftImgRadius(itemView.getContext().getResources().getDimension(R.dimen.radius));
            item.setOnClickListener(v -> onClick(v));
        }

        private void onClick(View v) {
            if (listener != null) {
                // NO_POSITION means the holder is no longer tied to a row, for example while the
                // data is changing, so there is no bean to look up.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The position is read at tap time, not captured at bind time, so a tap always
                // matches the row's current place in items.
                MyShareUserInfoBean dev = items.get(getAdapterPosition());
                listener.onItemClick(getAdapterPosition(), dev);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyShareDevHolder holder, int position) {
        MyShareUserInfoBean dev = items.get(position);
        if (dev == null) {
            // A null entry leaves the recycled row showing whatever it last displayed.
            return;
        }
        holder.item.setTitle(StringUtils.getDevName(dev.getDevId()));

        // The count is set by MyShareDevPresenter.groupDevices. For example, a device shared with
        // three users fills the translated TR_Share_User_Count pattern with 3.
        holder.item.setTip(String.format(FunSDK.TS("TR_Share_User_Count"), dev.getSameDevUserCount()));

    }

    public void setItems(List<MyShareUserInfoBean> items) {
        this.items = items;
        // Redraws every row, because no finer-grained change is known.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
