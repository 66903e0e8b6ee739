package com.sydevia.activity.cloud.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

import app.ui.BaseActivity2;

/**
 * Cloud service page of a device (cloud storage, cellular data, coupons). The cloud store is a
 * stand-in: no purchase can be made, so every device stays without a paid service and the page
 * only tells so.
 */
public class CloudWebActivity extends BaseActivity2 {
    public XTitleBar titleBar;
    public TextView tipText;
    public String devId;

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cloud_web);
        devId = getIntent().getStringExtra("devId");
        titleBar = findViewById(R.id.cloud_web_title);
        tipText = findViewById(R.id.cloud_web_tip);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        tipText.setText(FunSDK.TS("TR_Cloud_Service_Not_Available"));
    }

    @Override
    public void onStatusChange(int status) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
