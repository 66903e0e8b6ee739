/*
 * Process-wide instance that sends the two door lock requests through FunSDK and keeps each
 * caller's callback under the request name until OnFunSDKResult sees a reply carrying that name;
 * replies to other requests go to the base class.
 */
package core.biz.sdk.doorlock;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.lib.sdk.bean.doorlock.OPDoorLockProCmd;

import app.device.ability.ResultCallback;
import device.BaseConfigModel;

import java.util.List;

/**
 * Asks a device whether a door lock has been paired to it (Consumer.IsDoorLockAdded) and lists
 * its door locks (OPDoorLockProCmd GetAllDevList).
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
        // Only one callback waits per request name, so a second query before the reply replaces
        // the first callback.
        getCallbacks.put("Consumer.IsDoorLockAdded", callback);
        FunSDK.DevGetConfigByJson(userId, devId, "Consumer.IsDoorLockAdded", 1024, -1, 8000, 0);
    }

    public void getDoorLocks(String devId, ResultCallback<List<DoorLockBean>> callback) {
        getCallbacks.put("GetAllDevList", callback);
        OPDoorLockProCmd cmd = new OPDoorLockProCmd();
        cmd.Cmd = "GetAllDevList";
        // The command is wrapped by HandleConfigData as an OPDoorLockProCmd payload and sent as
        // bytes.
        FunSDK.DevCmdGeneral(userId, devId, 2046, "GetAllDevList", 0, 8000,
                HandleConfigData.getSendData("OPDoorLockProCmd", "0x01", cmd).getBytes(), -1, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5128 && ex != null && "Consumer.IsDoorLockAdded".equals(ex.str)) {
            // The callback is removed as it is used, so each reply reaches it once.
            parseResult(getCallbacks.remove(ex.str), msg, ex, DoorLockAdded.class);
            return 0;
        }
        if (msg.what == 5131 && ex != null && "GetAllDevList".equals(ex.str)) {
            parseResult(getCallbacks.remove(ex.str), msg, ex, DoorLockBean.class);
            return 0;
        }
        return super.OnFunSDKResult(msg, ex);
    }

    @Override
    public void release() {
        super.release();
        synchronized (DoorLockManager.class) {
            // The shared instance is only cleared when it is this one, so releasing an older
            // object leaves a newer instance in place.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
