/*
 * Runs a self-rescheduling main-thread task between resume and pause that sends a SystemInfo
 * config read; the replies are not used. destroy stops the task and unregisters, and the task
 * stops rescheduling itself once userId is 0.
 */
package app.core.devset.panoramic.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

/**
 * Keeps the device awake while its panorama is shown, so the preview opens at once: a light
 * SystemInfo read every 30 s while the screen is in front.
 */
public class PanoramicShowPresenter implements IFunSDKResult {
    private static final long INTERVAL = 30000;
    private final String devId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int userId;

    private final Runnable keepAlive = new Runnable() {
        @Override
        public void run() {
            if (userId != 0) {
                FunSDK.DevGetConfigByJson(userId, devId, "SystemInfo", 1024, -1, 8000, 0);
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public PanoramicShowPresenter(Context context, String devId) {
        this.devId = devId;
        userId = FunSDK.GetId(userId, this);
    }

    public void resume() {
        // Removing first keeps a repeated resume from running two chains; the first read comes one
        // interval later, not at once.
        handler.removeCallbacks(keepAlive);
        handler.postDelayed(keepAlive, INTERVAL);
    }

    public void pause() {
        handler.removeCallbacks(keepAlive);
    }

    public void destroy() {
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
