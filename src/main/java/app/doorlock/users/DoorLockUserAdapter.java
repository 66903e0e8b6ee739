/*
 * RecyclerView adapter that shows door-lock users as swipeable rows. Each row is titled with
 * titlePrefix plus its 1-based position and shows the user's nickname on the right. Row taps,
 * right-side taps, long presses and delete-button taps go to an optional OnItemActionListener
 * together with the row's adapter position. Changing the list, the prefix or the swipe flag
 * rebinds the whole list.
 */
package app.doorlock.users;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.ui.controls.ListSelectItem;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.xmtech.anysee.pro.R;

import app.ui.BaseActivity2;

import java.util.List;

public class DoorLockUserAdapter extends RecyclerView.Adapter<DoorLockUserAdapter.UserViewHolder> {
    /**
     * Held by reference and read directly by getItemCount and onBindViewHolder, so it must be
     * non-null whenever the RecyclerView asks for rows.
     */
    public List<DoorLockAuthManageBean.UserListBean.UserBean> users;
    public OnItemActionListener listener;
    public String titlePrefix = "";

    /**
     * The flag is applied only while binding, so notifyDataSetChanged is what makes rows already
     * on screen pick up the change.
     */
    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        notifyDataSetChanged();
    }

    public boolean swipeEnabled = true;

    public DoorLockUserAdapter(List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        this.users = users;
    }

    /**
     * Swaps the whole list and refreshes everything; finer change events are not sent.
     */
    public void setUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setTitlePrefix(String titlePrefix) {
        this.titlePrefix = titlePrefix;
        notifyDataSetChanged();
    }

    public interface OnItemActionListener {
        void onDeleteClick(View view, int position);

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
        // only for layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.doorlock_contact_power_item, parent, false);
        // The cast requires the layout's root to be a ViewGroup.
        BaseActivity2.translateViews((ViewGroup) view);
        return new UserViewHolder(view);
    }


    /**
     * The root of each row must be a SwipeMenuLayout, because itemView is cast to it for the swipe
     * toggle.
     */
    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        ((SwipeMenuLayout) holder.itemView).setSwipeEnable(this.swipeEnabled);
        DoorLockAuthManageBean.UserListBean.UserBean bean = this.users.get(position);
        // The title comes from the position and not from the user, e.g. prefix "" at position 2
        // gives "3", so titles shift when rows are removed.
        holder.item.setTitle(this.titlePrefix + (position + 1));
        holder.item.setRightText(bean.NickName);
    }

    @Override
    public int getItemCount() {
        return this.users.size();
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem item;
        public TextView deleteButton;

        public UserViewHolder(View item) {
            super(item);
            this.item = item.findViewById(R.id.item);
            this.deleteButton = item.findViewById(R.id.delete);
            this.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DoorLockUserAdapter.this.listener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is
                        // being removed; the listener receives that value unchanged.
                        DoorLockUserAdapter.this.listener.onItemClick(v, UserViewHolder.this.getAdapterPosition());
                    }
                }
            });
            this.item.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override
                public void onRightClick(ListSelectItem selectItem, View view) {
                    // Clicks the item passed in, so a tap on the right side reaches the same row
                    // click listener as a tap on the row.
                    selectItem.performClick();
                }
            });
            this.item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (DoorLockUserAdapter.this.listener != null) {
                        DoorLockUserAdapter.this.listener.onItemLongClick(v, UserViewHolder.this.getAdapterPosition());
                    }

                    // The long press is always consumed, even with no listener, so a normal click
                    // does not follow it.
                    return true;
                }
            });
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DoorLockUserAdapter.this.listener != null) {
                        // Reports only the position; removing the row from users is left to the
                        // listener.
                        DoorLockUserAdapter.this.listener.onDeleteClick(v, UserViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }
    }
}
