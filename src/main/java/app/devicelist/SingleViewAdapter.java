/*
 * Presents one fixed view as a list with a single row: every position returns that same view,
 * convertView is ignored, and the item id is the position.
 */
package app.devicelist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class SingleViewAdapter extends BaseAdapter {
    public View singleView;

    public SingleViewAdapter(View view) {
        this.singleView = view;
    }

    public int getCount() {
        return 1;
    }

    public Object getItem(int position) {
        return this.singleView;
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return this.singleView;
    }
}
