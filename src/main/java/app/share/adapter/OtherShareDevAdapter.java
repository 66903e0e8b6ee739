/*
 * Lists devices that other accounts have shared with the current user. The title is the device
 * name and the tip names who shared it, with the share's state. Row taps go back to the
 * OtherShareView given at construction, with the row's current position and bean. setItems
 * replaces the whole list.
 */
package app.share.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity;
import com.lib.sdk.bean.StringUtils;
import app.share.view.OtherShareView;

import com.lib.FunSDK;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.ui.controls.ListSelectItem;
import com.xmtech.anysee.pro.R;

import java.util.List;

public class OtherShareDevAdapter extends RecyclerView.Adapter<OtherShareDevAdapter.OtherShareDevHolder> {

    public OtherShareView listener;
    /**
     * Held by reference; null counts as empty in getItemCount.
     */
    public List<OtherShareDevUserBean> items;

    public OtherShareDevAdapter(OtherShareView listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public OtherShareDevHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseActivity.translateViews(parent);
        return new OtherShareDevHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_dev_list, null));
    }

    public class OtherShareDevHolder extends RecyclerView.ViewHolder {

        public ListSelectItem item;

        public OtherShareDevHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.lis_share_dev_info);
            item.setOnClickListener(v -> onClick(v));
        }

        private void onClick(View v) {
            if (listener != null) {
                // Taps on a holder that has lost its adapter position, such as one being removed,
                // are ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Reads the bean at the holder's current position, so a tap stays correct after
                // the list shifts.
                OtherShareDevUserBean dev = items.get(getAdapterPosition());
                listener.onItemClick(getAdapterPosition(), dev);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull OtherShareDevHolder holder, int position) {
        OtherShareDevUserBean dev = items.get(position);
        // A null entry keeps the recycled row's previous title and tip.
        if (dev == null) {
            return;
        }
        holder.item.setTitle(StringUtils.getDevName(dev.getDevId()));
        setShareTip(holder.item, dev);

    }

    /**
     * Fills the translated TR_Come_From pattern with the sharer's account and appends a state
     * label in brackets. For example, state 1 gives the filled pattern followed by "(" +
     * TS("TR_Shared_Accpet") + ")".
     */
    public final void setShareTip(ListSelectItem item, OtherShareDevUserBean bean) {
        if (bean == null) {
            return;
        }
        // Starts empty, so a state outside 0 to 2 clears the tip rather than leaving an old row's
        // text.
        String tip = "";
        switch (bean.getShareState()) {
            case 0://分享--未被接受
                // Only the pending label differs from MyShareUserAdapter; accepted and rejected
                // reuse TR_Shared_Accpet and TR_Shared_Reject.
                tip = String.format(FunSDK.TS("TR_Come_From"), bean.getAccount()) + "(" + FunSDK.TS("TR_Shared_Click_Accpet_Share") + ")";
                break;
            case 1://分享--已被接受
                tip = String.format(FunSDK.TS("TR_Come_From"), bean.getAccount()) + "(" + FunSDK.TS("TR_Shared_Accpet") + ")";
                break;
            case 2://分享--已被拒绝
                tip = String.format(FunSDK.TS("TR_Come_From"), bean.getAccount()) + "(" + FunSDK.TS("TR_Shared_Reject") + ")";
                break;

        }
        item.setTip(tip);
    }

    public void setItems(List<OtherShareDevUserBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
