/*
 * Shows a tip screen that comes before access-point setup. The next-step button asks for fine
 * location permission. Once PermissionActivity reports the grant through onPermissionGranted,
 * SearchDevApActivity opens. The underlined reset text opens a confirm dialog showing the reset
 * tip. Clicks reach onStatusChange because initViews registers the activity as the listener for
 * both views.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.devset.alarmtype.DialogHelper;
import app.permission.request.PermissionResult;
import app.ui.PermissionActivity;
import app.base.util.ClickFilter;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

public class APConfigNetWorkTip extends PermissionActivity {
	private XTitleBar titleBar;
	private BtnColorBK btn_nexstep;
	private TextView resetTip;

	@Override
	public void onStatusChange(int viewId) {
		// When ClickFilter reports a fast repeat click on the same view id, the tap is dropped
		// before dispatch. This keeps a double tap from raising the permission request twice.
		if (ClickFilter.getInstance().isFastClick(viewId)) {
			return;
		}
		switch (viewId) {
			case R.id.remind_btn_nextstep:
				// On grant the flow continues in onPermissionGranted, not here.
				requestPermissions(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
				break;
			case R.id.remind_tv_3: {
				DialogHelper.showConfirmDialog(this, FunSDK.TS("Reset_Device_tip"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}, true);
			}
			break;
			default:
				break;
		}
	}

	@Override
	public void afterCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_apconfig_network_tip);
		initViews();
	}

	private void initViews() {
		titleBar = (XTitleBar) findViewById(R.id.remind_title);
		resetTip = (TextView) findViewById(R.id.remind_tv_3);
		// setFlags replaces the paint's whole flag set with the underline flag alone.
		resetTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btn_nexstep = (BtnColorBK) findViewById(R.id.remind_btn_nextstep);

		getLayoutInflater().inflate(R.layout.dlg_connect_trouble, null);

		resetTip.setOnClickListener(this);
		btn_nexstep.setOnClickListener(this);
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	public void onPermissionResult(boolean grant, PermissionResult result) {

	}

	@Override
	public void onPermissionGranted(PermissionResult result) {
		Intent searchDevApIntent = new Intent(this, SearchDevApActivity.class);
		// The extra carries the simple class name "APConfigNetWorkTip", so SearchDevApActivity can
		// tell which screen started it.
		searchDevApIntent.putExtra("fromActivity", getClass().getSimpleName());
		startActivity(searchDevApIntent);
	}

	@Override
	public void onPermissionDenied(PermissionResult result) {
	}
}
