/*
 * Shows the accounts returned by a user search, one row each, with a translated TR_Click_To_Share
 * hint on the right. A row tap goes to OnSearchUserClickListener with the row's current position
 * and bean; SharePresenter.shareToUser takes that kind of bean. Rows reuse the swipeable
 * item_user_list layout with swiping turned off.
 */
package app.share.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseActivity;

import com.lib.FunSDK;
import com.lib.sdk.bean.share.SearchUserInfoBean;
import com.ui.controls.ListSelectItem;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.xmtech.anysee.pro.R;

import java.util.List;

/**
 * 查询用户结果适配器部分
 */
public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.SearchUserHolder> {

    /**
     * When null, row taps do nothing.
     */
    public OnSearchUserClickListener listener;
    public List<SearchUserInfoBean> items;

    public SearchUserAdapter(OnSearchUserClickListener l) {
        this.listener = l;
    }

    public interface OnSearchUserClickListener {
        /**
         * Called once per tap from the row's click listener, so it runs on the main thread.
         */
        void onUserClick(int position, SearchUserInfoBean bean);
    }

    @NonNull
    @Override
    public SearchUserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseActivity.translateViews(parent);
        return new SearchUserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_list, null));
    }

    public class SearchUserHolder extends RecyclerView.ViewHolder {

        public ListSelectItem item;

        public SearchUserHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.lis_user_info);
            item.setOnClickListener(v -> onClick(v));
            // The root of item_user_list is a SwipeMenuLayout, the same one MyShareUserAdapter
            // uses; disabling swipe keeps its delete menu from opening here.
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) itemView;
            swipeMenuLayout.setSwipeEnable(false);
        }

        private void onClick(View v) {
            if (listener != null) {
                // A holder without an adapter position has no bean to report.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                SearchUserInfoBean select = items.get(getAdapterPosition());
                listener.onUserClick(getAdapterPosition(), select);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SearchUserHolder holder, int position) {
        SearchUserInfoBean user = items.get(position);
        // A null entry keeps the recycled row's previous title and hint.
        if (user == null) {
            return;
        }
        holder.item.setTitle(user.getAccount());
        holder.item.setRightText(FunSDK.TS("TR_Click_To_Share"));

    }

    /**
     * Keeps the caller's list by reference and redraws every row.
     */
    public void setItems(List<SearchUserInfoBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
