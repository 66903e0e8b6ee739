/*
 * A screen built on BaseActivity2. afterCreate sets the layout and title and gives the clickable
 * views this activity as their listener, and clicks then arrive in onStatusChange by view id. The
 * next-step button opens RouteSettingActivity. The underlined third tip opens a confirm dialog
 * with the reset tip. FunSDK results are ignored.
 */
package com.sydevia.activity.adddevice;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import app.devset.alarmtype.DialogHelper;
import app.ui.BaseActivity2;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

/**
 * First step of the Wi-Fi quick configuration: reminds to power and reset the device, then goes
 * on to the router settings.
 */
public class RouteRemindActivity extends BaseActivity2 {

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_apconfig_network_tip);
        XTitleBar titleBar = findViewById(R.id.remind_title);
        // the layout is the AP tip's, titled for it
        titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Quick_Config"));
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        TextView resetTip = findViewById(R.id.remind_tv_3);
        // setFlags replaces the paint's flags with underline alone rather than adding underline to
        // them.
        resetTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Clicks on this tip and on the next-step button arrive in onStatusChange with their view
        // ids.
        resetTip.setOnClickListener(this);
        findViewById(R.id.remind_btn_nextstep).setOnClickListener(this);
    }

    @Override
    public void onStatusChange(int viewId) {
        if (viewId == R.id.remind_btn_nextstep) {
            startActivity(RouteSettingActivity.class);
        } else if (viewId == R.id.remind_tv_3) {
            // Only the translated reset tip is passed; the dialog gets no click handler here.
            DialogHelper.showConfirmDialog(this, FunSDK.TS("Reset_Device_tip"), null, true);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
