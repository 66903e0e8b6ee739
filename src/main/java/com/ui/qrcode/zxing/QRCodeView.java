package com.ui.qrcode.zxing;

/**
 * QR code scanning: the listener of a scan.
 */
public class QRCodeView {

    public interface ScanListener {
        void onScanResult(String result);

        void onNetworkChanged(boolean netConnected);
    }
}
