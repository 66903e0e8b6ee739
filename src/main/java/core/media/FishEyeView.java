package core.media;

import android.view.SurfaceView;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameCM;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.vatics.dewarp.GL2JNIView;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;

import app.lib.media.MediaType;
import app.media.lens.LensTypeUtils;

/**
 * How a device's fisheye frame is to be shown: software frames by their lens type (360 or 180 VR),
 * hardware frames as fisheye, correction frames as distortion; anything else as plain video.
 */
public class FishEyeView {

    public SDK_FishEyeFrame frame;
    public MediaType type;

    public FishEyeView(SDK_FishEyeFrame frame) {
        this.frame = frame;
        if (frame instanceof SDK_FishEyeFrameSW) {
            type = LensTypeUtils.fromLensType(((SDK_FishEyeFrameSW) frame).st_1_lensType);
        } else if (frame instanceof SDK_FishEyeFrameHW) {
            type = MediaType.FISHEYE_360VR;
        } else if (frame instanceof SDK_FishEyeFrameCM) {
            type = MediaType.GENERAL_DISTORTION;
        } else {
            type = MediaType.GENERAL_VIDEO;
        }
    }

    /**
     * Whether the surface is the renderer this type needs.
     */
    public boolean matches(SurfaceView view) {
        if (view == null) {
            return false;
        }
        switch (type) {
            case GENERAL_VIDEO:
                return view instanceof GLSurfaceView20;
            case GENERAL_180VR:
            case GENERAL_360VR:
                return view instanceof VRSoftGLView || view instanceof GL2JNIView;
            case GENERAL_DISTORTION:
                return view instanceof VRSoftGLView;
            default:
                return view instanceof GL2JNIView;
        }
    }
}
