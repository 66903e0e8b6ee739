package com.lib.decoder;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

// Stand-in for the vendor's device SDK: the hardware decoding view; there is no decoding, the view stays plain.
public class VideoDecoder extends SurfaceView {
    private OnHardDecorderResultListener listener;
    private int rawWidth;
    private int rawHeight;

    public VideoDecoder(Context context) {
        super(context);
    }

    public void change_RawPicture_Size(View view, int width, int height) {
        rawWidth = width;
        rawHeight = height;
    }

    public void setOnHardDecorderResultListener(OnHardDecorderResultListener listener) {
        this.listener = listener;
    }

    public interface OnHardDecorderResultListener {
        void onError(int nErrno);
    }
}
