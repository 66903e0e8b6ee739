package core.biz.sdk.doorlock;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockAdded;

import app.device.ability.ResultCallback;
import device.BaseConfigModel;

/**
 * Asks a device whether a door lock has been paired to it (Consumer.IsDoorLockAdded).
 */
public class DoorLockManager extends BaseConfigModel {
    private static DoorLockManager instance;

    public static synchronized DoorLockManager getInstance() {
        if (instance == null) {
            instance = new DoorLockManager();
        }
        return instance;
    }

    public void queryDoorLockAdded(String devId, ResultCallback<DoorLockAdded> callback) {
        getCallbacks.put("Consumer.IsDoorLockAdded", callback);
        FunSDK.DevGetConfigByJson(userId, devId, "Consumer.IsDoorLockAdded", 1024, -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5128 && ex != null && "Consumer.IsDoorLockAdded".equals(ex.str)) {
            parseResult(getCallbacks.remove(ex.str), msg, ex, DoorLockAdded.class);
            return 0;
        }
        return super.OnFunSDKResult(msg, ex);
    }

    @Override
    public void release() {
        super.release();
        synchronized (DoorLockManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
