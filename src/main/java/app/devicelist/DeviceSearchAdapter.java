/*
 * Lists devices found by a network search, showing each entry's host name, serial and IP. It also
 * sizes the first child of each row from the screen width. setDevices stores the caller's list and
 * refreshes the view.
 */
package app.devicelist;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.common.ByteUtils;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.xmtech.anysee.pro.R;

import java.lang.ref.SoftReference;
import java.util.List;

public class DeviceSearchAdapter extends BaseAdapter {
    public Activity activity;
    public List<SDK_CONFIG_NET_COMMON_V2> devices;
    public int screenWidth;

    public DeviceSearchAdapter(Activity context) {
        this.activity = context;
        if (activity != null) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The width is read once here. It stays 0 when activity is null, and then getView
            // skips resizing.
            screenWidth = dm.widthPixels;
        }
    }

    public void setDevices(List<SDK_CONFIG_NET_COMMON_V2> devices) {
        // A null argument keeps the previous list.
        if (devices == null) {
            return;
        }
        // Both branches end with the list passed in stored by reference.
        this.devices = new SoftReference<>(devices).get();
        if (this.devices == null) {
            this.devices = devices;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder deviceViewHolder = null;

        if (convertView == null) {
            deviceViewHolder = new DeviceViewHolder();
            // Inflates without a parent, so the layout params of the row root come from the
            // inflater's defaults.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_device, null);
            deviceViewHolder.root = convertView.findViewById(R.id.rl_content);
            deviceViewHolder.nameText = convertView.findViewById(R.id.devname_tv);
            deviceViewHolder.ipSnText = convertView.findViewById(R.id.ip_sn_tv);
            deviceViewHolder.ipText = convertView.findViewById(R.id.ip_tv);
            convertView.setTag(deviceViewHolder);
        } else {
            deviceViewHolder = (DeviceViewHolder) convertView.getTag();
        }
        String hostName = ByteUtils.toText(devices.get(position).st_00_HostName);
        // Uses the localized "devname" text when the host name bytes give null.
        if (hostName != null) {
            deviceViewHolder.nameText.setText(hostName);
        } else {
            deviceViewHolder.nameText.setText(FunSDK.TS("devname"));
        }
        deviceViewHolder.ipSnText.setText(ByteUtils.toText(devices.get(position).st_14_sSn));
        deviceViewHolder.ipText.setText(devices.get(position).st_01_HostIP.getIp());
        ViewGroup.LayoutParams lp = deviceViewHolder.root.getChildAt(0).getLayoutParams();
        if (lp != null && screenWidth > 0) {
            // Mutates the params in place. For example, a screen width of 1080 gives a width of
            // 270 and a height of 270*3/5 = 162.
            lp.width = screenWidth / 4;
            lp.height = lp.width * 3 / 5;
        }

        return convertView;
    }

    public class DeviceViewHolder {
        public ViewGroup root;
        public TextView nameText;
        public TextView ipSnText;
        public TextView ipText;
    }

}
