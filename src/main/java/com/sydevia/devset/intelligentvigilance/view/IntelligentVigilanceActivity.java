package com.sydevia.devset.intelligentvigilance.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.Toast;

import app.common.ByteUtils;
import app.device.DeviceManager;
import app.ui.BaseActivity2;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

/**
 * Switches the intelligent vigilance alarm (Alarm.IntellAlertAlarm) of the current device.
 */
public class IntelligentVigilanceActivity extends BaseActivity2 {
    public static final String CONFIG = "Alarm.IntellAlertAlarm";
    public String devId;
    public int userId;
    public CheckBox enableBox;
    public IntelliAlertAlarmBean alarm;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.live_activity_intelligent_vigilance);
        devId = DeviceManager.getInstance().getCurrentDevId();
        XTitleBar titleBar = findViewById(R.id.intelligent_vigilance_title);
        titleBar.setTitleText(FunSDK.TS("Intelligent_Vigilance"));
        titleBar.setLeftClick(this::finish);
        enableBox = findViewById(R.id.intelligent_vigilance_enable);
        enableBox.setText(FunSDK.TS("Intelligent_Vigilance"));
        enableBox.setEnabled(false);
        enableBox.setOnCheckedChangeListener((button, checked) -> {
            if (alarm != null && alarm.Enable != checked) {
                alarm.Enable = checked;
                FunSDK.DevSetConfigByJson(userId, devId, CONFIG,
                        HandleConfigData.getSendData(HandleConfigData.getFullName(CONFIG, 0), "0x01", alarm), 0, 8000, 0);
            }
        });
        userId = FunSDK.GetId(userId, this);
        FunSDK.DevGetConfigByJson(userId, devId, HandleConfigData.getFullName(CONFIG, 0), 1024, 0, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.arg1 < 0) {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            return 0;
        }
        if (msg.what == 5128 && ex.pData != null) {
            HandleConfigData<Object> data = new HandleConfigData<>();
            if (data.getDataObj(ByteUtils.bytesToString(ex.pData), IntelliAlertAlarmBean.class)) {
                alarm = (IntelliAlertAlarmBean) data.getObj();
                enableBox.setChecked(alarm.Enable);
                enableBox.setEnabled(true);
            }
        } else if (msg.what == 5129) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
        }
        return 0;
    }

    @Override
    public void onStatusChange(int status) {
    }

    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(userId);
        super.onDestroy();
    }
}
