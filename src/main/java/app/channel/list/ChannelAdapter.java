/*
 * Shows a device's channels in a RecyclerView, one row per ChannelInfoBean, and turns each
 * channel's state number into a status text, an icon, a clickability setting and an add or delete
 * button. Each row is tagged with its position when bound, so updateChannelState can find a
 * visible row and restyle it in place without a full refresh; rows off screen pick up the stored
 * state on their next bind. Clicks go to a ChannelListener: the delete button reports deletion,
 * and a row click asks for configuration when the state is 1 or 3 and for opening otherwise.
 * setShowControls, applied after the state styling, can hide every button and the arrow.
 */
package app.channel.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity2;

import com.lib.FunSDK;
import com.lib.sdk.bean.ChannelInfoBean;
import com.xmtech.anysee.pro.R;

import java.util.ArrayList;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelHolder> {
    /**
     * Held by reference, not copied; null until setChannels, and getItemCount treats null as zero
     * rows.
     */
    private ArrayList<ChannelInfoBean> channels;
    private ChannelListener listener;
    /**
     * Checked at the end of every applyChannelState call, so it overrides the buttons the state
     * chose.
     */
    private boolean showControls = true;
    private boolean stateHidden;
    /**
     * Used only by updateChannelState to look up rows on screen by their tag.
     */
    private RecyclerView recyclerView;

    public ChannelAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_channel_list, null);
        BaseActivity2.translateViews((ViewGroup) itemView);
        return new ChannelHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        ChannelInfoBean channelInfoBean = channels.get(position);
        if (channelInfoBean != null) {
            holder.nextArrow.setVisibility(View.VISIBLE);
            holder.nameText.setText(channelInfoBean.getChannelName());
            // The tag is the boxed position; findViewWithTag compares tags with equals, so
            // updateChannelState finds the row by an Integer of the same value.
            holder.itemView.setTag(position);
            if (!stateHidden) {
                applyChannelState(holder, channelInfoBean.getChnState());
            }
        }
        // The first row has no divider; INVISIBLE rather than GONE keeps its space so the rows
        // line up.
        if (position == 0) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    public void setChannels(ArrayList<ChannelInfoBean> channels) {
        this.channels = channels;
        // Rebinds every row, so the whole list is restyled from the states stored in the beans.
        notifyDataSetChanged();
    }

    /**
     * Affects only rows styled after the call; set it before setChannels, or refresh the list, for
     * it to reach rows already shown.
     */
    public void setShowControls(boolean showControls) {
        this.showControls = showControls;
    }

    public void setListener(ChannelListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the state in the bean first, then restyles the row only if it is on screen. A
     * position past the end is ignored, and a negative one throws inside the try and is only
     * logged.
     */
    public void updateChannelState(int position, int state) {
        try {
            if (channels != null && position < channels.size()) {
                ChannelInfoBean channelInfoBean = channels.get(position);
                if (channelInfoBean != null) {
                    channelInfoBean.setChnState(state);
                    if (recyclerView != null) {
                        View childAt = recyclerView.findViewWithTag(position);
                        if (childAt != null) {
                            applyChannelState((ChannelHolder) recyclerView.getChildViewHolder(childAt), state);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * States 1, 4 and 8 leave the row clickable, while 2, 3, 5, 7 and any other value make it not
     * clickable. Only state 1 shows the add button instead of delete; 4 and 8 have their own icons
     * and the rest use the offline icon. For example, state 6 falls to default and shows
     * TR_Offline.
     */
    void applyChannelState(ChannelHolder holder, int state) {
        switch (state) {
            case 1:
                holder.stateText.setText(FunSDK.TS("TR_No_Config"));
                holder.deleteButton.setVisibility(View.GONE);   //还原：隐藏删除按钮
                holder.addButton.setVisibility(View.VISIBLE);   //显示：添加按钮
                holder.itemView.setClickable(true);
                holder.icon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            case 2:
                holder.stateText.setText(FunSDK.TS("TR_No_Login"));
                holder.deleteButton.setVisibility(View.VISIBLE);//显示：删除按钮
                holder.addButton.setVisibility(View.GONE);       //还原：添加按钮
                holder.itemView.setClickable(false);
                holder.icon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            case 3:
                holder.stateText.setText(FunSDK.TS("EE_DVR_XMSDK_NOT_CONNECTED"));
                holder.deleteButton.setVisibility(View.VISIBLE);//显示：删除按钮
                holder.addButton.setVisibility(View.GONE);       //还原：添加按钮
                holder.itemView.setClickable(false);
                holder.icon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            case 4:
                holder.stateText.setText(FunSDK.TS("TR_Online"));
                holder.deleteButton.setVisibility(View.VISIBLE);    //显示：删除按钮
                holder.addButton.setVisibility(View.GONE);          //还原：添加按钮
                holder.itemView.setClickable(true);
                holder.icon.setImageResource(R.drawable.ic_chn_logo);
                break;
            case 5:
                holder.stateText.setText(FunSDK.TS("EE_DEV_NOT_LOGIN"));
                holder.deleteButton.setVisibility(View.VISIBLE);    //显示：删除按钮
                holder.addButton.setVisibility(View.GONE);          //还原：添加按钮
                holder.itemView.setClickable(false);
                holder.icon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            case 7:
                holder.stateText.setText(FunSDK.TS("TR_Limit"));
                holder.deleteButton.setVisibility(View.VISIBLE);    //显示：删除按钮
                holder.addButton.setVisibility(View.GONE);          //还原：添加按钮
                holder.itemView.setClickable(false);
                holder.icon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
            case 8:
                holder.stateText.setText(FunSDK.TS("TR_Sleep"));
                holder.deleteButton.setVisibility(View.VISIBLE);    //显示：删除按钮
                holder.addButton.setVisibility(View.GONE);          //还原：添加按钮
                holder.itemView.setClickable(true);
                holder.icon.setImageResource(R.drawable.ic_chn_logo_sleep);
                break;
            default:
                holder.stateText.setText(FunSDK.TS("TR_Offline"));
                holder.deleteButton.setVisibility(View.VISIBLE);    //显示：删除按钮
                holder.addButton.setVisibility(View.GONE);          //还原：添加按钮
                holder.itemView.setClickable(false);
                holder.icon.setImageResource(R.drawable.ic_chn_logo_offline);
                break;
        }

        //不显示控制项时：隐藏删除、添加按钮和箭头，条目不可点击
        if (showControls) {
            // With controls shown, the button choice made by the state stands and only the arrow
            // is forced visible.
            holder.nextArrow.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.itemView.setClickable(false);
            holder.nextArrow.setVisibility(View.INVISIBLE);
            holder.addButton.setVisibility(View.GONE);
        }
    }

    /**
     * Views are looked up once per holder, and the click listeners read getAdapterPosition at
     * click time, so they follow the row after it moves.
     */
    public class ChannelHolder extends RecyclerView.ViewHolder {
        ImageView icon, deleteButton, nextArrow,addButton;
        TextView nameText, stateText;
        View divider;

        public ChannelHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_chn_icon);
            deleteButton = itemView.findViewById(R.id.iv_delete_chn);
            nextArrow = itemView.findViewById(R.id.iv_next);
            nameText = itemView.findViewById(R.id.tv_chn_name);
            stateText = itemView.findViewById(R.id.tv_chn_state);
            divider = itemView.findViewById(R.id.view_line);
            addButton = itemView.findViewById(R.id.iv_add_chn);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row is being removed or rebound, so the click is
                    // dropped.
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onChannelDelete(getAdapterPosition());
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // The bean is read from the adapter's list at click time, so it reflects
                        // states set through updateChannelState.
                        ChannelInfoBean channelInfoBean = channels.get(getAdapterPosition());
                        if (channelInfoBean != null) {
                            if (channelInfoBean.getChnState() == 1 ||
                                    channelInfoBean.getChnState() == 3) {
                                listener.onChannelConfig(getAdapterPosition());
                                return;
                            }
                        }
                        listener.onChannelOpen(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Each method receives the adapter position, not a channel number taken from the bean.
     */
    public interface ChannelListener {
        void onChannelOpen(int channel);

        void onChannelConfig(int channel);

        void onChannelDelete(int channel);
    }
}
