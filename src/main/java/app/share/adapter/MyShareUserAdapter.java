/*
 * Lists the users a device is shared with, one swipeable row per user. Each row shows the account
 * as title and a tip built from the share's state and time. The delete button's tap is reported to
 * OnUserDeleteListener with the row's position and bean, and a tap on the row body only closes the
 * swipe menu. Data arrives through setItems, which replaces the list and redraws all rows.
 */
package app.share.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity;
import app.core.util.TimeUtils;

import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.ui.controls.ListSelectItem;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.xmtech.anysee.pro.R;

import java.util.List;

/**
 * 我的好友/用户(和我分享该设备)适配器部分
 */
public class MyShareUserAdapter extends RecyclerView.Adapter<MyShareUserAdapter.MyShareUserHolder> {

    /**
     * When null, the delete button does nothing.
     */
    public OnUserDeleteListener listener;
    public List<MyShareUserInfoBean> items;

    public MyShareUserAdapter(OnUserDeleteListener l) {
        this.listener = l;
    }

    /**
     * The adapter never removes the item from items itself; the implementer decides what a delete
     * does.
     */
    public interface OnUserDeleteListener {

        void onDelete(int position, MyShareUserInfoBean bean);

    }

    @NonNull
    @Override
    public MyShareUserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        MyShareUserHolder holder = new MyShareUserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_list, null));
        // The cast needs the root of item_user_list to be a SwipeMenuLayout. SearchUserAdapter
        // inflates the same layout with swiping turned off.
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.itemView;
        swipeMenuLayout.setSwipeEnable(true);
        return holder;
    }

    public class MyShareUserHolder extends RecyclerView.ViewHolder {

        public ListSelectItem item;
        public Button deleteButton;

        public MyShareUserHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.lis_user_info);
            deleteButton = itemView.findViewById(R.id.btn_item_user_list_delete);
            // A tap on the row body closes an open swipe menu instead of reporting a click.
            item.setOnClickListener(v -> ((SwipeMenuLayout) itemView).smoothClose());
            deleteButton.setOnClickListener(v -> onDeleteClick(v));
            // Translation runs once on each row's own view when the holder is created, not on the
            // parent as in the other adapters here.
            BaseActivity.translateViews((ViewGroup) itemView);
        }

        private void onDeleteClick(View v) {
            int position = getAdapterPosition();
            // The position is read again at tap time, so a row that has just left the adapter
            // (NO_POSITION) produces no callback.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                MyShareUserInfoBean user = items.get(position);
                listener.onDelete(position, user);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyShareUserHolder holder, int position) {
        MyShareUserInfoBean user = items.get(position);
        // A null entry keeps the recycled row's previous title and tip.
        if (user == null) {
            return;
        }
        holder.item.setTitle(user.getAccount());

        setShareTip(holder.item, user);

    }

    /**
     * 设置分享提示信息
     */
    public final void setShareTip(ListSelectItem item, MyShareUserInfoBean user) {
        if (user == null) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        // With a null share state nothing is set, so the tip keeps the text from the row's
        // previous binding.
        if (user.getShareState() != null) {
            switch (user.getShareState()) {
                case 0://分享--未被接受
                    // A pending share shows its share time; a missing time is passed to formatTime
                    // as 0.
                    buffer.append(TimeUtils.formatTime(user.getShareTime() != null ? user.getShareTime() : 0));
                    buffer.append(" " + FunSDK.TS("TR_Shared_Not_Yet_Accept"));
                    break;
                case 1://分享--已被接受
                    // Accepted and rejected states both show getAcceptTime, not the share time;
                    // null again becomes 0.
                    buffer.append(TimeUtils.formatTime(user.getAcceptTime() != null ? user.getAcceptTime() : 0));
                    buffer.append(" " + FunSDK.TS("TR_Shared_Accpet"));
                    break;
                case 2://分享--已被拒绝
                    buffer.append(TimeUtils.formatTime(user.getAcceptTime() != null ? user.getAcceptTime() : 0));
                    buffer.append(" " + FunSDK.TS("TR_Shared_Reject"));
                    break;
            }
            // Any state other than 0, 1 or 2 leaves the buffer empty, so the tip is cleared to an
            // empty string.
            item.setTip(buffer.toString());
        }
    }

    public void setItems(List<MyShareUserInfoBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
