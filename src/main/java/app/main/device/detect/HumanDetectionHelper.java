package app.main.device.detect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

/**
 * Keeps one channel of a multi-channel device connected while its human detection settings are
 * shown: from start until stop, the channel's SystemInfo is requested every KEEP_ALIVE_MS.
 */
public class HumanDetectionHelper implements IFunSDKResult {
    public static final long KEEP_ALIVE_MS = 20000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int userId;
    private String devId;
    private int channel;

    private final Runnable keepAlive = new Runnable() {
        @Override
        public void run() {
            FunSDK.DevGetConfigByJson(userId, devId, "SystemInfo", 1024, channel, 8000, 0);
            handler.postDelayed(this, KEEP_ALIVE_MS);
        }
    };

    public void start(String devId, int channel) {
        stop();
        this.devId = devId;
        this.channel = channel;
        userId = FunSDK.GetId(userId, this);
        handler.post(keepAlive);
    }

    public void stop() {
        handler.removeCallbacks(keepAlive);
        if (userId != 0) {
            FunSDK.UnRegUser(userId);
            userId = 0;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
