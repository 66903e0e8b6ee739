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

import c.d.b.v;
import c.d.b.a_2;

import app.device.DeviceManager;
import app.base.util.StringUtils2;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseDialogFragment;
import com.xmtech.anysee.pro.R;

import f.a.o.b_2;

/**
 * Shows the QR code, name and serial of device devSn. Tapping the serial copies the raw devSn, not
 * the formatted text.
 */
public class DevQrCodeDlg extends BaseDialogFragment{
    public String devSn;
    public ImageView qrCodeView, closeView;
    public TextView nameView, snView;
    public b_2 disposable;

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

    /**
     * Must be set before the view is created, because onCreateView reads devSn right away.
     */
    public void setDevSn(String devSn) {
        this.devSn = devSn;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_dev_qr_code, null);
        // Views are looked up first, since both the listeners and the device info write to them.
        findViews();
        bindListeners();
        loadDeviceInfo();
        return rootView;
    }

    public final void bindListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                j3();
            }
        });
        snView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) G0().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setText(devSn);
                    Toast.makeText(G0(), FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public final void loadDeviceInfo() {
        try {
            SDBDeviceInfo devInfo = DeviceManager.getInstance().findDevice(devSn);
            // For an unknown devSn the name, serial and QR code stay empty. Exceptions here are
            // printed and swallowed.
            if(devInfo == null) return;
            snView.setText(StringUtils2.formatDevSn(devSn));
            // setFlags replaces all paint flags, so anti-aliasing is turned back on afterwards.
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
        disposable = f.a.d_2.j((f.a.e_2 s) -> generateQrCode(s))
                .z(f.a.n.b.a_2.a())
                .B(new f.a.q.c_2<Object>() {
                    @Override
                    public void a(Object o) throws Exception {
                        // On the first result disposable.g() is called and the field is nulled.
                        if(disposable != null) {
                            disposable.g();
                            disposable = null;
                        }
                        if(o instanceof Bitmap) {
                            qrCodeView.setImageBitmap((Bitmap) o);
                        }
                    }
                });
    }

    private void generateQrCode(f.a.e_2 s) throws Exception {
        String devPwd = FunSDK.DevGetLocalPwd(devSn);
        int size = 600;
        int devType = DeviceManager.getInstance().getDeviceType(devSn);
        String info;
        // Privileged logins get a share payload with a timestamp in whole seconds (5,250 ms gives
        // 5). Others get the encoded serial, local password and device type.
        if (DeviceManager.getInstance().isPrivilegedLogin(G0())) {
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
        Bitmap icon = BitmapFactory.decodeResource(getHostContext().getResources(), R.drawable.anysee_logo);
        try {
            s.c(StringUtils2.createQrCode(info, icon, a_2.QR_CODE, size));
        } catch (v e) {
            e.printStackTrace();
            // -1 is an Integer, so the Bitmap check in loadQrCode ignores it and the view stays
            // empty. s.a() is still reached after this branch.
            s.c(-1);
        }
        s.a();
    }
}
