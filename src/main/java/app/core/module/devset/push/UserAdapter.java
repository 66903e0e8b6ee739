/*
 * Feeds a ListView from a list of door lock users, one two-line Android row each: the name on top
 * and the localized Open or Close below.
 */
package app.core.module.devset.push;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.List;

/**
 * Lists door lock users by nickname (or serial) with their message push state.
 */
public class UserAdapter extends BaseAdapter {
    private final Context context;
    private List<DoorLockAuthManageBean.UserListBean.UserBean> users;

    public UserAdapter(Context context, List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        this.context = context;
        this.users = users;
    }

    public void setUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        // Only the reference is swapped; the list shows the new users after the caller calls
        // notifyDataSetChanged.
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when no recycled view is passed in; a reused row has both
            // texts overwritten below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        DoorLockAuthManageBean.UserListBean.UserBean user = users.get(position);
        // A null or empty nickname falls back to the serial, so NickName "" shows the user's
        // Serial.
        String name = user.NickName != null && user.NickName.length() > 0 ? user.NickName : user.Serial;
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(FunSDK.TS(user.MessagePushEnable ? "Open" : "Close"));
        return convertView;
    }
}
