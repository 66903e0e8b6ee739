/*
 * Shows a per-device action menu as a dialog and reports the tapped action to a FunctionListener
 * along with deviceIndex. Callers configure it through setters before showing it. onCreateView
 * inflates the layout, bindViews applies the stored flags to the views, and bindClickListeners
 * wires the buttons. The refresh methods look up the device at deviceIndex in DeviceManager and
 * return early while rootView is null, so values set before the view exists take effect when
 * bindViews calls them. loadServiceFlags queries cloud abilities asynchronously and feeds the
 * answer through selectedFunction into refreshCloudRow.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.device.DeviceManager;
import app.device.ability.DeviceAbilityManager;
import app.device.ability.ResultCallback;

import app.base.util.StringUtils2;
import app.devicetype.DeviceTypeUtils;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.ButtonCheck;
import com.xmtech.anysee.pro.R;

import java.util.Map;

public class ListFunctionDialog extends BaseDialogFragment implements View.OnClickListener
{
	public TextView deleteButton,
	shareButton,

	homeButton, messageButton, settingsButton, cloudButton;

	public ButtonCheck copyButton;

	public TextView qrCodeButton;

	public LinearLayout sharedDevHiddenLayout;

	public FunctionListener listener;

	/**
	 * Position of the device in DeviceManager; every listener callback receives it unchanged, and
	 * the refresh methods use it to look the device up.
	 */
	public int deviceIndex = 0;

	/**
	 * Cloud row code read by refreshCloudRow: -1 or 0 hides the row, and 1 to 3 show it in
	 * different colors; it stays -1 until the ability query answers.
	 */
	public int selectedFunction = -1;

	public String deviceSerial;

	public boolean shareSupported = true, shareEnabled = true;

	public boolean alarmArmed = false, alarmEnabled = true;

	public Activity activity;

	/**
	 * nothingAccessible starts true, which keeps the ll_nothing_can_be_accessed block hidden until
	 * setAccessFlags passes false.
	 */
	public boolean settingsAccessible = true, nothingAccessible = true;

	/**
	 * While true, the ll_nothing_can_be_accessed block stays hidden whatever the access flags say.
	 */
	public boolean dialogPending = false;

	public ListFunctionDialog() {}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Kept because onCreateView and the copy callback need a Context, and onAttach runs before
		// both.
		this.activity = activity;
		try
		{
			// Reads the DEVICE_SHARE_ENABLE meta-data flag of the app's own package; if the lookup
			// fails, the default true is kept.
			shareSupported = this.activity.getPackageManager().getApplicationInfo(this.activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getBoolean("DEVICE_SHARE_ENABLE");
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Shows or hides the ll_dev_cloud row and colors cloudButton from a code; values outside -1 to
	 * 3 leave the row as it is. It is skipped until the view exists and the fragment is added,
	 * since getResources needs an attached fragment.
	 */
	public final void refreshCloudRow(int type)
	{
		if (this.rootView == null || !isAdded())
		{
			return;
		}
		SDBDeviceInfo info = DeviceManager.getInstance().getDeviceAt(deviceIndex);
		boolean isSharedDev = false;
		if (info != null)
		{
			isSharedDev = info.isSharedDev();
		}
		switch (type)
		{
			case -1:
			case 0:
				// 隐藏云行
				this.rootView.findViewById(R.id.ll_dev_cloud).setVisibility(View.GONE);
				break;
			// Code 1 comes from xmc.css.vid.normal in loadServiceFlags and is drawn in the theme
			// color.
			case 1:
				this.rootView.findViewById(R.id.ll_dev_cloud).setVisibility(View.VISIBLE);
				this.cloudButton.setTextColor(getResources().getColor(R.color.theme_color));
				break;
			// Code 2 means VID storage is enabled but not normal, and is drawn in red.
			case 2:
				this.rootView.findViewById(R.id.ll_dev_cloud).setVisibility(View.VISIBLE);
				this.cloudButton.setTextColor(getResources().getColor(R.color.invalid_red));
				break;
			// Code 3 means the service is supported but storage is not enabled.
			case 3:
				this.rootView.findViewById(R.id.ll_dev_cloud).setVisibility(View.VISIBLE);
				this.cloudButton.setTextColor(getResources().getColor(R.color.menu_text_color));
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.SimpleDialog);
	}

	/**
	 * Hides the arming button for device types that DeviceTypeUtils reports as unsupported, then
	 * sets the access block and its rows from the flags. Example: setAccessFlags(true, false) with
	 * dialogPending false shows the block and the settings row, while a non-privileged login still
	 * hides both alarm rows.
	 */
	public final void refreshAccessViews()
	{
		if (this.rootView == null)
		{
			return;
		}
		SDBDeviceInfo info = DeviceManager.getInstance().getDeviceAt(deviceIndex);
		if (info != null && DeviceTypeUtils.isArmingUnsupported(info.st_7_nType))
		{
			homeButton.setVisibility(View.GONE);
		}
		if (nothingAccessible || dialogPending)
		{
			rootView.findViewById(R.id.ll_nothing_can_be_accessed).setVisibility(View.GONE);
		} else
		{
			boolean isGuestLogin = !DeviceManager.getInstance().isPrivilegedLogin(activity);
			rootView.findViewById(R.id.ll_nothing_can_be_accessed).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.ll_dev_set).setVisibility(settingsAccessible ? View.VISIBLE : View.GONE);
			if (isGuestLogin)
			{
				rootView.findViewById(R.id.ll_dev_alarm_set).setVisibility(View.GONE);
				rootView.findViewById(R.id.ll_dev_alarm_msg).setVisibility(View.GONE);
			} else
			{
				// The alarm settings row needs both settingsAccessible and alarmEnabled; the alarm
				// message row needs only settingsAccessible.
				rootView.findViewById(R.id.ll_dev_alarm_set)
						.setVisibility(settingsAccessible && alarmEnabled ? View.VISIBLE : View.GONE);
				rootView.findViewById(R.id.ll_dev_alarm_msg)
						.setVisibility(settingsAccessible ? View.VISIBLE : View.GONE);
			}
		}
	}

	public final void refreshSharedLayout()
	{
		if (this.rootView == null || !isAdded())
		{
			return;
		}
		// If no device is found at deviceIndex, the layout keeps its inflated visibility.
		SDBDeviceInfo info = DeviceManager.getInstance().getDeviceAt(deviceIndex);
		if (info != null)
		{
			sharedDevHiddenLayout.setVisibility(info.isSharedDev() ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Resets selectedFunction to -1 before querying, so a view built before the answer hides the
	 * cloud row. The callback stores its code even when the view is gone; refreshCloudRow then
	 * returns early and bindViews applies the code later.
	 */
	public void loadServiceFlags(Context context, String deviceSerial)
	{
		selectedFunction = -1;
		DeviceAbilityManager.getInstance().queryAbilities(context, deviceSerial, true, new ResultCallback<Map<String, Object>>()
		{
			@Override
			public void onResult(Map<String, Object> data)
			{
				// A null result changes nothing and leaves selectedFunction at -1; each flag
				// counts as false when its key is missing.
				if (data != null)
				{
					// 是否支持云服务
					boolean xmcServiceSupport = data.containsKey("xmc.service.support") ? (boolean) data
							.get("xmc.service.support") : false;
					// 是否开通VID云存储
					boolean xmcCssVidEnable = data.containsKey("xmc.css.vid.enable") ? (boolean) data
							.get("xmc.css.vid.enable") : false;
					// VID云存储是否正常
					boolean xmcCssVidNormal = data.containsKey("xmc.css.vid.normal") ? (boolean) data
							.get("xmc.css.vid.normal") : false;
					// 移动网络是否开启
					boolean netCellularEnable = data.containsKey("net.cellular.enable") ? (boolean) data
							.get("net.cellular.enable") : false;
					// The first match wins. For example, support=true, enable=true and
					// normal=false yields 2, and normal=true yields 1 whatever the other flags
					// are.
					if (xmcCssVidNormal)
					{
						selectedFunction = 1;
					} else if (xmcCssVidEnable)
					{
						selectedFunction = 2;
					} else if (xmcServiceSupport)
					{
						// 可以开通云存储
						selectedFunction = 3;
					} else
					{
						selectedFunction = 0;
					}
					ListFunctionDialog.this.refreshCloudRow(selectedFunction);
					if (netCellularEnable || xmcCssVidEnable)
					{
						applyShareState(true);
					} else
					{
						applyShareState(false);
					}
				}
			}
		}, "xmc.service");
	}

	public final void applyShareState(boolean isEnable)
	{
		// 不做处理
	}

	/**
	 * Must run after bindViews, because it uses the button fields that bindViews assigns; only
	 * qrCodeButton is looked up here.
	 */
	public final void bindClickListeners()
	{
		qrCodeButton = (TextView) this.rootView.findViewById(R.id.dev_qr_code);

		deleteButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		cloudButton.setOnClickListener(this);

		shareButton.setOnClickListener(this);
		qrCodeButton.setOnClickListener(this);
		rootView.findViewById(R.id.close).setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Uses the attached activity's inflater with no parent, then binds views and listeners so
		// every field is set before super.onCreateView is called.
		this.rootView = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.list_function_dialog, null);
		bindViews();
		bindClickListeners();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * setAlarmArmed and setAlarmEnabled only store values, so they must be called before the view
	 * is created for their effect to show here.
	 */
	public final void bindViews()
	{
		deleteButton = (TextView) this.rootView.findViewById(R.id.dev_delete);
		homeButton = (TextView) this.rootView.findViewById(R.id.dev_look_home);
		messageButton = (TextView) this.rootView.findViewById(R.id.dev_mess);
		settingsButton = (TextView) this.rootView.findViewById(R.id.dev_set);
		cloudButton = (TextView) this.rootView.findViewById(R.id.dev_cloud);

		shareButton = (TextView) this.rootView.findViewById(R.id.dev_share);

		// The whole business-transfer row is clickable and is routed through onClick.
		LinearLayout callSetLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_dev_cloud_business_transfer);
		callSetLayout.setOnClickListener(this);

		sharedDevHiddenLayout = (LinearLayout) this.rootView.findViewById(R.id.shared_dev_can_not_show_ll);

		copyButton = (ButtonCheck) this.rootView.findViewById(R.id.btn_copy);

		// The inflated text colors are captured before any change, so the unarmed state can
		// restore them.
		ColorStateList colorStateList = homeButton.getTextColors();
		if (alarmArmed)
		{
			homeButton.setText(FunSDK.TS("Alarm_Disarming"));
			homeButton.setTextColor(activity.getResources().getColor(R.color.theme_color));
		} else
		{
			homeButton.setText(FunSDK.TS("Alarm_Arming"));
			homeButton.setTextColor(colorStateList);
		}

		if (this.alarmEnabled)
		{
			this.rootView.findViewById(R.id.ll_dev_alarm_set).setVisibility(View.VISIBLE);
		} else
		{
			this.rootView.findViewById(R.id.ll_dev_alarm_set).setVisibility(View.GONE);
		}
		// Hides only the share button, whereas setShareEnabled toggles the surrounding
		// ll_dev_share row.
		if (!this.shareSupported || !this.shareEnabled)
		{
			this.rootView.findViewById(R.id.dev_share).setVisibility(View.GONE);
		}

		// Applies state set before the view existed; selectedFunction is -1 here unless the
		// ability query has already answered.
		this.refreshCloudRow(this.selectedFunction);
		this.refreshAccessViews();
		this.refreshSharedLayout();

		// The button shows the formatted serial, while the clipboard receives the raw
		// deviceSerial.
		copyButton.setLeftText(StringUtils2.formatSerial(deviceSerial));
		copyButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener()
		{
			@Override
			public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked)
			{
				ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				if (cmb != null)
				{
					// 将欲复制的内容传入此方法
					cmb.setText(deviceSerial);
					Toast.makeText(activity, FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
				}

				return false;
			}
		});
	}

	public void setAlarmArmed(boolean value)
	{
		this.alarmArmed = value;
	}

	public void setDeviceSerial(String value)
	{
		this.deviceSerial = value;
		// Refreshes the copy button only if bindViews has already run.
		if (this.copyButton != null)
		{
			this.copyButton.setLeftText(StringUtils2.formatSerial(deviceSerial));
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Stores both flags and redraws at once; before the view exists the redraw returns early and
	 * bindViews applies the flags.
	 */
	public void setAccessFlags(boolean enableSettings, boolean hasNoAccess)
	{
		this.settingsAccessible = enableSettings;
		this.nothingAccessible = hasNoAccess;
		this.refreshAccessViews();
	}

	public void setListener(FunctionListener listener)
	{
		this.listener = listener;
	}

	public void setDeviceIndex(int value)
	{
		this.deviceIndex = value;
	}

	/**
	 * Toggles the ll_dev_share row only when the view exists and the manifest flag allows sharing;
	 * otherwise the value waits for bindViews.
	 */
	public void setShareEnabled(boolean value)
	{
		this.shareEnabled = value;
		// 显示或隐藏分享行
		if (this.rootView != null && this.shareSupported)
		{
			this.rootView.findViewById(R.id.ll_dev_share).setVisibility(value ? View.VISIBLE : View.GONE);
		}
	}

	public void setAlarmEnabled(boolean isEnabled)
	{
		this.alarmEnabled = isEnabled;
	}

	public void setDialogPending(boolean value)
	{
		this.dialogPending = value;
		this.refreshAccessViews();
	}

	@Override
	public void dismiss()
	{
		super.dismiss();
	}

	/**
	 * Nothing happens without a listener, not even for close. Each action dismisses first and then
	 * calls the listener with deviceIndex, except the QR code entry, which opens a DevQrCodeDlg
	 * for deviceSerial.
	 */
	@Override
	public void onClick(View view)
	{
		if (this.listener == null)
		{
			return;
		}
		switch (view.getId())
		{
			case R.id.dev_cloud:
				dismiss();
				this.listener.onCloud(deviceIndex);
				break;
			case R.id.dev_share:
				dismiss();
				this.listener.onShare(deviceIndex);
				break;
			case R.id.dev_qr_code:
			{
				// 二维码分享
				dismiss();
				DevQrCodeDlg devQrCodeDlg = new DevQrCodeDlg();
				devQrCodeDlg.setDevSn(deviceSerial);
				devQrCodeDlg.show(getActivity().getSupportFragmentManager(), "DevQrCodeDlg");
				break;
			}
			case R.id.dev_set:
				dismiss();
				this.listener.onSettings(deviceIndex);
				break;
			case R.id.dev_mess:
				dismiss();
				this.listener.onMessage(deviceIndex);
				break;
			case R.id.dev_look_home:
				dismiss();
				this.listener.onHome(deviceIndex);
				break;
			case R.id.ll_dev_cloud_business_transfer:
				dismiss();
				this.listener.onBusinessTransfer(deviceIndex);
				break;
			case R.id.dev_delete:
				dismiss();
				this.listener.onDelete(deviceIndex);
				break;
			case R.id.close:
				dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * Every method receives the deviceIndex of the dialog that raised it.
	 */
	public interface FunctionListener
	{
		void onDelete(int i);

		void onCloud(int i);

		void onShare(int i);

		void onMessage(int i);

		void onSettings(int i);

		void onHome(int i);

		void onBusinessTransfer(int i);
	}
}
