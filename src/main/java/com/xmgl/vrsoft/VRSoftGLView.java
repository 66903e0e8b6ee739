package com.xmgl.vrsoft;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class VRSoftGLView extends GLSurfaceView {

    public VRSoftGLView(Context context) {
        this(context, null);
    }

    public VRSoftGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
