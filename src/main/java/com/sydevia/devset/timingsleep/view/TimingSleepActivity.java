/*
 * Loads the General.TimingSleep config on channel 0 and shows its two flags as checkboxes. The
 * save button writes both checkbox states into the bean and sends the whole config back. A
 * successful save shows a toast and closes the screen. Any failed reply shows an error and keeps
 * the screen open.
 */
package com.sydevia.devset.timingsleep.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.CheckBox;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.TimingSleepBean;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import app.common.ByteUtils;
import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.ui.dialog.LoadingDialog;

/**
 * Timed sleep of the device (General.TimingSleep): whether it sleeps now and whether it may be
 * woken by hand.
 */
public class TimingSleepActivity extends BaseActivity2 {
    private static final String CFG = "General.TimingSleep";

    private CheckBox sleepingCheck;
    private CheckBox manualWakeCheck;
    private TimingSleepBean bean;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.devset_timing_sleep);
        XTitleBar titleBar = findViewById(R.id.devset_timing_sleep_title);
        titleBar.setTitleText(FunSDK.TS("TR_Timing_Sleep"));
        titleBar.setLeftClick(this::finish);
        sleepingCheck = findViewById(R.id.devset_timing_sleep_in_sleeping);
        manualWakeCheck = findViewById(R.id.devset_timing_sleep_manual_wakeup);
        // The save branch in onStatusChange matches this view's id.
        findViewById(R.id.devset_timing_sleep_save).setOnClickListener(this);
        LoadingDialog.getInstance(this).show();
        FunSDK.DevGetConfigByJson(obtainSdkHandle(), getDeviceId2(), CFG, 1024, 0, 8000, 0);
    }

    @Override
    public void onStatusChange(int id) {
        if (id == R.id.devset_timing_sleep_save) {
            // If the load failed, a fresh bean is sent. Only the two flags set here are filled in.
            if (bean == null) {
                bean = new TimingSleepBean();
            }
            bean.setInSleeping(sleepingCheck.isChecked());
            bean.setManualWakeUp(manualWakeCheck.isChecked());
            LoadingDialog.getInstance(this).show();
            // Channel 0 is used both in the config's full name and in the channel argument, the
            // same as the load call.
            FunSDK.DevSetConfigByJson(obtainSdkHandle(), getDeviceId2(), CFG,
                    HandleConfigData.getSendData(HandleConfigData.getFullName(CFG, 0), "0x01", bean), 0, 8000, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        LoadingDialog.getInstance(this).dismissQuietly();
        if (msg.arg1 < 0) {
            ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, true);
            return 0;
        }
        // Replies are filtered by config name. A matching 5129 reply counts as a successful save
        // and closes the screen.
        if (msg.what == 5128 && CFG.equals(ex.str) && ex.pData != null) {
            HandleConfigData<TimingSleepBean> data = new HandleConfigData<>();
            if (data.getDataObj(ByteUtils.bytesToString(ex.pData), TimingSleepBean.class)) {
                bean = data.getObj();
                sleepingCheck.setChecked(bean.isInSleeping());
                manualWakeCheck.setChecked(bean.isManualWakeUp());
            }
        } else if (msg.what == 5129 && CFG.equals(ex.str)) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            finish();
        }
        return 0;
    }
}
