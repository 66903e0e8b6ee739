/*
 * Keeps its own copy of a scan result list and turns each entry into a padded text row showing the
 * network name. updateData replaces the copy and tells the attached list to redraw. getView reuses
 * the row it is handed when there is one.
 */
package app.common.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of Wi-Fi networks found by a scan, one network name per row.
 */
public class ScanResultAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is copied in, so later changes to that list show only after updateData is
     * called again.
     */
    private final List<ScanResult> data = new ArrayList<>();

    public ScanResultAdapter(List<ScanResult> data, Context context) {
        this.context = context;
        updateData(data);
    }

    public void updateData(List<ScanResult> results) {
        data.clear();
        // A null list leaves the copy empty, so getCount returns 0.
        if (results != null) {
            data.addAll(results);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids follow positions after each updateData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes any recycled row came from this adapter and is therefore a TextView.
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(context);
            // Converts 14 dp to pixels, e.g. density 2.0 gives 28 px on every side.
            int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setTextSize(16);
        }
        text.setText(data.get(position).SSID);
        return text;
    }
}
