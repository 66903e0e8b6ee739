/*
 * Lists sensors as checkable single-line rows, each labelled with its DevName, or with its DevID
 * when the name is null or empty. A row is ticked when its DevID equals the preset's linkedSensor.
 * A tap only reports the position and sensor to the listener. The adapter never changes
 * linkedSensor itself, so the caller must update the preset and rebind the rows for the tick to
 * move.
 */
package com.app.devset.preset.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.preset.PresetBean;

import java.util.List;

/**
 * Sensors that a preset may be linked to; the sensor linked to the preset is shown checked.
 */
public class SensorAdapter extends RecyclerView.Adapter<SensorAdapter.Holder> {

    public interface OnSensorSelectedListener {
        void onSensorSelected(int position, SensorDevCfgList sensorDevCfgList);
    }

    private final Context context;
    private final PresetBean presetBean;
    private final List<SensorDevCfgList> sensors;
    private OnSensorSelectedListener listener;

    public SensorAdapter(Context context, PresetBean presetBean, List<SensorDevCfgList> sensors) {
        this.context = context;
        this.presetBean = presetBean;
        this.sensors = sensors;
    }

    public void setOnSensorSelectedListener(OnSensorSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_checked, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        SensorDevCfgList sensor = sensors.get(position);
        CheckedTextView tv = (CheckedTextView) holder.itemView;
        tv.setText(sensor.DevName != null && !sensor.DevName.isEmpty() ? sensor.DevName : sensor.DevID);
        // A null linkedSensor leaves every row unticked.
        tv.setChecked(presetBean.linkedSensor != null && presetBean.linkedSensor.equals(sensor.DevID));
        tv.setOnClickListener(v -> {
            // The position is read at tap time, so a row that was moved or removed after binding
            // reports its current index; NO_POSITION is ignored.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onSensorSelected(pos, sensors.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null sensor list counts as empty, so no row is ever bound from it.
        return sensors == null ? 0 : sensors.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
