/*
 * Shows a device's name, formatted serial and a QR code built from its credentials, all found
 * through the serial set by setDevSn, which must happen before the view is created. onCreateView
 * inflates the layout, binds the close and copy actions, then loadDeviceInfo fills the texts and
 * starts loadQrCode. generateQrCode builds the payload and image on an RxJava io thread, and the
 * result is delivered to the main thread, where a bitmap is shown. Tapping the serial copies it to
 * the clipboard.
 */
package com.sydevia.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.WriterException;
import com.google.zxing.BarcodeFormat;

import app.device.DeviceManager;
import app.base.util.StringUtils2;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseDialogFragment;
import com.xmtech.anysee.pro.R;

import io.reactivex.disposables.Disposable;

public class DevQrCodeDlg extends BaseDialogFragment{
    public String devSn;
    public ImageView qrCodeView, closeView;
    public TextView nameView, snView;
    /**
     * Holds the QR subscription, which is disposed and cleared once its first value arrives.
     */
    public Disposable disposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0,R.style.SimpleDialog);
    }

    public final void findViews() {
        qrCodeView = rootView.findViewById(R.id.iv_dev_sn_qr_code);
        closeView = rootView.findViewById(R.id.iv_close);
        nameView = rootView.findViewById(R.id.tv_dev_name);
        snView = rootView.findViewById(R.id.tv_dev_sn);
    }

    public void setDevSn(String devSn) {
        this.devSn = devSn;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_dev_qr_code, null);
        findViews();
        bindListeners();
        loadDeviceInfo();
        return rootView;
    }

    public final void bindListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        snView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw devSn is copied, not the formatted text shown in snView.
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setText(devSn);
                    Toast.makeText(getActivity(), FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public final void loadDeviceInfo() {
        try {
            SDBDeviceInfo devInfo = DeviceManager.getInstance().findDevice(devSn);
            // An unknown serial leaves every view empty and makes no QR code; any exception during
            // lookup or setup is printed and swallowed.
            if(devInfo == null) return;
            snView.setText(StringUtils2.formatDevSn(devSn));
            snView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            snView.getPaint().setAntiAlias(true);
            nameView.setText(devInfo.getDevName());
            loadQrCode();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Builds the QR code off the main thread and shows it once ready
    public final void loadQrCode() {
        disposable = io.reactivex.Observable.create((io.reactivex.ObservableEmitter<Object> s) -> generateQrCode(s))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Only one value is expected, so the subscription is disposed on the first
                        // item, before onComplete reaches it.
                        if(disposable != null) {
                            disposable.dispose();
                            disposable = null;
                        }
                        // A failed encode emits -1 instead of a bitmap, and the type check leaves
                        // the image unchanged in that case.
                        if(o instanceof Bitmap) {
                            qrCodeView.setImageBitmap((Bitmap) o);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    private void generateQrCode(io.reactivex.ObservableEmitter<Object> s) throws Exception {
        String devPwd = FunSDK.DevGetLocalPwd(devSn);
        // Passed as the size argument to createQrCode.
        int size = 600;
        int devType = DeviceManager.getInstance().getDeviceType(devSn);
        String info;
        // Two payload forms: when isPrivilegedLogin returns true, a share record with device type,
        // user id, password, serial and the share time in seconds is serialized to JSON, encoded
        // by FunSDK.EncGeneralDevInfo and appended as a query parameter; otherwise
        // FunSDK.EncDevInfo encodes the serial, the fixed user name, password and type directly.
        if (DeviceManager.getInstance().isPrivilegedLogin(getActivity())) {
            String userId = FunSDK.GetFunStrAttr(12);
            DevShareQrCodeInfo shareQrCodeInfo = new DevShareQrCodeInfo();
            shareQrCodeInfo.setDevType(devType);
            shareQrCodeInfo.setUserId(userId);
            shareQrCodeInfo.setPwd(devPwd);
            shareQrCodeInfo.setDevId(devSn);
            shareQrCodeInfo.setShareTimes(System.currentTimeMillis() / 1000);
            info = "https://share.example/dev?shareInfo=" + FunSDK.EncGeneralDevInfo(JSON.toJSONString(shareQrCodeInfo));
        } else {
            info = FunSDK.EncDevInfo(devSn, "admin", devPwd, devType);
        }
        // The logo bitmap is passed to createQrCode together with the payload.
        Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.anysee_logo);
        try {
            s.onNext(StringUtils2.createQrCode(info, icon, BarcodeFormat.QR_CODE, size));
        } catch (WriterException e) {
            e.printStackTrace();
            // Emits -1 so the subscriber still gets one value followed by onComplete; other
            // exceptions thrown here reach the error consumer, which only prints them.
            s.onNext(-1);
        }
        s.onComplete();
    }
}
