/*
 * Backs a ListView of DoorLockBean rows: getView binds each bean's name and Enable switch, and
 * shows the rename and delete buttons only on rows whose DevType is not 0. Every tap goes to the
 * DeviceListAdapter.ItemListener with the row position. The adapter never changes the list or a
 * bean itself, so the caller updates locks and refreshes the list.
 */
package app.main.lock.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.xmtech.anysee.pro.R;

import java.util.List;

import app.main.adapter.DeviceListAdapter;

/**
 * Alarm sources of a door-lock camera: motion detection (DevType 0, first row) and the paired
 * locks, each with its alarm switch; locks can also be opened, renamed and deleted.
 */
public class DoorLockAdapter extends BaseAdapter {
    private final List<DoorLockBean> locks;
    private DeviceListAdapter.ItemListener listener;

    /**
     * The list is kept by reference, not copied; a null list shows no rows.
     */
    public DoorLockAdapter(List<DoorLockBean> locks) {
        this.locks = locks;
    }

    public void setItemListener(DeviceListAdapter.ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return locks == null ? 0 : locks.size();
    }

    @Override
    public Object getItem(int position) {
        return locks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.devset_door_lock_item, parent, false);
        }
        DoorLockBean bean = locks.get(position);
        boolean isLock = bean.DevType != 0;
        ((TextView) convertView.findViewById(R.id.devset_lock_name)).setText(bean.DoorLockName);
        View rename = convertView.findViewById(R.id.devset_lock_rename);
        View delete = convertView.findViewById(R.id.devset_lock_delete);
        rename.setVisibility(isLock ? View.VISIBLE : View.GONE);
        delete.setVisibility(isLock ? View.VISIBLE : View.GONE);
        CheckBox sw = convertView.findViewById(R.id.devset_lock_switch);
        // Clears any checked-change listener a recycled row still carries, so the setChecked below
        // notifies no one.
        sw.setOnCheckedChangeListener(null);
        sw.setChecked(bean.Enable);
        final View row = convertView;
        // A click has already toggled the box, so isChecked gives the new state: switching on
        // sends 1, switching off sends 0.
        sw.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSwitchClick(v, position, sw.isChecked() ? 1 : 0);
            }
        });
        rename.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRenameClick(v, position);
            }
        });
        delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClick(v, position);
            }
        });
        // A tap anywhere else on the row asks for the detail.
        row.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDetailClick(v, position);
            }
        });
        return convertView;
    }
}
