/*
 * Serves two screens, chosen by the "is_only_show_rule" extra. Normally it registers an SDK user
 * id and fetches the vigilance alarm config. The reply fills and enables a checkbox, and each
 * toggle sends the whole config back. In rule mode it skips the SDK registration and creates a
 * HumanDetectionManager, whose load and save callbacks (onDetectionLoaded, onDetectionChanged)
 * mark the line or area row. Tapping a row starts AlertSetActivity with request code 1. The
 * returned shape is written into the first pedestrian rule, which is then saved. onDestroy
 * unregisters the user id and releases the manager if it exists.
 */
package com.sydevia.devset.intelligentvigilance.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import app.common.ByteUtils;
import app.device.DeviceManager;
import app.ui.BaseActivity2;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.smartanalyze.Points;
import com.sydevia.devset.alert.view.AlertSetActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import humandetection.impl.HumanDetectionManager;
import humandetection.listener.HumanDetectionListener;

/**
 * Switches the intelligent vigilance alarm (Alarm.IntellAlertAlarm) of the current device. With
 * the extra "is_only_show_rule" it shows only the human detection rule instead (title from
 * "detection_title"): a line or an area, as the device supports, drawn on the smart alert screen
 * and saved in the first rule of Detect.HumanDetection.
 */
public class IntelligentVigilanceActivity extends BaseActivity2 implements HumanDetectionListener {
    public static final String CONFIG = "Alarm.IntellAlertAlarm";
    public String devId;
    public int userId;
    public CheckBox enableBox;
    public IntelliAlertAlarmBean alarm;
    public HumanDetectionManager rule;
    public ListSelectItem lineItem;
    public ListSelectItem areaItem;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.live_activity_intelligent_vigilance);
        devId = DeviceManager.getInstance().getCurrentDevId();
        XTitleBar titleBar = findViewById(R.id.intelligent_vigilance_title);
        titleBar.setTitleText(FunSDK.TS("Intelligent_Vigilance"));
        titleBar.setLeftClick(this::finish);
        enableBox = findViewById(R.id.intelligent_vigilance_enable);
        enableBox.setText(FunSDK.TS("Intelligent_Vigilance"));
        // The box stays disabled until a config reply has set alarm, so it cannot be toggled
        // before there is a bean to send.
        enableBox.setEnabled(false);
        enableBox.setOnCheckedChangeListener((button, checked) -> {
            // The equality check keeps the load reply's setChecked(alarm.Enable) from sending the
            // config straight back, because there checked already equals Enable.
            if (alarm != null && alarm.Enable != checked) {
                alarm.Enable = checked;
                FunSDK.DevSetConfigByJson(userId, devId, CONFIG,
                        HandleConfigData.getSendData(HandleConfigData.getFullName(CONFIG, 0), "0x01", alarm), 0, 8000, 0);
            }
        });
        if (getIntent().getBooleanExtra("is_only_show_rule", false)) {
            titleBar.setTitleText(getIntent().getStringExtra("detection_title"));
            enableBox.setVisibility(View.GONE);
            lineItem = findViewById(R.id.intelligent_vigilance_line);
            areaItem = findViewById(R.id.intelligent_vigilance_area);
            lineItem.setOnClickListener(v -> drawRule(0));
            areaItem.setOnClickListener(v -> drawRule(1));
            rule = new HumanDetectionManager(this);
            // The load result comes back through onDetectionLoaded. The line and area rows are
            // only updated there.
            rule.requestRuleLimit();
            return;
        }
        userId = FunSDK.GetId(userId, this);
        FunSDK.DevGetConfigByJson(userId, devId, HandleConfigData.getFullName(CONFIG, 0), 1024, 0, 8000, 0);
    }

    /** Opens the smart alert screen for a line (0) or an area (1), with the rule's own shape when it is of that type. */
    private void drawRule(int alertType) {
        // The rule list must already be loaded and hold at least one rule, because index 0 is read
        // directly.
        HumanDetectionBean.PedRule pedRule = rule.getHumanDetection().getPedRules().get(0);
        Intent intent = new Intent(this, AlertSetActivity.class).putExtra("alertType", alertType);
        // The stored shape is passed on only when its type matches the tapped row. For example, a
        // rule saved as an area (1) opens the line screen (0) empty, with direction 0.
        if (pedRule.getRuleType() == alertType && pedRule.getPoints() != null) {
            intent.putExtra("points", JSON.toJSONString(pedRule.getPoints()));
            intent.putExtra("direction", pedRule.getDirection());
        }
        // Request code 1 is the only code that onActivityResult acts on.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            HumanDetectionBean.PedRule pedRule = rule.getHumanDetection().getPedRules().get(0);
            // Type, enable flag, points and direction are all written into the loaded rule before
            // saveConfig sends it. The outcome arrives in onDetectionChanged.
            rule.setRuleType2(data.getIntExtra("alertType", 0));
            rule.setPedRuleEnabled(true);
            pedRule.setPoints(JSON.parseArray(data.getStringExtra("points"), Points.class));
            pedRule.setDirection(data.getIntExtra("direction", 0));
            rule.saveConfig();
        }
    }

    @Override
    public void onDetectionLoaded(boolean isSuccess) {
        if (isSuccess && !rule.getHumanDetection().getPedRules().isEmpty()) {
            lineItem.setVisibility(rule.isSupportLine() ? View.VISIBLE : View.GONE);
            areaItem.setVisibility(rule.isSupportArea() ? View.VISIBLE : View.GONE);
            // The mark goes on the row whose type matches the enabled rule. When the rule is
            // disabled, both rows are blank.
            lineItem.setRightText(rule.isPedRuleEnabled() && rule.getRuleType2() == 0 ? "\u2713" : "");
            areaItem.setRightText(rule.isPedRuleEnabled() && rule.getRuleType2() == 1 ? "\u2713" : "");
        }
    }

    @Override
    public void onDetectionChanged(boolean isSuccess) {
        if (isSuccess) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            // After a successful save, the load handler runs again to refresh visibility and marks
            // from the updated rule.
            onDetectionLoaded(true);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // A negative arg1 shows one error toast, whichever request failed.
        if (msg.arg1 < 0) {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            return 0;
        }
        if (msg.what == 5128 && ex.pData != null) {
            HandleConfigData<Object> data = new HandleConfigData<>();
            // The checkbox is enabled only when the reply parses into the bean.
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
        if (rule != null) {
            rule.release();
        }
        super.onDestroy();
    }
}
