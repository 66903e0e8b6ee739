/*
 * Keeps its own copy of the scan results, so changes to the caller's list show only after
 * updateData, which replaces the copy and refreshes the list. Each row is the platform's
 * simple_list_item_1 with the SSID in text1, and rows are reused through convertView.
 */
package app.module.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the Wi-Fi networks found by a scan; each row shows the network's SSID.
 */
public class AlarmRecordCb extends BaseAdapter {
    private final Context context;
    private final List<ScanResult> results = new ArrayList<>();

    public AlarmRecordCb(List<ScanResult> results, Context context) {
        this.context = context;
        // A null list gives an empty adapter instead of failing.
        if (results != null) {
            this.results.addAll(results);
        }
    }

    public void updateData(List<ScanResult> data) {
        // Clears before adding, so an update replaces the rows and never appends; null empties the
        // list.
        results.clear();
        if (data != null) {
            results.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(results.get(position).SSID);
        return convertView;
    }
}
