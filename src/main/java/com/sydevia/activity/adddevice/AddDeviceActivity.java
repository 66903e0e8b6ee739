package com.sydevia.activity.adddevice;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import app.cloud.flow.ConfigCallback;
import app.device.search.DeviceSearchDialog;
import app.devset.alarmtype.DialogHelper;
import app.core.AppContext;
import app.ui.dialog.LoadingDialog;
import app.permission.request.PermissionResult;
import app.ui.ErrorCodeHelper;
import app.ui.PermissionActivity;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.MainActivity;

import java.util.Locale;

public class AddDeviceActivity extends PermissionActivity {
	private XTitleBar titleBar;
	private ListSelectItem wifiItem, apItem, item4g;
	private ListSelectItem qrCodeItem;
	private ListSelectItem lanItem;
	private ListSelectItem connectByApItem;
	private DeviceSearchDialog lanSearcher;
	private LinearLayout needHideLayout;

	private ConnectivityChangeReceiver connectivityReceiver;
	private WifiManager.MulticastLock multicastLock;

	@Override
	public void onStatusChange(int viewId) {
		switch (viewId) {

		case R.id.lis_add_by_quick_config:
			startActivity(RouteRemindActivity.class);
			break;
		case R.id.lis_add_by_4g: {
			Intent intent = new Intent(this, SnAddDevActivity.class);
			intent.putExtra("Add_Dev_Type", 2);
			startActivity(intent);
			break;
		}
		case R.id.lis_add_by_ap:
			startActivity(APConfigNetWorkTip.class);
			break;
		case R.id.lis_add_by_lan:
			// The search dialog is created on first use and reused on later taps. onDestroy
			// dismisses it and clears the field.
			if (lanSearcher == null) {
				lanSearcher = new DeviceSearchDialog(AddDeviceActivity.this);
			}
			lanSearcher.showDialog();
			break;
		case R.id.lis_add_by_scan_qr_code:
			startActivity(SnAddDevActivity.class);
			break;
		case R.id.lis_connect_by_ap:
			// The grant reaches the else branch of onPermissionGranted, which starts the AP search
			// for a result.
			requestPermissions(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
			break;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// A negative arg1 is treated as a failed SDK call. Every failure path closes the loading
		// dialog, either at once or after the delay.
		if (msg.arg1 < 0) {
			// For -11301 the reaction waits 2000 ms. The password dialog's ConfigCallback then
			// calls requestSystemInfo again, so the query repeats with each configuration until a
			// success or a different error arrives.
			if (msg.arg1 == -11301) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getLocationHelper().dismissQuietly();
						DialogHelper.showDevicePasswordDialog(
								AppContext.getContext(), null, msg.what, new ConfigCallback() {
									@Override
									public void onDeviceConfigured(int config) {
										requestSystemInfo();
									}
								});
					}
				}, 2000);
			} else {
				getLocationHelper().dismissQuietly();
				// Other errors are passed to ErrorCodeHelper with the message id, the code and the
				// SDK's string.
				ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
			}
			return 0;
		}
		// 5128: reply to the "SystemInfo" request sent by requestSystemInfo()
		if (msg.what == 5128) {
			getLocationHelper().dismissQuietly();
			// Only a reply whose string is "SystemInfo" moves on. Any other 5128 reply just closes
			// the loading dialog.
			if ("SystemInfo".equals(msgContent.str))
			{
				Intent intent = new Intent(this, RouteSettingActivity.class);
				intent.putExtra("AP_CONFIG_NETWORK_MODE", true);
				startActivity(intent);
			}
		}
		return 0;
	}

	@Override
	public void afterCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_add_device);
		initViews();
		initTitleBarListener();
		requestWifiMulticastPermission();
	}

	@Override
	public void onPermissionResult(boolean grant, PermissionResult result) {

	}

	@Override
	public void onPermissionGranted(PermissionResult result) {
		// A null result, or any permission other than multicast (location included), takes the
		// else branch.
		if (null != result && result.permission.equals(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE)) {
			acquireMulticastLock();
		} else {

			startActivityForResult(new Intent(AddDeviceActivity.this, SearchDevApActivity.class), 1);

		}
	}

	private void requestSystemInfo() {
		LoadingDialog.getInstance(AddDeviceActivity.this).showMessage(FunSDK.TS("Try_connecting_device"));
		FunSDK.DevGetConfigByJson(obtainSdkHandle(), "192.168.10.1", "SystemInfo", 1024, -1, 8000, 0);
	}

	@Override
	public void onPermissionDenied(PermissionResult result) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 1 matches the startActivityForResult call in onPermissionGranted. Other
		// codes, or a non-OK result, do nothing.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				requestSystemInfo();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Dialog, receiver and lock are cleaned up before super.onDestroy. Each step is guarded,
		// because the receiver and lock exist only if the multicast permission was granted.
		if (lanSearcher != null) {
			lanSearcher.dismissDialog();
			lanSearcher = null;
		}
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}
		if (multicastLock != null) {
			multicastLock.release();
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public class ConnectivityChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On every connectivity change the held lock is released and acquired again, so it is
			// renewed for the current network.
			if (StringUtils.contrast(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (null != multicastLock) {
					multicastLock.release();
					multicastLock.acquire();
				}
			}
		}

	}

	private void acquireMulticastLock() {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (null != wifiManager) {
			connectivityReceiver = new ConnectivityChangeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(connectivityReceiver, filter);
			// A MulticastLock lets the app receive Wi-Fi multicast packets, which LAN discovery
			// depends on. "multicast.test" is only the lock's tag.
			multicastLock = wifiManager.createMulticastLock("multicast.test");
			multicastLock.acquire();
		}
	}

	private void requestWifiMulticastPermission() {
		requestPermissions(FunSDK.TS("TR_CHANGE_WIFI_MULTICAST_STATE"), Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
	}

	private void initTitleBarListener() {
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				// Back goes to MainActivity, and MyApplication then finishes every tracked
				// activity except MainActivity.
				startActivity(MainActivity.class);
				MyApplication.getInstance().finishOthersExcept(MainActivity.class.getSimpleName());
			}
		});
	}

	private void initViews() {
		titleBar = (XTitleBar) findViewById(R.id.add_device_title);
		wifiItem = (ListSelectItem) findViewById(R.id.lis_add_by_quick_config);
		item4g = (ListSelectItem) findViewById(R.id.lis_add_by_4g);
		apItem = (ListSelectItem) findViewById(R.id.lis_add_by_ap);
		lanItem = (ListSelectItem) findViewById(R.id.lis_add_by_lan);
		qrCodeItem = (ListSelectItem) findViewById(R.id.lis_add_by_scan_qr_code);
		connectByApItem = (ListSelectItem) findViewById(R.id.lis_connect_by_ap);
		needHideLayout = (LinearLayout) findViewById(R.id.ll_need_hide);
		wifiItem.setOnClickListener(this);
		lanItem.setOnClickListener(this);
		apItem.setOnClickListener(this);
		item4g.setOnClickListener(this);
		qrCodeItem.setOnClickListener(this);
		connectByApItem.setOnClickListener(this);
		// In a non-Chinese locale, needHideLayout starts hidden and the right title text becomes a
		// show/hide toggle. In zh-CN the layout keeps its layout-file visibility.
		if (isNonChineseLocale()) {
			titleBar.setRightTitleText(FunSDK.TS("more"));
			titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
				@Override
				public void onRightClick() {
					// The toggle keeps its state in the title text itself: "more" means the layout
					// is hidden, and anything else means it is shown.
					if (StringUtils.contrast(titleBar.getRightTitleText(), FunSDK.TS("more"))) {
						needHideLayout.setVisibility(View.VISIBLE);
						titleBar.setRightTitleText(FunSDK.TS("Hide"));
					} else {
						needHideLayout.setVisibility(View.GONE);
						titleBar.setRightTitleText(FunSDK.TS("more"));
					}
				}
			});
			needHideLayout.setVisibility(View.GONE);
		}
	}

	private boolean isNonChineseLocale() {
		String country = Locale.getDefault().getCountry();
		String language = Locale.getDefault().getLanguage();
		// This is true unless both country is CN and language is zh. For example, zh_TW gives
		// true, en_CN gives true, and zh_CN gives false.
		return !StringUtils.contrast(country, "CN") || !StringUtils.contrast(language, "zh");

	}

}
