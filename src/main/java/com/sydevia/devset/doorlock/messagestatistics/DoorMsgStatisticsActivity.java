/*
 * Shows a door lock's per-user message statistics in a list, built from a DoorLockOpenCountBean
 * that the launching intent carries under "doorLockOpenCountInfo". afterCreate sets the layout,
 * binds the title bar and list view, then reads the bean and hands its user list to a
 * MsgStatisticsAdapter. If no bean arrives, a data-exception toast is shown and the screen closes.
 */
package com.sydevia.devset.doorlock.messagestatistics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import app.ui.BaseActivity2;

import app.main.device.doorlock.statistics.MsgStatisticsAdapter;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockOpenCountBean;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

public class DoorMsgStatisticsActivity extends BaseActivity2 {
    private ListView msgListView;

    private MsgStatisticsAdapter adapter;

    private DoorLockOpenCountBean openCountInfo;

    @Override
    public void onStatusChange(int viewId) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.doorlock_msg_statistics_act);
        // initViews must run before loadData, because loadData sets the adapter on msgListView,
        // which stays null until initViews looks it up.
        initViews();
        loadData();
    }

    private void loadData() {
        Intent intent = getIntent();
        if (intent != null) {
            openCountInfo = (DoorLockOpenCountBean) intent
                    .getSerializableExtra("doorLockOpenCountInfo");
        }
        // A null intent and an absent extra both leave openCountInfo null, so either one closes
        // the screen instead of showing an empty list.
        if (openCountInfo != null) {
            adapter = new MsgStatisticsAdapter(DoorMsgStatisticsActivity.this,
                    openCountInfo.getAllMsgUserInfo());
            msgListView.setAdapter(adapter);
        } else {
            Toast.makeText(DoorMsgStatisticsActivity.this,
                    FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void initViews() {
        XTitleBar titleBar = findViewById(R.id.doorlock_msg_statistics_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setTitleText(FunSDK.TS("Message_Statistics"));
        msgListView = findViewById(R.id.doorlock_msg_statistics_lv);
    }
}
