package com.xm.device.idr.entity;

import android.os.Message;
import android.util.Base64;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.StructBytes;

/**
 * A device connection opened ahead of time (preloaded) so that its live view starts quickly. The
 * more recently preloaded, the higher it ranks when the pool must drop one.
 */
public class PreloadReview implements IFunSDKResult, Comparable<PreloadReview> {
    public final String sn;
    public int handle;
    public boolean connected;
    public long time;

    public PreloadReview(String sn) {
        this.sn = sn;
    }

    public String getSN() {
        return sn;
    }

    /** The SDK handle of the preloaded connection, 0 when there is none. */
    public int getPreviewHandle() {
        return connected ? handle : 0;
    }

    public void preload() {
        time = System.currentTimeMillis();
        if (handle == 0) {
            handle = FunSDK.GetId(0, this);
        }
        FunSDK.DevGetChnName(handle, sn, "", "", 0);
    }

    public void stop() {
        if (connected) {
            FunSDK.DevLogout(handle, sn, 0);
            connected = false;
        }
    }

    public void onDestroy() {
        if (handle != 0) {
            FunSDK.UnRegUser(handle);
            handle = 0;
        }
    }

    @Override
    public int compareTo(PreloadReview other) {
        return Long.compare(time, other.time);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5100) {
            connected = msg.arg1 >= 0;
        }
        return 0;
    }

    /** A fisheye frame saved as text ("class name,Base64 of its bytes"), or null. */
    public static SDK_FishEyeFrame getFishFrame(String text) {
        if (text == null) {
            return null;
        }
        int i = text.indexOf(',');
        if (i <= 0) {
            return null;
        }
        try {
            SDK_FishEyeFrame frame = (SDK_FishEyeFrame) Class.forName(text.substring(0, i)).getDeclaredConstructor().newInstance();
            StructBytes.fromBytes(frame, Base64.decode(text.substring(i + 1), Base64.NO_WRAP), 0);
            return frame;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
