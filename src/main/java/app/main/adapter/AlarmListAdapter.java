/*
 * Binds a list of alarm records to rows of the detection message layout. Each row shows a title
 * that PushLinkManager resolves from the record's event, and the record's start time as it is
 * stored. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package app.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.cloud.flow.PushLinkManager;

import com.lib.sdk.entity.AlarmInfo;
import com.xmtech.anysee.pro.R;

import java.util.List;

/**
 * Alarm messages of one sensor zone: event and time per row.
 */
public class AlarmListAdapter extends BaseAdapter {
    public Context context;
    /**
     * Held by reference, not copied, so a caller that changes this list must call
     * notifyDataSetChanged for the rows to follow.
     */
    public List<AlarmInfo> alarmInfos;

    public AlarmListAdapter(Context context, List<AlarmInfo> alarmInfos) {
        this.context = context;
        this.alarmInfos = alarmInfos;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list view never asks getView or getItem for a
        // position.
        return alarmInfos == null ? 0 : alarmInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return alarmInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated only once; a recycled view already carries its holder in the tag, so
        // the two findViewById lookups run once per view rather than once per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.alarm_item_detection_msg, parent, false);
            holder = new ViewHolder();
            holder.eventText = convertView.findViewById(R.id.alarm_detection_item_event);
            holder.timeText = convertView.findViewById(R.id.alarm_detection_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AlarmInfo info = alarmInfos.get(position);
        holder.eventText.setText(PushLinkManager.getEventTitle(info.getEvent()));
        holder.timeText.setText(info.getStartTime());
        return convertView;
    }

    public static class ViewHolder {
        public TextView eventText;
        public TextView timeText;
    }
}
