/*
 * Serves as the main add-device screen. Four cards each save an "add_dev_type" value in
 * SharedPrefs: 1 Wi-Fi, 2 4G, 6 base station, 3 share. The first three cards then show a dialog
 * fragment, and the share card opens SnAddDevActivity. The "more" button opens a bottom sheet with
 * four choices: AP setup (type 4), a location-gated search, a LAN search dialog, and the full
 * AddDeviceActivity menu. A location grant starts SearchDevApActivity with request code 1. Its
 * RESULT_OK reply carries "Scan_QrCode_Result", which is forwarded to SnAddDevActivity as a type 3
 * add. The multicast lock code mirrors AddDeviceActivity and runs only when a
 * CHANGE_WIFI_MULTICAST_STATE grant arrives.
 */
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
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.device.search.DeviceSearchDialog;
import app.permission.request.PermissionResult;
import app.ui.BaseActivity2;
import app.ui.PermissionActivity;
import app.base.util.ClickFilter;
import app.base.util.SharedPrefs;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.dialog.AddDevBy4GDlg;
import com.sydevia.dialog.AddDevByStationDlg;
import com.sydevia.dialog.AddDevByWifiDlg;

public class AddDeviceWithWifiBaseStationActivity extends PermissionActivity {
	private LinearLayout wifiLayout, layout4g, stationLayout, shareLayout;
	private BottomSheetDialog bottomSheetDialog;
	private XTitleBar titleBar;
	private DeviceSearchDialog lanSearcher;
	private AddDevByWifiDlg wifiDlg;
	private AddDevBy4GDlg dlg4g;
	private AddDevByStationDlg stationDlg;
	private BtnColorBK moreButton;
	private ConnectivityChangeReceiver connectivityReceiver;
	private WifiManager.MulticastLock multicastLock;

	@Override
	public void onStatusChange(int viewId) {
		switch (viewId) {
		case R.id.btn_add_device_other:
			// initViews builds the sheet during afterCreate, so the null check only matters if
			// that step did not run. This button has no fast-click filter, unlike the cards below.
			if (null != bottomSheetDialog) {
				bottomSheetDialog.show();
			}
			break;
		case R.id.bc_add_wifi_camera:
			// A fast repeat tap returns before the type is saved or a dialog is shown. This keeps
			// the same fragment from being shown twice.
			if (ClickFilter.getInstance().isFastClick(viewId)) {
				return;
			}
			if (null != wifiDlg) {
				// The type is saved before the dialog opens, so whatever reads "add_dev_type"
				// later sees the chosen path. The values in this file are 1, 2, 6, 3 and 4.
				SharedPrefs.getInstance(this).putInt("add_dev_type", 1);
				wifiDlg.show(getSupportFragmentManager(), "AddDevByWifiDlg");
			}
			break;
		case R.id.bc_add_4g_camera:
			if (ClickFilter.getInstance().isFastClick(viewId)) {
				return;
			}
			if (null != dlg4g) {
				SharedPrefs.getInstance(this).putInt("add_dev_type", 2);
				dlg4g.show(getSupportFragmentManager(), "AddDevBy4GDlg");
			}
			break;
		case R.id.bc_add_wireless_base_station:
			if (ClickFilter.getInstance().isFastClick(viewId)) {
				return;
			}
			if (null != stationDlg) {
				SharedPrefs.getInstance(this).putInt("add_dev_type", 6);
				stationDlg.show(getSupportFragmentManager(), "AddDevByStationDlg");
			}
			break;
		case R.id.bc_add_from_share: {
			if (ClickFilter.getInstance().isFastClick(viewId)) {
				return;
			}
			SharedPrefs.getInstance(this).putInt("add_dev_type", 3);
			// The share path skips any dialog and puts the same type 3 both in SharedPrefs and in
			// the "Add_Dev_Type" extra.
			Intent intent = new Intent(this, SnAddDevActivity.class);
			intent.putExtra("Add_Dev_Type", 3);
			startActivity(intent);

			break;
		}

		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	public void afterCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_add_device_wifi);
		initViews();
	}

	@Override
	public void onPermissionResult(boolean grant, PermissionResult result) {

	}

	@Override
	public void onPermissionGranted(PermissionResult result) {
		if (null != result && result.permission.equals(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE)) {
			acquireMulticastLock();
		} else {

			startActivityForResult(new Intent(AddDeviceWithWifiBaseStationActivity.this, SearchDevApActivity.class), 1);

		}
	}

	@Override
	public void onPermissionDenied(PermissionResult result) {

	}

