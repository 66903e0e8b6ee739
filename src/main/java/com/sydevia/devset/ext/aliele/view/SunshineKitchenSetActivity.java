/*
 * Switches a device's sunshine kitchen feature on or off and shows its SIP connection settings.
 * afterCreate finds the views, attaches listeners, then creates a SunshineKitchenManager for the
 * device id in the launching intent. The switch and onSyncData pass changes to the manager under a
 * progress display, and the manager answers through the SunshineKitchenSetView callbacks:
 * onConfigResult sets the switch and fills the SIP rows, and onSyncResult reports the outcome.
 * Both result callbacks dismiss the progress display.
 */
package com.sydevia.devset.ext.aliele.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.ui.BaseActivity2;
import app.wakeup.devset.ext.aliele.contract.SunshineKitchenSetView;
import app.wakeup.devset.ext.aliele.manager.SunshineKitchenManager;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

/**
 * @function 厨房小哥设置页面
 */
public class SunshineKitchenSetActivity extends BaseActivity2 implements SunshineKitchenSetView {
	//顶部菜单
	public XTitleBar titleBar;
	//设置打开关闭
	public ListSelectItem switchItem;
	//sip服务号码
	public ListSelectItem sipServerNoItem;
	//sip 服务器dns地址
	public ListSelectItem sipServerDnsItem;
	//sip 服务器IP地址
	public ListSelectItem sipServerIpItem;
	//sip服务器端口
	public ListSelectItem sipServerPortItem;
	//device id
	public ListSelectItem sipDeviceNoItem;
	//连接密钥
	public ListSelectItem sipConnectPwdItem;
	//sip监听端口
	public ListSelectItem sipLocalPortItem;
	//GB28181设置
	public ListSelectItem gb28181TestItem;
	//阳光厨房配置信息
	public LinearLayout sunshineKitchenLayout;
	//manager
	public SunshineKitchenManager manager;

	@Override
	public void afterCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ext_aliele_sunshine_kitchen_set);

		// The listeners use manager, which initData creates last, so all three steps finish before
		// any click is handled.
		initViews();
		initListeners();
		initData();
	}

	public final void initViews(){
		titleBar = (XTitleBar) findViewById(R.id.dev_set_sunshine_kitchen_title);
		switchItem = (ListSelectItem) findViewById(R.id.lis_sunshine_kitchen_switch);
		sunshineKitchenLayout = (LinearLayout) findViewById(R.id.ll_sunshine_kitchen);
		sipServerNoItem = (ListSelectItem) findViewById(R.id.lis_sip_server_no);
		sipServerDnsItem = (ListSelectItem) findViewById(R.id.lis_sip_server_dns);
		sipServerIpItem = (ListSelectItem) findViewById(R.id.lis_sip_server_ip);
		sipServerPortItem = (ListSelectItem) findViewById(R.id.lis_sip_server_port);
		sipConnectPwdItem = (ListSelectItem) findViewById(R.id.lis_sip_conncet_pwd);
		sipDeviceNoItem = (ListSelectItem) findViewById(R.id.lis_sip_device_no);
		sipLocalPortItem = (ListSelectItem) findViewById(R.id.lis_sip_local_port);
		gb28181TestItem = (ListSelectItem) findViewById(R.id.lis_gb28181_test);
	}

	public final void initListeners(){
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});

		switchItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
			@Override
			public void onRightClick(ListSelectItem item, View rightView) {
				// Sends taps on the switch's right-hand control through the row's own click
				// handler, so both take the same path.
				switchItem.performClick();
			}
		});

		switchItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getLocationHelper().show();
				// A value of 1 shows the settings block and enables the feature; any other value
				// hides it and disables the feature. The bottom line is hidden only while the
				// block shows beneath the switch.
				if (switchItem.getRightValue() == 1) {
					sunshineKitchenLayout.setVisibility(View.VISIBLE);
					switchItem.setShowBottomLine(false);
					manager.setEnable(true);//打开
				}else{
					sunshineKitchenLayout.setVisibility(View.GONE);
					switchItem.setShowBottomLine(true);
					manager.setEnable(false);//关闭
				}
			}
		});

		gb28181TestItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// getSystemService can return null, so the copy and its confirmation happen only
				// when a clipboard service exists.
				if (cmb != null) {
					cmb.setText(gb28181TestItem.getTip().getText());
					Toast.makeText(SunshineKitchenSetActivity.this,FunSDK.TS("TR_Copy_Success"),Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public final void initData() {
		Intent intent = getIntent();
		// Without an intent there is no device id, so the screen closes before manager is created.
		if (intent == null) {
			finish();
			return;
		}
		getLocationHelper().show();
		String devId = intent.getStringExtra("devId");
		manager = new SunshineKitchenManager(devId,this);

		// Builds the tip text from a fixed format with the device id substituted in; the click
		// handler copies this text.
		gb28181TestItem.setTip(String.format("https://live.service.example/ele/%s?type=play",devId));
	}

	@Override
	public void onSyncResult(boolean success) {
		getLocationHelper().dismissQuietly();
		if (success) {
			Toast.makeText(SunshineKitchenSetActivity.this,FunSDK.TS("TR_Synchronous_Data_S"),Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(SunshineKitchenSetActivity.this,FunSDK.TS("TR_Synchronous_Data_F"),Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onSyncData() {
		// Shows a sync message on the progress display and re-enables the feature.
		getLocationHelper().showMessage(FunSDK.TS("TR_Synchronous_Data"));
		manager.setEnable(true);
	}

	@Override
	public void onConfigResult(boolean on) {
		getLocationHelper().dismissQuietly();
		try {
			// Right image 1 means on. The bottom line shows only when the settings block below is
			// hidden.
			switchItem.setRightImage(on ? 1 : 0);
			switchItem.setShowBottomLine(!on);
			sunshineKitchenLayout.setVisibility(on? View.VISIBLE:View.GONE);
			sipServerNoItem.setRightText(manager.getSipServerNo());
			sipServerDnsItem.setRightText(manager.getSipServerDns());
			sipServerIpItem.setRightText(manager.getSipServerIp());
			sipServerPortItem.setRightText(manager.getSipServerPort());
			sipDeviceNoItem.setRightText(manager.getSipDeviceNo());
			sipLocalPortItem.setRightText(manager.getSipLocalPort());
			sipConnectPwdItem.setRightText(manager.getSipConnectPwd());
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	public void onStatusChange(int id) {

	}
}
