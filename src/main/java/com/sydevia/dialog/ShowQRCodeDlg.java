/*
 * Shows a QR code built from a device's serial, password, type, MAC, version and SSID, then
 * switches to a connecting panel with a countdown. buildQrContent must be called before the view
 * is created, because onCreateView renders qrContent at once. Next runs startConnecting, which
 * notifies the QrConfigListener and plays a prompt. updateCountdown is driven from outside and
 * closes the dialog at zero. Cancel, the title bar's left button and the back key all dismiss and
 * finish the host activity.
 */
package com.sydevia.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.BaseActivity2;

import app.common.ByteUtils;
import app.base.util.StringUtils2;
import app.permission.request.PermissionResult;
import core.feature.qrconfig.QrConfigListener;

import com.lib.FunSDK;
import com.mobile.base.BasePermissionDialogFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xmtech.anysee.pro.R;

/**
 * @function 生成二维码界面
 */
public class ShowQRCodeDlg extends BasePermissionDialogFragment implements View.OnClickListener
{
	public RelativeLayout firstPanel, secondPanel;

	public BtnColorBK nextButton, cancelButton;

	public LinearLayout rootLayout;
	// 倒计时
	public TextView counterText;
	// 二维码控件
	public ImageView qrImageView;

	public XTitleBar titleBar;

	public QrConfigListener qrCallback;

	// 二维码内容
	public String qrContent;

	public ShowQRCodeDlg()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttachFragment(Fragment childFragment)
	{
		super.onAttachFragment(childFragment);
	}

	public void buildQrContent(String sn, String pwd, int type, String mac, String version, String ssid)
	{
		try
		{
			// 对密码重新处理
			if (type == 3)
			{
				if (pwd.length() == 10 || pwd.length() == 26)
				{
					pwd = StringUtils2.decodeHexPassword(pwd);
				}
			}
			String Version[] = version.split("\\.");
			qrContent = "S:" + sn + "\nP:" + pwd + "\nE:" + type + "\nM:" + mac + "\nI:" + Version[Version.length - 1]
					+ "\nB:" + ssid + "\n";
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 生成二维码
	public final void showQrBitmap()
	{
		try
		{
			Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_wifi);
			// Passes the UTF-8 bytes of qrContent to ByteUtils with the ISO-8859-1 charset name
			// and encodes the result at size 800. If qrContent is still null, the exception is
			// caught and no image is set.
			final Bitmap qrcodeBitmap = BaseActivity2
					.encodeQrCode(ByteUtils.bytesToString(qrContent.getBytes("UTF-8"), "ISO-8859-1"), 800, null);
			qrImageView.setImageBitmap(StringUtils2.prepareQrBitmap(qrcodeBitmap));
			logoBitmap.recycle();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// 开始联接
	public final void startConnecting()
	{
		// Acts only while the first panel is visible and the second is hidden, so pressing Next
		// again after the switch does nothing.
		if (firstPanel != null && secondPanel != null)
		{
			if (firstPanel.getVisibility() == View.VISIBLE && secondPanel.getVisibility() == View.GONE)
			{
				firstPanel.setVisibility(View.GONE);
				secondPanel.setVisibility(View.VISIBLE);
				titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_QrCode_Title_1"));

				if (qrCallback != null)
				{
					// The listener shows its connecting state before configuration starts.
					qrCallback.onShowConnecting();
					qrCallback.startConfig();
				}

				// Only the audio resource depends on the language; the text arguments are the same
				// in all three branches.
				if (isVietnamese())
				{
					playRingtoneOrSpeak(R.raw.connecting_vita, FunSDK.TS("connecting_en"), "Network is connecting, please wait a moment");
				}
				else if (isJapanese())
				{
					playRingtoneOrSpeak(R.raw.connectting_ja, FunSDK.TS("connecting_en"), "Network is connecting, please wait a moment");
				}
				else
				{
					playRingtoneOrSpeak(R.raw.connectting, FunSDK.TS("connecting_en"), "Network is connecting, please wait a moment");
				}
			}
		}
	}

	/**
	 * Shows the count with a trailing apostrophe, so 30 becomes "30'". At 0 or below it dismisses
	 * with dismissAllowingStateLoss, which does not throw after the state has been saved. Nothing
	 * happens before the view exists.
	 */
	public void updateCountdown(int index)
	{
		if (counterText != null)
		{
			counterText.setText(index + "'");
			if (index <= 0)
			{
				dismissAllowingStateLoss();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.dlg_show_qr_code, container, false);
		firstPanel = (RelativeLayout) rootView.findViewById(R.id.rl_show_qr_code_1);
		secondPanel = (RelativeLayout) rootView.findViewById(R.id.rl_show_qr_code_2);
		nextButton = (BtnColorBK) rootView.findViewById(R.id.btn_next);
		qrImageView = (ImageView) rootView.findViewById(R.id.iv_qr_code_config);
		cancelButton = (BtnColorBK) rootView.findViewById(R.id.btn_cancel);
		counterText = (TextView) rootView.findViewById(R.id.tv_counter);
		titleBar = (XTitleBar) rootView.findViewById(R.id.show_qr_code_title);

		cancelButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		rootLayout = (LinearLayout) rootView.findViewById(R.id.layoutRoot);
		BaseActivity2.translateViews(rootLayout);

		titleBar.setLeftClick(new XTitleBar.LeftClickListener()
		{
			@Override
			public void onLeftClick()
			{
				dismiss();
				getActivity().finish();
			}
		});

		// 生成二维码
		showQrBitmap();

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void setCallback(QrConfigListener cb)
	{
		this.qrCallback = cb;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The view takes focus so that its key listener receives the back key. Only the
		// ACTION_DOWN of BACK is consumed; it dismisses and finishes the host activity.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
				{
					dismiss();
					getActivity().finish();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_next:
				startConnecting();
				break;
			case R.id.btn_cancel:
				// Cancel notifies the listener before closing, whereas the left title button
				// closes without notifying it.
				if (qrCallback != null)
				{
					qrCallback.onCancelConfig();
				}
				dismiss();
				getActivity().finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onPermissionGranted(PermissionResult result)
	{

	}

	@Override
	public void onPermissionDenied(PermissionResult result)
	{

	}

	@Override
	public void onPermissionRequestResult(boolean isGrant, PermissionResult result)
	{

	}
}
