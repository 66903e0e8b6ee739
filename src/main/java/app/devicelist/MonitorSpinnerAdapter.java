package app.devicelist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.xmtech.anysee.pro.R;

/**
 * Spinner adapter that shows one image resource per entry. Both the item and the id are the
 * position.
 */
public class MonitorSpinnerAdapter extends BaseAdapter {
    public Activity activity;
    public int[] imageIds;

    public MonitorSpinnerAdapter(Activity activity, int[] imageIds) {
        this.activity = activity;
        this.imageIds = imageIds;
    }

    public void setImageIds(int[] imageIds) {
        this.imageIds = imageIds;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageIds == null ? 0 : imageIds.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The inflated root is cast to ImageView below, so the layout's root must be one.
            convertView = LayoutInflater.from(activity).inflate(R.layout.monitor_spinner_item, null);
        }
        ((ImageView)convertView).setImageResource(imageIds[position]);
        // The resource id is stored as the tag so a caller can read which image a view shows.
        convertView.setTag(Integer.valueOf(imageIds[position]));

        return convertView;
    }
}
