/*
 * Binds sensor device beans to rows that show the name, a state line and an unread-message badge.
 * The state line uses the bean's tips text when it is present, otherwise a link state recorded
 * through setLinkState, and otherwise it stays blank. Link states are kept in a map keyed by row
 * position, and each call to setLinkState redraws the whole list.
 */
package app.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.bean.GetAllDevListBean;
import com.xmtech.anysee.pro.R;

import java.util.HashMap;
import java.util.List;

/**
 * The sensor devices of an alarm mode: each row shows the name, whether the sensor is linked
 * (or the status it reported) and its unread alarm count.
 */
public class DeviceListAdapter extends BaseAdapter {

    /** Row actions of the alarm-source lists. */
    public interface ItemListener {
        void onItemOther(View view, int position, int select, int seq);

        void onDetailClick(View view, int position);

        void onRenameClick(View view, int position);

        void onDeleteClick(View view, int position);

        void onSwitchClick(View view, int position, int select);
    }

    private final Context context;
    private final List<GetAllDevListBean> devs;
    /**
     * Keyed by row position, not by device. If the list is reordered or shortened, a stored state
     * stays with its position and shows on whichever bean lands there.
     */
    private final HashMap<Integer, Boolean> linkStates = new HashMap<>();

    public DeviceListAdapter(Context context, List<GetAllDevListBean> devs) {
        this.context = context;
        this.devs = devs;
    }

    /** Records whether the sensor at position is linked to the device. */
    public void setLinkState(boolean linked, int position) {
        linkStates.put(position, linked);
        // Refreshes at once so the new state is drawn; calling this once per sensor redraws the
        // list each time.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devs == null ? 0 : devs.size();
    }

    @Override
    public Object getItem(int position) {
        return devs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.devset_sensor_dev_item, parent, false);
        }
        GetAllDevListBean bean = devs.get(position);
        ((TextView) convertView.findViewById(R.id.devset_sensor_name)).setText(bean.DevName);
        TextView state = convertView.findViewById(R.id.devset_sensor_state);
        // A null value means no state has been recorded for this position, which leaves the line
        // blank unless the bean has tips.
        Boolean linked = linkStates.get(position);
        // Tips take priority: a bean with non-empty tips shows that text even when a link state
        // has been recorded for its row.
        if (!TextUtils.isEmpty(bean.tips)) {
            state.setText(bean.tips);
        } else if (linked != null) {
            state.setText(FunSDK.TS(linked ? "TR_Online" : "TR_Offline"));
        } else {
            state.setText("");
        }
        TextView count = convertView.findViewById(R.id.devset_sensor_msg_count);
        // Only a positive count shows the badge. The text is set anyway, so a recycled view never
        // keeps an old number.
        count.setVisibility(bean.msgCount > 0 ? View.VISIBLE : View.GONE);
        count.setText(String.valueOf(bean.msgCount));
        return convertView;
    }
}
