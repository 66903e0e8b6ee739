/*
 * Lists the paired sensors from the Consumer.SensorAlarm config in a multi-choice list, where each
 * row's check mirrors that sensor's alarm Enable flag. The load reply replaces the sensors list,
 * stores the parsed config in DeviceManager and rebuilds the rows. A row tap sends a
 * SetConsSensorAlarm command with the new flag and the row position. On failure, the flag and the
 * check are flipped back for that position. A loading dialog is shown for each request and
 * dismissed on any reply.
 */
package com.sydevia.devset.smartdevice.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ConsumerSensorAlarm;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;
import com.sydevia.devset.preset.view.PresetActivity;
import com.sydevia.devset.preset.view.PresetPreActivity;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import java.util.ArrayList;
import java.util.List;

import app.base.util.SharedPrefs;
import app.common.ByteUtils;
import app.device.DeviceManager;
import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.ui.dialog.LoadingDialog;

/**
 * Smart devices (paired sensors) that may raise the camera's alarm: each row switches the
 * sensor's linked alarm on or off (Consumer.SensorAlarm, SetConsSensorAlarm).
 */
public class SmartDeviceAlarmActivity extends BaseActivity2 {
    private static final String CFG = "Consumer.SensorAlarm";

    private ListView listView;
    private TextView emptyText;
    /**
     * Index i here is row i of the list. The list is filled only from the config reply, in the
     * same order as the adapter.
     */
    private final List<SensorDevCfgList> sensors = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.devset_smart_device_alarm);
        XTitleBar titleBar = findViewById(R.id.devset_smart_device_title);
        titleBar.setTitleText(FunSDK.TS("Smart_Device_Alarm"));
        titleBar.setLeftClick(this::finish);
        emptyText = findViewById(R.id.devset_smart_device_empty);
        emptyText.setText(FunSDK.TS("No_Device"));
        listView = findViewById(R.id.devset_smart_device_list);
        // In multiple-choice mode each row keeps its own check state, which stands for that
        // sensor's Enable value.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        listView.setAdapter(adapter);
        // By the time the click listener runs, the list has already toggled the row, so
        // isItemChecked gives the state the user wants.
        listView.setOnItemClickListener((parent, view, position, id) -> setSensorEnabled(position, listView.isItemChecked(position)));
        // Presets that the smart devices' alarms turn the camera to (smart type 0); the intro shows until
        // the preset screen has been opened once.
        findViewById(R.id.devset_smart_device_preset).setOnClickListener(v -> {
            if (SharedPrefs.getInstance(this).getBoolean("first_time_open_preset", true)) {
                startActivity(new Intent(this, PresetPreActivity.class).putExtra("SMART_TYPE", 0));
            } else {
                PresetActivity.launch(this, 0);
            }
        });
        LoadingDialog.getInstance(this).show();
        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), CFG, 1024, -1, 8000, 0);
    }

    private void showSensors() {
        List<String> names = new ArrayList<>();
        for (SensorDevCfgList s : sensors) {
            // Falls back to the DevID when the name is null or empty.
            names.add(s.DevName != null && !s.DevName.isEmpty() ? s.DevName : s.DevID);
        }
        adapter.clear();
        adapter.addAll(names);
        adapter.notifyDataSetChanged();
        for (int i = 0; i < sensors.size(); i++) {
            SensorDevCfgList s = sensors.get(i);
            // Checks are set after the adapter is refilled. A sensor without a ConsSensorAlarm
            // shows unchecked.
            listView.setItemChecked(i, s.ConsSensorAlarm != null && s.ConsSensorAlarm.Enable);
        }
        emptyText.setVisibility(sensors.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void setSensorEnabled(int position, boolean enable) {
        SensorDevCfgList sensor = sensors.get(position);
        // Sensors without an alarm block send nothing.
        if (sensor.ConsSensorAlarm == null) {
            return;
        }
        // The flag changes before the device replies. The failure branch of OnFunSDKResult undoes
        // it.
        sensor.ConsSensorAlarm.Enable = enable;
        OPConsumerProCmdBean cmd = new OPConsumerProCmdBean();
        cmd.Cmd = "SetConsSensorAlarm";
        cmd.Arg1 = sensor.DevID;
        cmd.ConsSensorAlarm = sensor.ConsSensorAlarm;
        LoadingDialog.getInstance(this).show();
        // The row position is passed as the final argument. The failure handling reads the row
        // back from ex.seq.
        FunSDK.DevCmdGeneral(obtainSdkHandle(), getDeviceId2(), 2046, "SetConsSensorAlarm", -1, 8000,
                HandleConfigData.getSendData("OPConsumerProCmd", "0x08", cmd).getBytes(), -1, position);
    }

    @Override
    public void onStatusChange(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        LoadingDialog.getInstance(this).dismissQuietly();
        if (msg.arg1 < 0) {
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, true);
            // The range check skips a seq that no longer fits the list. For example, a user turns
            // a sensor on, the command fails, Enable goes back to false and the row is unchecked.
            if ("SetConsSensorAlarm".equals(ex.str) && ex.seq >= 0 && ex.seq < sensors.size()) {
                SensorDevCfgList s = sensors.get(ex.seq);
                s.ConsSensorAlarm.Enable = !s.ConsSensorAlarm.Enable;
                listView.setItemChecked(ex.seq, s.ConsSensorAlarm.Enable);
            }
            return 0;
        }
        if (msg.what == 5128 && CFG.equals(ex.str) && ex.pData != null) {
            HandleConfigData<ConsumerSensorAlarm> data = new HandleConfigData<>();
            if (data.getDataObj(ByteUtils.bytesToString(ex.pData), ConsumerSensorAlarm.class)) {
                ConsumerSensorAlarm alarm = data.getObj();
                DeviceManager.getInstance().setConsumerSensorAlarm(alarm);
                // The list is replaced rather than merged. A null SensorDevCfgList leaves it
                // empty, and then the empty text is shown.
                sensors.clear();
                if (alarm.SensorDevCfgList != null) {
                    sensors.addAll(alarm.SensorDevCfgList);
                }
                showSensors();
            }
        }
        return 0;
    }
}
