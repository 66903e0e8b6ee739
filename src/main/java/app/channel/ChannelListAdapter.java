/*
 * Shows a device's channels as rows, each with a name, a status icon chosen from the channel
 * state, and an alert switch. A divider follows every row except the last. Taps on the title or
 * the switch are turned into channel numbers and passed to one OnChannelActionListener.
 * setChannels swaps the list and redraws all the rows.
 */
package app.channel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity2;
import app.base.util.StringUtils2;

import com.lib.sdk.bean.ChannelInfoBean;
import com.ui.controls.ListSelectItem;
import com.xmtech.anysee.pro.R;

import java.util.List;

/**
 * 通道列表Adapter
 */
public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder> {
    public List<ChannelInfoBean> channelList;     // 设备通道列表
    public OnChannelActionListener listener;

    /**
     * Both callbacks get the channel number (chnId), not the row position, so they still match the
     * right channel when rows skip channel numbers.
     */
    public interface OnChannelActionListener {
        void onAlertSwitched(int chnId, boolean isOn);
        void onChannelClicked(int chnId);
    }

    public ChannelListAdapter(List<ChannelInfoBean> channels) {
        this.channelList = channels;
    }

    @Override
    public ChannelListAdapter.ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_list, null);
        BaseActivity2.translateViews((ViewGroup)view);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelListAdapter.ChannelViewHolder holder, int position) {
        ChannelInfoBean channel = channelList.get(position);
        if(channel!=null){
            holder.titleItem.setTitle(channel.getChannelName());
            // The switch shows the alertEnable flag stored in the bean, so a toggle is kept across
            // rebinds only if the listener writes it back to the bean.
            holder.alertSwitchItem.setSwitchState(channel.isAlertEnable() ? 1 : 0);

            // State 0x04 and 0x08 each pick their own icon; any other state value gets the offline
            // icon.
            if (channel.getChnState() == 0x04)
                holder.logoView.setImageResource(R.drawable.ic_chn_logo);
            else if (channel.getChnState() == 0x08)
                holder.logoView.setImageResource(R.drawable.ic_chn_logo_sleep);
            else holder.logoView.setImageResource(R.drawable.ic_chn_logo_offline);

        }

        // The divider shows under every row except the last one.
        if(position < (channelList.size()-1)){
            holder.bottomLine.setVisibility(View.VISIBLE);
        }else {
            holder.bottomLine.setVisibility(View.GONE);
        }

    }

    public List<ChannelInfoBean> getChannels() {
        return channelList;
    }

    public void setChannels(List<ChannelInfoBean> channels) {
        this.channelList = channels;
        notifyDataSetChanged();
    }

    public void setChannelListener(OnChannelActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of throwing.
        return channelList == null ? 0 : channelList.size();
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public ListSelectItem titleItem;
        public ListSelectItem alertSwitchItem;

        public View bottomLine;

        public ChannelViewHolder(View parent) {
            super(parent);

            logoView = parent.findViewById(R.id.iv_chn_logo);
            titleItem = parent.findViewById(R.id.lsi_chn_title);
            alertSwitchItem = parent.findViewById(R.id.lsi_alert_enable);
            bottomLine= parent.findViewById(R.id.bottom_line);

            titleItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fast repeat taps on the title are ignored; the switch has no such guard.
                    if (StringUtils2.isFastClick()) return;
                    // The position can be -1 or out of date while the list is being changed, so it
                    // is checked against the current list before use.
                    int position = getAdapterPosition();
                    if (position < 0 || position >= channelList.size()) return;
                    if (listener != null)
                        listener.onChannelClicked(channelList.get(position).getChnId());
                }
            });

            alertSwitchItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position < 0 || position >= channelList.size()) return;

                    // The switch flips its own displayed state first, and the listener then gets
                    // the new state, where true means on.
                    alertSwitchItem.setSwitchState(alertSwitchItem.getSwitchState() == 1 ? 0 : 1);
                    if (listener != null)
                        listener.onAlertSwitched(channelList.get(position).getChnId(), alertSwitchItem.getSwitchState() == 1);
                }
            });

        }
    }
}
