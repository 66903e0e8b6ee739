/*
 * Presents a fixed list of ten interval choices from 1 minute to 48 hours, each held as a label
 * and a value in minutes, and tracks which value is chosen. The host presets the chosen minutes
 * with setSelectedValue; tapping a row replaces selectedValue and redraws, so only the row with a
 * matching value is shown with its check icon and theme color. The title bar's right button
 * reports selectedValue to the hosting activity through StatusListener.onStatus and pops the back
 * stack, while the left button only pops it.
 */
package com.sydevia.devset.idr.intervalmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.settings.intervalwakeup.StatusListener;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntervalTimeSetFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View rootView12;
    private ListView listView;
    private List<HashMap<String, Object>> itemList;
    private IntervalTimeSetFragment.ItemAdapter adapter;
    /**
     * Chosen interval in minutes; 0 or any value not in the list matches no row.
     */
    private int selectedValue;

    public static IntervalTimeSetFragment newInstance() {
        return new IntervalTimeSetFragment();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView12 = inflater.inflate(R.layout.fragment_interval_time_set, container, false);
        listView = (ListView)rootView12.findViewById(R.id.interval_time_set_lv);
        XTitleBar title = rootView12.findViewById(R.id.interval_time_set_title);
        title.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                getParentFragmentManager().popBackStack();
            }
        });
        title.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // The report happens only when the object from getActivity() implements StatusListener. It
                // sends selectedValue even when no row was tapped, which can be 0.
                if (getActivity() instanceof StatusListener) {
                    ((StatusListener) getActivity()).onStatus(selectedValue);
                }
                getParentFragmentManager().popBackStack();
            }
        });
        // Rebuilt each time the view is created, which also attaches a new adapter.
        initItemList();

        return rootView12;
    }

    private void initItemList() {
        // Labels use the same number-plus-unit text that the activity parses, and values are
        // minutes, hours times 60: the 12 hour row holds 720.
        itemList = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("itemName", 1 + FunSDK.TS("minute"));
        map.put("itemValue", 1);
        itemList.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", 10 + FunSDK.TS("minute"));
        map.put("itemValue", 10);
        itemList.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", 30 + FunSDK.TS("minute"));
        map.put("itemValue", 30);
        itemList.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", 1 + FunSDK.TS("hour"));
        map.put("itemValue", 60);
        itemList.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", 2 + FunSDK.TS("hour"));
        map.put("itemValue", 120);
        itemList.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", 4 + FunSDK.TS("hour"));
        map.put("itemValue", 240);
        itemList.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", 8 + FunSDK.TS("hour"));
        map.put("itemValue", 480);
        itemList.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", 12 + FunSDK.TS("hour"));
        map.put("itemValue", 720);
        itemList.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", 24 + FunSDK.TS("hour"));
        map.put("itemValue", 1440);
        itemList.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", 48 + FunSDK.TS("hour"));
        map.put("itemValue", 2880);
        itemList.add(map);

        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The map stores a boxed Integer; the cast unboxes it.
        selectedValue = (int) itemList.get(position).get("itemValue");
        // Redraws the rows so the check follows the new value.
        adapter.notifyDataSetChanged();
    }

    private class ItemAdapter extends BaseAdapter {
        /**
         * Takes the inflater from the activity when the adapter is built in createContentView.
         */
        private LayoutInflater inflater = LayoutInflater.from(getActivity());
        @Override
        public int getCount() {
            return itemList == null ? 0 : itemList.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem and getItemId are not used for lookup; getView reads itemList directly.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            View view = convertView;
            // Inflates and caches the views in a holder only for a new row; recycled rows reuse
            // the holder kept in the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_interval_time, viewGroup, false);
                holder.nameText = (TextView) view.findViewById(R.id.tv_left);
                holder.checkIcon = (ImageView) view.findViewById(R.id.iv_right);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            int itemValue = (int) itemList.get(position).get("itemValue");
            String itemName = (String)itemList.get(position).get("itemName");
            holder.nameText.setText(itemName);

            // Rows are matched by minutes, so a preset of 45 highlights no row.
            if (itemValue == selectedValue) {
                holder.nameText.setTextColor(getResources().getColor(R.color.theme_color));
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.nameText.setTextColor(getResources().getColor(R.color.black));
                holder.checkIcon.setVisibility(View.GONE);
            }

            return view;
        }
    }

    private class ViewHolder {
        TextView nameText;
        ImageView checkIcon;
    }

    public void setSelectedValue(int selectedValue) {
        // Does not redraw the list; the new value shows when rows are next drawn.
        this.selectedValue = selectedValue;
    }
}
