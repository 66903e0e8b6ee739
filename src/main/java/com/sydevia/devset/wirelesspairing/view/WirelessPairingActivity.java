/*
 * Shows the pairing state for the device whose id arrives as the devId extra. afterCreate wires
 * the views first, then initData fills a channel list from DeviceManager and builds a
 * PreviewPresenter, handing it this activity as its PreviewHost. A 180-second countdown runs on
 * Handler messages with what 256; start begins it and pause cancels it, while the radar animation
 * runs when the presenter reports ready. onDestroy releases the presenter and drops pending ticks,
 * and setSize passes sizes on to the channel adapter.
 */
package com.sydevia.devset.wirelesspairing.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.DeviceManager;
import app.ui.BaseActivity2;
import app.channel.list.ChannelAdapter;
import preview.contract.PreviewHost;
import preview.contract.PreviewView;
import com.module.device.preview.presenter.PreviewPresenter;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.RadarSearchLayout;

/**
 * 主要显示正在配对的状态
 */
public class WirelessPairingActivity extends BaseActivity2 implements PreviewHost {
    public ChannelAdapter channelAdapter;
    public RecyclerView channelList;
    public BtnColorBK btnConfig;
    public PreviewView presenter;
    public RadarSearchLayout radarLayout;
    public TextView countDownText;
    /**
     * Seconds left in the pairing window; each tick lowers it by one, and only pause resets it to
     * 180.
     */
    public int countDown = 180;
    // 配对倒计时，每秒递减一次
    public Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While countDown is above zero, a tick lowers it and schedules the next tick 1000 ms
            // later, so the label reads 179' right after start. About 180 seconds later a tick
            // finds zero; it hides the preview, stops the radar and schedules nothing more.
            if (msg.what == 256) {
                if(countDown > 0) {
                    Message restart = new Message();
                    restart.what = 256;
                    countDown--;
                    restart.arg1 = countDown;
                    timerHandler.sendMessageDelayed(restart, 1000);
                    countDownText.setText(countDown + "\'");
                }else {
                    // 到时间关闭动画
                    presenter.setVisible(false);
                    radarLayout.setSearching(false);
                }
            }
        }
    };

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wireless_pairing);
        // initViews must run first, because initData uses channelList and radarLayout.
        initViews();
        initData();
    }

    public final void initData() {
        Intent intent = getIntent();
        // Without an intent there is no device id, so the page closes before any adapter or
        // presenter is built, and channelAdapter and presenter stay null.
        if(null == intent) {
            finish();
            return;
        }
        channelAdapter = new ChannelAdapter(channelList);
        channelAdapter.setShowControls(false);
        channelList.setAdapter(channelAdapter);
        // 获取当前频道信息
        String devId = intent.getStringExtra("devId");
        SDBDeviceInfo deviceInfo = DeviceManager.getInstance().findDevice(devId);
        // An unknown or missing devId leaves the channel list empty, but the presenter is still
        // created with that id.
        if (null != deviceInfo) {
            channelAdapter.setChannels(deviceInfo.getChnInfos());
        }

        presenter = new PreviewPresenter(this, devId);
        presenter.refresh();

        // setVisible receives the negation of isReady, and the radar starts only in the ready
        // case.
        presenter.setVisible(!presenter.isReady());
        if (presenter.isReady()){
            radarLayout.setSearching(true);
        }
    }

    public final void initViews(){
        XTitleBar titleBar = findViewById(R.id.title_wireless_pair);
        btnConfig = findViewById(R.id.btn_config);
        radarLayout = findViewById(R.id.rect_loading);
        countDownText = (TextView) findViewById(R.id.tv_count_down);

        titleBar.setLeftClick(() -> finish());
        // 初始化通道列表
        channelList = findViewById(R.id.rv_chn_list);
        channelList.setLayoutManager(new LinearLayoutManager(this));

        btnConfig.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出页面时停止配对并释放
        if(null != presenter){
            if(presenter.isReady()){
                presenter.setVisible(false);
            }
            // release runs whether or not the presenter was ready; the handler is then emptied and
            // nulled so that no queued tick touches views of the destroyed page.
            presenter.release();
        }
        if (null!=timerHandler){
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
    }

    @Override
    public void onStatusChange(int viewId) {
        if(viewId == R.id.btn_config){
            if (null != presenter) {
                // Same rule as in initData; the not-ready branch also stops the radar and blanks
                // the countdown label.
                presenter.setVisible(!presenter.isReady());
                if(presenter.isReady()){
                    radarLayout.setSearching(true);
                }else {
                    radarLayout.setSearching(false);
                    countDownText.setText("");
                }
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void pause() {
        timerHandler.removeMessages(256);
        // removeMessages runs first so that no tick lowers the value again, and the reset to 180
        // makes a later start begin a full window.
        countDown = 180;
        btnConfig.setText(FunSDK.TS("TR_Start_Pairing"));
        setViewVisibility(R.id.rl_loading, View.GONE);
        finish();
    }

    @Override
    public void start() {
        Message message = new Message();
        message.what = 256;
        message.arg1 = countDown;
        // The message is sent with no delay, so the first tick lowers countDown at once.
        timerHandler.sendMessage(message);
        btnConfig.setText(FunSDK.TS("TR_Stop_Pairing"));
        setViewVisibility(R.id.rl_loading, View.VISIBLE);
    }

    @Override
    public void setSize(int width, int height) {
       // channelAdapter is still null if initData returned early on a missing intent.
       if(null != channelAdapter){
           channelAdapter.updateChannelState(width, height);
       }
    }

}
