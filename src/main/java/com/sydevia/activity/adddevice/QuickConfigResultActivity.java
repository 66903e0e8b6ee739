/*
 * Sends the phone's Wi-Fi credentials to a new device and then adds that device to the account. It
 * uses one of two routes. One route is a direct SDK Wi-Fi configuration call (apConfigMode true).
 * The other is an AP-config broadcast together with a QR code and pairing requests. While it
 * waits, a Handler counts down once per second and calls showConfigFailure at zero. The success
 * paths (SDK results 5106 and 5127 with 244, and onPairingResult) clear that countdown and call
 * addDeviceFromNetConfig, which builds deviceInfo from the network config cached in DeviceManager.
 * OnFunSDKResult then drives the add chain: bind-flag checks, SysAddDevice, a SystemInfo read,
 * then the password screen. afterCreate must run initViews before readIntentExtras, because
 * readIntentExtras uses titleBar, tipText, layoutContent and qrCodeDlg.
 */
package com.sydevia.activity.adddevice;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.common.ByteUtils;
import app.common.listener.NetworkListener;
import app.device.DeviceManager;
import app.ui.BaseActivity;
import app.ui.ErrorCodeHelper;
import app.base.util.SharedPrefs;
import app.base.util.StringUtils2;
import app.preload.DeviceStatusUtils;
import app.devicetype.DeviceTypeUtils;
import app.pairing.callback.PairingCallback;
import app.pairing.PairingManager;
import app.devset.alarmtype.DialogHelper;
import core.feature.qrconfig.QrConfigListener;
import app.thread.ThreadManager;
import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevWirelessNetWorkSettingActivity;
import com.sydevia.dialog.ShowQRCodeDlg;
import com.sydevia.widget.RadarSearchLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairing results, QR dialog events and network state changes arrive on the overriding methods
 * below. qrCodeDlg gets this activity as its callback in initViews.
 */
public class QuickConfigResultActivity extends BaseActivity implements PairingCallback, QrConfigListener, NetworkListener
{
	/**
	 * A raw container reused to parse SystemInfo replies in OnFunSDKResult. The SystemFunction
	 * branch declares its own typed local with the same name, which hides this field there.
	 */
	private HandleConfigData configData = new HandleConfigData();
	private PairingManager pairingManager;

	private XTitleBar titleBar;
	private TextView countdownText, descriptionText, tipText;
	private BtnColorBK retryBtn, apConfigBtn, cancelBtn, squareCodeBtn;
	private AlertDialog troubleDialog, qrDialog;
	private RadarSearchLayout radarLayout;
	private View troubleView;
	private BtnColorBK troubleBtn;
	private ImageView troubleCloseIv;
	private TextView troubleTitleTv, troubleTv1, troubleTv2, troubleTv3;

	private AnimationDrawable animationDrawable;
	private ShowQRCodeDlg qrCodeDlg;
	private AnimatorSet animatorSet;
	private LoadingDialog loadingDialog;

	/**
	 * Filled from ex.pData on results 5106 and 5127 with 244, and also stored in DeviceManager.
	 * addDeviceFromNetConfig reads the DeviceManager copy, not this field.
	 */
	private SDK_CONFIG_NET_COMMON_V2 netCommonConfig;
	/**
	 * Null until addDeviceFromNetConfig assigns it. That method is the only writer. OnFunSDKResult
	 * cases 5004, 5005, 5069, 6001 and 5128 read it without a null check, so they depend on an add
	 * having started.
	 */
	private SDBDeviceInfo deviceInfo;
	/**
	 * Set only inside case 5004, after deviceInfo has been read. So when onDestroy sees it true,
	 * deviceInfo is non-null.
	 */
	private boolean needsCleanup = false;

	/**
	 * 180 seconds in total. The first queued tick carries 179 and arrives after one second, so the
	 * label reads 179' at 1 s and 0' at 180 s, which is when showConfigFailure runs.
	 */
	private int countdownSeconds = 90 * 2;
	private Handler handler;
	private boolean pendingApConfig = false;
	/**
	 * Gates the delayed pairing runnables. addDeviceFromNetConfig sets it to true so that no new
	 * request starts once an add is under way. showQrCode clears it again.
	 */
	private boolean pairingStopped = false;

	private ScanResult scanResult;
	private DhcpInfo dhcpInfo;
	private String wifiPassword;
	private String wifiName = "";
	private String encodedSsid;
	/**
	 * Written only by startAPConfig, from the scan result. startWifiConfig reads the stored value
	 * and does not compute its own.
	 */
	private int securityType;

	/**
	 * Read from the linkDeviceByAP extra, with true as the default. In startWifiConfig it chooses
	 * between a login to the fixed local address and configuration by the current device id.
	 */
	private boolean linkDeviceByAp = true;
	private int addDevType;
	private String fromActivity = null;

	private String deviceName;

	/**
	 * True selects startWifiConfig, hides the QR icon and tip, and limits failure handling to
	 * stopping the Wi-Fi config. False selects startAPConfig and the QR-code flow.
	 */
	boolean apConfigMode = false;
	private RelativeLayout layoutContent;

