/*
 * Binds door lock open-count entries to Android's built-in two-line list rows. The first line
 * shows the user's display name and the second the number of times the lock was opened.
 */
package app.main.device.doorlock.statistics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.sdk.bean.doorlock.DoorLockOpenCountBean;

import java.util.List;

/**
 * Lists each door lock user with the number of times the user opened the lock.
 */
public class MsgStatisticsAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, so changes to the list need notifyDataSetChanged.
     */
    private final List<DoorLockOpenCountBean.UserOpenInfo> data;

    public MsgStatisticsAdapter(Context context, List<DoorLockOpenCountBean.UserOpenInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public DoorLockOpenCountBean.UserOpenInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // There is no holder; the two text views are looked up on every bind.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        DoorLockOpenCountBean.UserOpenInfo info = getItem(position);
        // The nickname is preferred; when it is null or empty, the serial is shown instead.
        String name = info.NickName != null && info.NickName.length() > 0 ? info.NickName : info.Serial;
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(String.valueOf(info.OpenCount));
        return convertView;
    }
}
