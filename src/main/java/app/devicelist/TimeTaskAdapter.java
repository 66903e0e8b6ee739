package app.devicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.entity.TimeItem;
import com.xmtech.anysee.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists time-slot tasks. Each row shows the time, the weekdays, a slot label numbered from 1, and
 * a localized open or not-open state. updateItem replaces one entry and refreshes the list.
 */
public class TimeTaskAdapter extends BaseAdapter {

    public List<TimeItem> timeItems;
    public LayoutInflater inflater;

    /**
     * Stores the caller's list by reference, so updateItem also changes that list.
     */
    public TimeTaskAdapter(Context context, ArrayList<TimeItem> timeItems) {
        this.inflater = LayoutInflater.from(context);
        this.timeItems = timeItems;
    }

    public void updateItem(int position, TimeItem timeItem) {
        // The position must already exist, or List.set throws IndexOutOfBoundsException.
        timeItems.set(position,timeItem);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return timeItems == null ? 0 : timeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return timeItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeViewHolder holder = null;
        if (convertView == null) {
            holder = new TimeViewHolder();
            convertView = inflater.inflate(R.layout.show_timetask_item, parent, false);
            holder.labelText = convertView.findViewById(R.id.tv_label);
            holder.timeText = convertView.findViewById(R.id.tv_time);
            holder.weekText = convertView.findViewById(R.id.date_state);
            holder.stateText = convertView.findViewById(R.id.tv_open);
            convertView.setTag(holder);
        } else {
            holder = (TimeViewHolder) convertView.getTag();
        }

        TimeItem timeItem = timeItems.get(position);
        holder.timeText.setText(timeItem.getTime());
        holder.weekText.setText(timeItem.getWeeks());
        // Labels are 1-based: position 0 shows the "Time_Slot" text followed by 1.
        holder.labelText.setText(FunSDK.TS("Time_Slot") + String.valueOf(position + 1));
        // The state text depends only on isOpen, giving "Already_Open" or "Not_Open".
        if (timeItem.isOpen()) {
            holder.stateText.setText(FunSDK.TS("Already_Open"));
        } else {
            holder.stateText.setText(FunSDK.TS("Not_Open"));
        }
        return convertView;
    }


    public class TimeViewHolder {
        public TextView labelText;
        public TextView timeText;
        public TextView weekText;
        public TextView stateText;
    }
}