	/**
	 * 获取返回的二维码数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				// A RESULT_OK reply for request code 1 always leads to SnAddDevActivity as a type
				// 3 add, whatever string the extra holds.
				String result = intent.getStringExtra("Scan_QrCode_Result");

				Intent intent2 = new Intent(this, SnAddDevActivity.class);
				intent2.putExtra("Scan_QrCode_Result", result);
				intent2.putExtra("Add_Dev_Type", 3);
				startActivity(intent2);

			}
		}
	}

	@Override
	public void onDestroy() {
		// Unlike AddDeviceActivity, super.onDestroy runs first here. The dialog, sheet, receiver
		// and lock are then cleaned up afterwards, each only if it was created.
		super.onDestroy();
		if (lanSearcher != null) {
			lanSearcher.dismissDialog();
			lanSearcher = null;
		}
		if (bottomSheetDialog != null) {
			bottomSheetDialog.dismiss();
		}
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}
		if (multicastLock != null) {
			multicastLock.release();
		}
	}

	public class ConnectivityChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (StringUtils.contrast(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (null != multicastLock) {
					multicastLock.release();
					multicastLock.acquire();
				}
			}
		}

	}

	/**
	 * This runs only from onPermissionGranted after a multicast grant. It registers the
	 * connectivity receiver that renews the lock, and the lock is held until onDestroy.
	 */
	private void acquireMulticastLock() {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (null != wifiManager) {
			connectivityReceiver = new ConnectivityChangeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(connectivityReceiver, filter);

			multicastLock = wifiManager.createMulticastLock("multicast.test");
			multicastLock.acquire();
		}
	}

	/**
	 * Each dialog fragment is created once and reused on every card tap, with its tag passed to
	 * show on each call.
	 */
	private void createDialogs() {
		wifiDlg = new AddDevByWifiDlg();
		dlg4g = new AddDevBy4GDlg();
		stationDlg = new AddDevByStationDlg();
	}

	private void initBottomSheet() {
		bottomSheetDialog = new BottomSheetDialog(this);
		bottomSheetDialog.setContentView(R.layout.bottom_dialog_add_device);
		// design_bottom_sheet is the Material library's container id. Clearing its background lets
		// the sheet layout's own background show through.
		FrameLayout design_bottom_sheet = (FrameLayout) bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
		design_bottom_sheet.setBackgroundColor(getResources().getColor(R.color.transparent));
		BaseActivity2.translateViews((ViewGroup) bottomSheetDialog.findViewById(R.id.layoutRoot));

		bottomSheetDialog.findViewById(R.id.lsi_add_dev_by_ap).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The AP path saves type 4 and opens the tip screen, which asks for location and
				// then searches for the device AP.
				SharedPrefs.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("add_dev_type", 4);
				startActivity(APConfigNetWorkTip.class);
				bottomSheetDialog.hide();
			}
		});
		bottomSheetDialog.findViewById(R.id.lsi_add_dev_by_local).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The sheet hides right away. A grant then continues in onPermissionGranted's else
				// branch, then SearchDevApActivity, then onActivityResult with code 1.
				requestPermissions(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
				bottomSheetDialog.hide();
			}
		});
		bottomSheetDialog.findViewById(R.id.lsi_add_dev_by_wifi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The LAN search dialog is created lazily, then reused. onDestroy dismisses it and
				// clears the field.
				if (lanSearcher == null) {
					lanSearcher = new DeviceSearchDialog(AddDeviceWithWifiBaseStationActivity.this);
				}
				lanSearcher.showDialog();
				bottomSheetDialog.hide();
			}
		});
		bottomSheetDialog.findViewById(R.id.lsi_add_dev_other).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu of every way of adding, Wi-Fi quick configuration among them.
				startActivity(AddDeviceActivity.class);
				bottomSheetDialog.hide();
			}
		});
	}

	private void initViews() {
		moreButton = (BtnColorBK) findViewById(R.id.btn_add_device_other);
		moreButton.setOnClickListener(this);
		wifiLayout = (LinearLayout) findViewById(R.id.bc_add_wifi_camera);
		layout4g = (LinearLayout) findViewById(R.id.bc_add_4g_camera);
		stationLayout = (LinearLayout) findViewById(R.id.bc_add_wireless_base_station);
		shareLayout = (LinearLayout) findViewById(R.id.bc_add_from_share);
		wifiLayout.setOnClickListener(this);
		layout4g.setOnClickListener(this);
		stationLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		titleBar = (XTitleBar) findViewById(R.id.add_device_title);
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		// Both the sheet and the dialog fragments are built during afterCreate, so they exist
		// before any click can reach onStatusChange.
		initBottomSheet();
		createDialogs();
	}

}
