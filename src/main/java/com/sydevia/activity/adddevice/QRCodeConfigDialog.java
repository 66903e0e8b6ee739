/*
 * Dialog fragment that displays the configuration QR code, built from qrContent, under the current
 * Wi-Fi name and a tip. qrContent, wifiName and tipMessage are read in onCreateView, so callers
 * must set them before the dialog is shown. An optional dismiss listener is told when it closes.
 */
package com.sydevia.activity.adddevice;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.BaseActivity2;

import app.common.ByteUtils;

import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;
import com.xmtech.anysee.pro.R;

/**
 * @function: 二维码配网,显示二维码的对话框
 **/
public class QRCodeConfigDialog extends BaseDialogFragment {
    public String qrContent;
    public String wifiName;
    public String tipMessage;
    public ImageView qrCodeImage;
    public ImageView closeBtn;
    public TextView wifiSsidText;
    public TextView tipText;
    public DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated into rootView before the helpers below run, because they all read
        // from it.
        rootView = inflater.inflate(R.layout.dlg_qr_config_code, null);
        initViews();
        bindListeners();
        showQrCode();
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public final void initViews() {
        qrCodeImage = (ImageView) rootView.findViewById(R.id.iv_qr_code_config);
        closeBtn = (ImageView) rootView.findViewById(R.id.iv_close);
        wifiSsidText = (TextView) rootView.findViewById(R.id.tv_wifi_ssid);
        tipText = (TextView) rootView.findViewById(R.id.tv_qr_config_tip);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams params = qrCodeImage.getLayoutParams();
        // The QR image is square at 90% of screen width; for example, 1080 px gives 972 x 972.
        params.width = (int) (dm.widthPixels * 0.9);
        params.height = params.width;
    }

    public final void bindListeners() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public final void showQrCode() {
        // Only the close button dismisses the dialog, not a touch outside it.
        getDialog().setCanceledOnTouchOutside(false);
        try {
            Bitmap bt = BitmapFactory.decodeResource(getResources(), R.drawable.icon_wifi);
            // The UTF-8 bytes are re-read as ISO-8859-1, so each byte maps to one character for
            // the encoder at size 800. A null qrContent throws here, is caught, and leaves the
            // image empty.
            qrCodeImage.setImageBitmap(BaseActivity2.encodeQrCode(ByteUtils.bytesToString(qrContent.getBytes("UTF-8"), "ISO-8859-1"), 800, null));
            bt.recycle();
        }catch (Exception e) {
            e.printStackTrace();
        }
        wifiSsidText.setText(String.format("%s:%s", FunSDK.TS("TR_Current_Connect_WiFi"), wifiName));
        tipText.setText(tipMessage);
    }
}
