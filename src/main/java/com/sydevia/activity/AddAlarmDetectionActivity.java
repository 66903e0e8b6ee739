/*
 * Runs the pairing search for a new alarm-zone or door-lock accessory. It sends a StartAddDev
 * command to the current device and shows a radar animation with a 60-second countdown while it
 * waits. When the reply carries data, it returns the reported DevID to the calling screen through
 * setResult. The "type" extra picks the command wrapper: 0 for OPConsumerProCmd, 1 for
 * OPDoorLockProCmd, and any other value sends nothing. Closing the screen from the cancel button,
 * the title back button or onDestroy sends StopAddDev with the same wrapper.
 */
package com.sydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.BaseActivity2;
import app.ui.ErrorCodeHelper;
import app.common.ByteUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.smartdevice.OPConsumerProCmdBean;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.widget.RadarSearchLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 配网搜索防区、门锁配件界面
 */
public class AddAlarmDetectionActivity extends BaseActivity2 {
    private XTitleBar titleBar;
    private RadarSearchLayout radarLayout;// 雷达搜索UI
    private TextView countdownText; // 倒计时秒数
    private BtnColorBK cancelButton; // 取消按钮X
    /**
     * Seconds left. It starts at 60 and is posted before being decremented, so the first tick
     * shows 60 and the tick carrying 0 comes about 60 seconds later, matching the 60000 ms command
     * timeout.
     */
    private int countdown = 60; // 倒计时器
    /**
     * Written from the main thread and cancelled both by the handler and by the result path; its
     * TimerTask runs on the timer's own thread.
     */
    private Timer searchTimer; // 搜索定时器

    private OPConsumerProCmdBean cmdBean; // 命令bean

    private int actionType = 0; // 类型 0--OPConsumerProCmd 1--OPDoorLockProCmd

    /**
     * 倒计时数秒
     */
    Handler handler = new Handler() {
        // Runs on the main thread, so the timer thread's ticks can update the TextView here;
        // message.what carries the remaining seconds.
        @Override
        public void handleMessage(Message message) {
            countdownText.setText(message.what + "'");
            // 倒计时结束
            if (message.what == 0) {
                if (searchTimer != null) { // 清除定时器
                    searchTimer.cancel();
                    searchTimer = null;
                }
                radarLayout.setSearching(false);
            }
        }
    };

    @Override
    public void onStatusChange(int i) {
        // The cancel button registers this activity as its click listener, and its id is matched
        // here.
        if (i == R.id.alarm_dection_cancel_btn) {
            // 关闭,加设备流程已开始向底层发命令,需要先停止加设备
            sendStopCommand();
            finish();
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Any reply with this code, error or success, stops the radar, the timer and any queued
        // countdown ticks before the content is examined.
        if (message.what == 5131) {
            radarLayout.setSearching(false);
            if (null != searchTimer) {
                searchTimer.cancel();
            }
            handler.removeCallbacksAndMessages(null);
            // 接收命令回执
            if (message.arg1 < 0) {// 报错
                ErrorCodeHelper.getInstance().showError(
                        message.what, message.arg1, msgContent.str,true);
                return 0;
            }

            // 回复加设备命令cmd,返回数据的具体信息
            if ("StartAddDev".equals(msgContent.str)) {
                if (msgContent.pData != null) {
                    // 获取数据，并解析出搜索到设备的信息
                    String data = ByteUtils.bytesToString(msgContent.pData);
                    // Expects a body shaped like {"StartAddDev":{"DevID":...}}; a missing DevID
                    // becomes an empty string, so the caller gets a non-null "DevId" extra.
                    JSONObject object = JSON.parseObject(data);
                    JSONObject startAddDev = object.getJSONObject("StartAddDev");
                    String returnDevId = startAddDev.getString("DevID");
                    Intent intent = new Intent();
                    // 返回设备SN
                    if (returnDevId == null) {
                        returnDevId = "";
                    }
                    intent.putExtra("DevId", returnDevId);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(this,
                            FunSDK.TS("request_data_error"), Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
        return 0;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_add_alarm_detection);

        actionType = getIntent().getIntExtra("type",0);

        initViews();
        // The countdown starts before the command is sent, so the UI ticks even if the SDK reply
        // is slow.
        startCountdown();

        cmdBean = new OPConsumerProCmdBean();
        int TIME_OUT = 60000;
        // The same 60000 ms appears twice: as the bean's Arg1 string inside the payload and as the
        // SDK call timeout.
        cmdBean.setArg1(String.valueOf(TIME_OUT));
        cmdBean.setCmd("StartAddDev");
        if (actionType ==0){
            FunSDK.DevCmdGeneral(obtainSdkHandle(),
                    getDeviceId2(), 2046,  "StartAddDev",//添加设备命令
                    0, TIME_OUT,
                    HandleConfigData.getSendData("OPConsumerProCmd",
                            "0x01", cmdBean).getBytes(//传递配网命令数据
                    ), -1, 0);
        }else if (actionType == 1){
            FunSDK.DevCmdGeneral(obtainSdkHandle(),
                    getDeviceId2(), 2046,  "StartAddDev", 0, TIME_OUT,
                    HandleConfigData.getSendData("OPDoorLockProCmd",
                            "0x01", cmdBean).getBytes(//传递配网命令数据
                    ), -1, 0);
        }
    }

    /**
     * 开启倒计时
     */
    private void startCountdown() {
        searchTimer = new Timer();
        searchTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                // The post-decrement sends the current value and then lowers it, e.g. 60, 59, …
                // down to 0.
                handler.sendEmptyMessage(countdown--);
            }
        }, 0, 1000);
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.alarm_dection_title);
        radarLayout = (RadarSearchLayout) findViewById(R.id.radar);
        countdownText = (TextView) findViewById(R.id.tvSecond);
        cancelButton = (BtnColorBK) findViewById(R.id.alarm_dection_cancel_btn);
        cancelButton.setOnClickListener(this);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                sendStopCommand();
                finish();
            }
        });

        // The radar runs until a reply arrives, the countdown reaches 0 or the screen is
        // destroyed.
        radarLayout.setSearching(true);
    }

    /**
     * Activity销毁时停止掉搜索
     */
    @Override
    public void onDestroy() {
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
        radarLayout.setSearching(false);
        // Sends the stop command on every destroy, including after a successful result, so the
        // device leaves add mode however the screen closes.
        sendStopCommand();
        super.onDestroy();
    }

    /**
     * 扫描过程中,发送停止命令
     */
    private void sendStopCommand() {
        // Replaces the start bean with a fresh one, so the Arg1 timeout is not carried over; the
        // stop command uses its own 8000 ms SDK timeout.
        cmdBean = new OPConsumerProCmdBean();
        int TIME_OUT = 8000;
        cmdBean.setCmd("StopAddDev");
        if (actionType ==0){
            FunSDK.DevCmdGeneral(obtainSdkHandle(),
                    getDeviceId2(), 2046, "StopAddDev", 0, TIME_OUT,
                    HandleConfigData.getSendData("OPConsumerProCmd",
                            "0x01", cmdBean).getBytes(//传递配网命令数据
                    ), -1, 0);
        }else if (actionType == 1){
            FunSDK.DevCmdGeneral(obtainSdkHandle(),
                    getDeviceId2(), 2046,  "StopAddDev", 0, TIME_OUT,
                    HandleConfigData.getSendData("OPDoorLockProCmd",
                            "0x01", cmdBean).getBytes(//传递配网命令数据
                    ), -1, 0);
        }
    }
}