	@Override
	public void afterCreate(Bundle savedInstanceState)
	{
		super.afterCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_config_result);
		// Both initViews and readIntentExtras can reach startConfigFlow, which posts to the
		// handler, so the handler has to exist before either runs.
		initHandler();
		initViews();
		initTitleBarListeners();
		initHelper();
		attachHelper();
		// Must run after initViews, which creates qrCodeDlg and finds the views this method shows
		// or hides.
		readIntentExtras();

	}

	private void initAnimator()
	{
		animatorSet = new AnimatorSet();
		animatorSet.setDuration(400);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
	}

	/**
	 * Reads the Wi-Fi data passed in by the previous screen and sets up the UI for the chosen
	 * mode. When the caller is the wireless settings screen, it also starts configuration at once.
	 * onResume may start it again, depending on the add_dev_type preference.
	 */
	private void readIntentExtras()
	{
		scanResult = getIntent().getParcelableExtra("wifiResult");
		dhcpInfo = getIntent().getParcelableExtra("wifiDhcp");
		wifiPassword = getIntent().getStringExtra("password");
		wifiName = getIntent().getStringExtra("WifiName");
		apConfigMode = getIntent().getBooleanExtra("AP_CONFIG_NETWORK_MODE", false);
		linkDeviceByAp = getIntent().getBooleanExtra("linkDeviceByAP", true);
		fromActivity = getIntent().getStringExtra("fromActivity");
		// Created before showQrConfigInfo, which asks it for a random UUID. onDestroy also calls
		// cancelRequest on it.
		pairingManager = new PairingManager(this);
		if (apConfigMode)
		{
			titleBar.setViewVisibility(XTitleBar.ViewSlot.mRightIv, View.GONE);
			tipText.setVisibility(View.GONE);
		}
		else
		{
			showQrConfigInfo();
		}

		// contrast compares the extra with a literal screen name. Only that caller shows the
		// content layout and starts the countdown and configuration from here.
		if (StringUtils.contrast(fromActivity, "DevWirelessNetWorkSettingActivity"))
		{
			if (layoutContent != null)
			{
				layoutContent.setVisibility(View.VISIBLE);
			}
			startConfigFlow();
		}
		else
		{
			if (layoutContent != null)
			{
				layoutContent.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * The view is inflated without a parent and is later handed to the AlertDialog in
	 * showTroubleDialog. All its labels are localized through FunSDK.TS keys.
	 */
	private void initTroubleView()
	{
		troubleView = getLayoutInflater().inflate(R.layout.dlg_connect_trouble, null);
		troubleBtn = troubleView.findViewById(R.id.trouble_btn);
		troubleCloseIv = troubleView.findViewById(R.id.trouble_close);
		troubleTv1 = troubleView.findViewById(R.id.trouble_tv_1);
		troubleTv2 = troubleView.findViewById(R.id.trouble_tv_2);
		troubleTv3 = troubleView.findViewById(R.id.trouble_tv_3);
		troubleTitleTv = troubleView.findViewById(R.id.trouble_title);
		troubleTitleTv.setText(FunSDK.TS("remind_trouble_title"));
		troubleTv1.setText(FunSDK.TS("remind_trouble_1"));
		troubleTv2.setText(FunSDK.TS("remind_trouble_2"));
		troubleTv2.setText(FunSDK.TS("remind_trouble_2"));
		troubleTv3.setText(FunSDK.TS("remind_trouble_3"));
		troubleBtn.setText(FunSDK.TS("remind_ok"));
	}

	private void initTitleBarListeners()
	{
		titleBar.setLeftClick(new XTitleBar.LeftClickListener()
		{
			@Override
			public void onLeftClick()
			{
				finish();
			}
		});
		// The right icon reopens the QR dialog. Each tap also schedules another pairing request
		// ten seconds later.
		titleBar.setRightIvClick(new XTitleBar.RightClickListener()
		{
			@Override
			public void onRightClick()
			{

				showQrCode();
			}
		});
	}

	/**
	 * Builds the QR payload from the formatted SSID, the password, the security type taken from
	 * the scan capabilities, the phone MAC without colons, and the phone's own DHCP address. It
	 * needs scanResult and dhcpInfo to be non-null, and wifiPassword to be non-null when the type
	 * is 3.
	 */
	private void showQrConfigInfo()
	{
		String formattedSsid = StringUtils2.formatSsid(wifiName);
		int securityType = StringUtils2.getSecurityType(scanResult.capabilities);
		// A type-3 key of exactly 10 or 26 characters (the lengths of hex WEP keys) is passed
		// through convertWepKey before use. Any other length is sent unchanged.
		if (securityType == 3 && (wifiPassword.length() == 10 || wifiPassword.length() == 26))
		{
			wifiPassword = StringUtils2.convertWepKey(wifiPassword);
		}
		String gatewayIp = Formatter.formatIpAddress(dhcpInfo.ipAddress);
		String mac = StringUtils2.getMacAddress().replace(":", "");
		// Always non-null here, since initViews creates the dialog before readIntentExtras calls
		// this method.
		if (qrCodeDlg != null)
		{
			qrCodeDlg.buildQrContent(formattedSsid, wifiPassword, securityType, mac, gatewayIp, pairingManager.getRandomUuid());

			// The preference defaults to 1. Type 1 shows the QR icon and tip and opens the dialog
			// right away. Type 6 hides the icon and shows the other tip. Any other value leaves
			// the title bar and tip as they were.
			addDevType = SharedPrefs.getInstance(QuickConfigResultActivity.this).getInt("add_dev_type", 1);
			if (addDevType == 1)
			{
				titleBar.setRightVisible(View.VISIBLE);
				tipText.setText(FunSDK.TS("Quick_config_tip"));
				showQrCode();
			}
			else if (addDevType == 6)
			{
				titleBar.setRightVisible(View.GONE);
				tipText.setText(FunSDK.TS("TR_Config_WiFI_WBS_Tips"));
			}

		}
	}

	private void initViews()
	{
		// Keeps the screen awake for the whole countdown, which can last three minutes.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		titleBar = findViewById(R.id.quick_page_title);
		countdownText = findViewById(R.id.tvSecond);
		descriptionText = findViewById(R.id.tv_description);
		retryBtn = findViewById(R.id.retry);
		retryBtn.setOnClickListener(this);
		apConfigBtn = findViewById(R.id.ap_config);
		apConfigBtn.setOnClickListener(this);
		squareCodeBtn = findViewById(R.id.square_code_button);
		squareCodeBtn.setOnClickListener(this);
		tipText = findViewById(R.id.quickConfigTextView);
		cancelBtn = findViewById(R.id.quick_config_result_cancel);
		cancelBtn.setOnClickListener(this);
		radarLayout = findViewById(R.id.rect_loading);
		// The dialog is created once per activity and reused by every showQrCode call. It reports
		// back through this activity as its callback.
		qrCodeDlg = new ShowQRCodeDlg();
		qrCodeDlg.setCallback(this);
		layoutContent = findViewById(R.id.content);
		// Hidden by default. readIntentExtras or onResume makes it visible only for the callers or
		// add types that start the flow automatically.
		layoutContent.setVisibility(View.GONE);
		initTroubleView();
		troubleTitleTv = troubleView.findViewById(R.id.trouble_title);
		initAnimator();
		loadingDialog = LoadingDialog.create(this);
	}

	/**
	 * Every message with what 1 carries the seconds left in arg1. The handler updates the label
	 * and the QR dialog, clears everything pending so only one tick chain exists, and queues arg1
	 * - 1 one second later. At 0 it fails instead of queuing. Example: 2 shows 2' and queues 1, 1
	 * shows 1' and queues 0, 0 shows 0' and calls showConfigFailure.
	 */
	private void initHandler()
	{
		// The no-argument constructor binds to the looper of the thread that runs initHandler.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == 1)
				{
					if (msg.arg1 >= 0)
					{
						countdownText.setText(msg.arg1 + "'");
						if (qrCodeDlg != null)
						{
							qrCodeDlg.updateCountdown(msg.arg1);
						}
						// Clearing first means that a tick arriving while another chain is queued,
						// for example after startConfigFlow restarted the count, replaces that
						// chain instead of running beside it.
						removeCallbacksAndMessages(null);
						if (msg.arg1 > 0)
						{
							Message nextMsg = Message.obtain();
							nextMsg.what = 1;
							nextMsg.arg1 = msg.arg1 - 1;
							sendMessageDelayed(nextMsg, 1000);
						}
						else
							showConfigFailure();
					}
					else
					{
						removeCallbacksAndMessages(null);
						showConfigFailure();
					}
				}
			}
		};
	}

	@Override
	public void onCancelConfig()
	{
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// -1 hands brightness back to the system setting. onShowConnecting forces full brightness
		// while the code is on screen.
		layoutParams.screenBrightness = -1F;
		getWindow().setAttributes(layoutParams);
	}

	@Override
	public void onShowConnecting()
	{
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.screenBrightness = 1F;
		getWindow().setAttributes(layoutParams);
	}

	/**
	 * Entry point for the callback. It runs the same countdown-and-configure sequence as
	 * startConfigFlow, without touching the buttons.
	 */
	@Override
	public void startConfig()
	{
		startConfigFlow();
	}

	/**
	 * Used by the retry button. Unlike startConfigFlow, it also resets the label and restores the
	 * buttons that showConfigFailure changed: cancel is shown, retry and QR are hidden. The
	 * literal 180' matches countdownSeconds, so the two must change together.
	 */
	private void startCountdown()
	{
		countdownText.setText("180'");

		Message msg = Message.obtain();
		msg.what = 1;
		msg.arg1 = countdownSeconds - 1;
		handler.removeCallbacksAndMessages(null); // Cancel all pending messages
		handler.sendMessageDelayed(msg, 1000);
		descriptionText.setText(FunSDK.TS("quick_set_tip"));

		cancelBtn.setVisibility(View.VISIBLE);
		retryBtn.setVisibility(View.GONE);
		squareCodeBtn.setVisibility(View.GONE);
		radarLayout.setSearching(true);

		// The names are crossed: AP-config mode runs the Wi-Fi config call, and the other mode
		// runs the AP-config broadcast.
		if (apConfigMode)
		{
			startWifiConfig();
		}
		else
		{
			startAPConfig();
		}

	}

	/**
	 * Sends SSID and password to the device through the SDK. securityType comes from the field, so
	 * the WEP conversion below depends on a value that startAPConfig stored earlier.
	 */
	private void startWifiConfig()
	{
		encodedSsid = StringUtils2.formatSsid(wifiName);
		if (securityType == 3 && (wifiPassword.length() == 10 || wifiPassword.length() == 26))
		{
			wifiPassword = StringUtils2.convertWepKey(wifiPassword);
		}
		// When linking by AP, the SDK logs in to a fixed local address. Otherwise it addresses the
		// device returned by getDeviceId2.
		if (linkDeviceByAp)
		{
			FunSDK.DevStartWifiConfigByAPLogin(obtainSdkHandle(), "192.168.10.1", encodedSsid, wifiPassword, -1);
			Log.d("qcr-------", "msg   :ssid  :  " + encodedSsid);
		}
		else
		{
			FunSDK.DevStartWifiConfig(obtainSdkHandle(), getDeviceId2(), encodedSsid, wifiPassword, -1);
			Log.d("qcr-------", "msg   :  GetCurDevId() :" + getDeviceId2() + "ssid  :  " + encodedSsid);
		}
	}

	/**
	 * Recomputes the SSID and security type, then packs two strings for the SDK. The first is "S:"
	 * + ssid + "P:" + password + "T:" + type, with no separators: SSID home, password abc12345 and
	 * type 2 give "S:homeP:abc12345T:2". The second is a space-separated list of the phone's
	 * network values as key:value pairs. It needs scanResult and dhcpInfo to be non-null.
	 */
	private void startAPConfig()
	{
		encodedSsid = StringUtils2.formatSsid(wifiName);
		securityType = StringUtils2.getSecurityType(scanResult.capabilities);
		if (securityType == 3 && (wifiPassword.length() == 10 || wifiPassword.length() == 26))
		{
			wifiPassword = StringUtils2.convertWepKey(wifiPassword);
		}

		StringBuffer data = new StringBuffer();
		data.append("S:").append(encodedSsid); // ssid
		data.append("P:").append(wifiPassword); // pwd
		data.append("T:").append(securityType);
		String submask = "";
		// A zero netmask, meaning DHCP reported none, falls back to a /24 mask so the device still
		// gets a usable value.
		if (dhcpInfo.netmask == 0)
		{
			submask = "255.255.255.0";
		}
		else
		{
			submask = Formatter.formatIpAddress(dhcpInfo.netmask);
		}
		String gateway = Formatter.formatIpAddress(dhcpInfo.gateway);
		String ip = Formatter.formatIpAddress(dhcpInfo.ipAddress);
		String dns1 = Formatter.formatIpAddress(dhcpInfo.dns1);
		String dns2 = Formatter.formatIpAddress(dhcpInfo.dns2);
		String mac = StringUtils2.getMacAddress();

		StringBuffer apWifiInfo = new StringBuffer();
		apWifiInfo.append("gateway:").append(gateway).append(" ");
		apWifiInfo.append("ip:").append(ip).append(" ");
		apWifiInfo.append("submask:").append(submask).append(" ");
		apWifiInfo.append("dns1:").append(dns1).append(" ");
		apWifiInfo.append("dns2:").append(dns2).append(" ");
		apWifiInfo.append("mac:").append(mac).append(" ");

		FunSDK.DevStartAPConfig(obtainSdkHandle(),
				2,
				encodedSsid,
				data.toString(),
				apWifiInfo.toString(),
				gateway,
				securityType, 0,
				mac,
				-1);
	}

	/**
	 * Dispatches the click by view id. Retry restarts the countdown and the configuration. AP
	 * config switches to the AP tip screen. Cancel closes. The QR buttons reopen the QR dialog.
	 */
	@Override
	public void onStatusChange(int viewId)
	{
		switch (viewId)
		{
		case R.id.retry:
			startCountdown();
			break;
		case R.id.ap_config:
		{
			startActivity(new Intent(QuickConfigResultActivity.this, APConfigNetWorkTip.class));
			finish();
			// Also finishes the earlier router screens by simple class name, so going back from
			// the AP tip screen does not return to them.
			List<String> al = new ArrayList<>();
			al.add(RouteSettingActivity.class.getSimpleName());
			al.add(RouteRemindActivity.class.getSimpleName());
			MyApplication.getInstance().finishActivitiesByName(al);
		}
			break;
		case R.id.quick_config_result_cancel:
			finish();
			break;
		case R.id.square_code_button:
			showQrCode();
			break;
		case R.id.square_code_ok:
		{
			if (qrCodeDlg != null)
			{
				WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
				layoutParams.screenBrightness = (float) 1;
				getWindow().setAttributes(layoutParams);

				if (animationDrawable != null && animationDrawable.isRunning())
				{
					animationDrawable.stop();
				}

				qrDialog.dismiss();
				if (pendingApConfig)
				{
					startAPConfig();
					pendingApConfig = false;
				}

				qrCodeDlg.show(getSupportFragmentManager(), "QRCodeConfig");
				break;
			}
		}
		}
	}

	private void showQrCode()
	{
		{
			qrCodeDlg.show(getSupportFragmentManager(), "showQrCode");

			// Pairing requests begin 10 seconds after the QR code is shown. Each call to
			// showQrCode schedules another start, also after an add stopped pairing.
			pairingStopped = false;
			// Bound to the main looper, so the request runs on the UI thread. It is never removed,
			// which is why the runnable itself checks isDestroyed and pairingStopped before it
			// fires.
			final Handler timerHandler = new Handler(Looper.getMainLooper());
			timerHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (!isDestroyed() && !pairingStopped)
					{
						pairingManager.requestPairing(pairingManager.getRandomUuid());
					}
				}
			}, 10000);
		}
	}

	/**
	 * Shares the countdown setup with startCountdown but leaves the labels and buttons alone.
	 * Clearing pending messages first means that repeated calls from readIntentExtras, onResume or
	 * startConfig restart one countdown and never run several in parallel.
	 */
	private void startConfigFlow()
	{
		Message countdownMsg = Message.obtain();
		countdownMsg.what = 1;
		countdownMsg.arg1 = countdownSeconds - 1;
		handler.removeCallbacksAndMessages(null);
		handler.sendMessageDelayed(countdownMsg, 1000);
		radarLayout.setSearching(true);
		if (apConfigMode)
		{
			startWifiConfig();
		}
		else
		{
			startAPConfig();
		}
	}

	@Override
	public boolean shouldCleanup()
	{
		return false;
	}

	@Override
	public void onEnabledChange(boolean available)
	{
	}

	/**
	 * Handles SDK replies keyed by msg.what. msg.arg1 carries the result, where negative means
	 * failure, and ex carries the sequence number, the config name and the payload. Every path
	 * returns 0.
	 */
	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex)
	{
		switch (msg.what)
		{
		case 5004:
		{
			// deviceInfo holds the serial that addDeviceFromNetConfig copied into its MAC field.
			// If that cannot be read as a string, the reply is ignored.
			String devId = ByteUtils.bytesToString(deviceInfo.st_0_Devmac);
			if (null == devId)
			{
				break;
			}

			if (msg.arg1 < 0 && msg.arg1 != -604101)
			{
				// These two error codes take the same path as an already-known device. The local
				// login is reset, the master account is set, and the common tail below still runs.
				if (-200004 == msg.arg1 || msg.arg1 == -99992)
				{
					needsCleanup = true;
					FunSDK.DevSetLocalPwd(devId, "admin", "");
					FunSDK.SysSetDevMasterAccount(obtainSdkHandle(), devId, FunSDK.GetFunStrAttr(12), 0);
				}
				else
				{
					// Other failures are retried with the sequence number raised by one. An
					// initial seq of 0 allows retries with 1, 2 and 3; a failure reported with seq
					// 3 shows the error. The break then skips the common tail.
					if (ex.seq < 3)
					{
						if (DeviceManager.getInstance().isPrivilegedLogin(QuickConfigResultActivity.this))
						{
							FunSDK.SysAddDevice(obtainSdkHandle(), ByteUtils.objToBytes(deviceInfo), "ma=true&delOth=true", "", ex.seq + 1);
						}
						else
						{
							FunSDK.SysAddDevice(obtainSdkHandle(), ByteUtils.objToBytes(deviceInfo), "", "", ex.seq + 1);
						}
					}
					else
					{
						ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, true);
					}
					break;
				}
			}
			else if (msg.arg1 != -604101 && !DeviceManager.getInstance().hasDeviceMac(devId))
			{
				needsCleanup = true;
				DeviceManager.getInstance().getDevices().add(deviceInfo);
			}
			else
			{
				needsCleanup = true;
				FunSDK.DevSetLocalPwd(devId, "admin", "");
				FunSDK.SysSetDevMasterAccount(obtainSdkHandle(), devId, FunSDK.GetFunStrAttr(12), 0);
			}

			// Common tail for every non-retried outcome. It marks the device as current and as the
			// one being added, announces it with event 5, and requests SystemInfo with an 8-second
			// timeout. The SystemInfo reply is handled under 5128.
			loadingDialog.showMessage(FunSDK.TS("TR_Init_Dev_Config"));
			DeviceManager.getInstance().setCurrentDevId(devId);
			DeviceTypeUtils.setAddingDevId(devId);
			EventBus.getDefault().post(new MessageEvent(5, devId, deviceInfo.st_7_nType));
			FunSDK.DevGetConfigByJson(obtainSdkHandle(), devId, "SystemInfo", 1024, -1, 8 * 1000, 0);
			setTimeZone2(obtainSdkHandle(), devId);
			setDeviceTime(obtainSdkHandle(), devId);
		}
			break;
		// Repeats the SystemInfo request and the time setup for the same device, whatever the
		// value of arg1.
		case 5005:
			FunSDK.DevGetConfigByJson(obtainSdkHandle(), ByteUtils.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8 * 1000, 0);
			setTimeZone2(obtainSdkHandle(), ByteUtils.bytesToString(deviceInfo.st_0_Devmac));
			setDeviceTime(obtainSdkHandle(), ByteUtils.bytesToString(deviceInfo.st_0_Devmac));
			break;
		case 5069:
			if (msg.arg1 >= 0)
			{
				EventBus.getDefault().post(new MessageEvent(5, ByteUtils.bytesToString(deviceInfo.st_0_Devmac), deviceInfo.st_7_nType));
			}
			break;
		// Adds the device with the same extra parameters as a privileged login, starting at
		// sequence 0, whatever the value of arg1.
		case 6001:
			FunSDK.SysAddDevice(obtainSdkHandle(), ByteUtils.objToBytes(deviceInfo), "ma=true&delOth=true", "", 0);
			break;
		// Success of the AP-config broadcast. The countdown is cancelled first so it cannot reach
		// zero and show the failure UI while the add is running.
		case 5106:
			try
			{
				if (msg.arg1 >= 0)
				{
					handler.removeCallbacksAndMessages(null);
					// 1 : 读取网络配置
					netCommonConfig = new SDK_CONFIG_NET_COMMON_V2();
					// Fills the struct from the raw payload. A malformed payload lands in the
					// catch below, which only logs it.
					ByteUtils.bytesToObj(netCommonConfig, ex.pData);

					// 保存网络配置到缓存中
					DeviceManager.getInstance().setNetCommonConfig(netCommonConfig);

					// The stop call runs on the thread pool rather than on the UI thread.
					ThreadManager.getInstance().execute(() -> {
						FunSDK.DevStopAPConfig();
					});
					radarLayout.setSearching(false);
					fadeOutTip();
					addDeviceFromNetConfig();
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		case 5127:
			// For the Wi-Fi config call, a negative result shows an error. A result of 1 moves to
			// the router step. A result of 244 carries the network config. Other values are
			// ignored.
			if (msg.arg1 < 0)
			{
				ErrorCodeHelper.getInstance().showError(msg.what, msg.arg1, ex.str, true);
			}
			else if (msg.arg1 == 1)
			{
				loadingDialog.showMessage(FunSDK.TS("Connect_router_network"));
				FunSDK.DevLogout(obtainSdkHandle(), "192.168.10.1", 0);
				String ssid = SharedPrefs.getInstance(getApplicationContext()).getString("Available_Network_SSID", "");
				// If the phone is not on the network saved under Available_Network_SSID, the user
				// is asked to switch. onDetailedStateChange dismisses the loading message once
				// that network connects.
				if (!getHelper().isCurrentWifi(ssid))
				{
					showSwitchWifiDialog(ssid);
				}
			}
			else if (msg.arg1 == 244)
			{
				handler.removeCallbacksAndMessages(null);
				// 1 : 读取网络配置
				netCommonConfig = new SDK_CONFIG_NET_COMMON_V2();
				ByteUtils.bytesToObj(netCommonConfig, ex.pData);

				// 保存网络配置到缓存中
				DeviceManager.getInstance().setNetCommonConfig(netCommonConfig);
				FunSDK.DevStopWifiConfig();

				{
					// The device is now reached through its own serial later on. This only resets
					// the stored login for the fixed local address.
					FunSDK.DevSetLocalPwd("192.168.10.1", "admin", "");

					if (StringUtils.contrast(RouteSettingActivity.class.getSimpleName(), fromActivity))
					{
						// 连接成功后，先隐藏雷达波
						// 等雷达波消失后在进入初始化设备passwd界面
						final Handler handler = new Handler(Looper.getMainLooper());
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								radarLayout.setSearching(false);
								QuickConfigResultActivity.this.addDeviceFromNetConfig();
							}
						}, 2000);
					}
					else if (StringUtils.contrast(DevWirelessNetWorkSettingActivity.class.getSimpleName(), fromActivity))
					{
						radarLayout.setSearching(false);
						Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
						setResult(Activity.RESULT_OK);
						finish();
					}
					else
					{
						radarLayout.setSearching(false);
						Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
						setResult(Activity.RESULT_OK);
						finish();
					}
				}
			}
			break;
		case 5128:
			// Replies to the JSON config reads, routed by the config name in ex.str.
			if ("SystemFunction".equals(ex.str))
			{
				if (msg.arg1 >= 0 && ex.pData != null)
				{
					HandleConfigData<SystemFunctionBean> configData = new HandleConfigData<>();
					if (configData.getDataObj(ByteUtils.bytesToString(ex.pData), SystemFunctionBean.class))
					{
						SystemFunctionBean bean = configData.getObj();
						if (bean != null)
						{
							// Only a device that reports bind-flag support gets the flag read.
							// Every other outcome falls through to unlinking all accounts from the
							// device.
							if (bean.OtherFunction.SupportAppBindFlag)
							{
								FunSDK.DevGetConfigByJson(obtainSdkHandle(), ByteUtils.bytesToString(deviceInfo.st_0_Devmac), "General.AppBindFlag", 1024, -1, 8000, 0);
								return 0;
							}
						}
					}
				}
				MpsClient.UnlinkAllAccountsOfDev(obtainSdkHandle(), ByteUtils.bytesToString(deviceInfo.st_0_Devmac), 0);
			}
			else if ("General.AppBindFlag".equals(ex.str))
			{
				// An unbound flag is set to bound, written back, and followed by an unlink. A flag
				// that is already bound, or a parsed reply with no bean, goes straight to
				// SysAddDevice. A read that fails or cannot be parsed also unlinks.
				boolean canBind = false;
				HandleConfigData<DevAppBindFlagBean> appFlagData = new HandleConfigData<>();
				if (msg.arg1 >= 0 && null != ex.pData)
				{
					if (appFlagData.getDataObj(ByteUtils.bytesToString(ex.pData), DevAppBindFlagBean.class))
					{
						DevAppBindFlagBean bean = appFlagData.getObj();
						if (bean != null && !bean.isBeBinded())
						{
							bean.setBeBinded(true);
							FunSDK.DevSetConfigByJson(obtainSdkHandle(), ByteUtils.bytesToString(deviceInfo.st_0_Devmac), "General.AppBindFlag", HandleConfigData.getSendData("General.AppBindFlag", "0x08", bean), -1, 8000, 0);
							MpsClient.UnlinkAllAccountsOfDev(obtainSdkHandle(), ByteUtils.bytesToString(deviceInfo.st_0_Devmac), 0);
							return 0;
						}
						canBind = true;
					}
				}
				if (canBind)
					FunSDK.SysAddDevice(obtainSdkHandle(), ByteUtils.objToBytes(deviceInfo), "", "", 0);
				else
					MpsClient.UnlinkAllAccountsOfDev(obtainSdkHandle(), ByteUtils.bytesToString(deviceInfo.st_0_Devmac), 0);
			}
			else if ("SystemInfo".equals(ex.str))
			{
				// Ends the add chain. Success stores the hardware and software versions by serial
				// and opens the password setup screen. -11301 opens the password entry screen. Any
				// other error shows a toast and opens the guide screen in alarm-only mode.
				loadingDialog.dismissQuietly();
				if (msg.arg1 >= 0)
				{
					if (null != ex.pData && configData.getDataObj(ByteUtils.bytesToString(ex.pData), SystemInfoBean.class))
					{
						SystemInfoBean info = (SystemInfoBean) configData.getObj();
						DeviceManager.getInstance().setChannelStateWithInfo(info.getSerialNo(), info, msg.arg2);
						SharedPrefs.getInstance(this).putString("device_hardware" + info.getSerialNo(), info.getHardWare());
						SharedPrefs.getInstance(this).putString("device_software" + info.getSerialNo(), info.getSoftWareVersion());
					}
					setTimeZone2(obtainSdkHandle(), getDeviceId2());
					setDeviceTime(obtainSdkHandle(), getDeviceId2());
					Intent intent = new Intent(this, SetDevPsdActivity.class);
					intent.putExtra("devId", ByteUtils.bytesToString(deviceInfo.st_0_Devmac));
					startActivity(intent);
				}
				else if (msg.arg1 == -11301)
				{
					Intent intent = new Intent(this, InputDevicePsdActivity.class);
					intent.putExtra("devId", ByteUtils.bytesToString(deviceInfo.st_0_Devmac));
					startActivity(intent);
				}
				else
				{

					Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
					Intent mapView = new Intent(this, AfterAddDevGuideActivity.class);
					mapView.putExtra("devId", ByteUtils.bytesToString(deviceInfo.st_0_Devmac));
					mapView.putExtra("isJustShowAlarmSet", true);
					startActivity(mapView);
				}
			}
			break;
		default:

			break;
		}
		return 0;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		int type = SharedPrefs.getInstance(QuickConfigResultActivity.this).getInt("add_dev_type", 1);
		// Types 6 and 4 restart the countdown and the configuration on every resume, including a
		// return from the Wi-Fi settings screen opened by showSwitchWifiDialog.
		if (type == 6 || type == 4)
		{
			if (layoutContent != null)
			{
				layoutContent.setVisibility(View.VISIBLE);
			}
			startConfigFlow();
		}
		else
		{
			if (layoutContent != null)
			{
				layoutContent.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onDestroy()
	{

		// Announces with event 7 the device that was added, and resets its status for types that
		// need it. deviceInfo is non-null whenever this flag is set.
		if (needsCleanup)
		{
			EventBus.getDefault().post(new MessageEvent(7, ByteUtils.bytesToString(deviceInfo.st_0_Devmac), deviceInfo.st_7_nType));

			if (DeviceTypeUtils.needStatusReset(deviceInfo.st_7_nType))
			{
				DeviceStatusUtils.resetDevStatus(this, ByteUtils.bytesToString(deviceInfo.st_0_Devmac));
			}
		}
		DeviceTypeUtils.clearAddingDevId();
		// Pending ticks are removed before the field is nulled, so no tick can reach
		// showConfigFailure after destruction.
		if (handler != null)
		{
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		radarLayout.setSearching(false);
		// Stops both configuration modes off the UI thread, whichever one was running.
		ThreadManager.getInstance().execute(() -> {
			FunSDK.DevStopAPConfig();
			FunSDK.DevStopWifiConfig();
		});
		// pairingManager is assigned in readIntentExtras, so this relies on afterCreate
		// having completed.
		pairingManager.cancelRequest();
		if (loadingDialog != null)
		{
			loadingDialog.dismissQuietly();
		}
		super.onDestroy();
	}

	@Override
	public void onPairingResult(boolean success)
	{
		if (success)
		{
			// The same success handling as result 5106, except that no payload is parsed here.
			// addDeviceFromNetConfig relies on a config already cached in DeviceManager and shows
			// Data_exception if none is present.
			handler.removeCallbacksAndMessages(null);
			fadeOutTip();
			ThreadManager.getInstance().execute(() -> {
				FunSDK.DevStopAPConfig();
			});
			radarLayout.setSearching(false);
			addDeviceFromNetConfig();
		}
		else
		{ // fail
			// A failed pairing request is retried after 100 ms, repeatedly, until one succeeds,
			// the add starts or the activity is destroyed. addDeviceFromNetConfig and onDestroy
			// cancel the outstanding request.
			final Handler timerHandler = new Handler(Looper.getMainLooper());
			timerHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (!isDestroyed() && !pairingStopped)
					{
						pairingManager.requestPairing(pairingManager.getRandomUuid());
					}
				}
			}, 100);
		}
	}

	/**
	 * Sets pairingStopped and cancels the request before anything else, so queued pairing
	 * runnables become no-ops. It then builds deviceInfo from the cached config: the serial goes
	 * into the MAC field, plus a unique name, admin with an empty password, port 34567 and the
	 * device type.
	 */
	private void addDeviceFromNetConfig()
	{
		pairingStopped = true;
		pairingManager.cancelRequest();
		SDK_CONFIG_NET_COMMON_V2 config = DeviceManager.getInstance().getNetCommonConfig();
		if (config != null)
		{
			String devId = ByteUtils.bytesToString(config.st_14_sSn);
			DeviceStatusUtils.initDevStatus(this, devId);
			loadingDialog.setCancelable(false);
			loadingDialog.showMessage(FunSDK.TS("Adding_device"));
			deviceInfo = new SDBDeviceInfo();
			ByteUtils.copyBytes(deviceInfo.st_0_Devmac, config.st_14_sSn);
			ByteUtils.setString(deviceInfo.st_1_Devname, resolveDeviceName(config.st_15_DeviceType));
			ByteUtils.setString(deviceInfo.st_4_loginName, "admin");
			ByteUtils.setString(deviceInfo.st_5_loginPsw, "");
			deviceInfo.st_6_nDMZTcpPort = 34567;
			deviceInfo.st_7_nType = config.st_15_DeviceType;
			FunSDK.DevSetLocalPwd(ByteUtils.bytesToString(deviceInfo.st_0_Devmac), "admin", "");

			// A privileged login first checks the bind flag through the SystemFunction read, which
			// continues under 5128. Other logins add directly, and the result arrives as 5004 with
			// seq 0.
			if (DeviceManager.getInstance().isPrivilegedLogin(this))
			{
				FunSDK.DevGetConfigByJson(obtainSdkHandle(), ByteUtils.bytesToString(deviceInfo.st_0_Devmac), "SystemFunction", 1024, -1, 8 * 1000, 0);
			}
			else
			{
				FunSDK.SysAddDevice(obtainSdkHandle(), ByteUtils.objToBytes(deviceInfo), "", "", 0);
			}
		}
		else
		{
			Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs when the countdown reaches zero. Both modes stop their configuration call and show
	 * retry instead of cancel. The QR mode also plays a failure sound chosen by the language
	 * checks, shows the trouble dialog and resets the tip.
	 */
	private void showConfigFailure()
	{
		if (apConfigMode)
		{
			FunSDK.DevStopWifiConfig();
			descriptionText.setText(FunSDK.TS(""));
			radarLayout.setSearching(false);

			cancelBtn.setVisibility(View.GONE);
			retryBtn.setVisibility(View.VISIBLE);

		}
		else
		{
			ThreadManager.getInstance().execute(() -> {
				// 停止配网
				FunSDK.DevStopAPConfig();
			});
			radarLayout.setSearching(false);
			descriptionText.setText(FunSDK.TS(""));

			cancelBtn.setVisibility(View.GONE);
			retryBtn.setVisibility(View.VISIBLE);
			squareCodeBtn.setVisibility(View.GONE);

			if (isVietnamese())
			{
				playNotificationSound(R.raw.connected_failed_vita, FunSDK.TS("connected_failed"), "Connection router failed, please reconnect");
			}
			else
			{
				if (isJapanese())
				{
					playNotificationSound(R.raw.connected_failed_ja, FunSDK.TS("connected_failed"), "Connection router failed, please reconnect");
				}
				else
				{
					playNotificationSound(R.raw.connected_failed, FunSDK.TS("connected_failed"), "Connection router failed, please reconnect");
				}
			}

			// The dialog is built once and then reused. troubleView can have only one parent, so
			// building a second dialog around it would fail when the view is attached again.
			if (troubleDialog == null)
			{
				showTroubleDialog();
			}
			else
			{
				troubleDialog.show();
			}

			fadeOutTip();
		}
	}

	/**
	 * The dialog cannot be cancelled by back or an outside tap. Its OK button and its close icon
	 * both dismiss it and finish the activity.
	 */
	private void showTroubleDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(troubleView);
		troubleDialog = builder.create();
		troubleDialog.setCancelable(false);
		troubleBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				troubleDialog.dismiss();
				QuickConfigResultActivity.this.finish();
			}
		});

		troubleCloseIv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				troubleDialog.dismiss();
				QuickConfigResultActivity.this.finish();
			}
		});

		troubleDialog.show();
	}

	private void showSwitchWifiDialog(final String ssid)
	{
		// TR_Switch_WiFi_F is a format string whose placeholder receives the SSID the phone should
		// join.
		String message = String.format(FunSDK.TS("TR_Switch_WiFi_F"), ssid);
		// Cancel finishes this screen. The settings button leaves it running, so
		// onDetailedStateChange can still close the loading dialog.
		DialogHelper.showCustomButtonCancelableDialog(this, message, FunSDK.TS("cancel"), FunSDK.TS("System_wifi_setting"), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		}, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		}, false);
	}

	/**
	 * Picks a base name and makes it unique among the stored devices. The base name is the
	 * DEFAULT_DEVICE_NAME manifest value if it is non-blank; otherwise it comes from the type. A
	 * missing metaData bundle throws, and the catch turns that into the fallback by type. The
	 * result is also written to the deviceName field.
	 */
	private String resolveDeviceName(int type)
	{
		String defaultDeviceName = null;
		try
		{
			ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			defaultDeviceName = appInfo.metaData.getString("DEFAULT_DEVICE_NAME");
			if (null != defaultDeviceName)
			{
				defaultDeviceName = defaultDeviceName.trim();
			}
		}
		catch (Exception e)
		{
			defaultDeviceName = null;
			e.printStackTrace();
		}

		if (defaultDeviceName != null && defaultDeviceName.length() > 0)
		{
			deviceName = defaultDeviceName;
		}
		else
		{
			if (type == 6 || type == 601)
			{
				deviceName = FunSDK.TS("xiao_yu_dian");
			}
			else if (type == DeviceTypeUtils.TYPE_ROBOT)
			{
				deviceName = FunSDK.TS("ji_qi_ren");
			}
			else if (type == 11)
			{
				deviceName = FunSDK.TS("xiao_huang_ren");
			}
			else if (type == 9)
			{
				deviceName = FunSDK.TS("device_feye");
			}
			else if (type == 10)
			{
				deviceName = FunSDK.TS("device_fbulb");
			}
			else if (type == 5)
			{
				deviceName = FunSDK.TS("device_beye");
			}
			else if (type == 23)
			{
				deviceName = FunSDK.TS("device_drum");
			}
			else if (type == DeviceTypeUtils.TYPE_IDR)
			{
				deviceName = FunSDK.TS("Device_door_bell");
			}
			else if (type == DeviceTypeUtils.TYPE_PEEPHOLE)
			{
				deviceName = FunSDK.TS("PEEPHOLE");
			}
			else if (type == DeviceTypeUtils.TYPE_DOORBELL)
			{
				deviceName = FunSDK.TS("DEV_CZ_IDR");
			}
			else if (DeviceTypeUtils.isDoorLock(type))
			{
				deviceName = FunSDK.TS("DEV_DOORLOCK");
			}
			else if (type == DeviceTypeUtils.TYPE_BULLET)
			{
				deviceName = FunSDK.TS("BULLET_ED");
			}
			else if (type == 288423984)
			{
				deviceName = FunSDK.TS("BULLET_EB");
			}
			else if (type == 288423977)
			{
				deviceName = FunSDK.TS("BULLET_EC");
			}
			else if (type == 288423976)
			{
				deviceName = FunSDK.TS("BULLET_EG");
			}
			else
			{
				deviceName = FunSDK.TS("device");
			}
		}

		// Tries the suffixes 1 to count + 1. Base "device" with "device1" and "device2" stored
		// gives "device3". count devices can block at most count of the count + 1 candidates, so
		// one suffix is always free. Without a cached config, the bare base name is returned.
		SDK_CONFIG_NET_COMMON_V2 netCommonConfig = DeviceManager.getInstance().getNetCommonConfig();
		if (netCommonConfig != null)
		{
			String devId = ByteUtils.bytesToString(netCommonConfig.st_14_sSn);
			int deviceCount = DeviceManager.getInstance().getDevices().size();
			boolean sameNameExists = true;
			int index = 1;
			while (sameNameExists && index <= deviceCount + 1)
			{
				String deviceName2 = deviceName + index;
				sameNameExists = false;
				// 检查是否存在相同设备名称的设备
				for (int i = 0; i < deviceCount; i++)
				{
					SDBDeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceAt(i);
					if (deviceInfo != null)
					{
						// A stored device with the same serial keeps its existing name: the
						// candidate is replaced and the loop exits with that name.
						if (deviceInfo != null && devId.equals(ByteUtils.bytesToString(deviceInfo.st_0_Devmac)))
						{
							deviceName2 = ByteUtils.bytesToString(deviceInfo.st_1_Devname); // 使用原设备名称
							break;
						}
						else if (deviceName2.equals(ByteUtils.bytesToString(deviceInfo.st_1_Devname)))
						{
							sameNameExists = true;
							break;
						}
					}
				}
				if (!sameNameExists)
				{ // 如果未找到相同名称的设备，使用新名称
					deviceName = deviceName2;
					break;
				}
				index++;

			}
			DeviceManager.getInstance().setUsername(deviceName);
		}

		return deviceName;
	}

	/**
	 * Fades the tip out over 250 ms and then sets the quick-config text. No fill-after is set, so
	 * the view returns to full opacity once the animation ends.
	 */
	private void fadeOutTip()
	{
		AlphaAnimation alphaOut = new AlphaAnimation(1.f, 0.f);
		alphaOut.setDuration(250);
		alphaOut.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				tipText.setText(FunSDK.TS("Quick_config_tip"));
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});
		tipText.startAnimation(alphaOut);
	}

	@Override
	public void onDetailedStateChange(NetworkInfo.DetailedState state, int type, String ssid, String bssid)
	{
		switch (state)
		{
		case CONNECTED:
			if (type == ConnectivityManager.TYPE_WIFI)
			{
				// Wi-Fi SSIDs are reported wrapped in quotes, so the first and last characters are
				// dropped: "\"home\"" becomes home. An SSID shorter than two characters would make
				// substring throw.
				ssid = ssid.substring(1, ssid.length() - 1);
				String useSsid = SharedPrefs.getInstance(getApplicationContext()).getString("Available_Network_SSID", "");
				// Matches the network that the 5127 branch asked the user to join, and closes the
				// loading message shown there.
				if (useSsid.equals(ssid))
				{
					loadingDialog.dismissQuietly();
				}

			}

			break;
		default:
			break;
		}
	}

}
