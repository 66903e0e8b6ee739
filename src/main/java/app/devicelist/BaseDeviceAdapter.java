package app.devicelist;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.widget.MyListView;

import java.util.List;

import app.device.share.ChannelStateManager;
import app.devicealarm.MotionAlarmManager;
import app.devicealarm.Net4GSignalMonitor;
import app.preload.DeviceStatusUtils;
import common.main.listener.DeviceMenuListener;

/**
 * What the two device list adapters share: the device list and its screen, the helpers they ask
 * (alarm switch, 4G signal, channel states), the menu listener that hears of row actions, and the
 * row that was asked to be shown (located).
 */
public abstract class BaseDeviceAdapter extends BaseAdapter {

    /** Hands row actions to the menu listener. */
    public static class ItemActionForwarder {
        public final DeviceMenuListener listener;

        public ItemActionForwarder(DeviceMenuListener listener) {
            this.listener = listener;
        }

        public void onItemAction(int action, int position, int channel) {
            listener.onAction(action, position, channel);
        }
    }

    public Activity activity;
    public Activity hostActivity;
    public List<SDBDeviceInfo> items;
    public List<SDBDeviceInfo> devices;
    public MyListView listView;
    public DeviceMenuListener callback;
    public ItemActionForwarder channelController;
    public MotionAlarmManager guardManager;
    public MotionAlarmManager controller;
    public Net4GSignalMonitor eventBus;
    public Net4GSignalMonitor signalMonitor;
    public ChannelStateManager channelInfo;
    public int selectedPosition = -1;
    public int scrollPosition = -1;

    /** The work state of a sleeping device (10000 waking, 10001 awake, 10003 asleep...). */
    public static int getDeviceState(String sn) {
        return DeviceStatusUtils.getState(sn);
    }

    public void setMenuListener(DeviceMenuListener listener) {
        this.callback = listener;
        this.channelController = listener == null ? null : new ItemActionForwarder(listener);
    }

    public void updateDevices(List<SDBDeviceInfo> list) {
        if (list != null) {
            items = list;
            devices = list;
        }
        notifyDataSetChanged();
    }

    /** Marks the row of the device that the list was scrolled to. */
    public void setLocatePosition(int position) {
        selectedPosition = position;
        scrollPosition = position;
        notifyDataSetChanged();
    }

    /** Briefly lights the located row; the request is then used up. */
    public void scrollToView(View view) {
        scrollPosition = -1;
        flash(view);
    }

    public void refreshSelection(View view) {
        selectedPosition = -1;
        flash(view);
    }

    public void flash(final View view) {
        if (view == null) {
            return;
        }
        view.setBackgroundColor(Color.argb(0x40, 0x33, 0x99, 0xFF));
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }, 1500);
    }

    public List<SDBDeviceInfo> list() {
        return devices != null ? devices : items;
    }

    public void insertItem(int position, SDBDeviceInfo device) {
        List<SDBDeviceInfo> list = list();
        if (list != null) {
            list.add(Math.max(0, Math.min(position, list.size())), device);
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        List<SDBDeviceInfo> list = list();
        if (list != null && position >= 0 && position < list.size()) {
            list.remove(position);
            notifyDataSetChanged();
        }
    }
}
